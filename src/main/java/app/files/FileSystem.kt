/*
 * Declares file operations behind one interface: the three open calls return okio sources or sinks
 * and may throw FileNotFoundException, and clean may throw IOException.
 */
package app.files

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import okio.Sink
import okio.Source

interface FileSystem {
    @Throws(FileNotFoundException::class)
    fun openReader(file: File): Source
    @Throws(FileNotFoundException::class)
    fun openWriter(file: File): Sink
    @Throws(FileNotFoundException::class)
    fun openAppendWriter(file: File): Sink
    fun exists(file: File): Boolean
    fun size(file: File): Long
    fun mkdirs(file: File)
    fun rename(from: File, to: File)
    @Throws(IOException::class)
    fun clean(file: File)
}
