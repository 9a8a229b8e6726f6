/*
 * A TabLayout that applies a font loaded from the app's assets and can replace each tab's view
 * with an inflated custom layout. All three constructors run the init method, which loads the
 * typeface, registers this layout as its own tab listener, reads the custom layout id and fixes
 * the tab mode. addTab applies the font to each new tab. setupWithViewPager inflates the custom
 * views once the tabs exist, and the selection callbacks then restyle those views.
 */
package com.garvevio.app.pl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvevio.app.R;

import com.garvevio.app.infra.AppLogger;
import com.garvevio.app.infra.LogLevel;

public class MyTabLayout extends TabLayout implements TabLayout.OnTabSelectedListener {


    /**
     * Loaded once per instance in the init method and applied to tab text views by setFont.
     */
    public Typeface typeface;

    public MyTabLayout(Context context) {
        super(context);
        ـInit(context, null, 0);
    }

    public MyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ـInit(context, attrs, 0);
    }

    public MyTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ـInit(context, attrs, defStyleAttr);
    }

    // applies the custom font to the text views of the tab at the given position
    private void setFont(int position) {
        // The first child is taken as the strip holding one view per tab. Only direct TextView
        // children of that tab view get the font; nested ones are left as they are.
        ViewGroup vg = (ViewGroup) this.getChildAt(0);
        ViewGroup vgTab = (ViewGroup) vg.getChildAt(position);
        int tabChildsCount = vgTab.getChildCount();
        for (int i = 0; i < tabChildsCount; i++) {
            View tabViewChild = vgTab.getChildAt(i);
            if (tabViewChild instanceof TextView) {
                ((TextView) tabViewChild).setTypeface(typeface, Typeface.NORMAL);
            }
        }
    }

    /**
     * Stays 0 when no attributes are passed, and setupWithViewPager then keeps the default tab
     * views.
     */
    public int tabItemLayout;

    public final void ـInit(Context context, AttributeSet attrs, int styleId) {
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + getContext().getString(R.string.default_font));

        // The cast selects the listener overload that takes a BaseOnTabSelectedListener.
        addOnTabSelectedListener((TabLayout.BaseOnTabSelectedListener) this);

        if (attrs != null) {
            try {
                final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyTabLayout, styleId, 0);
                // Reads index 0 of the MyTabLayout styleable and falls back to item_tab when it is
                // unset.
                tabItemLayout = typedArray.getInt(0, R.layout.item_tab);
                typedArray.recycle();
            } catch (Exception ex) {
                AppLogger.log("read custom layout attribute failed", ex.getMessage(), MyTabLayout.class.getName(), LogLevel.Error);
            }
        }
        // Fixed mode with fill gravity spreads the tabs evenly across the full width instead of
        // letting them scroll.
        setTabMode(MODE_FIXED);
        setTabGravity(GRAVITY_FILL);
    }

    @Override
    public void onTabReselected(Tab tab) {
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onTabUnselected(Tab tab) {
        // Only custom views are restyled. The background color here replaces the selected drawable
        // set in onTabSelected, and the label and image take the tab text color list.
        if (tab.getCustomView() != null) {
            tab.getCustomView().setBackgroundResource(R.color.tab_background);
            ((TextView) tab.getCustomView().findViewById(R.id.tab_item_label)).setTextColor(getTabTextColors());
            if (tab.getCustomView().findViewById(R.id.tab_item_img) != null)
                ((AppCompatImageView) tab.getCustomView().findViewById(R.id.tab_item_img)).setSupportImageTintList(getTabTextColors());
        }
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onTabSelected(Tab tab) {
        // Same rule as onTabUnselected(tab): the label is required and the image may be absent. Only the
        // background resource differs.
        if (tab.getCustomView() != null) {
            tab.getCustomView().setBackgroundResource(R.drawable.tab_selected_background);
            ((TextView) tab.getCustomView().findViewById(R.id.tab_item_label)).setTextColor(getTabTextColors());
            if (tab.getCustomView().findViewById(R.id.tab_item_img) != null)
                ((AppCompatImageView) tab.getCustomView().findViewById(R.id.tab_item_img)).setSupportImageTintList(getTabTextColors());
        }
    }

    @Override
    public void addTab(Tab tab) {
        // super.addTab runs first, so the tab view exists at its position before the font is
        // applied.
        super.addTab(tab);

        // setFont indexes the tab strip with tab.getPosition(), so the font lands on the child at that
        // position.
        setFont(tab.getPosition());
    }

    @Override
    public void setupWithViewPager(ViewPager viewPager, boolean autoRefresh) {
        // super builds the tabs from the pager's adapter first, so getTabCount() covers every
        // page.
        super.setupWithViewPager(viewPager, autoRefresh);

        //create custom tab item
        if (tabItemLayout > 0) {
            for (int i = 0; i < getTabCount(); i++) {
                Tab tab = getTabAt(i);
                // Inflated with this layout as parent but not attached, so it gets this layout's
                // params. Its label must be a MyTextView, which receives the tab's text.
                View customView = LayoutInflater.from(getContext()).inflate(tabItemLayout, MyTabLayout.this, false);
                ((MyTextView) customView.findViewById(R.id.tab_item_label)).setText(tab.getText());
                tab.setCustomView(customView);
                // The selected tab was selected before it had a custom view, so onTabSelected
                // skipped it then; it is restyled here by hand.
                if (tab.isSelected())
                    onTabSelected(tab);
            }
        }
    }
}
