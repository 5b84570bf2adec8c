package org.zakariya.stickyheaders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the sticky-headers library: lays the rows of a SectioningAdapter out top to
 * bottom, scrolls vertically, and pins the header of the section at the top until the next
 * section's header pushes it up.
 */
public class StickyHeaderLayoutManager extends RecyclerView.LayoutManager {

    private int mScroll;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int before = mScroll;
        mScroll += dy;
        onLayoutChildren(recycler, state);
        return mScroll - before;
    }

    /**
     * Adds the rows that show, mScroll pixels down the content. A header at or above the top is
     * left out: the last of them, the current section's, is added last, pinned, over the rows.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int top = -mScroll, pinned = -1, nextHeaderTop = Integer.MAX_VALUE;
        for (int position = 0; position < getItemCount(); position++) {
            View row = recycler.getViewForPosition(position);
            measureChildWithMargins(row, 0, 0);
            int height = getDecoratedMeasuredHeight(row);
            boolean header = getItemViewType(row) == SectioningAdapter.TYPE_HEADER;
            if (!(header && top <= 0) && top < getHeight() && top + height > 0) {
                addView(row);
                layoutDecoratedWithMargins(row, 0, top, getWidth(), top + height);
            } else {
                recycler.recycleView(row);
            }
            if (header && top <= 0)
                pinned = position;
            else if (header && nextHeaderTop == Integer.MAX_VALUE)
                nextHeaderTop = top;
            top += height;
        }

        int end = Math.max(0, top + mScroll - getHeight());
        if (mScroll < 0 || mScroll > end) {
            mScroll = Math.max(0, Math.min(mScroll, end));
            onLayoutChildren(recycler, state);
        } else if (pinned >= 0) {
            View header = recycler.getViewForPosition(pinned);
            addView(header);
            measureChildWithMargins(header, 0, 0);
            int height = getDecoratedMeasuredHeight(header);
            int headerTop = Math.min(0, nextHeaderTop - height);
            layoutDecoratedWithMargins(header, 0, headerTop, getWidth(), headerTop + height);
        }
    }

}
