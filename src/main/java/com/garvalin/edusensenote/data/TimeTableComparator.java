/*
 * Orders subjects by ascending start time, as the difference of the two start times; any exception
 * makes the result -1.
 */
package com.garvalin.edusensenote.data;

import com.garvalin.edusensenote.timetable.models.SubjectM;

import java.util.Comparator;

public class TimeTableComparator implements Comparator<SubjectM> {

    @Override
    public int compare(SubjectM lhs, SubjectM rhs) {
        int time=-1;
        try {
            time=lhs.getStartTime()-rhs.getStartTime();
        } catch (Exception e) {

        }
    return time;
    }
}
