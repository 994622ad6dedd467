/*
 * XORs each text byte with the key repeated in a cycle. For example, byte 4 under a 3-byte key
 * uses key[1].
 */
package app.debug

object XorUtil {
    fun xor(keyArray: ByteArray, text: ByteArray): ByteArray {
        val result = ByteArray(text.size)
        for (i in text.indices) {
            result[i] = (text[i].toInt() xor keyArray[i % keyArray.size].toInt()).toByte()
        }
        return result
    }
}
