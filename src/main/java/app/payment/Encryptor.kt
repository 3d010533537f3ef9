/*
 * RSA-encrypts UTF-8 text in chunks with PKCS#1 v1.5 padding and joins the cipher blocks into one
 * array.
 */
package app.payment

import android.util.Base64
import java.io.ByteArrayOutputStream
import java.security.KeyFactory
import java.security.interfaces.RSAPublicKey
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 * Encrypts a report for the backend with the RSA public key it hands out in its params
 * (Base64 of the X.509 key). Payloads longer than one RSA block are encrypted block by block.
 */
object Encryptor {
    fun encrypt(text: String, publicKey: String?): ByteArray? {
        // A null or empty key gives null; a key that isn't valid Base64 or X.509 throws.
        if (publicKey.isNullOrEmpty()) return null
        val key = KeyFactory.getInstance("RSA")
            .generatePublic(X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))) as RSAPublicKey
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, key)
        // The padding takes 11 bytes, so a 2048-bit key takes 245 input bytes per block: 500 bytes
        // go in as 245, 245 and 10, giving three 256-byte blocks, 768 bytes.
        val block = key.modulus.bitLength() / 8 - 11
        val input = text.toByteArray(Charsets.UTF_8)
        val out = ByteArrayOutputStream()
        var offset = 0
        // Empty text skips the loop and gives an empty array.
        while (offset < input.size) {
            val length = minOf(block, input.size - offset)
            out.write(cipher.doFinal(input, offset, length))
            offset += length
        }
        return out.toByteArray()
    }
}
