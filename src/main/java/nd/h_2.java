package nd;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import kotlin.io.FilesKt__FileReadWriteKt;
import kotlin.io.FilesKt__UtilsKt;

/**
 * Static utility methods pertaining to {@code File} instances.
 *
 */
public final class h_2 extends FilesKt__UtilsKt {

    /**
     * Every method passes its arguments unchanged: reading and writing go to FilesKt__FileReadWriteKt, the rest to the
     * superclass FilesKt__UtilsKt.
     */
    public static String b(File from, Charset charset, int mdc, Object msg) throws IOException {
        return FilesKt__FileReadWriteKt.readText$default(from, charset, mdc, msg);
    }

    public static void e(File to, String string, Charset charset, int mdc, Object msg) {
        FilesKt__FileReadWriteKt.writeText$default(to, string, charset, mdc, msg);
    }

    public static File i(String name, String ext, File del, int mdc, Object msg) {
        return FilesKt__UtilsKt.createTempFile$default(name, ext, del, mdc, msg);
    }

    public static boolean j(final File dir) {
        return FilesKt__UtilsKt.deleteRecursively(dir);
    }
    public static String k(File file) {
        return FilesKt__UtilsKt.getExtension(file);
    }
    public static String l(File file) {
        return FilesKt__UtilsKt.getNameWithoutExtension(file);
    }
}
