/*
 * Base for list filters that gives each one a Page number. BaseGetListRequest requires its filter
 * type to extend it.
 */
package com.garvevio.model.service;

public class BaseFilterModel {


    public int Page;
}
