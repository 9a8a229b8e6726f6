package com.garvevio.app.pl;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import com.garvevio.app.infra.AppLogger;
import com.garvevio.app.infra.LogLevel;

/**
 * Swipe-to-refresh layout whose scroll check looks at ınnerView, not at its own direct child.
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    public View ınnerView;

    public MySwipeRefreshLayout(Context context) {
        super(context);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // whether the inner view can still scroll up
    @Override
    public boolean canChildScrollUp() {
        // With no inner view, or a view that is neither a WebView nor a non-empty RecyclerView,
        // the result is false. Any exception is caught and also gives false.
        try {

            if (ınnerView != null) {
                if (ınnerView instanceof WebView) {
                    WebView webView = (WebView) ınnerView;
                    return webView.getScrollY() > 0;
                }

                if (ınnerView instanceof RecyclerView && ((RecyclerView) ınnerView).getChildCount() > 0) {
                    RecyclerView recyclerView = (RecyclerView) ınnerView;

                    // Counts as scrolled when the adapter position of the first attached child is above zero,
                    // or when that child's top sits above the edge.
                    return recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0)) > 0 || recyclerView.getChildAt(0).getTop() < 0;
                }
            }

        } catch (Exception e) {
            AppLogger.log("canChildScrollUp error", e.getMessage(), LogLevel.Error);
        }
        return false;
    }

    /**
     * Only a RecyclerView can be set through here. A WebView must be assigned to the field
     * directly.
     */
    public void setInnerView(RecyclerView recyclerView) {
        ınnerView = recyclerView;
    }
}
