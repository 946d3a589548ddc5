/*
 * Finds a named subdirectory under the app's external files directory, creating it when it is
 * absent or deleting its direct entries when it is present, and reports whether shared external
 * storage is mounted for reading or for writing.
 */
package com.zensatix.commonlib.helper

import android.content.Context
import android.os.Environment
import java.io.File

object FileUtils {

    /* Checks if external storage is available for read and write */
    fun isExternalStorageWritable(): Boolean = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED

    /* Checks if external storage is available to at least read */
    fun isExternalStorageReadable(): Boolean =
        Environment.getExternalStorageState() in setOf(Environment.MEDIA_MOUNTED, Environment.MEDIA_MOUNTED_READ_ONLY)

    fun getExternalStorageDirectory(context: Context, subDirectoryName: String, type: String? = null): File? {
        // Returns null when getExternalFilesDir gives null, which happens when shared storage is
        // not currently available.
        context.getExternalFilesDir(type)?.let { file ->
            val externalFileDir = File("${file.absolutePath}/$subDirectoryName")
            if (!externalFileDir.exists()) {
                externalFileDir.mkdir()
                return externalFileDir
            } else {
                // Only direct children are deleted, and File.delete fails on a non-empty folder,
                // so nested folders that still hold files remain.
                externalFileDir.listFiles()?.forEach {
                    it.delete()
                }
            }
            return externalFileDir
        } ?: return null
    }
}
