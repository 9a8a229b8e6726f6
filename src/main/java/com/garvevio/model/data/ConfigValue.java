/*
 * Persisted key/value setting with an integer type code; the no-argument constructor leaves all
 * three fields unset.
 */
package com.garvevio.model.data;

import com.garvevio.app.bus.BaseEntity;

public class ConfigValue extends BaseEntity {
    public int Type;
    public String Key;
    public String Value;

    public ConfigValue(){

    }

    public ConfigValue(int type, String key, String value){
        Key = key;
        Value = value;
        Type = type;

    }
}
