package com.garvalin.edusensenote.notes.mumbaimodel;

/**
 * One subject of the note filter list: its label, icon and whether the user has ticked it.
 */
public class Filter {
    private String subjectName;
    private int icon;
    private boolean selected;

    public Filter(String subjectName, int icon) {
        this.subjectName = subjectName;
        this.icon = icon;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
