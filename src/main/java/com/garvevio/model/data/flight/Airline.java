package com.garvevio.model.data.flight;

import c.m.d_2;

/**
 * Code and Name stay null when the no-argument constructor is used.
 */
public class Airline extends d_2 {


    public String Code;
    public String Name;

    public Airline(){}

    public Airline(String Code, String Name)
    {
        this.Code = Code;
        this.Name = Name;

    }



}
