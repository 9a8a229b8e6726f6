/*
 * Fare rule text for one passenger type, split into sections.
 */
package com.garvevio.model.service.SearchFlight;

import com.garvevio.model.service.enums.PassengerType;

public class FareRule {

    public PassengerType PassengerType;
    public FareRuleSection[] Sections;
}
