package com.ixnelin.moment.entity;

/** The reply of consult_likes. */
public class LikeData {
    public int code;
    public String msg;
    public LikeBean data;
}
