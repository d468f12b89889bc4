/*
 * Holds the like state as text, so compare it as a string.
 */
package com.ixnelin.moment.entity;

/** "1" when liked, "0" otherwise. */
public class LikeBean {
    public String likes;
}
