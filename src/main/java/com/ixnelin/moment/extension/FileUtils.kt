/*
 * Saves chat media to shared storage. downloadFile fetches an image into the public Pictures
 * folder, and downloadToGallery either copies a local video or fetches a remote one into
 * Downloads. Both name the target after the URL's last path segment through
 * DensityUtils.getFileName. Results come back through OkClientHelper.onMain, and each saved file
 * is passed to the media scanner so galleries list it.
 */
package com.ixnelin.moment.extension

import android.content.Context
import android.media.MediaScannerConnection
import android.os.Environment
import app.image.ImageUrls
import app.shared.main.tools.DownloadManager
import com.ixnelin.moment.net.OkClientHelper
import com.ixnelin.moment.storage.StorageUtils
import com.ixnelin.moment.util.DensityUtils
import java.io.File

fun copyFile(source: File, target: File) {
    // The true flag overwrites an existing target instead of throwing.
    source.copyTo(target, true)
}

/** Saves the image at url into Pictures; callback gets the message to show, on the main thread. */
fun Context.downloadFile(url: String?, callback: (String) -> Unit) {
    val target = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), DensityUtils.getFileName(url))
    // A null url is fetched as an empty string, and download progress is ignored.
    DownloadManager.getInstance().fetch(url ?: "", target, {}) { file ->
        OkClientHelper.onMain {
            if (file != null) MediaScannerConnection.scanFile(this, arrayOf(file.absolutePath), null, null)
            callback(if (file != null) "图片已保存至${file.absolutePath}" else "图片保存失败")
        }
    }
}

/** Saves the video at url (a local file is copied) into Downloads; callback only on success. */
fun Context.downloadToGallery(url: String?, callback: () -> Unit) {
    val target = File(File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS), DensityUtils.getFileName(url))
    val done = { file: File? ->
        OkClientHelper.onMain {
            if (file != null) {
                MediaScannerConnection.scanFile(this, arrayOf(file.absolutePath), null, null)
                callback()
            }
        }
    }
    if (StorageUtils.isLocalFile(url)) {
        // A failed copy yields null, so callback is not called, just as after a failed download.
        done(try { File(url!!.removePrefix("file://")).copyTo(target, true) } catch (e: Exception) { null })
    } else {
        DownloadManager.getInstance().fetch(ImageUrls.fullUrl(url), target, {}, done)
    }
}
