/*
 * Image file helpers with no shared state. One creates a uniquely named .jpg file in an "images"
 * folder under the app cache directory, one writes a bitmap to a file as JPEG, and one copies a
 * stream into a file.
 */
package app.bind

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date

class ImageFiles {

    /**
     * Create image file in cache directory.
     */
    @SuppressLint("SimpleDateFormat")
    fun createImageFile(context: Context): File {
        // The second-resolution timestamp only prefixes the name, and createTempFile adds its own
        // unique part so calls in the same second do not clash.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val directory = File(context.cacheDir, "images")

        if (!directory.exists())
            directory.mkdir()

        return File.createTempFile(
            "JPEG_" + timeStamp + "_", ".jpg", directory
        )
    }

    /**
     * Save Bitmap as JPEG to desired path.
     */
    fun saveBitmapAsJpeg(bitmap: Bitmap, file: File?) {
        // A null file is silently ignored and nothing is written.
        if (file != null) {
            FileOutputStream(file).use { fileOutput ->
                val imageQuality = 70
                // JPEG quality is on a 0–100 scale, so 70 trades some detail for smaller files.
                bitmap.compress(Bitmap.CompressFormat.JPEG, imageQuality, fileOutput)
            }
        }
    }

    /**
     * Copy stream to given file.
     */
    fun copyStreamToFile(inputStream: InputStream, outputFile: File) {

        try {

            val out = FileOutputStream(outputFile)
            val buf = ByteArray(1024)
            var len: Int
            len = inputStream.read(buf)
            // read returns -1 at end of stream, so the loop stops there and copies at most 1024
            // bytes per pass.
            while (len > 0) {
                out.write(buf, 0, len)
                len = inputStream.read(buf)
            }
            out.close()
            inputStream.close()

        } catch (e: Exception) {
            // Errors are printed and passed on to the caller.
            e.printStackTrace()
            // The exception is rethrown, so callers still see the failure after it is printed.
            throw e
        }

    }

}
