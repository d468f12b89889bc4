/*
 * Static helpers over the context's display metrics and resources, plus small text helpers;
 * getFileName, for example, turns a/b/c.mp4?t=1 into c.mp4 and null into an empty name.
 */
package com.ixnelin.moment.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.widget.EditText

/** Screen sizes, unit conversion and a few small helpers shared by the views. */
class DensityUtils {
    companion object {
        /**
         * E.g. 8 dp at density 2.75 gives 22.0 px, unrounded.
         */
        @JvmStatic
        fun dp2px(context: Context, dp: Float): Float = dp * density(context)

        @JvmStatic
        fun density(context: Context): Float = context.resources.displayMetrics.density

        @JvmStatic
        fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

        @JvmStatic
        fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

        @JvmStatic
        fun getStatusBarHeight(context: Context): Int = dimen(context, "status_bar_height")

        @JvmStatic
        fun navigationBarHeight(context: Context): Int = dimen(context, "navigation_bar_height")

        private fun dimen(context: Context, name: String): Int {
            val id = context.resources.getIdentifier(name, "dimen", "android")
            // getIdentifier returns 0 when the name is missing, so the height is then 0.
            return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
        }

        /** The last path segment of a URL or path, without any query. */
        @JvmStatic
        fun getFileName(url: String?): String = (url ?: "").substringBefore('?').substringAfterLast('/')

        /** A viewer count: 10000 and up is shown in 万 with one decimal, e.g. 12345 -> 1.2万. */
        @JvmStatic
        fun formatCount(count: String?): String {
            // Null gives an empty string, and text that is not a number comes back unchanged.
            val n = count?.toDoubleOrNull() ?: return count ?: ""
            // Below 10000 the original text is kept as is; the format uses the default locale, so
            // the decimal mark may differ between devices.
            return if (n >= 10000) String.format("%.1f万", n / 10000) else count
        }

        /** True when the box holds no more than [length] characters. */
        @JvmStatic
        fun isEmptyText(editText: EditText, length: Int): Boolean = (editText.text?.length ?: 0) <= length

        /** Asks for read access to storage, answered in the activity's onRequestPermissionsResult. */
        @JvmStatic
        fun requestPermission(activity: Activity, requestCode: Int) {
            // The result arrives later with this requestCode, not as a return value.
            activity.requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), requestCode)
        }
    }
}
