package com.calnotro.twincitynissan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One news entry: desc is the title line, comments the body and date the time shown.
 */
public class NewsTab {

    @SerializedName("desc")
    @Expose
    private String desc;
    @SerializedName("comments")
    @Expose
    private String comments;
    @SerializedName("date")
    @Expose
    private String date;

    public String getDesc() {
        return desc;
    }

    public String getComments() {
        return comments;
    }

    public String getDate() {
        return date;
    }
}
