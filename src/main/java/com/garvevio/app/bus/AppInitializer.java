package com.garvevio.app.bus;

import android.app.Application;

import com.garvevio.model.data.Country;
import com.orm.SugarRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Start-up work that has to be done before the session and the app state are loaded: the data
 * directory exists, and the country list the passenger forms offer (nationality, passport
 * country) is in the database.
 */
public class AppInitializer {

    public void start(Application app) {
        if (UserSession.dataDirectory != null)
            new File(UserSession.dataDirectory).mkdirs();

        // first start: every ISO 3166 country with its English name
        if (SugarRecord.count(Country.class) == 0) {
            List<Country> countries = new ArrayList<>();
            for (String code : Locale.getISOCountries())
                countries.add(new Country(code, new Locale("", code).getDisplayCountry(Locale.ENGLISH)));
            SugarRecord.saveInTx(countries);
        }
    }
}
