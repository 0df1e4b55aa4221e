/*
 * Prepares an avatar for upload: limitSize shrinks large images, and saveBitmap writes the result
 * to one fixed cache file that each call overwrites.
 */
package app.ext

import android.content.Context
import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

/** The longest side an avatar is kept at. */
private const val MAX_SIDE = 1024

/** Scales the bitmap down, keeping its aspect ratio, so that its longer side is at most MAX_SIDE. */
fun Bitmap.limitSize(): Bitmap {
    val longer = maxOf(width, height)
    if (longer <= MAX_SIDE) return this
    // The scale comes from the longer side: 2048×1536 gives 1024/2048 = 0.5, so the result is
    // 1024×768.
    val scale = MAX_SIDE.toFloat() / longer
    // maxOf(1, …) keeps a very thin image from getting a zero side, which createScaledBitmap
    // rejects; the last argument turns on filtering.
    return Bitmap.createScaledBitmap(this, maxOf(1, (width * scale).toInt()), maxOf(1, (height * scale).toInt()), true)
}

/** Writes the bitmap as a JPEG into the cache directory and returns the file; throws IOException. */
fun Bitmap.saveBitmap(context: Context): File {
    val file = File(context.cacheDir, "avatar.jpg")
    // Written as JPEG at quality 90; use closes the stream even when compress throws.
    FileOutputStream(file).use { compress(Bitmap.CompressFormat.JPEG, 90, it) }
    return file
}
