/*
 * Runs MainActivity under Robolectric against a local StudioServer on port 8080, one server per
 * test. The static helpers are shared with AppStart. open drives the chooser, page selects a tab
 * and returns its fragment's view, and text flattens a view tree into lines. waitFor alternates
 * draining the main looper with short sleeps, so that Retrofit's network replies, which are posted
 * to the main looper, get delivered.
 */
package it.soldaro.mystudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import it.soldaro.mystudio.fragments.NewsFragment;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.StudioServer;

/**
 * Starts MainActivity as the phone does, against the studio server's stand-in at the base URL
 * setting, with its sample data.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Created fresh before each test and stopped after it, so tests can change its subscriptions
     * or stop it early.
     */
    private StudioServer mServer;

    @Before
    public void startServer() throws Exception {
        // Port 8080 must match the app's base URL setting. The data path is relative to the
        // working directory.
        mServer = new StudioServer(8080, new File("stubs/server/data"));
    }

    @After
    public void stopServer() {
        // Frees port 8080 for the next test. In failedListRequestShowsAMessage this is the second
        // stop call on the same server.
        mServer.stop();
    }

    /**
     * Polls up to 100 times, about five seconds in all. Each round runs the callbacks posted to
     * the main looper, then sleeps so the network threads can answer. A condition still false
     * after the last round fails the final assertion.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Starts the app and picks the studio named in the chooser. */
    static MainActivity open(String studio) throws InterruptedException {
        // setup drives the activity through create, start and resume, so onCreate's list request
        // is already in flight.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // A name missing from the chooser gives index -1 here.
        chooser.clickOnItem(Arrays.asList(chooser.getItems()).indexOf(studio));
        // The title is set only in the data reply, so this waits until the chosen studio has
        // loaded.
        waitFor(() -> studio.equals(activity.getTitle().toString()));
        return activity;
    }

    static View page(MainActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentPagerAdapter tags each fragment "android:switcher:<pager id>:<position>". The
        // idle call above lets the pager attach the fragment before this lookup.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }

    /** The texts a view shows, one line each. */
    static String text(View view) {
        // Recurses depth first. Each TextView adds its text and a newline, and any other leaf view
        // adds nothing.
        if (view instanceof TextView)
            return ((TextView) view).getText() + "\n";
        String text = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            text += text(((ViewGroup) view).getChildAt(i));
        return text;
    }

    @Test
    public void chooserListsTheServersStudios() throws Exception {
        open("Studio Rossi");
        // After open, the latest dialog is still the chooser, whose items are sorted here because
        // the server's order is not fixed.
        CharSequence[] names = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
        Arrays.sort(names);
        assertEquals(Arrays.asList("Studio Bianchi", "Studio Rossi"), Arrays.asList(names));
    }

    @Test
    public void failedListRequestShowsAMessage() throws Exception {
        // Stopping the server before the activity starts makes the list request fail.
        mServer.stop();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> "Richiesta non riuscita".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void pickedStudioShowsItsNameAndFourSections() throws Exception {
        MainActivity activity = open("Studio Bianchi");
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        // Position 3 is the last entry of SECTION_TITLES.
        assertEquals("Scadenze", pager.getAdapter().getPageTitle(3));
    }

    @Test
    public void contactsShowLabelledNonEmptyFieldsAsLinks() throws Exception {
        // Expects the contacts page's root view to be a single TextView.
        TextView contacts = (TextView) page(open("Studio Rossi"), 1);
        assertEquals("Email:\ninfo@studiorossi.example\nTelefono:\n+39 011 555 0101\nCellulare:\n+39 333 555 0102\n"
                + "Indirizzo:\nVia Roma 1, 10121 Torino\n", contacts.getText().toString());
        URLSpan[] links = ((Spanned) contacts.getText()).getSpans(0, contacts.length(), URLSpan.class);
        assertEquals("mailto:info@studiorossi.example", links[0].getURL());
        assertEquals("tel:+390115550101", links[1].getURL());
    }

    @Test
    public void hoursShowDaysThenHolidays() throws Exception {
        assertEquals("Lunedì: 9:00-13:00 14:30-18:30\nSabato: chiuso\n\n\nChiuso dal 10 al 24 agosto\n\nChiuso il 24 dicembre\n\n\n",
                text(page(open("Studio Rossi"), 2)));
        // Each open builds a new activity and picks again, so both studios are checked in turn.
        assertEquals("Lunedì-Venerdì: 8:30-17:30\n\n", text(page(open("Studio Bianchi"), 2)));
    }

    @Test
    public void newsListsItemsWithTextOpensLinksAndRefreshes() throws Exception {
        MainActivity activity = open("Studio Rossi");
        View news = page(activity, 0);
        RecyclerView list = news.findViewById(R.id.recyclerView);
        // The news items load after the page shows, so the list is empty at first.
        waitFor(() -> list.getChildCount() == 2);
        assertTrue(text(list).startsWith("Nuove scadenze fiscali\nIl calendario aggiornato è online."));
        assertTrue(text(list).endsWith("\n\nStudio chiuso per ferie dal 10 agosto.\n"));

        // Clicking the first item must ask for the link to open in a view intent aimed at Chrome's
        // package.
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://localhost:8080/news/scadenze", intent.getDataString());
        assertEquals("com.android.chrome", intent.getPackage());

        SwipeRefreshLayout swipe = news.findViewById(R.id.swipeRefreshLayout);
        ((NewsFragment) activity.getSupportFragmentManager().getFragments().get(0)).onRefresh();
        assertTrue(swipe.isRefreshing());
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(2, list.getChildCount());
    }

    @Test
    public void timetableShowsMonthsWithTheirRowsAndPinsTheHeader() throws Exception {
        // The rows that fit before the first scroll determine the expected text, so it depends on
        // the default screen size.
        RecyclerView list = page(open("Studio Rossi"), 3).findViewById(R.id.recyclerView);
        // The rows that fit, then the month's header, drawn last over them.
        assertEquals("16/01\nIVA\nVersamento IVA mensile\nF24 entro le 12\n31/01\nLavoro\nInvio Uniemens\n"
                + "Documenti entro il 25\nGennaio\n", text(list));

        // A 30-pixel scroll moves the first header above the top, so the layout manager adds it
        // last with top 0.
        list.scrollBy(0, 30);
        View pinned = list.getChildAt(list.getChildCount() - 1);
        assertEquals("Gennaio\n", text(pinned));
        assertEquals(0, pinned.getTop());

        // The layout manager clamps the scroll to the content's end, so 10000 only reaches the
        // last rows.
        list.scrollBy(0, 10000);
        pinned = list.getChildAt(list.getChildCount() - 1);
        assertTrue(text(list).endsWith("Portare i cedolini\nFebbraio\n"));
        assertEquals(0, pinned.getTop());
    }

    @Test
    public void subscriptionSendsThePushTokenThenTheTokenLastReturned() throws Exception {
        // computeIfAbsent returns the same set the server will later fill, so this reference sees
        // the subscription.
        Set<String> tokens = mServer.subscriptions.computeIfAbsent(1, id -> new HashSet<>());
        String token = FirebaseInstanceId.getInstance().getToken();
        MainActivity activity = open("Studio Rossi");
        waitFor(() -> token.equals(activity.getPreferences(MainActivity.MODE_PRIVATE).getString("token", null)));
        assertEquals(Set.of(token), tokens);

        // Simulates an earlier subscription. On the next open the app sends "old" as oldtoken, and
        // the server must drop it.
        tokens.add("old");
        // commit writes synchronously, so "old" is stored before the second open reads it.
        activity.getPreferences(MainActivity.MODE_PRIVATE).edit().putString("token", "old").commit();
        open("Studio Rossi");
        waitFor(() -> !tokens.contains("old"));
        assertEquals(Set.of(token), tokens);
    }

}
