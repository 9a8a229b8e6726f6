package com.garvevio.app.bus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garvevio.app.bus.types.DisplayMode;

/**
 * Added to a ListFragment's RecyclerView: in LIST mode it draws a thin divider under each row, and
 * in every mode it turns a tap on a row into ItemClickListener.onItemClick(row, adapter position).
 */
public class ListItemDecorator extends RecyclerView.ItemDecoration {

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public final ItemClickListener listener;
    public final DisplayMode displayMode;
    public final int dividerHeight;
    public final Paint paint = new Paint();

    public ListItemDecorator(Context context, ItemClickListener listener, DisplayMode displayMode) {
        this.listener = listener;
        this.displayMode = displayMode;
        dividerHeight = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
        paint.setColor(0xFFE0E0E0);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, final RecyclerView parent, RecyclerView.State state) {
        if (displayMode == DisplayMode.LIST)
            outRect.set(0, 0, 0, dividerHeight);
        else
            outRect.set(0, 0, 0, 0);

        // Every row passes through here when it is laid out, bound or re-bound.
        if (listener != null)
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View row) {
                    int position = parent.getChildAdapterPosition(row);
                    if (position != RecyclerView.NO_POSITION)
                        listener.onItemClick(row, position);
                }
            });
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (displayMode != DisplayMode.LIST)
            return;
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom();
            canvas.drawRect(left, top, right, top + dividerHeight, paint);
        }
    }
}
