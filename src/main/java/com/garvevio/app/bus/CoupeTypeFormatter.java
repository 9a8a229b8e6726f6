/*
 * Turns model enum values into labels: format resolves the text through a Context, while the other
 * methods return string resource ids for the caller to resolve. Each switch has a default branch,
 * so an unlisted value gets the last label instead of failing, but a null value makes a switch
 * throw NullPointerException.
 */
package com.garvevio.app.bus;

import android.content.Context;

import com.garvevio.app.R;
import com.garvevio.model.service.enums.CabinType;
import com.garvevio.model.service.enums.DomesticFlightType;
import com.garvevio.model.service.enums.FlightStopMode;
import com.garvevio.model.service.enums.GuestType;
import com.garvevio.model.service.enums.PassengerType;
import com.garvevio.model.service.enums.TrainCoupeType;

/**
 * Display labels of the model enums: passenger, guest, cabin, coupe and stop kinds.
 */
public class CoupeTypeFormatter {

    /**
     * CHD gives the child label and INF the infant label; any other passenger type gets the adult
     * label.
     */
    public static String format(Context context, PassengerType passengerType) {
        switch (passengerType) {
            case CHD:
                return context.getString(R.string.label_child);
            case INF:
                return context.getString(R.string.label_infant);
            default:
                return context.getString(R.string.label_adult);
        }
    }

    /**
     * Only Child gets the child label. Any other guest type, and null, give adult, because this is
     * an == test and not a switch.
     */
    public static int getLabel(GuestType guestType) {
        return guestType == GuestType.Child ? R.string.label_child : R.string.label_adult;
    }

    /**
     * MenOnly and WomenOnly have their own labels; every other coupe type shows as mixed.
     */
    public static int toLabel(TrainCoupeType coupeType) {
        switch (coupeType) {
            case MenOnly:
                return R.string.label_coupe_men;
            case WomenOnly:
                return R.string.label_coupe_women;
            default:
                return R.string.label_coupe_mixed;
        }
    }

    /**
     * The user-facing cabin title, which differs from the filter name that getNameRes returns for
     * the same value. Any unlisted cabin falls back to economy.
     */
    public static int getTitleRes(CabinType cabinType) {
        switch (cabinType) {
            case Premium:
                return R.string.label_cabin_premium;
            case Business:
                return R.string.label_cabin_business;
            case First:
                return R.string.label_cabin_first;
            default:
                return R.string.label_cabin_economy;
        }
    }

    /**
     * The class-type name the flight search filters on (a flight's ClassTypeName).
     */
    public static int getNameRes(CabinType cabinType) {
        switch (cabinType) {
            case Premium:
                return R.string.cabin_name_premium;
            case Business:
                return R.string.cabin_name_business;
            case First:
                return R.string.cabin_name_first;
            default:
                return R.string.cabin_name_economy;
        }
    }

    /**
     * The enum carries its own resource id, so no mapping is done here; a null argument throws
     * when getTitle is called.
     */
    public static int getNameRes(DomesticFlightType domesticFlightType) {
        return domesticFlightType.getTitle();
    }

    /**
     * Any mode other than OneStop or TwoStopOrMore shows as no stop.
     */
    public static int getNameRes(FlightStopMode stopMode) {
        switch (stopMode) {
            case OneStop:
                return R.string.label_stop_one;
            case TwoStopOrMore:
                return R.string.label_stop_two_or_more;
            default:
                return R.string.label_stop_none;
        }
    }
}
