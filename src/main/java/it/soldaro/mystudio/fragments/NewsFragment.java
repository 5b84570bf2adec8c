/*
 * Lists entries from the consultant's news feed. updateSection only stores the feed URL, and
 * loading starts when the view is created or the user swipes to refresh. GetRssFeed opens and
 * parses the URL off the main thread, then on the main thread replaces mFeed and notifies the
 * adapter. NewsAdapter reads mFeed directly, and tapping a row opens that item's link in a
 * browser.
 */
package it.soldaro.mystudio.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.einmalfel.earl.EarlParser;
import com.einmalfel.earl.Feed;
import com.einmalfel.earl.Item;

import it.soldaro.mystudio.MyStudio;
import it.soldaro.mystudio.R;
import it.soldaro.mystudio.client.model.ConsultantData;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.DataFormatException;

import org.xmlpull.v1.XmlPullParserException;

public class NewsFragment extends SectionFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Shared by the adapter and the load task; it changes only in onPostExecute, on the main
     * thread, so adapter reads see a whole list.
     */
    private ArrayList<Item> mFeed = new ArrayList<>();
    private URL mFeedUrl;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefresh;

    /**
     * Dereferences data directly, so it must be non-null; no load starts here, the URL is used at
     * the next onCreateView or refresh.
     */
    @Override
    public void updateSection(ConsultantData data) {
        mFeedUrl = data.news;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_list, container, false);
        // container must be non-null, as its context builds the layout manager and divider.
        Context ctx = container.getContext();

        mRecyclerView = v.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(ctx));
        mRecyclerView.setAdapter(new NewsAdapter());
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(ctx));

        mSwipeRefresh = v.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefresh.setOnRefreshListener(this);
        mSwipeRefresh.setColorSchemeColors(MyStudio.accentColor, MyStudio.secondaryColor);

        // If updateSection has not run yet the list stays empty, and a later swipe is the only way
        // to load it.
        if (mFeedUrl != null) {
            updateFeed(mFeedUrl);
        }

        return v;
    }

    private void updateFeed(URL feedUrl) {
        // A new task each time, because an AsyncTask instance can be executed only once.
        new GetRssFeed().execute(feedUrl);
    }

    @Override
    public void onRefresh() {
        // Without a URL there is nothing to load, so the spinner started by the swipe gesture is
        // stopped at once.
        if (mFeedUrl != null)
            updateFeed(mFeedUrl);
        else
            mSwipeRefresh.setRefreshing(false);
    }


    public class NewsAdapter extends RecyclerView.Adapter<ViewHolder> implements View.OnClickListener {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_news, parent, false);
            v.setOnClickListener(this);

            return new ViewHolder(v);

        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            Item item = mFeed.get(position);

            holder.bind(item);

        }

        @Override
        public int getItemCount() {
            return mFeed != null ? mFeed.size() : 0;
        }

        @Override
        public void onClick(View v) {

            // Maps the tapped row back to its adapter index; NO_POSITION means the row is being
            // removed or the layout is pending.
            int position = mRecyclerView.getChildAdapterPosition(v);
            if (position == RecyclerView.NO_POSITION)
                return;
            Item item = mFeed.get(position);
            if (item.getLink() != null) {
                final Context context = v.getContext();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink()));
                // Chrome is tried first; if startActivity throws, the package is cleared and the
                // chooser path below runs.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage("com.android.chrome");

                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    // Chrome browser presumably not installed so allow user to choose instead
                    intent.setPackage(null);
                    context.startActivity(intent);
                }
            }

        }

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private TextView contentText;

        public ViewHolder(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.titleText);
            contentText = itemView.findViewById(R.id.contentText);

        }

        /**
         * Html.fromHtml renders the description markup as styled text; a null description clears
         * the row so a recycled holder does not keep the previous item's text.
         */
        public void bind(Item item) {

            titleText.setText(item.getTitle());
            if (item.getDescription() != null)
                contentText.setText(Html.fromHtml(item.getDescription()));
            else
                contentText.setText(null);

        }

    }


    private class GetRssFeed extends AsyncTask<URL, Void, Feed> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the spinner for loads started from onCreateView as well as from a swipe.
            if (mSwipeRefresh != null)
                mSwipeRefresh.setRefreshing(true);
        }

        @Override
        protected Feed doInBackground(URL... params) {
            Feed feed = null;
            try {
                // try-with-resources closes the stream even when parsing throws.
                try (InputStream in = params[0].openConnection().getInputStream()) {
                    feed = EarlParser.parseOrThrow(in, 0);
                }
            } catch (IOException | DataFormatException | XmlPullParserException e) {
                e.printStackTrace();
            }
            return feed;
        }

        @Override
        protected void onPostExecute(Feed feed) {
            super.onPostExecute(feed);

            // The spinner stops whether the load succeeded or not.
            if (mSwipeRefresh != null)
                mSwipeRefresh.setRefreshing(false);

            if (feed != null) {
                // The old list is cleared only once a new feed has parsed, so a failed refresh
                // keeps the previous entries.
                mFeed.clear();
                for (Item item : feed.getItems()) {
                    // Keeps an item if either its title or its description is non-empty; an entry
                    // with neither is dropped.
                    if ((item.getTitle() != null && item.getTitle().length() > 0) || (item.getDescription() != null && item.getDescription().length() > 0))
                        mFeed.add(item);
                }

                // notifyDataSetChanged because the whole list was replaced rather than edited.
                if (mRecyclerView != null)
                    mRecyclerView.getAdapter().notifyDataSetChanged();
            }

        }

    }

}
