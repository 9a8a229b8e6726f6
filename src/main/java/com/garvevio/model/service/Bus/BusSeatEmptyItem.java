/*
 * Layout cell that always reports TYPE_EMPTY, which is 2, while still storing a label.
 */
package com.garvevio.model.service.Bus;

public class BusSeatEmptyItem extends BusSeatAbstractItem {

    public BusSeatEmptyItem(String label) {
        super(label);
    }
    @Override
    public int getType() {
        return BusSeatAbstractItem.TYPE_EMPTY;
    }
}
