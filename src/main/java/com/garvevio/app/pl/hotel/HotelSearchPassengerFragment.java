/*
 * Edits the rooms and guests of a hotel search inside a host activity and returns them as JSON.
 * onCreate reads the current rooms from the host activity's intent, and onCreateView builds one
 * row per room with adult and child pickers. The room count picker adds or trims rows, and each
 * child picker adds or trims that row's age pickers. The confirm button collects the visible rows,
 * rejects any child age of zero, and finishes the activity with RESULT_OK and the rooms as a JSON
 * array.
 */
package com.garvevio.app.pl.hotel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garvevio.app.bus.ConfigReader;
import com.garvevio.app.bus.types.SettingKey;
import com.garvevio.app.bus.NumberPickerListener;
import com.garvevio.app.bus.JsonUtil;
import com.google.common.primitives.Ints;
import com.google.gson.reflect.TypeToken;

import com.garvevio.app.R;
import com.garvevio.app.pl.HorizontalNumberPicker;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pl.TrackedFragment;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.service.Hotel.RoomGuest;
import com.rey.material.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

/**
 * Acts as the number picker listener both for the room count picker and for every row's child
 * picker.
 */
public class HotelSearchPassengerFragment extends TrackedFragment implements Spinner.OnItemSelectedListener, View.OnClickListener, NumberPickerListener {

    /// Linear Layout that is dynamically changed!
    public LinearLayout roomRowsLayout;
    public List<String> adultOptions;
    public List<String> childCountOptions;
    public List<String> childAgeOptions;
    public HorizontalNumberPicker roomCountPicker;

    /**
     * Rooms to show first, from the intent or a single default room; the confirm path builds a
     * fresh list from the pickers instead of updating this array.
     */
    public RoomGuest[] roomGuests;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // The confirm action reads only the first roomCount rows of roomRowsLayout.
        if (v.getId() == R.id.removePersonBtn) {
            Activity act = getActivity();

            Intent ret = new Intent();
            List<RoomGuest> res = new ArrayList<RoomGuest>();
            int roomCount = roomCountPicker.getValue();
            for (int i = 0; i < roomCount; i++) {
                RoomGuest room = new RoomGuest();
                View rowLayout = roomRowsLayout.getChildAt(i);

                room.AdultCount = ((HorizontalNumberPicker) rowLayout.findViewById(R.id.adultPicker)).getValue();
                room.ChildCount = ((HorizontalNumberPicker) rowLayout.findViewById(R.id.childPicker)).getValue();

                if (room.ChildCount > 0) {

                    ViewGroup ageLayout = (ViewGroup) rowLayout.findViewById(R.id.childAgeList);
                    List<Integer> ages = new ArrayList<>();

                    for (int j = 0; j < room.ChildCount; j++) {
                        HorizontalNumberPicker agePicker = (HorizontalNumberPicker) ageLayout.getChildAt(j).findViewById(R.id.childAge);
                        // A child age of zero counts as not chosen, so the toast is shown and the
                        // activity stays open with no result.
                        if (agePicker.getValue() == 0) {
                            GeneralPLS.showToast(R.string.child_age_required_message, Toast.LENGTH_SHORT);
                            return;
                        } else
                            ages.add(agePicker.getValue());
                    }
                    // Ages are only set for rooms with children, so ChildAge stays at its default
                    // otherwise.
                    room.ChildAge = Ints.toArray(ages);
                }

                res.add(room);
            }

            // Written as a List type, but the JSON is an array, which HotelSearchFragment reads
            // back as RoomGuest[].
            ret.putExtra("HotelRoomGuests", JsonUtil.toJson(res, new TypeToken<List<RoomGuest>>() {
            }.getType()));

            // The result reaches the search form's onActivityResult under request code 4.
            act.setResult(Activity.RESULT_OK, ret);
            act.finish();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The rooms come from the host activity's intent, so this needs the fragment to be
        // attached already.
        String roomGuestsStr = getActivity().getIntent().getStringExtra("HotelRoomGuests");
        if (roomGuestsStr != null && !roomGuestsStr.isEmpty()) {
            roomGuests = JsonUtil.fromJson(roomGuestsStr, new TypeToken<RoomGuest[]>() {
            }.getType());
        }

        // Missing or empty JSON falls back to one default room, the same default as the search
        // form.
        if (roomGuests == null) {
            roomGuests = new RoomGuest[]{new RoomGuest(2, 0, null)};
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_passenger_hotel, container, false);

        rootView.findViewById(R.id.removePersonBtn).setOnClickListener(this);
        roomCountPicker = (HorizontalNumberPicker) rootView.findViewById(R.id.roomCountPicker);
        roomRowsLayout = (LinearLayout) rootView.findViewById(R.id.roomRowsLayout);

        List<String> rooms = new ArrayList<>();

        Resources res = getResources();
        int roomCount = 5;
        for (int i = 0; i < roomCount; i++)
            rooms.add(res.getString(R.string.hotel_room_count_format, i + 1));

        adultOptions = new ArrayList<>();
        int maxAdult = 6;
        for (int i = 0; i < maxAdult; i++)
            adultOptions.add(String.valueOf(i + 1));

        childCountOptions = new ArrayList<>();
        int maxChild = 4;
        for (int i = 0; i < maxChild; i++)
            childCountOptions.add(String.valueOf(i));

        childAgeOptions = new ArrayList<>();
        // The number of child age options comes from configuration; a value of zero leaves the
        // list empty.
        int maxChildAge = (int) ConfigReader.getLong(SettingKey.hotel_max_child_age);
        for (int i = 0; i < maxChildAge; i++)
            childAgeOptions.add(res.getString(R.string.hotel_age_format, i + 1));

        roomRowsLayout.removeAllViews();

        // The picker shows the room count and one row is built for each incoming room.
        roomCountPicker.setValue(roomGuests.length);
        addRoomRows(0, roomGuests.length, roomGuests);

        roomCountPicker.setListener(this);

        return rootView;
    }

    /**
     * start and count are the first and end indexes, end not included. For example, addRoomRows(2,
     * 4, null) adds rows titled 3 and 4. A null array gives new rows one adult.
     */
    public final void addRoomRows(int start, int count, RoomGuest[] roomGuests) {
        //Write full room rows
        Resources res = getResources();
        for (int i = start; i < count; i++) {
            View row = getLayoutInflater().inflate(R.layout.room_guest_layout, null);

            MyTextView rowTitle = (MyTextView) row.findViewById(R.id.roomCountTitle);
            rowTitle.setText(res.getString(R.string.hotel_room_header, i + 1));

            HorizontalNumberPicker adultPicker = (HorizontalNumberPicker) row.findViewById(R.id.adultPicker);
            HorizontalNumberPicker childPicker = (HorizontalNumberPicker) row.findViewById(R.id.childPicker);

            RoomGuest roomGuest = null;
            if (roomGuests != null)
                roomGuest = roomGuests[i];

            // The child picker carries its room so onPickerChanged can reuse the saved ages; rows
            // added later carry null.
            childPicker.setTag(roomGuest);
            childPicker.setListener(this);

            if (roomGuest != null) {
                adultPicker.setValue(roomGuest.AdultCount);
                childPicker.setValue(roomGuest.ChildCount);
            } else {
                adultPicker.setValue(1);
            }

            roomRowsLayout.addView(row);
        }
    }

    /**
     * view is a row's child picker, and its grandparent is the row that holds the age list. The
     * list is trimmed from the end or extended to count. Going from 3 to 1 removes indexes 2 and
     * 1, and new pickers take ages[i] where one exists.
     */
    public final void setChildPickers(View view, int count, int[] ages) {
        View rowView = (View) view.getParent().getParent();
        FlowLayout layout = (FlowLayout) rowView.findViewById(R.id.childAgeList);
        int countViews = layout.getChildCount();
        if (count < countViews) {
            for (int i = countViews; i > count; i--)
                layout.removeViewAt(i - 1);
        } else if (count > countViews) {
            for (int i = countViews; i < count; i++) {
                View ageSelectionLayout = getLayoutInflater().inflate(R.layout.child_age_layout, null);

                MyTextView rowTitle = (MyTextView) ageSelectionLayout.findViewById(R.id.childTitle);
                rowTitle.setText(getResources().getString(R.string.hotel_child_header, i + 1));

                HorizontalNumberPicker agePicker = (HorizontalNumberPicker) ageSelectionLayout.findViewById(R.id.childAge);
                if (ages != null && i <= ages.length - 1)
                    agePicker.setValue(ages[i]);

                layout.addView(ageSelectionLayout);
            }
        }
    }

    @Override
    public void onPickerChanged(HorizontalNumberPicker parent, int value) {
        switch (parent.getId()) {
            case R.id.roomCountPicker:
                // value is the room count, while setChildRowCount takes a zero-based position. For
                // example, 3 becomes position 2 and then 3 rows.
                setChildRowCount(value - 1);

                break;
            case R.id.childPicker:
                RoomGuest roomInfo = (RoomGuest) parent.getTag();
                int[] ages = roomInfo != null ? roomInfo.ChildAge : null;
                setChildPickers(parent, value, ages);

                break;
        }
    }

    @Override
    public void onItemSelected(Spinner parent, View view, int position, long id) {
        // The spinner position is zero-based, which matches setChildRowCount.
        setChildRowCount(position);
    }

    /**
     * Makes the row count position + 1, removing rows from the end or adding default rows after
     * the existing ones.
     */
    public final void setChildRowCount(int position) {
        int countviews = roomRowsLayout.getChildCount();
        int count = position + 1;
        if (count < countviews) {
            for (int i = countviews; i > count; i--)
                roomRowsLayout.removeViewAt(i - 1);
        } else if (count > countviews) {
            addRoomRows(countviews, count, null);
        }
    }
}
