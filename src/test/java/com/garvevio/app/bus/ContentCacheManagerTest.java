/*
 * Robolectric tests of ContentCacheManager on the Sugar database, which is opened before and
 * closed after each test. Records are saved either with a type, content and tag, or with an
 * explicit id. They are read back by type and tag, by type alone or by id, checked by tag, and
 * cleared by type.
 */
package com.garvevio.app.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garvevio.model.bus.enums.ContentType;
import com.garvevio.model.data.ContentCache;
import com.orm.SugarContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Cached content is found again by type and tag or by id, newest first, and cleared by type. */
@RunWith(RobolectricTestRunner.class)
public class ContentCacheManagerTest {

    @Before
    public void openDatabase() {
        SugarContext.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void closeDatabase() {
        SugarContext.terminate();
    }

    @Test
    public void findsTheNewestRecordOfTypeAndTag() {
        // Two records share type and tag, and the one saved second wins; a record with another tag
        // or another type does not affect the lookup.
        ContentCacheManager.save(new ContentCache(ContentType.SearchFlightFilter, "old", "fsl-1"));
        ContentCacheManager.save(new ContentCache(ContentType.SearchFlightFilter, "new", "fsl-1"));
        ContentCacheManager.save(new ContentCache(ContentType.SearchFlightFilter, "other search", "fsl-2"));
        ContentCacheManager.save(new ContentCache(ContentType.SearchTrainFilter, "other type", "fsl-1"));

        assertEquals("new", ContentCacheManager.getCache(ContentType.SearchFlightFilter, "fsl-1").Content);
        assertEquals("other search", ContentCacheManager.getCache(ContentType.SearchFlightFilter, "fsl-2").Content);
        // Looked up by type alone, the single SearchTrainFilter record is found even though it
        // carries a tag.
        assertEquals("other type", ContentCacheManager.getCache(ContentType.SearchTrainFilter).Content);
        // An unknown tag, or a type with no records, gives null.
        assertNull(ContentCacheManager.getCache(ContentType.SearchFlightFilter, "fsl-3"));
        assertNull(ContentCacheManager.getCache(ContentType.HotelSearchFilter));
    }

    @Test
    public void recordSavedUnderAnIdIsReplacedAndFoundById() {
        // FlightDetailFragment keeps the selected flights under id 101
        ContentCacheManager.save(new ContentCache(101L, ContentType.SelectedFlightItem, "[1]"));
        // Saving again under id 101 replaces the record, so get returns the second content, and an
        // unused id gives null.
        ContentCacheManager.save(new ContentCache(101L, ContentType.SelectedFlightItem, "[2]"));

        assertEquals("[2]", ContentCacheManager.get(101L).Content);
        assertNull(ContentCacheManager.get(102L));
    }

    @Test
    public void clearRemovesOnlyThatType() {
        ContentCacheManager.save(new ContentCache(ContentType.TokenInfo, "token", ""));
        ContentCacheManager.save(new ContentCache(ContentType.HotelRoomsRootModel, "rooms", "hsl-1"));

        ContentCacheManager.clear(ContentType.TokenInfo);

        assertNull(ContentCacheManager.getCache(ContentType.TokenInfo));
        // isCached looks up by tag alone; the hotel record survives clearing TokenInfo and goes
        // only with clearHotelCache.
        assertTrue(ContentCacheManager.isCached("hsl-1"));
        ContentCacheManager.clearHotelCache();
        assertFalse(ContentCacheManager.isCached("hsl-1"));
    }
}
