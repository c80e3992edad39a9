package nd;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Static utility methods pertaining to {@code File} instances.
 *
 */
public final class h_2 extends l_2 {

    /**
     * Every method passes its arguments unchanged: reading and writing go to j_2, the rest to the
     * superclass l_2.
     */
    public static String b(File from, Charset charset, int mdc, Object msg) throws IOException {
        return j_2.b(from, charset, mdc, msg);
    }

    public static void e(File to, String string, Charset charset, int mdc, Object msg) {
        j_2.e(to, string, charset, mdc, msg);
    }

    public static File i(String name, String ext, File del, int mdc, Object msg) {
        return l_2.i(name, ext, del, mdc, msg);
    }

    public static boolean j(final File dir) {
        return l_2.j(dir);
    }
    public static String k(File file) {
        return l_2.k(file);
    }
    public static String l(File file) {
        return l_2.l(file);
    }
}
