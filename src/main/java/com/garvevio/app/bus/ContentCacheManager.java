package com.garvevio.app.bus;

import com.garvevio.model.bus.enums.ContentType;
import com.garvevio.model.data.ContentCache;
import com.garvevio.model.data.Country;
import com.orm.SugarRecord;

import java.util.Date;
import java.util.List;

/**
 * The local store of cached content (saved searches, server replies the screens read back, the
 * token) in the ContentCache table, found by content type and tag or by id.
 */
public class ContentCacheManager {

    /**
     * The newest record of the type, whatever its tag.
     */
    public static ContentCache getCache(ContentType type) {
        List<ContentCache> found = SugarRecord.find(ContentCache.class, "type = ?",
                new String[]{String.valueOf(type.getValue())}, null, "id desc", "1");
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * The newest record of the type with this tag.
     */
    public static ContentCache getCache(ContentType type, String tag) {
        List<ContentCache> found = tag == null
                ? SugarRecord.find(ContentCache.class, "type = ? and tag is null",
                new String[]{String.valueOf(type.getValue())}, null, "id desc", "1")
                : SugarRecord.find(ContentCache.class, "type = ? and tag = ?",
                new String[]{String.valueOf(type.getValue()), tag}, null, "id desc", "1");
        return found.isEmpty() ? null : found.get(0);
    }

    public static ContentCache get(long id) {
        return SugarRecord.findById(ContentCache.class, id);
    }

    /**
     * Inserts the record, or replaces the one with its id; returns the id.
     */
    public static long save(ContentCache contentCache) {
        contentCache.LastModified = new Date();
        return contentCache.save();
    }

    /**
     * Removes every record of the type.
     */
    public static void clear(ContentType type) {
        SugarRecord.deleteAll(ContentCache.class, "type = ?", String.valueOf(type.getValue()));
    }

    public static List<Country> getCountries() {
        return SugarRecord.listAll(Country.class, "name");
    }

    /**
     * Whether the room availability of the hotel search is stored.
     */
    public static boolean isCached(String hslId) {
        return getCache(ContentType.HotelRoomsRootModel, hslId) != null;
    }

    public static void clearHotelCache() {
        clear(ContentType.HotelRoomsRootModel);
    }
}
