/*
 * Reads response JSON into models with a Gson that has the app's adapters, and checks the fields.
 * It then writes the model back and compares the output with the input as parsed JSON trees, so
 * spacing and key order play no part. DateSerializer handles dates written without a zone.
 * StringUrlSerializer decodes form-encoded strings on read and encodes them again on write.
 * HotelFilterModelDeserializer reads HotelFilterModel. Enum fields arrive as numeric strings.
 */
package com.garvevio.app.io;

import static org.junit.Assert.assertEquals;

import com.garvevio.model.service.Account.TrainRefundDetailsResponseModel;
import com.garvevio.model.service.GenericResponse;
import com.garvevio.model.service.Hotel.CancelPolicy;
import com.garvevio.model.service.Hotel.HotelFilterModel;
import com.garvevio.model.service.Hotel.HotelFilterModelDeserializer;
import com.garvevio.model.service.enums.CancellationChargeTypeForHotel;
import com.garvevio.model.service.enums.HotelInfoHotelRating;
import com.garvevio.model.service.enums.ResponseStatus;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/** Web API response JSON read into the models and written back through the app's Gson adapters. */
@RunWith(RobolectricTestRunner.class)
public class ModelJsonTest {

    // The app's Gson wrapper (JsonUtil) is not in the build yet; this registers the adapters it wraps.
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Date.class, new DateSerializer())
            .registerTypeAdapter(String.class, new StringUrlSerializer())
            .registerTypeAdapter(HotelFilterModel.class, new HotelFilterModelDeserializer())
            .create();

    @Test
    public void responsesReadIntoModelsAndWrittenBack() {
        // In RefundDesc, "+" is a space, %2F is "/" and %25 is "%". That is how it reads back as
        // "Cancelled by user / 50%". Status "1" maps to ResponseStatus.Success.
        String refund = "{\"TicketNumber\":\"TK-1001\",\"RefundDesc\":\"Cancelled+by+user+%2F+50%25\","
                + "\"RefundAmount\":1250000.0,\"RefundDate\":\"2024-03-05T14:30:00\",\"Status\":\"1\"}";
        TrainRefundDetailsResponseModel r = GSON.fromJson(refund, TrainRefundDetailsResponseModel.class);
        assertEquals(ResponseStatus.Success, r.Status);
        assertEquals("Cancelled by user / 50%", r.RefundDesc);
        // The date carries no zone, so it is compared with a GregorianCalendar in the default zone
        // at 14:30 on that day.
        assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 5, 14, 30).getTime(), r.RefundDate);
        // Writing back has to give the same encoded RefundDesc and the same date text, or the
        // trees differ.
        assertEquals(JsonParser.parseString(refund), JsonParser.parseString(GSON.toJson(r)));

        // Status "0" maps to ServerNotAvilable. MinPriceForHotelRating is a map keyed by the
        // HotelInfoHotelRating constant's name.
        String filter = "{\"Data\":{\"MaxPrice\":900.0,\"MinPrice\":100.0,"
                + "\"MinPriceForHotelRating\":{\"FiveStar\":700.0}},\"Status\":\"0\"}";
        // The TypeToken keeps the generic argument, which both fromJson and toJson need so that
        // Data is read and written as a HotelFilterModel.
        Type type = new TypeToken<GenericResponse<HotelFilterModel>>() {}.getType();
        GenericResponse<HotelFilterModel> f = GSON.fromJson(filter, type);
        assertEquals(ResponseStatus.ServerNotAvilable, f.Status);
        assertEquals(900.0, f.Data.MaxPrice, 0);
        assertEquals(Double.valueOf(700), f.Data.MinPriceForHotelRating.get(HotelInfoHotelRating.FiveStar));
        assertEquals(JsonParser.parseString(filter), JsonParser.parseString(GSON.toJson(f, type)));

        // Cancellation charge code 1 is a percentage of the room price.
        assertEquals(CancellationChargeTypeForHotel.Percentage, GSON.fromJson("{\"ChargeType\":\"1\"}", CancelPolicy.class).ChargeType);
    }
}
