/*
 * Small file helpers: createFile makes the directory and an empty or kept file, writeStringToFile
 * writes text into it, and addFileToZip streams one file into an entry of an already open
 * ZipOutputStream. closeQuietly closes streams while swallowing IOException, so cleanup in finally
 * blocks cannot mask an earlier error.
 */
package com.obvenia.logreporter.utils

import java.io.BufferedInputStream
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.util.zip.CRC32
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object FileUtils {
    private const val BUFFER_LEN = 8 * 1024

    @JvmStatic
    fun deleteFile(saveDir: String) {
        // The result is ignored, and a non-empty directory is not removed.
        File(saveDir).delete()
    }

    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        closeable?.run {
            try {
                close()
            } catch (ioe: IOException) {
                // ignore
            }
        }
    }

    /**
     * Exceptions are swallowed, so the returned File may not exist on disk.
     */
    fun createFile(filePath: String, fileName: String, append: Boolean = false): File? {
        createDirectory(filePath)
        var file: File? = null
        try {
            // No separator is inserted: "logs/" + "a.txt" works, "logs" + "a.txt" gives
            // "logsa.txt".
            file = File(filePath + fileName)
            if (file.exists() && !append) {
                file.delete()
            }
            file.createNewFile()
        } catch (e: Exception) {
        }
        return file
    }

    /**
     * 向已知文件写内容
     */
    @JvmStatic
    fun writeStringToFile(content: String, filePath: String, fileName: String, append: Boolean = false): File {
        val file = createFile(filePath, fileName, append)
        // Mode "rwd" writes each update of the content synchronously to storage.
        val raf = RandomAccessFile(file, "rwd")
        try {
            // Seeks to the end, so append=true adds after old text; otherwise createFile just
            // emptied the file and length is 0.
            raf.seek(file!!.length())
            raf.write(content.encodeToByteArray())
        } finally {
            raf.close()
        }
        return file
    }

    /**
     * True only when this call created the directory; false if it already exists or creation
     * fails.
     */
    fun createDirectory(filePath: String): Boolean {
        try {
            val file = File(filePath)
            return if (!file.exists()) {
                file.mkdirs()
            } else false
        } catch (e: Exception) {
        }
        return false
    }

    //向压缩包内添加一个文件
    @JvmStatic
    @Throws(IOException::class)
    fun addFileToZip(file: File?, entryName: String?, zos: ZipOutputStream) {
        var fis: FileInputStream? = null
        var bis: BufferedInputStream? = null
        try {
            fis = FileInputStream(file)
            bis = BufferedInputStream(fis)
            val entry = ZipEntry(entryName)
            zos.putNextEntry(entry)
            val crc = CRC32()
            val buffer = ByteArray(BUFFER_LEN)
            var lenght: Int = bis.read(buffer)
            while (lenght != -1) {
                zos.write(buffer, 0, lenght)
                crc.update(buffer, 0, lenght)
                lenght = bis.read(buffer)
            }
            // The CRC is known only after all data has been read, so it is set once the copy loop
            // ends.
            entry.crc = crc.value
        } finally {
            closeQuietly(bis)
            closeQuietly(fis)
            // In finally, so the entry is closed even when reading the file fails.
            zos.closeEntry()
        }
    }
}
