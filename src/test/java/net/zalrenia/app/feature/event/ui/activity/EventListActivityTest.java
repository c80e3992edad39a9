/*
 * Robolectric tests of the event list screens, against a backend started once for the class. The
 * lists are reached through the intents the app builds, through the discovery tab of the main
 * screen and through web links routed by the deep-link activity. Helpers find views by exact
 * visible text (find, row), open the filter editor fragment from the menu and drive its tab
 * layouts and date picker, so tests tap the same controls a user would. The liked-events tests log
 * in with Purchases.login, then open likedPastIntent with a user id and a past flag. Several tests
 * also follow a row's buttons to the screen they open.
 */
package net.zalrenia.app.feature.event.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.deeplink.IntentFactory;
import app.eventfilter.EventFilterFragment;
import com.google.android.material.tabs.TabLayout;
import host.Purchases;
import host.Screens;
import host.TestBackend;
import java.util.Calendar;
import net.zalrenia.app.feature.all.ui.activity.DeepLinkingActivity;
import net.zalrenia.app.feature.all.ui.activity.FollowersActivity;
import net.zalrenia.app.feature.all.ui.activity.MainActivity;
import net.zalrenia.app.feature.all.ui.activity.MainActivityTest;
import net.zalrenia.core.domain.model.DataFilter;
import net.zalrenia.core.ui.widget.BottomBar;
import net.zalrenia.core.ui.widget.QuickMenuSheet;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Event lists (area C), opened with the intents the app builds (IntentFactory.filterIntent ...). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class EventListActivityTest {
    // in @BeforeClass, not a static initializer: it must run before the first test's Application reads the setting
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    private static Activity filtered() {
        // An empty DataFilter leaves the defaults in force; the first test shows these are the
        // default locality, sorted by popularity.
        return Screens.open(IntentFactory.INSTANCE.filterIntent(RuntimeEnvironment.getApplication(), new DataFilter()));
    }

    private static String shown(Activity a, String... expected) {
        return Screens.showing(a, expected);
    }

    private static Activity next(Activity a) {
        return Screens.next(a);
    }

    /** Opens a web link as the system does; the screen the app routes it to. */
    private static Activity link(String url) throws InterruptedException {
        // The package is set so the view intent reaches this app alone, like a link the system has
        // already matched to it.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage("net.zalrenia.app");
        // setup takes the deep-link activity through create, start and resume, after which it is
        // expected to start the routed screen.
        Activity d = Robolectric.buildActivity(DeepLinkingActivity.class, view).setup().get();
        Intent next = null;
        // Up to 100 rounds of idling and sleeping 50 ms give routing that waits on a background
        // call about five seconds to start the next screen.
        for (int i = 0; i < 100 && next == null; i++) {
            Screens.idle();
            next = shadowOf(d).getNextStartedActivity();
            Thread.sleep(50);
        }
        // The recorded intent is opened as a real activity, so the caller gets the routed screen
        // itself.
        return Screens.open(next);
    }

    /** The first visible view under root that is a TextView with the text. */
    private static View find(View root, String text) {
        // Subtrees that are not VISIBLE are skipped, so a match inside a hidden or gone section is
        // never returned.
        if (root.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares the whole CharSequence, spanned text included, character by
        // character; a partial match does not count.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }

    /** The row of the list that shows the text. */
    private static View row(RecyclerView list, String text) {
        // Only bound children are searched, so the row must already be on screen.
        for (int i = 0; i < list.getChildCount(); i++)
            if (find(list.getChildAt(i), text) != null) return list.getChildAt(i);
        // The failure message lists the texts the list did hold.
        throw new AssertionError("no row " + text + " in " + Screens.texts(list));
    }

    private static EventFilterFragment openEditor(Activity a) {
        // The editor opens from the menu item with the city button id; idling lets the fragment
        // transaction commit before the fragment is looked up.
        shadowOf(a).clickMenuItem(res.R.id.cityButton);
        Screens.idle();
        Fragment f = ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(res.R.id.fragment_layout);
        // On failure the message names whatever fragment was found, null included.
        assertTrue(String.valueOf(f), f instanceof EventFilterFragment);
        return (EventFilterFragment) f;
    }

    private static String tabTitles(TabLayout tabs) {
        StringBuilder b = new StringBuilder();
        // Titles are joined with a trailing bar, so two tabs give A|B|; used only in failure
        // messages.
        for (int i = 0; i < tabs.getTabCount(); i++) b.append(tabs.getTabAt(i).getText()).append('|');
        return b.toString();
    }

    private static void tapTab(TabLayout tabs, String title) {
        // Tabs may only appear after their data loads, so the title is awaited before the tap.
        assertTrue(title + " not in " + tabTitles(tabs), Screens.await(() -> {
            for (int i = 0; i < tabs.getTabCount(); i++) if (title.contentEquals(tabs.getTabAt(i).getText())) return true;
            return false;
        }));
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            if (!title.contentEquals(tab.getText())) continue;
            // A tab with a custom view is clicked through that view and any other through the
            // tab's own view, so both kinds of tab layout work.
            if (tab.getCustomView() != null) tab.getCustomView().performClick();
            else tab.view.performClick();
            Screens.idle();
            // Only the first tab with the title is tapped.
            return;
        }
    }

    @Test
    public void filteredListShowsPragueEventsByPopularity() {
        Activity a = filtered();
        assertTrue(a instanceof EventListActivity);
        // default locality Prague, POPULAR: Kolpaks (schedule 3001, 2 followers) first, then Hamlet (3031, 1 follower)
        assertTrue(Screens.await(() -> Screens.texts(a).contains("Hamlet")));
        String texts = Screens.texts(a);
        // Order in the joined texts stands for order on screen.
        assertTrue(texts, texts.indexOf("The Kolpaks: Spring Tour") < texts.indexOf("Hamlet"));
        // The third venue's date lies outside the default locality and must not be listed.
        assertTrue(texts, !texts.contains("Stodoła"));
    }

    @Test
    public void discoveryTabListsCategoriesAndOpensTheirEvents() {
        MainActivity main = MainActivityTest.open();
        // Tab 1 of the bottom bar is the discovery tab; its button child is tapped as a user
        // would.
        BottomBar bar = main.findViewById(app.ids.ViewIds.bottomBar);
        bar.getTabAt(1).findViewById(android.R.id.button1).performClick();
        RecyclerView menu = main.findViewById(app.ids.ViewIds.rv);
        // the stored filtration categories (Organizers is not one of them)
        assertTrue(MainActivityTest.await(() -> Screens.texts(menu).contains("Exhibitions")));
        // startsWith fixes the order of sections and rows: the categories, then the When group
        // beginning with All dates, Today, Tomorrow.
        assertTrue(Screens.texts(menu), Screens.texts(menu).startsWith("Categories\nConcerts\nTheatre\nExhibitions\nWhen\nAll dates\nToday\nTomorrow\n"));
        row(menu, "Theatre").performClick();
        // The discovery menu stays on the main screen, so next(main) is taken after each row tap
        // and further rows can still be tapped.
        Activity theatre = next(main);
        assertTrue(theatre instanceof EventListActivity);
        String t = shown(theatre, "Hamlet");
        assertFalse(t, t.contains("The Kolpaks") || t.contains("Light and Shadow"));
        // a time tab: tomorrow's events (Hamlet's first night and the running exhibition)
        row(menu, "Tomorrow").performClick();
        String d = shown(next(main), "Hamlet", "Light and Shadow", "Tomorrow");
        assertFalse(d, d.contains("The Kolpaks") || d.contains("Pulse Night"));
        // a tag tab, under the time tabs: the events in its order (by score; Popular puts Hamlet's follower first)
        menu.scrollToPosition(menu.getAdapter().getItemCount() - 1);
        assertTrue(MainActivityTest.await(() -> Screens.texts(menu).contains("Recommended")));
        row(menu, "Recommended").performClick();
        String r = shown(next(main), "Hamlet", "Pulse Night");
        // Pulse Night before Hamlet shows the tag tab orders by score, unlike the popularity order
        // of the first test.
        assertTrue(r, r.indexOf("Pulse Night") < r.indexOf("Hamlet"));
    }

    @Test
    public void eventsLinkListsTheEventsOfItsCategoryOrDay() throws Exception {
        Activity theatre = link("https://app.example/city/CZ_PRAGUE/events?category=6");
        assertTrue(theatre instanceof EventListActivity);
        String t = shown(theatre, "Hamlet");
        assertFalse(t, t.contains("The Kolpaks") || t.contains("Pulse Night"));
        // The category link sets the list's action bar title to the category name.
        assertTrue(((androidx.appcompat.app.AppCompatActivity) theatre).getSupportActionBar().getTitle().toString().startsWith("Theatre"));

        // tomorrow in Prague (the backend's time zone): Hamlet's first night and the running exhibition
        String day = java.time.LocalDate.now(java.time.ZoneId.of("Europe/Prague")).plusDays(1).toString();
        Activity onDay = link("https://app.example/city/CZ_PRAGUE/events?date=" + day);
        String d = shown(onDay, "Hamlet", "Light and Shadow");
        assertFalse(d, d.contains("The Kolpaks") || d.contains("Pulse Night"));
    }

    @Test
    public void filterEditorAppliesTheChosenCategory() {
        Activity a = filtered();
        shown(a, "Hamlet", "The Kolpaks: Spring Tour");
        EventFilterFragment editor = openEditor(a);
        // The category tab and the quick menu belong to the editor's own view; button 0 applies
        // the choice to the list.
        tapTab(editor.requireView().findViewById(resources.ViewIds.categoryTab), "Theatre");
        ((QuickMenuSheet) editor.requireView().findViewById(resources.ViewIds.quickMenu)).getButton(0).performClick();
        // Waits until the list is reloaded with the category applied.
        assertTrue(Screens.await(() -> Screens.texts(a).contains("Hamlet") && !Screens.texts(a).contains("The Kolpaks")));
        // The applied category also shows as text on the list screen.
        assertTrue(Screens.texts(a).contains("Theatre"));
    }

    @Test
    public void filterEditorCalendarPicksTheDateRange() {
        Activity a = filtered();
        shown(a, "Hamlet");
        EventFilterFragment editor = openEditor(a);
        View root = editor.requireView();
        // The calendar tab's title is read from resources so it matches the tab exactly.
        tapTab(root.findViewById(resources.ViewIds.timeTab), a.getString(resources.Strings.calendar));
        assertEquals(View.VISIBLE, root.findViewById(resources.ViewIds.calendarContainer).getVisibility());
        // from the 5th to the 7th day ahead: Pulse Night at Lucerna and the running exhibition
        View picker = root.findViewById(resources.ViewIds.datePicker);
        // from is five days ahead and to two days after it, both in the device's default calendar.
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, 5);
        Calendar to = (Calendar) from.clone();
        to.add(Calendar.DAY_OF_MONTH, 2);
        // The picker starts on the current month; tapDay returns the month it ends on, so the
        // second tap knows whether to page again.
        int month = Calendar.getInstance().get(Calendar.MONTH);
        month = tapDay(picker, from, month);
        tapDay(picker, to, month);
        // Confirming hides the calendar; button 0 of the quick menu then applies the range.
        root.findViewById(resources.ViewIds.confirmDateButton).performClick();
        assertEquals(View.GONE, root.findViewById(resources.ViewIds.calendarContainer).getVisibility());
        ((QuickMenuSheet) root.findViewById(resources.ViewIds.quickMenu)).getButton(0).performClick();
        // The result of this await is not asserted; the checks after shown decide the test.
        Screens.await(() -> Screens.texts(a).contains("Pulse Night") && !Screens.texts(a).contains("Hamlet"));
        String t = shown(a, "Light and Shadow");
        assertTrue(t, t.contains("Pulse Night") && !t.contains("Hamlet"));
        assertFalse(t, t.contains("The Kolpaks"));
    }

    /** Taps the day in the picker's month grid, paging to its month first; the month shown after. */
    private static int tapDay(View picker, Calendar day, int shownMonth) {
        // One page forward at most is taken, so the day must fall in the shown month or the next:
        // if today is the 28th of a 30-day month, from lands on the 3rd of the next month and
        // pages once, and to, the 5th, needs no page.
        if (day.get(Calendar.MONTH) != shownMonth) {
            picker.findViewById(datepicker.R.id.btn_arrow_right).performClick();
            Screens.idle();
        }
        // Matches the first visible cell whose text is exactly the day number.
        View cell = find(picker.findViewById(util.R.id.widget_month_days), String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
        assertTrue("no day " + day.getTime(), cell != null);
        cell.performClick();
        Screens.idle();
        return day.get(Calendar.MONTH);
    }

    @Test
    public void likedEventsOfTheUserUpcomingAndPast() {
        Purchases.login("alice@example.com", "alice123");
        // User id 1 with the past flag false lists only the dates still ahead.
        Activity upcoming = Screens.open(IntentFactory.INSTANCE.likedPastIntent(RuntimeEnvironment.getApplication(), 1, false));
        // Alice follows dates 3001 (ahead) and 3012 (a week ago)
        String t = shown(upcoming, "Liked events", "The Kolpaks: Spring Tour");
        assertFalse(t, t.contains("Vesna Trio Live"));
        // The same user with the past flag true lists only the dates already gone.
        Activity past = Screens.open(IntentFactory.INSTANCE.likedPastIntent(RuntimeEnvironment.getApplication(), 1, true));
        String p = shown(past, "Past liked events", "Vesna Trio Live");
        assertFalse(p, p.contains("The Kolpaks"));
    }

    @Test
    public void likedEventsOfAnotherUserListDatesTheViewerDoesNotLike() {
        Purchases.login("alice@example.com", "alice123");
        // Bob follows dates 3001 (Alice too) and 3021 (Pulse Night, not Alice)
        shown(Screens.open(IntentFactory.INSTANCE.likedPastIntent(RuntimeEnvironment.getApplication(), 2, false)),
                "The Kolpaks: Spring Tour", "Pulse Night");
    }

    @Test
    public void likedListWithNothingPastSaysSo() {
        // Carol follows only Hamlet's next night
        Purchases.login("carol@example.com", "carol123");
        Activity past = Screens.open(IntentFactory.INSTANCE.likedPastIntent(RuntimeEnvironment.getApplication(), 3, true));
        // The empty-state text is read from resources so it matches exactly.
        String empty = past.getString(app.R.string.empty_liked_events);
        String t = shown(past, empty);
        assertTrue(t, t.contains(empty));
        // its button offers the event list to find some
        past.findViewById(res.R.id.filterButton).performClick();
        Activity all = next(past);
        assertTrue(all instanceof EventListActivity);
        assertTrue(shown(all, "The Kolpaks: Spring Tour").contains("The Kolpaks: Spring Tour"));
        Activity upcoming = Screens.open(IntentFactory.INSTANCE.likedPastIntent(RuntimeEnvironment.getApplication(), 3, false));
        // The same user's upcoming list is not empty, so the empty text depends on the past flag.
        assertFalse(shown(upcoming, "Hamlet").contains(empty));
    }

    @Test
    public void ownLikedEventsCloseForALoggedOutUser() {
        // User id 0 with nobody logged in: the screen finishes itself instead of showing a list.
        Activity a = Screens.open(IntentFactory.INSTANCE.likedPastIntent(RuntimeEnvironment.getApplication(), 0, false));
        assertTrue(a.isFinishing());
    }

    @Test
    public void followFromARowAndTheFacebookOffer() {
        // Carol has no Facebook account: the list offers to connect it above the rows
        Purchases.login("carol@example.com", "carol123");
        Activity a = filtered();
        RecyclerView list = a.findViewById(res.R.id.recyclerView);
        shown(a, "Hamlet", "The Kolpaks: Spring Tour");
        // The offer is the list's first child and is recognised by its action button.
        assertTrue(list.getChildAt(0).findViewById(res.R.id.actionButton) != null);
        // Kolpaks: 2 followers; Carol follows it from its row
        View kolpaks = row(list, "The Kolpaks: Spring Tour");
        // Before the follow the row's follower count shows 2.
        assertTrue(Screens.texts(kolpaks).contains("2"));
        kolpaks.findViewById(res.R.id.likeButton).performClick();
        assertTrue(Screens.await(() -> Screens.dialog() instanceof AlertDialog && Screens.dialog().isShowing()));
        // The notifications explanation is dismissed so the next taps reach the list.
        Screens.dialog().dismiss();
        // The row is looked up again rather than reusing the earlier view, since the list may have
        // rebound its rows after the follow.
        row(list, "The Kolpaks: Spring Tour").findViewById(res.R.id.followersCountView).performClick();
        Activity followers = next(a);
        assertTrue(followers instanceof FollowersActivity);
        shown(followers, "Alice", "Bob", "Carol");
        // dismissing the offer removes it
        list.getChildAt(0).findViewById(res.R.id.imageButton).performClick();
        // After dismissal the first child has no action button, so the offer row is gone and a
        // regular row is first.
        assertTrue(Screens.await(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(res.R.id.actionButton) == null));
    }
}
