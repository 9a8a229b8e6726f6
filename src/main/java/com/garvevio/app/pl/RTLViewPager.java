/*
 * A ViewPager that can start on its last page for right-to-left order.
 */
package com.garvevio.app.pl;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class RTLViewPager extends ViewPager {
    public RTLViewPager(Context context) {
        this(context, null);
    }

    public RTLViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean rtlOriented;

    /**
     * With 5 pages and rtlOriented true it moves to item 4. When rtlOriented is false, or there is
     * no adapter, it moves to item 0.
     */
    public void setRtlOriented(boolean rtlOriented) {
        this.rtlOriented = rtlOriented;
        //call this method after calling setAdapter
        setCurrentItem(rtlOriented && getAdapter() != null ? getAdapter().getCount() - 1 : 0);
    }
}
