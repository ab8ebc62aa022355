/*
 * Turns a picked Uri into a readable file path. File uris, and uris with no scheme, give their own
 * path. Content uris are streamed into a cache file whose path is returned. Any other scheme, a
 * null stream or any exception gives null.
 */
package com.dalsatec.util.file

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import java.io.File

object FilePickHelper {
    /** A readable path for a picked file: a `file:` uri's own path, or a copy of a content uri's data in the cache. */
    fun getFilePath(context: Context, uri: Uri): String? = when (uri.scheme) {
        null, ContentResolver.SCHEME_FILE -> uri.path
        ContentResolver.SCHEME_CONTENT -> try {
            context.contentResolver.openInputStream(uri)?.use { input ->
                File(context.cacheDir, "picked_" + uri.lastPathSegment?.substringAfterLast('/'))
                    .also { f -> f.outputStream().use { input.copyTo(it) } }.path
            }
        } catch (e: Exception) {
            null
        }
        else -> null
    }
}
