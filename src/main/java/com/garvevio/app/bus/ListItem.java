package com.garvevio.app.bus;

/**
 * One row of a ListFragment (and of the sort options): the data object it shows plus its row state.
 */
public class ListItem {
    public int position;
    public String title;
    public String subtitle;
    public Object data;
    public boolean selected;
    public boolean enabled = true;
    public boolean hidden;
    /**
     * Whether choosing this row leads on to a further step (the return leg of a round trip);
     * result lists keep the default.
     */
    public boolean nextStep = true;

    public ListItem(Object data) {
        this.data = data;
    }

    public ListItem(int position, String title, Object data) {
        this.position = position;
        this.title = title;
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getPosition() {
        return position;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean hasNextStep() {
        return nextStep;
    }
}
