/*
 * Renders text as a barcode Bitmap of the given format with zxing, drawing set modules black on a
 * transparent background, sized by the matrix the writer returns.
 */
package app.ticket

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import java.util.EnumMap

class BarcodeEncoder {
    @Throws(WriterException::class)
    fun encode(content: String, format: BarcodeFormat, width: Int, height: Int): Bitmap {
        val hints = EnumMap<EncodeHintType, Any>(EncodeHintType::class.java)
        // Zero margin so the writer adds no quiet zone around the code.
        hints[EncodeHintType.MARGIN] = 0
        val result = MultiFormatWriter().encode(content, format, width, height, hints)
        
        val w = result.width
        val h = result.height
        val pixels = IntArray(w * h)
        var offset = 0
        for (y in 0 until h) {
            for (x in 0 until w) {
                pixels[offset + x] = if (result.get(x, y)) Color.BLACK else Color.TRANSPARENT
            }
            // Pixels are row-major; for example, with w = 3, module (1, 2) lands at index 2 * 3 +
            // 1 = 7.
            offset += w
        }
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h)
        return bitmap
    }

    companion object
}
