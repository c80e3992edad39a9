package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import org.robolectric.shadows.ShadowPackageManager;

/** A camera app for the photo pickers: the device gets a camera and an app that takes the capture intent, which writes the photo. */
public final class Camera {
    private Camera() {
    }

    public static void install(Context context) {
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        packages.setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "org.example.camera";
        camera.activityInfo.name = "org.example.camera.Capture";
        packages.addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** Writes a photo where the picker asked (the provider's "cache" root is the cache dir). */
    public static void takePhoto(Context context, Uri output) throws IOException {
        try (OutputStream out = new FileOutputStream(new File(context.getCacheDir(), output.getPath().substring("/cache/".length())))) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
