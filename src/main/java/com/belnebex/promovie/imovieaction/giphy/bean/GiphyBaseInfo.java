/*
 * Unwraps one Giphy reply: data is the payload, and the pagination and meta blocks are read
 * through null-tolerant getters.
 */
package com.belnebex.promovie.imovieaction.giphy.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope of a Giphy API answer: data, the page's pagination and the request's meta status.
 */
public class GiphyBaseInfo<T> {
    public T data;
    public Pagination pagination;
    public Meta meta;

    public T getData() {
        return data;
    }

    public int getOffset() {
        // Returns 0 when the reply has no pagination block, so paging starts again from the first
        // page.
        return pagination == null ? 0 : pagination.offset;
    }

    /** The request succeeded when meta reports status 200. */
    public boolean isReqSuc() {
        // A missing meta block counts as a failure.
        return meta != null && meta.status == 200;
    }

    public static class Pagination {
        @SerializedName("total_count")
        public int totalCount;
        public int count;
        public int offset;
    }

    public static class Meta {
        public int status;
        public String msg;
    }
}
