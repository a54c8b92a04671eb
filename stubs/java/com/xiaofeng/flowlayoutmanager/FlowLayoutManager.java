// Stand-in for FlowLayoutManager (com.xiaofeng.flowlayoutmanager): a RecyclerView layout manager
// that puts items side by side in rows, wrapping to a new row when the width is used up, starting
// from the left or the right edge (Alignment). Rows are as tall as their tallest item; items sit at
// the row's top. Every layout measures all items (fine for short chip lists) and keeps only the
// visible ones attached; the list scrolls vertically when it is taller than the view.
package com.xiaofeng.flowlayoutmanager;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FlowLayoutManager extends RecyclerView.LayoutManager {

    private Alignment alignment = Alignment.LEFT;
    /** Item bounds (with margins and decorations) at scroll offset 0, by adapter position. */
    private final ArrayList<Rect> frames = new ArrayList<>();
    private int contentHeight;
    private int scrollOffset;

    public FlowLayoutManager setAlignment(Alignment alignment) {
        this.alignment = alignment != null ? alignment : Alignment.LEFT;
        requestLayout();
        return this;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Always on, so a wrap_content list gets the height of its rows. */
    @Override
    public boolean isAutoMeasureEnabled() {
        // Fixed at true, so a call to setAutoMeasureEnabled(false) is ignored here. RecyclerView's
        // own LayoutManager returns whatever that setter last stored, which is false until it is
        // called.
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        frames.clear();
        int count = state.getItemCount();
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        boolean wraps = getWidthMode() != View.MeasureSpec.UNSPECIFIED && right > left;
        boolean fromRight = wraps && alignment == Alignment.RIGHT;
        View[] views = new View[count];
        int rowTop = getPaddingTop();
        int rowHeight = 0;
        int used = 0;
        for (int i = 0; i < count; i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int w = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
            int h = getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
            if (wraps && used > 0 && used + w > right - left) {
                rowTop += rowHeight;
                rowHeight = 0;
                used = 0;
            }
            int l = fromRight ? right - used - w : left + used;
            frames.add(new Rect(l, rowTop, l + w, rowTop + h));
            used += w;
            rowHeight = Math.max(rowHeight, h);
            views[i] = view;
        }
        contentHeight = rowTop + rowHeight + getPaddingBottom();
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScrollOffset()));
        for (int i = 0; i < count; i++) {
            if (isVisible(frames.get(i)))
                layoutFrame(views[i], frames.get(i));
            else
                removeAndRecycleView(views[i], recycler);
        }
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0)
            return 0;
        int target = Math.max(0, Math.min(scrollOffset + dy, maxScrollOffset()));
        int consumed = target - scrollOffset;
        if (consumed == 0)
            return 0;
        scrollOffset = target;
        offsetChildrenVertical(-consumed);

        boolean[] attached = new boolean[frames.size()];
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            int position = getPosition(child);
            if (position >= 0 && position < frames.size() && isVisible(frames.get(position)))
                attached[position] = true;
            else
                removeAndRecycleView(child, recycler);
        }
        int count = Math.min(frames.size(), state.getItemCount());
        for (int i = 0; i < count; i++) {
            if (!attached[i] && isVisible(frames.get(i))) {
                View view = recycler.getViewForPosition(i);
                addView(view);
                measureChildWithMargins(view, 0, 0);
                layoutFrame(view, frames.get(i));
            }
        }
        return consumed;
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return scrollOffset;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return getHeight();
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return Math.max(contentHeight, getHeight());
    }

    private int maxScrollOffset() {
        if (getHeightMode() == View.MeasureSpec.UNSPECIFIED)
            return 0;
        return Math.max(0, contentHeight - getHeight());
    }

    private boolean isVisible(Rect frame) {
        if (getHeightMode() == View.MeasureSpec.UNSPECIFIED)
            return true;
        return frame.bottom - scrollOffset > 0 && frame.top - scrollOffset < getHeight();
    }

    private void layoutFrame(View view, Rect frame) {
        layoutDecoratedWithMargins(view, frame.left, frame.top - scrollOffset,
                frame.right, frame.bottom - scrollOffset);
    }
}
