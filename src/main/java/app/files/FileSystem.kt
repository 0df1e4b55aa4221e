package app.files

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import okio.Sink as DataSink
import okio.Source as DataSource

/**
 * All file access goes through this interface, so callers can swap in another implementation.
 */
interface FileSystem {
    @Throws(FileNotFoundException::class)
    fun openReader(file: File): DataSource
    @Throws(FileNotFoundException::class)
    fun openWriter(file: File): DataSink
    @Throws(FileNotFoundException::class)
    fun openAppendWriter(file: File): DataSink
    fun exists(file: File): Boolean
    fun size(file: File): Long
    fun mkdirs(file: File)
    fun rename(from: File, to: File)
    @Throws(IOException::class)
    fun clean(file: File)
}
