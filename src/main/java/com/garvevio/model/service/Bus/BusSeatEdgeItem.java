/*
 * Seat layout cell whose getType() always returns TYPE_EDGE, which is 1.
 */
package com.garvevio.model.service.Bus;

public class BusSeatEdgeItem extends BusSeatAbstractItem {
    public BusSeatEdgeItem(String label) {
        super(label);
    }

    @Override
    public int getType() {
        return BusSeatAbstractItem.TYPE_EDGE;
    }
}
