/*
 * Shows the route summary of one flight search result. It parses the cached search response stored
 * under key 0, picks the result at StaticValues.SegmentIndex, and writes origin, destination and
 * total duration into three text views. initViews binds the views and then calls populateSegments,
 * so the fields are set before they are written to.
 */
package com.garvevio.app.activities;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import java.lang.reflect.Type;

import com.garvevio.app.bus.ContentCacheManager;
import com.garvevio.app.bus.JsonUtil;
import com.google.gson.reflect.TypeToken;

import com.garvevio.app.R;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.model.data.StaticValues;
import com.garvevio.model.service.SearchFlight.FlightSearchResultModel;
import com.garvevio.model.service.SearchFlight.FlightSegmentViewModel;

public class FlightSegmentsActivity extends MasterActivity {
    public MyTextView destinationText, originText, durationText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_segments);
        initViews();
    }

    public final void populateSegments() {
        final Type apiResponseType = new TypeToken<FlightSearchResultModel>() {
        }.getType();
        // Expects the cache to hold the search response under 0L. Its content string is parsed as
        // FlightSearchResultModel.
        FlightSearchResultModel response = (FlightSearchResultModel) JsonUtil.fromJson(ContentCacheManager.get(0L).Content, apiResponseType);

        // Only the first entry of Items is read, and it must hold at least one segment, or the
        // array reads below throw. For a two-segment trip the origin text takes segments[0] and
        // the destination text takes segments[1].
        FlightSegmentViewModel[] segments = response.ResultModel.ItemList.get(StaticValues.SegmentIndex).Items[0].Segments;

        // Origin comes from the first segment, destination from the last.
        originText.setText(segments[0].OriginAirport);
        destinationText.setText(segments[segments.length - 1].DestinationAirport);
        durationText.setText(response.ResultModel.ItemList.get(StaticValues.SegmentIndex).Items[0].TotalDuration);
    }

    public final void initViews() {
        RecyclerView segmentRecycler = (RecyclerView) findViewById(R.id.segmentRecycler);
        originText = (MyTextView) findViewById(R.id.originText);
        destinationText = (MyTextView) findViewById(R.id.destinationText);
        durationText = (MyTextView) findViewById(R.id.durationText);

        populateSegments();
    }
}
