/*
 * Formats times for display in the default locale and time zone; getScheduleTime widens seconds to
 * Long before multiplying by 1000, so it does not overflow Int.
 */
package com.ixnelin.moment.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Times shown in schedules and user lists. */
object TimeUtils {
    /** A start time in seconds as "MM-dd\nHH:mm" (date over time). */
    @JvmStatic
    fun getScheduleTime(seconds: Int): String =
        SimpleDateFormat("MM-dd\nHH:mm", Locale.getDefault()).format(Date(seconds * 1000L))

    /** Seconds since an event: "刚刚", "n分钟前", "n小时前" or "n天前". */
    @JvmStatic
    fun formatElapsedTime(seconds: Long): String = when {
        // E.g. 7200 gives 2小时前; negative input also gives 刚刚.
        seconds < 60 -> "刚刚"
        seconds < 3600 -> "${seconds / 60}分钟前"
        seconds < 86400 -> "${seconds / 3600}小时前"
        else -> "${seconds / 86400}天前"
    }
}
