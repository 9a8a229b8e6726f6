/*
 * List filter that adds a UserId to the inherited Page number.
 */
package com.garvevio.model.service.Account;

import com.garvevio.model.service.BaseFilterModel;

public class TravelerInfoListFilterModel extends BaseFilterModel {




    public int UserId;

}
