/*
 * Decodes an image file scaled down by a power-of-two sample size chosen for a square target size,
 * then passes the result through BitmapOrientation.fix. Decoding runs in two passes: a bounds-only
 * pass reads the dimensions, then a full decode uses the computed sample size.
 */
package app.bind

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File

class SampledBitmapDecoder {

    /**
     * Get image sample size based on height and width.
     */
    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        val (height, width) = options.outHeight to options.outWidth

        var inSampleSize = 1
        if (height > reqHeight || width > reqWidth) {

            val halfHeight = height / 2
            val halfWidth = width / 2

            // Picks the largest power of two that keeps both halved sides at or above the request.
            // For 4000x3000 with 1000 requested, the halves are 2000x1500: 1 passes and becomes 2,
            // then 1000x750 fails, so the result is 2.
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }

        return inSampleSize
    }

    /**
     * Decode subsampled bitmap from File based on given size.
     */
    fun decodeSampled(file: File, size: Int): Bitmap? {
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }

        // With inJustDecodeBounds set, no bitmap is allocated, and only outWidth and outHeight are
        // filled in.
        BitmapFactory.decodeFile(file.absolutePath, options)

        options.apply {
            inSampleSize = calculateInSampleSize(options, size, size)
            inJustDecodeBounds = false
        }

        // Returns null if the full decode fails, and the orientation fix is then skipped.
        return BitmapFactory.decodeFile(file.absolutePath, options)
            ?.let { BitmapOrientation.fix(file.absolutePath, it) }
    }

}
