/*
 * Encrypts and decrypts strings with AES in CBC mode followed by an HMAC-SHA256 tag over iv and
 * cipher text. The two keys are kept in a SharedPreferences entry. getGeneratedKey supplies the
 * SecretKeys that both encrypt and decryptString take. encrypt returns a CipherTextIvMac whose
 * toString is the stored form. The string constructor of CipherTextIvMac parses that form back for
 * decryptString, which checks the tag before deciphering.
 */
package com.jaldevan.balthazar.android.core.storage.file

import android.content.SharedPreferences
import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES-CBC encryption with an HMAC-SHA256 over iv and cipher text, for values kept in the app's own
 * files (the user's refresh token). The keys are generated once and kept in the given shared
 * preferences.
 */
object EncryptionUtils {

    /**
     * Padding makes the cipher text a multiple of 16 bytes: 10 bytes of plain text give 16, and
     * exactly 16 bytes give 32.
     */
    private const val CIPHER_TRANSFORMATION = "AES/CBC/PKCS5Padding"
    private const val CIPHER = "AES"
    private const val HMAC_ALGORITHM = "HmacSHA256"
    /**
     * A 128-bit AES key; the IV below is one 16-byte AES block.
     */
    private const val AES_KEY_LENGTH_BITS = 128
    private const val IV_LENGTH_BYTES = 16
    /**
     * The HMAC key is 32 random bytes, the size of one SHA-256 output.
     */
    private const val HMAC_KEY_LENGTH_BITS = 256
    private const val PREF_GENERATED_KEYS = "com.jaldevan.balthazar.android.core.storage.GENERATED_KEYS"
    /**
     * NO_WRAP keeps line breaks out of the base64 parts, and base64 never produces ':', so
     * splitting on ':' recovers each part.
     */
    private const val BASE64_FLAGS = Base64.NO_WRAP

    class SecretKeys(val confidentialityKey: ByteArray, val integrityKey: ByteArray) {

        override fun toString(): String =
            Base64.encodeToString(confidentialityKey, BASE64_FLAGS) + ":" + Base64.encodeToString(integrityKey, BASE64_FLAGS)

        companion object {
            // Reverses toString. Text without exactly one ':' makes require throw
            // IllegalArgumentException.
            fun fromString(keysStr: String): SecretKeys {
                val parts = keysStr.split(":")
                require(parts.size == 2) { "Cannot parse keys" }
                return SecretKeys(Base64.decode(parts[0], BASE64_FLAGS), Base64.decode(parts[1], BASE64_FLAGS))
            }
        }
    }

    /**
     * The encrypted form "iv:mac:cipherText" (each part in base64), as it is stored.
     */
    class CipherTextIvMac(val cipherText: ByteArray, val iv: ByteArray, val mac: ByteArray) {

        /**
         * Parses the stored "iv:mac:cipherText" text. A null or malformed string throws inside
         * parse, before any field is set.
         */
        constructor(base64IvAndCiphertext: String?) : this(parse(base64IvAndCiphertext))

        /**
         * Reorders the parsed parts to match toString: index 0 is the iv, 1 the mac and 2 the
         * cipher text.
         */
        private constructor(parts: Array<ByteArray>) : this(parts[2], parts[0], parts[1])

        override fun toString(): String =
            Base64.encodeToString(iv, BASE64_FLAGS) + ":" + Base64.encodeToString(mac, BASE64_FLAGS) + ":" +
                    Base64.encodeToString(cipherText, BASE64_FLAGS)

        companion object {
            private fun parse(base64IvAndCiphertext: String?): Array<ByteArray> {
                val parts = requireNotNull(base64IvAndCiphertext) { "Nothing to decrypt" }.split(":")
                require(parts.size == 3) { "Cannot parse iv:mac:ciphertext" }
                return Array(3) { Base64.decode(parts[it], BASE64_FLAGS) }
            }
        }
    }

    /**
     * The keys kept in the preferences, generated and saved on first use.
     */
    fun getGeneratedKey(sharedPreferences: SharedPreferences): SecretKeys {
        // Keys that are already saved are reused, so values encrypted earlier stay readable.
        sharedPreferences.getString(PREF_GENERATED_KEYS, null)?.let {
            return SecretKeys.fromString(it)
        }
        val keyGenerator = KeyGenerator.getInstance(CIPHER)
        keyGenerator.init(AES_KEY_LENGTH_BITS)
        val integrityKey = ByteArray(HMAC_KEY_LENGTH_BITS / 8).also { SecureRandom().nextBytes(it) }
        val keys = SecretKeys(keyGenerator.generateKey().encoded, integrityKey)
        // apply() writes the preference asynchronously, and the keys are returned straight away.
        sharedPreferences.edit().putString(PREF_GENERATED_KEYS, keys.toString()).apply()
        return keys
    }

    fun encrypt(plaintext: String?, secretKeys: SecretKeys): CipherTextIvMac {
        // A fresh random IV on every call makes the same plaintext encrypt differently each time.
        // The IV is stored with the result.
        val iv = ByteArray(IV_LENGTH_BYTES).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance(CIPHER_TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(secretKeys.confidentialityKey, CIPHER), IvParameterSpec(iv))
        val cipherText = cipher.doFinal(requireNotNull(plaintext) { "Nothing to encrypt" }.toByteArray(Charsets.UTF_8))
        // The mac covers the iv followed by the cipher text, for example 16 + 32 bytes hashed into
        // a 32-byte tag, so a change to either part is detected.
        return CipherTextIvMac(cipherText, iv, generateMac(iv + cipherText, secretKeys.integrityKey))
    }

    /**
     * Throws when the mac does not match, so a value altered or encrypted with other keys is never
     * returned.
     */
    fun decryptString(civ: CipherTextIvMac, secretKeys: SecretKeys): String {
        val computedMac = generateMac(civ.iv + civ.cipherText, secretKeys.integrityKey)
        // Decryption starts only after the recomputed tag equals the stored one.
        if (!MessageDigest.isEqual(computedMac, civ.mac)) {
            throw SecurityException("Invalid MAC")
        }
        val cipher = Cipher.getInstance(CIPHER_TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(secretKeys.confidentialityKey, CIPHER), IvParameterSpec(civ.iv))
        return String(cipher.doFinal(civ.cipherText), Charsets.UTF_8)
    }

    /**
     * A new Mac is created on each call, so no Mac instance is shared between callers.
     */
    private fun generateMac(bytes: ByteArray, integrityKey: ByteArray): ByteArray {
        val mac = Mac.getInstance(HMAC_ALGORITHM)
        mac.init(SecretKeySpec(integrityKey, HMAC_ALGORITHM))
        return mac.doFinal(bytes)
    }
}
