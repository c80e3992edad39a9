/*
 * Runs the app once as a device would and reports what ends up on screen. The backend is started,
 * and its url stored in a system property, before the Application exists. start then builds the
 * launcher or deep-link intent, launches it, and follows each activity the front one starts, at
 * most ten hops. It idles the main looper before each check so startActivity calls posted during
 * set-up are seen. Finally it prints the front activity's class and visible texts and renders its
 * decor view into a PNG.
 */
package host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host (README): starts the app under Robolectric as a user does, with the
 * launcher intent, or with -Dstart.link=URL as a VIEW intent for the app's deep-link entry; follows
 * the activities the app starts, then prints the activity in front, its visible texts, and writes a
 * PNG of its screen to target/start.png. The backend replacement (stubs/backend) is started first
 * on a free local port and the app pointed at it. It is run only by the start command (surefire
 * excludes it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @org.junit.BeforeClass
    public static void backend() {
        // before the Application is created: its component reads the setting
        System.setProperty("zalrenia.backend", backend.Backend.start(0).url());
    }

    @Test
    public void start() throws Exception {
        String link = System.getProperty("start.link", "");
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // An empty or missing start.link gives the launcher intent; setPackage limits resolution
        // to this app's own activities.
        Intent intent = link.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(pkg);
        Activity front = launch(intent);
        // Ten hops bound a chain of screens that keep starting each other; the loop ends earlier
        // once nothing new was started.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(front).getNextStartedActivity();
            if (next == null) break;
            front = launch(next);
        }
        shadowOf(Looper.getMainLooper()).idle();
        View root = front.getWindow().getDecorView();
        System.out.println("activity in front: " + front.getClass().getName());
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("visible texts:" + texts);
        // Bitmap.createBitmap rejects a zero width or height, so a view that was never laid out
        // still gets a 1×1 bitmap. At the configured 360×640 dp and xhdpi, a laid-out screen is
        // 720×1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        // Native graphics mode makes this draw real pixels rather than an empty image.
        root.draw(new Canvas(bitmap));
        File out = new File("target/start.png");
        try (OutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screen: " + out.getAbsolutePath());
    }

    private static Activity launch(Intent intent) throws Exception {
        // Resolves the same way as Screens.open: an explicit component is taken as is, and an
        // implicit intent goes through the manifest.
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        System.out.println("starting " + name + " " + intent);
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    }

    private static void collectTexts(View view, StringBuilder out) {
        // Invisible subtrees are skipped, and each non-empty text goes on its own indented line.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), out);
        }
    }
}
