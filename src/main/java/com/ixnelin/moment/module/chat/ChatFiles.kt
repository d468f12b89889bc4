/*
 * Chat helpers: readRotation maps an image file's EXIF orientation to degrees, and
 * deleteConversations posts a delete request and drops the reply.
 */
package com.ixnelin.moment.module.chat

import android.content.Context
import android.media.ExifInterface
import com.alibaba.fastjson.JSONObject
import com.ixnelin.moment.net.OkClientHelper
import com.ixnelin.moment.net.RequestCallback
import okhttp3.FormBody
import java.io.IOException

/** The rotation in degrees (0, 90, 180, 270) the EXIF data of this image file asks for. */
fun String.readRotation(): Int = try {
    // Only the three plain rotation tags map; normal, mirrored or missing orientations give 0.
    when (ExifInterface(this).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
        ExifInterface.ORIENTATION_ROTATE_90 -> 90
        ExifInterface.ORIENTATION_ROTATE_180 -> 180
        ExifInterface.ORIENTATION_ROTATE_270 -> 270
        else -> 0
    }
} catch (e: IOException) {
    // A file that cannot be read gives 0 too.
    0
}

/** Tells the server to delete the conversations in json, e.g. [{"type":1,"id":7}]. */
fun deleteConversations(context: Context, json: String) {
    OkClientHelper.post(context, "conversation/delete", FormBody.Builder().add("data", json).build(),
        JSONObject::class.java, object : RequestCallback {
            // Both outcomes are ignored, so the caller never learns whether the delete went
            // through.
            override fun onSuccess(result: Any?) {}

            override fun onError(error: Any?) {}
        })
}
