package com.valvoro.nudge.ui.qr

import com.google.zxing.BarcodeFormat

/**
 * Double-confirm debouncer: a code is returned only after two consecutive
 * sightings of the same payload — except 2D codes (QR / DataMatrix / Aztec /
 * PDF417), which return on first sighting. Delivers at most once.
 */
class ScanConfirmer {
    private var candidate: String? = null
    private var agreeing = 0
    private var delivered = false

    /** Feed one decoded sighting; returns the payload once confirmed. */
    fun offer(code: DecodedCode): String? {
        // Blank reads are dropped without resetting the candidate, and nothing more is returned
        // after one delivery.
        if (delivered || code.text.isBlank()) return null
        // A different payload restarts the count at 1, so sightings must be consecutive: A, B, A
        // leaves A at 1.
        if (code.text == candidate) agreeing += 1 else {
            candidate = code.text
            agreeing = 1
        }
        val needed = if (code.format in TWO_D_FORMATS) 1 else 2
        return if (agreeing >= needed) {
            delivered = true
            code.text
        } else {
            null
        }
    }

    private companion object {
        val TWO_D_FORMATS = setOf(
            BarcodeFormat.QR_CODE,
            BarcodeFormat.DATA_MATRIX,
            BarcodeFormat.AZTEC,
            BarcodeFormat.PDF_417,
        )
    }
}
