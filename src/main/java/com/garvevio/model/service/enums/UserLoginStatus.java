package com.garvevio.model.service.enums;

import c.j.d.x.c_2;

/**
 * No lookup table here; fromValue scans values() in declaration order.
 */
public enum UserLoginStatus {
    @c_2("1")
    Success(1),
    @c_2("2")
    InvalidUsrPas(2),
    @c_2("3")
    Deactive(3),
    @c_2("4")
    ServerExeption(4);


    public final int value;

    public int getValue() {
        return value;
    }
    UserLoginStatus(int value) {
        this.value = value;
    }
    /**
     * Instance method, so it needs a constant to call on; an unmatched code returns null, not a
     * default.
     */
    public UserLoginStatus fromValue(int value){
        for (UserLoginStatus type : this.values()) {
            if (type.getValue() == value)
                return type;
        }
        return null;
    }
}
