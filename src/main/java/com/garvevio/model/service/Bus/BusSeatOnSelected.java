/*
 * Callback interface that receives the index of a chosen seat.
 */
package com.garvevio.model.service.Bus;

public interface BusSeatOnSelected {

    public void onSeatSelected(int index);
}
