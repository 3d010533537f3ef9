/*
 * Encodes text with ZXing into a QR bitmap, black on white; null text is encoded as an empty
 * string.
 */
package util

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

/** Draws [text] as a QR code of [width] x [height] px. */
object QrCodeUtil {
    @JvmStatic
    fun create(text: String?, width: Int, height: Int): Bitmap {
        val matrix = QRCodeWriter().encode(text.orEmpty(), BarcodeFormat.QR_CODE, width, height)
        // The fill is row by row: index i maps to x = i % width and y = i / width, so with width
        // 3, index 4 is (1, 1).
        val pixels = IntArray(width * height) { i -> if (matrix[i % width, i / width]) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }
}
