/*
 * Autocomplete query text. Name starts as an empty string, not null.
 */
package com.garvevio.model.service.BaseInfo;

public class AutocompleteGetRequest {
    public String Name = "";
}
