/*
 * Pairs an airline code with its name and extends SugarRecord, so each instance maps to a row in a
 * local database table.
 */
package com.garvevio.model.data.flight;

import com.orm.SugarRecord;

public class Airline extends SugarRecord {


    public String Code;
    public String Name;

    /**
     * SugarRecord builds instances through this empty constructor when it loads rows.
     */
    public Airline(){}

    public Airline(String Code, String Name)
    {
        this.Code = Code;
        this.Name = Name;

    }



}
