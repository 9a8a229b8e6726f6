/*
 * Seat layout cell whose getType() always returns TYPE_CENTER, which is 0.
 */
package com.garvevio.model.service.Bus;

public class BusSeatCenterItem extends BusSeatAbstractItem {
    public BusSeatCenterItem(String label) {
        super(label);
    }

    @Override
    public int getType() {
        return BusSeatAbstractItem.TYPE_CENTER;
    }
}
