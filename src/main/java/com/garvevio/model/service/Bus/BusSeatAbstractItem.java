/*
 * Base for cells of a seat layout; each cell keeps a label, and its subclass reports one of three
 * distinct type codes through getType().
 */
package com.garvevio.model.service.Bus;

public abstract class BusSeatAbstractItem {

    public static final int TYPE_EDGE = 1;
    public static final int TYPE_CENTER = 0;
    public static final int TYPE_EMPTY = 2;
    public String label;

    public BusSeatAbstractItem(String label) {
        this.label = label;
    }


    public String getLabel() {
        return label;
    }

    public abstract int getType();
}
