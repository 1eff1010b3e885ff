/*
 * Paginated response wrapper: page counters plus the list of detail beans for the current page.
 */
package com.belnebex.promovie.imovieaction.api.bean;

import java.util.ArrayList;

public class MarkCloudListBean {

    public int total;
    public int per_page;
    public int current_page;
    public int last_page;
    public ArrayList<MarkCloudDetailBean> data;
}
