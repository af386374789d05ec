package com.garvalin.edusensenote.news.model;

import com.google.gson.annotations.SerializedName;

/**
 * A comment on a news item, as kept in the News row's commentUser JSON (keys createdDate,
 * description, id, name, picture): the commenting user's id, name and picture, the text and the
 * time in milliseconds as text.
 */
public class NewsComment {
    @SerializedName("createdDate")
    private String createdDate;
    @SerializedName("description")
    private String comment_description;
    @SerializedName("id")
    private String comment_id;
    @SerializedName("name")
    private String comment_name;
    @SerializedName("picture")
    private String comment_picture;

    public NewsComment(String createdDate, String description, String id, String name, String picture) {
        this.createdDate = createdDate;
        this.comment_description = description;
        this.comment_id = id;
        this.comment_name = name;
        this.comment_picture = picture;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getComment_description() {
        return comment_description;
    }

    public String getComment_id() {
        return comment_id;
    }

    public String getComment_name() {
        return comment_name;
    }

    public String getComment_picture() {
        return comment_picture;
    }
}
