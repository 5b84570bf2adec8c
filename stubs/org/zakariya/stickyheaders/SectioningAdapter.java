/*
 * Adapter positions are recounted from the section counts on every call. Unlike the library's
 * adapter, this one has no section footers and no ghost headers, so positions are only headers and
 * items.
 */
package org.zakariya.stickyheaders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the sticky-headers library (served by no registry here): maps sections onto
 * adapter positions, each section's header (when it has one) followed by its items. Positions are
 * computed from the counts each time, so notifyAllSectionsDataSetChanged has no index to rebuild.
 */
public abstract class SectioningAdapter extends RecyclerView.Adapter<SectioningAdapter.ViewHolder> {

    static final int TYPE_HEADER = 0;
    static final int TYPE_ITEM = 1;

    public abstract int getNumberOfSections();

    public abstract int getNumberOfItemsInSection(int sectionIndex);

    public abstract boolean doesSectionHaveHeader(int sectionIndex);

    public abstract ItemViewHolder onCreateItemViewHolder(ViewGroup parent);

    public abstract HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent);

    public abstract void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex);

    public abstract void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int sectionIndex);

    /**
     * The section of an adapter position and the item's index in it, -1 for the header.
     */
    private int[] locate(int position) {
        for (int section = 0; ; section++) {
            if (doesSectionHaveHeader(section) && position-- == 0)
                return new int[]{section, -1};
            if (position < getNumberOfItemsInSection(section))
                return new int[]{section, position};
            position -= getNumberOfItemsInSection(section);
        }
    }

    public void notifyAllSectionsDataSetChanged() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int section = 0; section < getNumberOfSections(); section++)
            count += (doesSectionHaveHeader(section) ? 1 : 0) + getNumberOfItemsInSection(section);
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_HEADER ? onCreateHeaderViewHolder(parent) : onCreateItemViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int[] at = locate(position);
        if (at[1] < 0)
            onBindHeaderViewHolder((HeaderViewHolder) holder, at[0]);
        else
            onBindItemViewHolder((ItemViewHolder) holder, at[0], at[1]);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ItemViewHolder extends ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class HeaderViewHolder extends ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

}
