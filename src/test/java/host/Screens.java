package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

/** Test helpers: open the screen the app's own intent resolves to, wait for io work, read visible texts. */
public final class Screens {
    private Screens() {
    }

    /** Starts the activity the manifest resolves the intent to (as the system does) and returns it. */
    public static <T extends Activity> T open(Intent intent) {
        try {
            String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                    : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
            @SuppressWarnings("unchecked")
            T a = (T) Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
            idle();
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (at most ~10 s: a purchase's state is first polled after 3 s); returns whether it did. */
    public static boolean await(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        idle();
        return condition.getAsBoolean();
    }

    /** The visible texts under the view, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    public static String texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** The activity's visible texts once every expected text shows (or ~10 s have passed). */
    public static String shown(Activity a, String... expected) {
        await(() -> java.util.Arrays.stream(expected).allMatch(texts(a)::contains));
        return texts(a);
    }

    /**
     * The newest dialog the app has shown. Play services' own error dialog (a plain
     * android.app.AlertDialog, shown when its security provider can't be installed here) may come
     * over it at any time, so it is passed over.
     */
    public static android.app.Dialog dialog() {
        java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).getClass() != android.app.AlertDialog.class) return shown.get(i);
        return null;
    }

    /** Like shown, but fails when an expected text does not show. */
    public static String showing(Activity a, String... expected) {
        String t = shown(a, expected);
        for (String e : expected) org.junit.Assert.assertTrue(t, t.contains(e));
        return t;
    }

    /** Opens the screen that the activity started last. */
    public static Activity next(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        org.junit.Assert.assertTrue("nothing started", next != null);
        return open(next);
    }

    /**
     * Recreates the screen, as a rotation does, and returns the new one. This machine has no Play
     * services, and their own error dialog cannot be restored, so it is closed first.
     */
    public static <T extends FragmentActivity> T recreate(ActivityController<T> controller) {
        DialogFragment play = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("GooglePlayServicesErrorDialog");
        if (play != null) play.dismiss();
        idle();
        return controller.recreate().get();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
