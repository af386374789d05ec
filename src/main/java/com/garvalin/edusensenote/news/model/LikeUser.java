package com.garvalin.edusensenote.news.model;

/**
 * A user who liked a news item, as kept in the News row's likeUser JSON: id, name, picture and
 * the like's time in milliseconds as text.
 */
public class LikeUser {
    private String id;
    private String name;
    private String picture;
    private String createdDate;

    public void setData(String id, String name, String picture, String createdDate) {
        this.id = id;
        this.name = name;
        this.picture = picture;
        this.createdDate = createdDate;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public String getCreatedDate() {
        return createdDate;
    }
}
