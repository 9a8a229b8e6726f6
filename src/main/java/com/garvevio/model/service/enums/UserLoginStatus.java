/*
 * Codes login outcomes 1 to 4; there is no SparseArray here, so fromValue scans values() one by
 * one.
 */
package com.garvevio.model.service.enums;

import com.google.gson.annotations.SerializedName;

public enum UserLoginStatus {
    @SerializedName("1")
    Success(1),
    @SerializedName("2")
    InvalidUsrPas(2),
    @SerializedName("3")
    Deactive(3),
    @SerializedName("4")
    ServerExeption(4);


    public final int value;

    public int getValue() {
        return value;
    }
    UserLoginStatus(int value) {
        this.value = value;
    }
    /**
     * Not static, so it must be called on an existing constant, as in Success.fromValue(3), which
     * gives Deactive; an unmatched code returns null.
     */
    public UserLoginStatus fromValue(int value){
        for (UserLoginStatus type : this.values()) {
            if (type.getValue() == value)
                return type;
        }
        return null;
    }
}
