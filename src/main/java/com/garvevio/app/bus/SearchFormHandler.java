package com.garvevio.app.bus;

/**
 * A search form: prepareSearch sets up the form's state, executeSearch then runs the search.
 */
public interface SearchFormHandler {
    void prepareSearch();

    void executeSearch();
}
