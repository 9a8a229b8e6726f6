package com.garvevio.app.bus.types;

/**
 * Keys of the configuration values ConfigReader reads; the name is the key.
 */
public enum SettingKey {
    charter_flight_hint,
    hotel_max_child_age,
    payment_url,
    support_number_call,
    support_number_view;
}
