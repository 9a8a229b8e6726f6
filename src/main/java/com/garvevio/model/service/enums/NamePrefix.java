/*
 * Two name titles that Gson maps from the quoted codes 1 and 2; they carry no int field.
 */
package com.garvevio.model.service.enums;

import com.google.gson.annotations.SerializedName;

public enum NamePrefix {
    @SerializedName("1")
    Mr,
    @SerializedName("2")
    Mrs;
}
