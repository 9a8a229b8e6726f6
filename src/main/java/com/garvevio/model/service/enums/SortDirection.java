/*
 * Sort order that Gson reads and writes as "0" or "1"; there are no int codes and no fromValue.
 */
package com.garvevio.model.service.enums;

import com.google.gson.annotations.SerializedName;

public enum SortDirection {
    @SerializedName("0")
    Ascending,
    @SerializedName("1")
    Descending;
}
