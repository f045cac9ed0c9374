/*
 * Writes a source file or directory tree into a new zip at destPath, replacing any file already
 * there. zipPath opens the streams and chooses the branch, zipDirectory recurses and flattens
 * nested paths into entry names, and every file goes through FileUtils.addFileToZip.
 */
package com.obvenia.logreporter.utils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayDeque
import java.util.zip.ZipOutputStream

object ZipUtils {
    // Sub-entries are flattened into one level, joined to the parent name by "_"
    private fun zipDirectory(file: File, entryName: String?, zos: ZipOutputStream) {
        val files = file.listFiles()
        // Empty or unlistable directories add no entry.
        if (files != null && files.isNotEmpty()) {
            val subDirs = ArrayDeque<File>()
            // Files go in before subfolders: "logs" holding "a.txt" and "sub/b.txt" yields
            // "logs_a.txt", then "logs_sub_b.txt".
            for (child in files) {
                if (child.isFile) {
                    FileUtils.addFileToZip(child, "${entryName}_${child.name}", zos)
                } else if (child.isDirectory) {
                    subDirs.add(child)
                }
            }
            for (subDir in subDirs) zipDirectory(subDir, "${entryName}_${subDir.name}", zos)
        }
    }

    @Throws(IOException::class)
    fun zipPath(srcPath: String, destPath: String): Boolean {
        val output = File(destPath)
        val input = File(srcPath)

        if (output.exists()) {
            // If the old archive cannot be deleted, it is left untouched and false is returned.
            if (!output.delete()) return false
        }
        var fos: FileOutputStream? = null
        var zos: ZipOutputStream? = null
        try {
            fos = FileOutputStream(output)
            // The descriptor is taken before wrapping so it can be synced after the zip is
            // finished.
            val fd = fos.fd
            zos = ZipOutputStream(fos)
            // A path that is neither a file nor a directory still yields an empty archive and
            // true.
            if (input.isDirectory) {
                zipDirectory(input, input.name, zos)
            } else if (input.isFile) {
                FileUtils.addFileToZip(input, input.name, zos)
            }
            // Finish writes the central directory, and flush pushes buffered zip data to fos,
            // before its descriptor is synced.
            zos.finish()
            zos.flush()
            fd.sync()
        } finally {
            FileUtils.closeQuietly(zos)
            FileUtils.closeQuietly(fos)
        }
        return true
    }
}
