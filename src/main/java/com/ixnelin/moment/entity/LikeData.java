/*
 * Reply whose data carries one LikeBean and is null until set.
 */
package com.ixnelin.moment.entity;

/** The reply of consult_likes. */
public class LikeData extends BaseResData {
    public LikeBean data;
}
