/*
 * Holds the settings and paging state of one list screen (titles, paging counters, display and
 * selection modes, and callbacks for sorting, grouping and filtering) and passes them between
 * Android components as a Parcelable. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, so any new field must go at the same position in both. The callbacks
 * sorter, grouping and filter, plus searchEnabled and refreshable, are not written, so a copy
 * rebuilt from a Parcel has the callbacks null and the two flags at their defaults.
 */
package com.garvevio.app.pl;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvevio.app.bus.types.DisplayMode;
import com.garvevio.app.bus.types.SelectionMode;
import com.garvevio.app.bus.ListCallback;
import com.garvevio.app.bus.ItemActionListener;
import com.garvevio.app.bus.ListGrouping;

public class ListConfig implements Parcelable {

    /**
     * Android rebuilds instances through CREATOR; createFromParcel delegates to the Parcel
     * constructor and newArray only allocates an empty array.
     */
    public static final Creator<ListConfig> CREATOR = new Creator<ListConfig>() {
        public ListConfig createFromParcel(Parcel in) {
            return new ListConfig(in);
        }

        public ListConfig[] newArray(int size) {
            return new ListConfig[size];
        }
    };
    public int itemId;
    public long updateTime = -1;
    public String title;
    public String subtitle;
    public SelectionMode cacheMode;
    public int pageSize;
    public int spanCount;
    public boolean moreAvailable;
    public boolean selectable;
    public boolean refreshable;
    public int total;
    public int offset;
    public int limit;
    public boolean enabled = true;
    public int mode = 2;
    public ListCallback sorter;
    public ListGrouping grouping;
    public ItemActionListener filter;
    public DisplayMode displayMode;
    public Object[] extras;
    public boolean expanded = false;
    /**
     * Whether the list offers a search over its items; not parceled.
     */
    public boolean searchEnabled = true;
    public int page;

    /**
     * Defaults: refreshable, limit 20 and SelectionMode.None. The field initializers add enabled true,
     * mode 2 and updateTime -1.
     */
    public ListConfig(int itemId) {
        refreshable = true;
        limit = 20;
        cacheMode = SelectionMode.None;
        this.itemId = itemId;
    }

    public ListConfig(String title, int itemId) {
        refreshable = true;
        limit = 20;
        cacheMode = SelectionMode.None;
        this.title = title;
        this.itemId = itemId;
    }

    /**
     * Sets the same defaults as the other constructors first; limit and cacheMode are then
     * overwritten from the parcel, while refreshable stays true because it is never parceled.
     */
    public ListConfig(Parcel in) {
        refreshable = true;
        limit = 20;
        cacheMode = SelectionMode.None;
        itemId = in.readInt();
        updateTime = in.readLong();
        title = in.readString();
        enabled = in.readInt() == 1;
        // Enums travel as their int values and are mapped back with fromValue; displayMode and
        // cacheMode both use this scheme.
        displayMode = DisplayMode.fromValue(in.readInt());
        mode = in.readInt();
        subtitle = in.readString();
        pageSize = in.readInt();
        spanCount = in.readInt();
        // selectable occupies two slots in the stream, here and after moreAvailable; both reads
        // must stay so the order lines up with the two writes in writeToParcel.
        selectable = in.readInt() == 1;
        offset = in.readInt();
        moreAvailable = in.readInt() == 1;
        selectable = in.readInt() == 1;
        total = in.readInt();
        expanded = in.readInt() == 1;
        limit = in.readInt();
        extras = in.readArray(Object.class.getClassLoader());
        page = in.readInt();
        cacheMode = SelectionMode.fromValue(in.readInt());
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getMode() {
        return mode;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    public Object[] getExtras() {
        return extras;
    }

    public int getItemId() {
        return this.itemId;
    }

    public int getOffset() {
        return this.offset;
    }

    public int getTotal() {
        return this.total;
    }

    public int getPageSize() {
        return this.pageSize;
    }

    public DisplayMode getDisplayMode() {
        return displayMode;
    }

    public ItemActionListener getFilter() {
        return filter;
    }

    public ListCallback getSorter() {
        return sorter;
    }

    public ListGrouping getGrouping() {
        return grouping;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public int getLimit() {
        return limit;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public SelectionMode getCacheMode() {
        return cacheMode;
    }

    public String getTitle() {
        return this.title;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
    }

    public void setSorter(ListCallback sorter) {
        this.sorter = sorter;
    }

    public void setFilter(ItemActionListener filter) {
        this.filter = filter;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setMoreAvailable(boolean moreAvailable) {
        this.moreAvailable = moreAvailable;
    }

    /**
     * Varargs: calling with no arguments stores an empty array rather than null.
     */
    public void setExtras(Object... extras) {
        this.extras = extras;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setRefreshable(boolean refreshable) {
        this.refreshable = refreshable;
    }

    /**
     * Whether the rows' action views report taps (the adapter's enabled state).
     */
    public void setActionsEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSearchEnabled(boolean searchEnabled) {
        this.searchEnabled = searchEnabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(itemId);
        parcel.writeLong(updateTime);
        parcel.writeString(title);
        parcel.writeInt(enabled ? 1 : 0);
        // displayMode and cacheMode are dereferenced, so both must be non-null before writing; no
        // constructor sets displayMode, so setDisplayMode has to be called first.
        parcel.writeInt(displayMode.getValue());
        parcel.writeInt(mode);
        parcel.writeString(subtitle);
        parcel.writeInt(pageSize);
        parcel.writeInt(spanCount);
        parcel.writeInt(selectable ? 1 : 0);
        parcel.writeInt(offset);
        parcel.writeInt(moreAvailable ? 1 : 0);
        // Second selectable slot, paired with the read that follows moreAvailable in the Parcel
        // constructor.
        parcel.writeInt(selectable ? 1 : 0);
        parcel.writeInt(total);
        parcel.writeInt(expanded ? 1 : 0);
        parcel.writeInt(limit);
        // Each element of extras must be a type Parcel.writeValue supports, or writing fails at
        // runtime.
        parcel.writeArray(extras);
        parcel.writeInt(page);
        parcel.writeInt(cacheMode.getValue());
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isMoreAvailable() {
        return moreAvailable;
    }

    public boolean isRefreshable() {
        return refreshable;
    }
}
