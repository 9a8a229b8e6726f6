/*
 * Country entity with a code and a display name.
 */
package com.garvevio.model.data;

import com.garvevio.app.bus.BaseEntity;

public class Country extends BaseEntity {
    public String Code;
    public String Name;

    public Country(){}

    public Country(String code, String name){
        Code = code;
        Name = name;
    }

    /**
     * Shows as "Name (Code)", e.g. "France (FR)", and as empty when the name is null.
     */
    public String toString(){
        if(Name == null)
            return "";
        return Name + " (" + Code + ")";
    }
}
