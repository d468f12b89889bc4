/*
 * The order counts: tests take the first n values as menu items, and index 5 is DELETE.
 */
package com.ixnelin.moment.widget.chatPop

/** What an item of the message pop-up menu does. */
enum class PopType {
    COPY, FORWARD, COLLECT, REFERENCE, RECALL, DELETE, MULTI_SELECT, SPEAKER
}
