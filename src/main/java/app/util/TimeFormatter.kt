/*
 * Turns Unix timestamps and lengths into display text. Dates go through the shared pattern helper,
 * which uses the device locale and time zone, while formatDuration is plain arithmetic.
 */
package app.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Formats the times of matches, odds and chats (Unix seconds unless said otherwise). */
class TimeFormatter {
    companion object {
        /**
         * Each call makes a new SimpleDateFormat, so callers never share formatter state.
         */
        private fun pattern(p: String, millis: Long) = SimpleDateFormat(p, Locale.getDefault()).format(Date(millis))

        /** Seconds to "MM-dd HH:mm". */
        @JvmStatic
        fun formatTime(seconds: Int): String = pattern("MM-dd HH:mm", seconds * 1000L)

        /** A length in seconds as "mm:ss", or "h:mm:ss" from an hour up. */
        @JvmStatic
        fun formatDuration(seconds: Long): String {
            // Example: 3725 gives h 1, m 2, s 5 and prints "1:02:05", while 125 gives h 0 and
            // prints "02:05".
            val h = seconds / 3600
            val m = seconds % 3600 / 60
            val s = seconds % 60
            return if (h > 0) String.format("%d:%02d:%02d", h, m, s) else String.format("%02d:%02d", m, s)
        }

        /** A chat time (seconds or milliseconds): "HH:mm" today, "MM-dd" this year, else "yyyy-MM-dd". */
        @JvmStatic
        fun format(timestamp: Long): String {
            // Values below 100000000000 are read as seconds, so 1700000000 becomes 1700000000000
            // ms, while a millisecond value of that size passes through unchanged.
            val millis = if (timestamp < 100000000000L) timestamp * 1000 else timestamp
            val now = Calendar.getInstance()
            val then = Calendar.getInstance().apply { timeInMillis = millis }
            return when {
                // The year is checked first, so the same day of year in another year still shows
                // the full date.
                now.get(Calendar.YEAR) != then.get(Calendar.YEAR) -> pattern("yyyy-MM-dd", millis)
                now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR) -> pattern("MM-dd", millis)
                else -> pattern("HH:mm", millis)
            }
        }
    }
}
