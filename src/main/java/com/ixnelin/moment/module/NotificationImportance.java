/*
 * Declares three levels, HIGH, NORMAL and LOW, whose ordinals follow that order.
 */
package com.ixnelin.moment.module;

public enum NotificationImportance {
    HIGH,
    NORMAL,
    LOW
}
