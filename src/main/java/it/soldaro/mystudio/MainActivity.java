/*
 * Shows the studio list in a chooser, then loads the chosen studio and shows it as four tabs. When
 * the list arrives, onCreate opens the chooser. A click calls openConsultant, which starts two
 * requests whose replies may come in either order: the studio's data, which fills mData and the
 * pager, and the push subscription. Fragments read the shared mData through
 * onSectionFragmentRequestData. Every request goes through Reply, so any failure only shows a
 * toast.
 */
package it.soldaro.mystudio;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;

import it.soldaro.mystudio.client.model.Consultant;
import it.soldaro.mystudio.client.model.ConsultantData;
import it.soldaro.mystudio.client.model.Token;
import it.soldaro.mystudio.fragments.ContactsFragment;
import it.soldaro.mystudio.fragments.HoursFragment;
import it.soldaro.mystudio.fragments.NewsFragment;
import it.soldaro.mystudio.fragments.SectionFragment;
import it.soldaro.mystudio.fragments.TimetableFragment;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the server for the studios, lets the user pick one, then shows its four sections as tabs
 * and subscribes the phone to the studio's notifications.
 */
public class MainActivity extends FragmentActivity implements SectionFragment.OnSectionFragmentListener {

    /**
     * Indexed by pager position, so the order and count must match the sections array built in
     * openConsultant: a fifth section would overrun this array in getPageTitle.
     */
    private static final int[] SECTION_TITLES = {R.string.news, R.string.contacts, R.string.hours, R.string.timetable};

    /**
     * Null until the first studio's data arrives, and replaced if another studio is picked, so a
     * section asking earlier gets null.
     */
    private ConsultantData mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The chooser opens only when the list arrives. If the request fails, only the toast shows
        // and no dialog opens.
        MyStudio.apiClient.getConsultantList().enqueue(new Reply<List<Consultant>>() {
            @Override
            void onReply(final List<Consultant> consultants) {
                // The names keep the server's order, so the clicked index `which` picks the same
                // element of consultants.
                String[] names = new String[consultants.size()];
                for (int i = 0; i < names.length; i++)
                    names[i] = consultants.get(i).name;
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle(R.string.choose_studio)
                        .setItems(names, (dialog, which) -> openConsultant(consultants.get(which).id))
                        .show();
            }
        });
    }

    /**
     * Each section gets the data before the pager makes its view, as the sections expect.
     */
    private void openConsultant(int id) {
        // Each reply builds fresh fragments and a fresh adapter, so picking again replaces the
        // tabs.
        MyStudio.apiClient.getConsultantData(id).enqueue(new Reply<ConsultantData>() {
            @Override
            void onReply(ConsultantData data) {
                mData = data;
                setTitle(data.name);
                // updateSection runs here, before the adapter attaches the fragments.
                final SectionFragment[] sections = {new NewsFragment(), new ContactsFragment(), new HoursFragment(), new TimetableFragment()};
                for (SectionFragment section : sections)
                    section.updateSection(data);
                ((ViewPager) findViewById(R.id.pager)).setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
                    @Override
                    public Fragment getItem(int position) {
                        return sections[position];
                    }

                    @Override
                    public int getCount() {
                        return sections.length;
                    }

                    @Override
                    public CharSequence getPageTitle(int position) {
                        return getString(SECTION_TITLES[position]);
                    }
                });
            }
        });

        // The token the server answered last time is sent as oldtoken, so that it replaces it.
        final SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        // On the first run no token is stored, so oldtoken is sent as null.
        MyStudio.apiClient.setUserSubscription(id, FirebaseInstanceId.getInstance().getToken(), "android", preferences.getString("token", null)).enqueue(new Reply<Token>() {
            @Override
            void onReply(Token reply) {
                // The stored value is the token the server answered, which becomes the next
                // oldtoken.
                preferences.edit().putString("token", reply.token).apply();
            }
        });
    }

    @Override
    public ConsultantData onSectionFragmentRequestData(SectionFragment fragment) {
        // Returns whatever the last data reply stored, or null before one has arrived.
        return mData;
    }

    /**
     * Hands a successful reply's body on; a failed request or an HTTP error shows a short message.
     */
    private abstract class Reply<T> implements Callback<T> {

        abstract void onReply(T body);

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            // An HTTP error goes to onFailure with a null throwable, which is safe because
            // onFailure never reads it.
            if (response.isSuccessful())
                onReply(response.body());
            else
                onFailure(call, null);
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            Toast.makeText(MainActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
        }

    }

}
