/*
 * Base64-encodes bytes without line breaks; null in gives null out.
 */
package codec

import android.util.Base64

/** Text form of the encrypted report payloads (Base64, one line). */
object StringEncoder {
    @JvmStatic
    fun encode(bytes: ByteArray?): String? = bytes?.let { Base64.encodeToString(it, Base64.NO_WRAP) }
}
