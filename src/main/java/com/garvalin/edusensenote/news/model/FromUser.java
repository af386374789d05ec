package com.garvalin.edusensenote.news.model;

/**
 * The author of a news item, as kept in the News row's fromUser JSON: id, name and picture.
 */
public class FromUser {
    private String id;
    private String name;
    private String picture;

    public void setData(String id, String name, String picture) {
        this.id = id;
        this.name = name;
        this.picture = picture;
    }

    public String getPicture() {
        return picture;
    }
}
