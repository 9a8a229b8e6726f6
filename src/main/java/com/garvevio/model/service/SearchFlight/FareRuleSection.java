/*
 * One titled fare rule section holding its code and paragraphs.
 */
package com.garvevio.model.service.SearchFlight;

public class FareRuleSection {

    public String SubTitle;
    public String SubCode;
    public String[] Paragraphs;
}
