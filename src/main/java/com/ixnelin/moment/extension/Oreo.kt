/*
 * API level checks: isOreo, isAndroidOreo and isAtLeastOreo all test for 26 or higher, and the
 * other two test for Nougat (24) and Marshmallow (23).
 */
package com.ixnelin.moment.extension

import android.os.Build

fun isOreo(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

fun isAndroidOreo(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

fun isAtLeastOreo(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

fun isAtLeastNougat(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

fun isAtLeastMarshmallow(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
