/*
 * Shows the consultant's timetable as a sticky-header list: each Timetable becomes a section
 * headed by its month, and each element becomes a row with category, date, description and
 * message. updateSection swaps in the new list and tells the adapter to reload. TimetableAdapter
 * reads mTimetables directly, so the notify call is what keeps the list and the screen in step.
 * Pull-to-refresh is switched off, since new data comes only through updateSection.
 */
package it.soldaro.mystudio.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.soldaro.mystudio.R;
import it.soldaro.mystudio.client.model.ConsultantData;

import java.util.List;

import org.zakariya.stickyheaders.SectioningAdapter;
import org.zakariya.stickyheaders.StickyHeaderLayoutManager;

public class TimetableFragment extends SectionFragment {

    /**
     * Null until the first updateSection; the adapter reports zero sections meanwhile.
     */
    private List<ConsultantData.Timetable> mTimetables;
    private RecyclerView mRecyclerView;
    private TimetableAdapter mAdapter;

    @Override
    public void updateSection(ConsultantData data) {
        if (data != null) {
            mTimetables = data.timetable;
            // If the view does not exist yet, the adapter reads mTimetables when onCreateView
            // creates it.
            if (mAdapter != null)
                mAdapter.notifyAllSectionsDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_list, container, false);
        Context ctx = container.getContext();

        mAdapter = new TimetableAdapter();
        mRecyclerView = v.findViewById(R.id.recyclerView);
        // StickyHeaderLayoutManager pins the current section's header while scrolling and works
        // with the SectioningAdapter set next.
        mRecyclerView.setLayoutManager(new StickyHeaderLayoutManager());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(ctx));

        // The shared list layout contains a SwipeRefreshLayout; disabling it blocks the gesture,
        // as this section has nothing to reload.
        SwipeRefreshLayout swipe = v.findViewById(R.id.swipeRefreshLayout);
        swipe.setEnabled(false);

        return v;
    }


    public class TimetableAdapter extends SectioningAdapter {

        @Override
        public int getNumberOfSections() {
            // A null list counts as zero sections, so the per-section methods below are not
            // reached before data arrives.
            return mTimetables != null ? mTimetables.size() : 0;
        }

        @Override
        public int getNumberOfItemsInSection(int sectionIndex) {
            // Each section's elements must be non-null; e.g. two months with 3 and 0 elements give
            // two headers, the second with no rows.
            return mTimetables.get(sectionIndex).elements.size();
        }

        @Override
        public boolean doesSectionHaveHeader(int sectionIndex) {
            // Every section gets a header, including months with no elements.
            return true;
        }

        @Override
        public SectioningAdapter.ItemViewHolder onCreateItemViewHolder(ViewGroup parent) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_timetable, parent, false);

            return new CellViewHolder(v);

        }

        @Override
        public SectioningAdapter.HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_header, parent, false);

            return new HeaderViewHolder(v);

        }

        /**
         * The adapter passes section and item indexes, which index straight into mTimetables and
         * then into that month's elements.
         */
        @Override
        public void onBindItemViewHolder(SectioningAdapter.ItemViewHolder viewHolder, int sectionIndex, int itemIndex) {

            ConsultantData.Timetable.TimetableElement timetableElement = mTimetables.get(sectionIndex).elements.get(itemIndex);

            // The cast holds because onCreateItemViewHolder only ever returns CellViewHolder;
            // adding another item view type would need handling here.
            CellViewHolder cellViewHolder = (CellViewHolder) viewHolder;
            cellViewHolder.bind(timetableElement);

        }

        @Override
        public void onBindHeaderViewHolder(SectioningAdapter.HeaderViewHolder viewHolder, int sectionIndex) {

            ConsultantData.Timetable timetable = mTimetables.get(sectionIndex);

            // The cast holds because onCreateHeaderViewHolder only ever returns this
            // HeaderViewHolder.
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
            headerViewHolder.bind(timetable);

        }


        public class CellViewHolder extends SectioningAdapter.ItemViewHolder {

            private TextView categoryText;
            private TextView dateText;
            private TextView descriptionText;
            private TextView messageText;

            public CellViewHolder(View itemView) {
                super(itemView);

                categoryText = itemView.findViewById(R.id.categoryText);
                dateText = itemView.findViewById(R.id.dateText);
                descriptionText = itemView.findViewById(R.id.descriptionText);
                messageText = itemView.findViewById(R.id.messageText);

            }

            /**
             * All four fields are set on every bind, and setText(null) shows empty text, so a
             * recycled row never keeps values from an earlier element.
             */
            public void bind(ConsultantData.Timetable.TimetableElement timetableElement) {

                categoryText.setText(timetableElement.category);
                dateText.setText(timetableElement.date);
                descriptionText.setText(timetableElement.description);
                messageText.setText(timetableElement.message);
            }

        }

        public class HeaderViewHolder extends SectioningAdapter.HeaderViewHolder {

            private TextView headerText;

            public HeaderViewHolder(View itemView) {
                super(itemView);
                headerText = itemView.findViewById(R.id.headerText);
            }

            /**
             * The header shows the month string as received, with no formatting.
             */
            public void bind(ConsultantData.Timetable timetable) {
                headerText.setText(timetable.month);
            }

        }

    }

}
