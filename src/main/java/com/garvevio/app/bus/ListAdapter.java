package com.garvevio.app.bus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the ListItems of one list type, each in the configured row layout. A row's
 * android.R.id.text1 gets the item's title and android.R.id.text2 its subtitle; the row is
 * activated while the item is selected and gone while it is hidden. Tapping a clickable view with
 * an id inside a row tells the filter onItemAction(listType, item, that view's id).
 */
public class ListAdapter extends RecyclerView.Adapter<ListAdapter.RowHolder> {

    public static class RowHolder extends RecyclerView.ViewHolder {
        public ListItem item;

        public RowHolder(View itemView) {
            super(itemView);
        }
    }

    public final Context context;
    public final int listType;
    public int itemLayout;
    public int total;
    public boolean enabled = true;
    public ItemActionListener filter;
    public final List<ListItem> items = new ArrayList<>();

    public ListAdapter(Context context, int listType) {
        this.context = context;
        this.listType = listType;
    }

    public void setItemLayout(int itemLayout) {
        this.itemLayout = itemLayout;
    }

    /**
     * The number of items the whole list has on the server, of which this adapter holds the pages
     * loaded so far.
     */
    public void setTotal(int total) {
        this.total = total;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyDataSetChanged();
    }

    public void setFilter(ItemActionListener filter) {
        this.filter = filter;
    }

    /**
     * Replaces the rows (null clears them). selected maps positions to the items chosen there;
     * those rows come back selected.
     */
    public void setItems(List<ListItem> newItems, SparseArray<ListItem> selected) {
        items.clear();
        if (newItems != null)
            items.addAll(newItems);
        markSelected(0, selected);
        notifyDataSetChanged();
    }

    public void appendItems(List<ListItem> newItems, SparseArray<ListItem> selected) {
        int start = items.size();
        if (newItems != null)
            items.addAll(newItems);
        markSelected(start, selected);
        notifyItemRangeInserted(start, items.size() - start);
    }

    private void markSelected(int from, SparseArray<ListItem> selected) {
        if (selected == null)
            return;
        for (int i = from; i < items.size(); i++)
            if (selected.indexOfKey(i) >= 0)
                items.get(i).setSelected(true);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RowHolder holder = new RowHolder(LayoutInflater.from(context).inflate(itemLayout, parent, false));
        attachActions(holder, holder.itemView);
        return holder;
    }

    private void attachActions(final RowHolder holder, View view) {
        if (view != holder.itemView && view.isClickable() && view.getId() != View.NO_ID) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (filter != null && holder.item != null && enabled)
                        filter.onItemAction(listType, holder.item, v.getId());
                }
            });
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                attachActions(holder, group.getChildAt(i));
        }
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        ListItem item = items.get(position);
        holder.item = item;
        View row = holder.itemView;

        setText(row, android.R.id.text1, item.getTitle());
        setText(row, android.R.id.text2, item.getSubtitle());
        row.setActivated(item.isSelected());
        row.setEnabled(enabled && item.isEnabled());
        row.setVisibility(item.isHidden() ? View.GONE : View.VISIBLE);
        ViewGroup.LayoutParams params = row.getLayoutParams();
        if (params != null && item.isHidden())
            params.height = 0;
        else if (params != null && params.height == 0)
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    private static void setText(View row, int id, String text) {
        View view = row.findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text != null ? text : "");
        }
    }
}
