package com.garvalin.edusensenote.mumbaimodel;

/**
 * One choice of a reveal grid (attachment type or note subject): its label and icon.
 */
public class Reveal {
    private String name;
    private int icon;

    public Reveal(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }
}
