/*
 * Builds the one-row summary of a chosen flight, train or bus from the item_selected_summary
 * layout and puts it into a container. Each public render method inflates a new row and fills its
 * route, time, company and price views through setText. It then passes the row to place, which
 * swaps out any direct child already tagged with the same index, keeping that child's position, or
 * else appends the row at the end. The route and join helpers turn missing names into empty text
 * rather than "null".
 */
package com.garvevio.app.bus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvevio.app.R;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.model.service.Bus.BusItemModel;
import com.garvevio.model.service.Bus.BusTripSegment;
import com.garvevio.model.service.SearchFlight.FlightItemModel;
import com.garvevio.model.service.SearchFlight.FlightResultItem;
import com.garvevio.model.service.SearchFlight.FlightSegmentViewModel;
import com.garvevio.model.service.Train.TrainItemModel;
import com.garvevio.model.service.enums.FlightType;

/**
 * The summary row of a chosen flight, train or bus (route, departure, company, price in tomans).
 * Each row is tagged with its index: drawing an index again replaces that row in place.
 */
public class ItemRenderer {

    public static View renderFlightDetail(FlightItemModel flight, Context context, ViewGroup container, int index) {
        View row = inflate(context, container);
        // Route, time and airline come from the first leg only, and the route runs from its first
        // segment's origin to its last segment's destination, so A→B→C shows as A to C; a flight
        // without a leg or segment leaves these three views as the layout has them but still gets
        // a price.
        if (flight.Items != null && flight.Items.length > 0 && flight.Items[0].Segments != null && flight.Items[0].Segments.length > 0) {
            FlightResultItem leg = flight.Items[0];
            FlightSegmentViewModel first = leg.Segments[0];
            FlightSegmentViewModel last = leg.Segments[leg.Segments.length - 1];
            setText(row, R.id.summary_route, route(context, first.OriginCityName, last.DestnationCityName));
            setText(row, R.id.summary_time, DateFormatter.formatDateTime(first.DepartTime));
            // A flight with no type is treated as domestic when the airline name is chosen.
            setText(row, R.id.summary_company, leg.getAirlineName(flight.FlightType != null ? flight.FlightType : FlightType.DomesticFlight));
        }
        // The stored amount is shown at a tenth, e.g. 12,500,000 is passed to PriceFormatter as
        // 1,250,000.
        setText(row, R.id.summary_price, PriceFormatter.format(flight.TotalChargeable / 10));
        return place(container, row, index);
    }

    public static View renderTrainDetail(TrainItemModel train, Context context, ViewGroup container, int index) {
        View row = inflate(context, container);
        setText(row, R.id.summary_route, route(context, train.TCS_Name_Source, train.TCS_Name_Destination));
        setText(row, R.id.summary_time, DateFormatter.formatDate(train.MoveDate) + " " + DateFormatter.formatTime(train.ExitTime));
        setText(row, R.id.summary_company, join(train.TSP_Name, train.WagonName));
        // A null cost leaves the price blank instead of formatting anything.
        setText(row, R.id.summary_price, train.Cost != null ? PriceFormatter.format(train.Cost / 10) : "");
        return place(container, row, index);
    }

    /**
     * pnr, when given, follows the company.
     */
    public static View renderBusDetail(BusItemModel bus, Context context, ViewGroup container, String pnr, int index) {
        View row = inflate(context, container);
        String destination = null;
        // The destination is the name of the last trip segment; with no segments the route's far
        // end stays empty.
        if (bus.tripSegments != null && !bus.tripSegments.isEmpty()) {
            BusTripSegment end = bus.tripSegments.get(bus.tripSegments.size() - 1);
            destination = end.name;
        }
        setText(row, R.id.summary_route, route(context, bus.tripOrigin != null ? bus.tripOrigin.name : null, destination));
        setText(row, R.id.summary_time, DateFormatter.formatDateTime(bus.departureDate));
        // Company, bus type and pnr are joined pairwise, each dropped when null or empty: company
        // "X", no type, pnr "AB12" gives "X - AB12".
        setText(row, R.id.summary_company, join(join(bus.busCompany != null ? bus.busCompany.name : null, bus.busType), pnr));
        setText(row, R.id.summary_price, bus.busFinancial != null && bus.busFinancial.perPassengerTotalPrice != null
                ? PriceFormatter.format(bus.busFinancial.perPassengerTotalPrice / 10) : "");
        return place(container, row, index);
    }

    private static View inflate(Context context, ViewGroup container) {
        return LayoutInflater.from(context).inflate(R.layout.item_selected_summary, container, false);
    }

    /**
     * findViewWithTag searches the whole subtree, so the parent check limits replacement to a
     * direct child; without a match the row goes at the end, and Math.min keeps the index within
     * the child count after the removal.
     */
    private static View place(ViewGroup container, View row, int index) {
        View old = container.findViewWithTag(index);
        int at = container.getChildCount();
        if (old != null && old.getParent() == container) {
            at = container.indexOfChild(old);
            container.removeView(old);
        }
        // The boxed index is the tag the next call with the same index looks for.
        row.setTag(index);
        container.addView(row, Math.min(at, container.getChildCount()));
        return row;
    }

    private static String route(Context context, String from, String to) {
        // A missing end becomes an empty string, but the separator word is still shown.
        return (from != null ? from : "") + " " + context.getString(R.string.uil_to) + " " + (to != null ? to : "");
    }

    /**
     * If one side is null or empty, the other side is returned (or "" if both are); only two
     * non-empty parts get " - " between them.
     */
    private static String join(String a, String b) {
        if (a == null || a.isEmpty())
            return b != null ? b : "";
        if (b == null || b.isEmpty())
            return a;
        return a + " - " + b;
    }

    /**
     * Every id passed here must be a MyTextView in the summary layout, or the cast fails.
     */
    private static void setText(View row, int id, String text) {
        ((MyTextView) row.findViewById(id)).setText(text);
    }
}
