/*
 * Checks the autocomplete and content-page request types end to end. Each test builds a request
 * model and sends it through StandInServer.call, which drives the app's ApiRequest and waits for
 * its listener. It then casts the untyped result to the model that request type answers with. Only
 * counts, codes and titles are compared, so these assertions pin down which entries the server
 * holds and how it matches typed text.
 */
package com.garvevio.apiserver;

import static org.junit.Assert.assertEquals;

import com.garvevio.app.bus.ApiError;
import com.garvevio.app.bus.types.RequestType;
import com.garvevio.model.service.BaseInfo.AirportFullIncludeModel;
import com.garvevio.model.service.BaseInfo.AutocompleteGetRequest;
import com.garvevio.model.service.BaseInfo.PageViewModel;
import com.garvevio.model.service.GenericListResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The autocomplete lists and content pages, through the app's ApiRequest against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LookupApiTest {

    @Rule
    public StandInServer server = new StandInServer();

    /**
     * Sends the typed text as the Name of an autocomplete request and returns how many items come
     * back. The wildcard cast serves every list type because only the size is read.
     */
    private int count(RequestType type, String typed) {
        AutocompleteGetRequest request = new AutocompleteGetRequest();
        request.Name = typed;
        return ((GenericListResponse<?>) server.call(type, request).result).Items.ItemList.size();
    }

    @Test
    public void eachListMatchesWhatWasTyped() {
        // The airport list for a prefix is checked by code and by order, not just by count: THR
        // must come before IKA in the reply.
        AutocompleteGetRequest tehran = new AutocompleteGetRequest();
        tehran.Name = "teh";
        @SuppressWarnings("unchecked")
        List<AirportFullIncludeModel> airports = ((GenericListResponse<AirportFullIncludeModel>) server.call(RequestType.AirportList, tehran).result).Items.ItemList;
        List<String> codes = new ArrayList<>();
        for (AirportFullIncludeModel airport : airports)
            codes.add(airport.Aprt_Code);
        assertEquals("[THR, IKA]", codes.toString());

        // A full code matches too, and one helper serves every list type. The Persian-script query
        // shows that matching is not limited to Latin text.
        assertEquals(1, count(RequestType.AirportList, "IKA"));
        assertEquals(1, count(RequestType.CityList, "شیر"));
        assertEquals(2, count(RequestType.TrainCityList, "T"));
        assertEquals(1, count(RequestType.HotelDomesticCity, "mash"));
        // The same text gives one hit in the domestic hotel city list and none in the general
        // hotel city list, so the two lists are kept apart.
        assertEquals(0, count(RequestType.HotelCity, "mash"));
        assertEquals(1, count(RequestType.HotelCity, "dub"));
        assertEquals(2, count(RequestType.BusStations, "tehran"));
        assertEquals(0, count(RequestType.BusStations, "xyz"));
        // The airline list takes no payload, so call is made with an empty varargs array, and all
        // six entries come back.
        assertEquals(6, ((GenericListResponse<?>) server.call(RequestType.AirlineList).result).Items.ItemList.size());
    }

    @Test
    public void pagesAreFoundByKey() {
        // A page is looked up by a key string. An unknown key comes back as an ApiError with HTTP
        // status 404 instead of a PageViewModel.
        assertEquals("About us", ((PageViewModel) server.call(RequestType.GetPageView, "about").result).Pgc_Title);
        assertEquals(404, ((ApiError) server.call(RequestType.GetPageView, "missing").result).statusCode);
    }
}
