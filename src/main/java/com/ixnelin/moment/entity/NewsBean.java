/*
 * Public-field holder for one news item; the like state sits one level down and is read as
 * likes.likes.
 */
package com.ixnelin.moment.entity;

/** One item of the news feed (consult_list). is_like holds the like count, likes whether this member liked it. */
public class NewsBean {
    public String id;
    public String title;
    public String img;
    public String video_url;
    public String comments;
    public String is_like;
    public String paly;
    public LikeBean likes;
    /**
     * memberid is an object that wraps member_id, not a plain id.
     */
    public Member memberid;

    public static class Member {
        public String member_id;
    }
}
