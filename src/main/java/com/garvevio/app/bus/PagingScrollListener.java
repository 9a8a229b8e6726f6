package com.garvevio.app.bus;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Endless scrolling: when the last visible row comes within visibleThreshold rows of the end, the
 * next page is asked for once; the next request waits until that page has added rows.
 */
public abstract class PagingScrollListener extends RecyclerView.OnScrollListener {

    public RecyclerView.LayoutManager layoutManager;
    public int visibleThreshold = 5;
    public int startingPage = 1;
    public int currentPage = 1;
    public int previousTotalItemCount = 0;
    public boolean loading = true;

    public abstract void onLoadMore(int page, int totalItemsCount);

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setVisibleThreshold(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    /**
     * The page already shown; reset goes back to it.
     */
    public void setCurrentPage(int page) {
        this.startingPage = page;
        this.currentPage = page;
    }

    public void reset() {
        currentPage = startingPage;
        previousTotalItemCount = 0;
        loading = true;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        if (layoutManager == null)
            return;
        int totalItemCount = layoutManager.getItemCount();
        int lastVisible = lastVisibleItemPosition();

        // fewer rows than before: the list was replaced
        if (totalItemCount < previousTotalItemCount) {
            currentPage = startingPage;
            previousTotalItemCount = totalItemCount;
            loading = totalItemCount == 0;
        }

        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }

        if (!loading && lastVisible + visibleThreshold >= totalItemCount - 1) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount);
            loading = true;
        }
    }

    private int lastVisibleItemPosition() {
        if (layoutManager instanceof LinearLayoutManager)
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int last = -1;
            for (int position : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null))
                last = Math.max(last, position);
            return last;
        }
        return layoutManager.getItemCount() - 1;
    }
}
