package com.garvevio.app.bus.types;

/**
 * One row of a check-list filter: its label, the lowest price found for it (null when there is
 * none to show) and the value written into the search request when the row is checked.
 */
public class FilterItem {
    public int id;
    public String title;
    public String price;
    public String value;
    public boolean selected;

    public FilterItem(int id, String title, String price, String value) {
        this.id = id;
        this.title = title;
        this.price = price;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
