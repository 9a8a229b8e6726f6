package com.garvevio.model.service.enums;

import c.j.d.x.c_2;

public enum SortDirection {
    @c_2("0")
    Ascending,
    @c_2("1")
    Descending;
}
