/*
 * An extra charge on a room: charge type, whether it is mandatory, name and id, Price and
 * PriceIRR, currency code and supplement type.
 */
package com.garvevio.model.service.Hotel;

import com.garvevio.model.service.enums.SuppChargeType;
import com.garvevio.model.service.enums.SupplementType;

public class Supplement {
    public SuppChargeType SuppChargeType;
    public boolean SuppIsMandatory;
    public String SuppName;
    public int SuppID;
    public double Price;
    public double PriceIRR;
    public String CurrencyCode;
    public SupplementType Type;
}
