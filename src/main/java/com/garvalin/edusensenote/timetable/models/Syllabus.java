package com.garvalin.edusensenote.timetable.models;

/**
 * One unit of a subject's syllabus: its position in the list as text and its name.
 */
public class Syllabus {
    private String id;
    private String unit;

    public Syllabus(String id, String unit) {
        this.id = id;
        this.unit = unit;
    }

    public String getUnit() {
        return unit;
    }
}
