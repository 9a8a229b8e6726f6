package com.garvevio.app.bus;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garvevio.app.R;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.model.service.Bus.BusSeatsModel;
import com.garvevio.model.service.Bus.BusServiceDetail;
import com.garvevio.model.service.enums.BusSeatStatus;

import java.util.ArrayList;

/**
 * Draws a bus's seats as a grid of numbered cells (row by row, column by column) and keeps the
 * passenger's seat choice.
 */
public class SeatMapUtils {

    /**
     * Replaces the container's content with the seat grid. Each seat shows its number, is coloured
     * by status (free, booked by a man, booked by a woman) and carries its number as a String tag.
     * With selectable set, free seats call onSeatClick; a service without seats draws nothing.
     */
    public static void drawSeatMap(Context context, BusServiceDetail service, ViewGroup container, boolean selectable, View.OnClickListener onSeatClick) {
        container.removeAllViews();
        if (service == null || service.seats == null)
            return;

        int rows = 0, columns = 0;
        for (BusSeatsModel seat : service.seats) {
            if (seat.getRow() == null || seat.getColumn() == null)
                continue;
            rows = Math.max(rows, seat.getRow());
            columns = Math.max(columns, seat.getColumn());
        }
        BusSeatsModel[][] grid = new BusSeatsModel[rows + 1][columns + 1];
        for (BusSeatsModel seat : service.seats)
            if (seat.getRow() != null && seat.getColumn() != null && seat.getRow() >= 0 && seat.getColumn() >= 0)
                grid[seat.getRow()][seat.getColumn()] = seat;

        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        int margin = (int) (3 * context.getResources().getDisplayMetrics().density);
        LinearLayout table = new LinearLayout(context);
        table.setOrientation(LinearLayout.VERTICAL);
        for (BusSeatsModel[] gridRow : grid) {
            LinearLayout rowView = new LinearLayout(context);
            rowView.setOrientation(LinearLayout.HORIZONTAL);
            boolean any = false;
            for (BusSeatsModel seat : gridRow) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.setMargins(margin, margin, margin, margin);
                if (seat == null) {
                    // an aisle or an empty place keeps the columns aligned
                    rowView.addView(new View(context), params);
                    continue;
                }
                any = true;
                MyTextView seatView = new MyTextView(context);
                seatView.setGravity(Gravity.CENTER);
                seatView.setText(seat.number != null ? String.valueOf(seat.number) : "");
                seatView.setTag(seat.number != null ? String.valueOf(seat.number) : null);
                BusSeatStatus status = seat.status != null ? seat.status : BusSeatStatus.Free;
                seatView.setBackgroundColor(ContextCompat.getColor(context, colorOf(status)));
                if (selectable && status == BusSeatStatus.Free && seat.number != null && onSeatClick != null)
                    seatView.setOnClickListener(onSeatClick);
                rowView.addView(seatView, params);
            }
            if (any)
                table.addView(rowView);
        }
        container.addView(table);
    }

    /**
     * Adds the tapped seat's number to selectedSeats, or removes it when it is there already, and
     * colours the seat to match.
     */
    public static void toggleSeat(Context context, View seatView, ArrayList<String> selectedSeats) {
        String number = (String) seatView.getTag();
        if (number == null)
            return;
        if (selectedSeats.remove(number)) {
            seatView.setBackgroundColor(ContextCompat.getColor(context, colorOf(BusSeatStatus.Free)));
        } else {
            selectedSeats.add(number);
            seatView.setBackgroundColor(ContextCompat.getColor(context, R.color.seat_selected));
        }
    }

    private static int colorOf(BusSeatStatus status) {
        switch (status) {
            case BookedForMale:
                return R.color.seat_booked_male;
            case BookedForFemale:
                return R.color.seat_booked_female;
            default:
                return R.color.seat_free;
        }
    }
}
