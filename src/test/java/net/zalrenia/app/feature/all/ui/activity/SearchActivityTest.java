/*
 * Tests of the search screen opened from the intent IntentFactory.dataIntent builds, which must
 * resolve to SearchActivity. field finds the first EditText in the window and the query is typed
 * into it; the tests then wait for the expected texts. view and row find the visible text view
 * with an exact text and climb from it to the list row holding it, so a result can be clicked. The
 * tests check matches across events, venues and performers, the empty state of every result page,
 * and the recent list built from opened results.
 */
package net.zalrenia.app.feature.all.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import net.zalrenia.app.feature.performer.ui.activity.PerformerDetailActivity;
import net.zalrenia.app.feature.venue.ui.activity.VenueDetailActivity;
import org.robolectric.Shadows;
import app.deeplink.IntentFactory;
import host.Screens;
import host.TestBackend;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The search screen as MainActivity opens it (IntentFactory.dataIntent), typing into its search field. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    /** In the sandbox before the Application is created (a static block runs only once the test is). */
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /**
     * Searches depth-first and returns the first EditText found; returns null when the tree holds
     * none.
     */
    public static EditText field(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = field(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    private static String search(String query, String... expected) {
        Activity a = Screens.open(IntentFactory.INSTANCE.dataIntent(RuntimeEnvironment.getApplication(), 15, 1));
        assertTrue(a instanceof SearchActivity);
        field(a.getWindow().getDecorView()).setText(query);
        // The wait's result is ignored: the caller asserts on the returned text, so a timeout
        // shows as a failed assertion that prints what was shown.
        Screens.await(() -> java.util.Arrays.stream(expected).allMatch(Screens.texts(a)::contains));
        return Screens.texts(a);
    }

    @Test
    public void searchFindsEventsVenuesAndPerformers() {
        String t = search("lucerna", "Lucerna Music Bar", "The Kolpaks: Spring Tour", "Vesna Trio Live", "Pulse Night");
        for (String event : new String[]{"The Kolpaks: Spring Tour", "Vesna Trio Live", "Pulse Night"})
            assertTrue(t, t.contains(event));
        assertFalse(t, t.contains("Hamlet"));
        String u = search("kolpaks", "Prague Spring Festival", "The Kolpaks");
        assertTrue(u, u.contains("The Kolpaks"));
        assertFalse(u, u.contains("Pulse Night"));

        // no match: every tab says so
        Activity a = Screens.open(IntentFactory.INSTANCE.dataIntent(RuntimeEnvironment.getApplication(), 15, 1));
        field(a.getWindow().getDecorView()).setText("zzqx");
        // Copies the fragment list so that non-search fragments can be removed without touching
        // the manager's own list.
        java.util.List<androidx.fragment.app.Fragment> pages = new java.util.ArrayList<>(((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager().getFragments());
        pages.removeIf(f -> !(f instanceof app.state.SearchFragment));
        // Five search pages, and each must show the empty-search title.
        assertEquals(5, pages.size());
        String empty = a.getString(app.R.string.emptySearchTitle);
        for (androidx.fragment.app.Fragment page : pages)
            assertTrue(Screens.texts(page.requireView()), Screens.await(() -> Screens.texts(page.requireView()).contains(empty)));
    }

    /** The visible view that shows the text. */
    private static TextView view(View v, String text) {
        // Hidden subtrees are skipped, so only text the user could see is matched.
        if (v.getVisibility() != View.VISIBLE) return null;
        // The match is exact on the whole text, not a substring.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            TextView r = view(((ViewGroup) v).getChildAt(i), text);
            if (r != null) return r;
        }
        return null;
    }

    /** The row of a list (the child of its RecyclerView) that shows the text. */
    public static View row(View v, String text) {
        View r = view(v, text);
        while (r != null && !(r.getParent() instanceof RecyclerView)) r = (View) r.getParent();
        return r;
    }

    /** Searches, taps the result and returns the screen it opens. */
    private static Activity openResult(String query, String title) {
        Activity a = Screens.open(IntentFactory.INSTANCE.dataIntent(RuntimeEnvironment.getApplication(), 15, 1));
        field(a.getWindow().getDecorView()).setText(query);
        // Waits until a row with the exact title shows, then looks it up again to click it.
        Screens.await(() -> row(a.getWindow().getDecorView(), title) != null);
        row(a.getWindow().getDecorView(), title).performClick();
        return Screens.open(Shadows.shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void openedResultsAreListedAsRecentUntilTheHistoryIsCleared() {
        // The performer is opened before the venue, so the venue is the newer entry.
        assertTrue(openResult("kolpaks", "The Kolpaks") instanceof PerformerDetailActivity);
        assertTrue(openResult("lucerna", "Lucerna Music Bar") instanceof VenueDetailActivity);
        // a new search screen without a query lists them, newest first
        Activity a = Screens.open(IntentFactory.INSTANCE.dataIntent(RuntimeEnvironment.getApplication(), 15, 1));
        String t = Screens.shown(a, "The Kolpaks", "Lucerna Music Bar");
        // Newest first: the venue, opened second, is listed above the performer.
        assertTrue(t, t.indexOf("Lucerna Music Bar") < t.indexOf("The Kolpaks"));
        // Only opened results are recorded; an event never opened is absent.
        assertFalse(t, t.contains("Pulse Night"));
        view(a.getWindow().getDecorView(), "Clear history").performClick();
        assertTrue(Screens.await(() -> !Screens.texts(a).contains("The Kolpaks") && !Screens.texts(a).contains("Lucerna Music Bar")));
    }
}
