/*
 * Holds the news reply as Gson reads it, with each entry mapped to a NewsTab.
 */
package com.calnotro.twincitynissan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of GetNews.
 */
public class NewsList {

    /**
     * Reads as 0 when the reply omits resultCode.
     */
    @SerializedName("resultCode")
    @Expose
    private int resultCode;
    @SerializedName("news")
    @Expose
    private List<NewsTab> news = null;

    public int getResultCode() {
        return resultCode;
    }

    public List<NewsTab> getNews() {
        return news;
    }
}
