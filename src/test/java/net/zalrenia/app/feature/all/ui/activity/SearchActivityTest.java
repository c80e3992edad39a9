package net.zalrenia.app.feature.all.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

    private static EditText field(View v) {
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
    }
}
