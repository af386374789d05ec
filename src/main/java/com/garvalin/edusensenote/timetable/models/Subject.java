package com.garvalin.edusensenote.timetable.models;

/**
 * A subject of the lecture screen's list. The screen only keeps the list; no member is read.
 */
public class Subject {
}
