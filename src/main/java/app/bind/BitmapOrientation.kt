/*
 * Reads the EXIF orientation tag from the file on disk, builds a Matrix for it, and draws the
 * bitmap through that matrix. The bitmap must be the decoded content of path, because orientation
 * is read only from the file.
 */
package app.bind

import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ExifInterface
import java.io.IOException

/**
 * Turns a decoded photo upright according to the EXIF orientation stored in its file.
 */
object BitmapOrientation {

    /**
     * Returns the bitmap rotated and/or mirrored as the file's EXIF orientation says. When the file
     * has no orientation, is upright, or its EXIF data cannot be read, the bitmap is returned
     * unchanged. A transformed copy replaces (and recycles) the original.
     */
    fun fix(path: String, bitmap: Bitmap): Bitmap {
        val orientation = try {
            ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        } catch (e: IOException) {
            ExifInterface.ORIENTATION_NORMAL
        }

        val matrix = Matrix()
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)
            ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
            ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.postScale(-1f, 1f)
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> matrix.postScale(1f, -1f)
            // Steps are post-applied in order, rotate 90 then mirror horizontally, which swaps the
            // axes; for example, a 4000x3000 bitmap comes out 3000x4000.
            ExifInterface.ORIENTATION_TRANSPOSE -> {
                matrix.postRotate(90f)
                matrix.postScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_TRANSVERSE -> {
                matrix.postRotate(270f)
                matrix.postScale(-1f, 1f)
            }
            else -> return bitmap
        }

        // The final true turns on filtering while drawing. createBitmap can return the same object
        // when the matrix changes nothing, which is why identity is checked before the source is
        // recycled.
        val fixed = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        if (fixed !== bitmap) {
            bitmap.recycle()
        }
        return fixed
    }
}
