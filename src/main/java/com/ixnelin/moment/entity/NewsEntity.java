/*
 * The item list sits two nullable levels down, under data and then data.data.
 */
package com.ixnelin.moment.entity;

import java.util.List;

/** The reply of consult_list: one page of news items in data.data. */
public class NewsEntity extends BaseResData {
    public Page data;

    public static class Page {
        public List<NewsBean> data;
    }
}
