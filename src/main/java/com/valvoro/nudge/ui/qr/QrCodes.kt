package com.valvoro.nudge.ui.qr

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeWriter

/** One code read from a camera frame. */
data class DecodedCode(val text: String, val format: BarcodeFormat)

/** A square, black-on-white QR code of [text], [size] pixels wide, with a quiet zone. */
fun generate(size: Int, text: String): Bitmap {
    val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, mapOf(EncodeHintType.MARGIN to 2))
    val pixels = IntArray(size * size) { i -> if (matrix.get(i % size, i / size)) Color.BLACK else Color.WHITE }
    return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
}

/**
 * Reads a code from the luminance (Y) plane of a camera frame: [rowStride] bytes per row, of which
 * the first [width] are the picture. Null when the frame holds no readable code.
 */
fun decodeFrame(luminance: ByteArray, rowStride: Int, width: Int, height: Int): DecodedCode? {
    val source = PlanarYUVLuminanceSource(luminance, rowStride, height, 0, 0, width, height, false)
    val reader = MultiFormatReader().apply { setHints(mapOf(DecodeHintType.TRY_HARDER to true)) }
    return try {
        val result = reader.decodeWithState(BinaryBitmap(HybridBinarizer(source)))
        DecodedCode(result.text, result.barcodeFormat)
    } catch (_: NotFoundException) {
        null
    } catch (_: ReaderException) {
        null
    } finally {
        reader.reset()
    }
}
