package com.garvevio.app.bus.types;

import com.garvevio.app.bus.ListItem;

/**
 * One airport, city or station found by SearchActivity: the row's title is its display name.
 */
public class SearchResultItem extends ListItem {
    public String code;
    public String city;
    public String cityCode;

    public SearchResultItem(int position, String title, String code, String city, String cityCode) {
        super(position, title, null);
        this.code = code;
        this.city = city;
        this.cityCode = cityCode;
        this.subtitle = city;
        this.data = this;
    }

    public String getCode() {
        return code;
    }

    public String getCity() {
        return city;
    }

    public CharSequence getCityCode() {
        return cityCode;
    }
}
