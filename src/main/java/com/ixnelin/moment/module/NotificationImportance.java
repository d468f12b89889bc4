package com.ixnelin.moment.module;

import kotlin.Metadata;

/**
 * Levels are declared from highest to lowest, so ordinal() grows as importance drops.
 */
@Metadata
public enum NotificationImportance {
    HIGH,
    NORMAL,
    LOW
}
