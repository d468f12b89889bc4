package com.ixnelin.moment.entity;

import java.util.List;

/** The reply of consult_list: one page of news items in data.data. */
public class NewsEntity {
    public int code;
    public String msg;
    public Page data;

    public static class Page {
        public List<NewsBean> data;
    }
}
