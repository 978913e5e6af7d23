package com.valvoro.nudge.domain.nuke

import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Locale

/**
 * Hashing and matching of the key that ends a Nuke session.
 *
 * Only the SHA-256 digest of a key is compared, so the raw key never needs to be
 * stored.
 */
private const val keyHashHexDigits = "0123456789abcdef"

/**
 * The limit counts UTF-16 chars of the trimmed key, not UTF-8 bytes, so a key that fits may hash
 * more than 4096 bytes.
 */
const val nukeMaxKeyLength = 4096

private fun bytesToLowerHex(bytes: ByteArray): String {
    val sb = StringBuilder(bytes.size * 2)

    for (b in bytes) {
        // Masking with 0xFF undoes sign extension: byte -1 becomes 255, giving "ff" rather than a
        // negative index.
        val v = b.toInt() and 0xFF
        sb.append(keyHashHexDigits[v ushr 4])
        sb.append(keyHashHexDigits[v and 15])
    }

    return sb.toString()
}

object NukeKey {

    private val secureRandom: SecureRandom by lazy { SecureRandom() }

    /** Longest trimmed key that is still hashed; anything longer is rejected. */
    const val MAX_KEY_LENGTH = nukeMaxKeyLength

    /**
     * SHA-256 as lowercase hex, or null when there is nothing to hash. The raw
     * key never leaves this call: everything downstream sees only the digest.
     */
    fun hashOrNull(raw: String?): String? {
        val key = raw?.trim()

        // A key of only whitespace trims to empty and gets no hash, so it can never match.
        if (key.isNullOrEmpty() || key.length > MAX_KEY_LENGTH) {
            return null
        }

        val digest = MessageDigest
            .getInstance("SHA-256")
            .digest(key.toByteArray(Charsets.UTF_8))

        return bytesToLowerHex(digest)
    }

    /**
     * Constant-time compare of the hash of [raw] against [storedHash], so the
     * comparison leaks no timing information.
     */
    fun matches(raw: String?, storedHash: String?): Boolean {
        if (storedHash.isNullOrBlank()) return false

        val candidate = hashOrNull(raw) ?: return false
        // A stored hash in uppercase hex still matches the lowercase candidate.
        val stored = storedHash.lowercase(Locale.ROOT)

        // Returns false when the lengths differ.
        return MessageDigest.isEqual(
            candidate.toByteArray(Charsets.US_ASCII),
            stored.toByteArray(Charsets.US_ASCII)
        )
    }
}
