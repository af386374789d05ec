package com.garvalin.edusensenote.data;

import com.garvalin.edusensenote.mumbaimodel.StudentM;

import java.util.Comparator;

//Comparator for Rollno.sorting
public class MyComparator implements Comparator<StudentM> {

    /**
     * Orders by roll number ascending, as integers, so "2" comes before "10". If either roll
     * number fails to parse, lhs is reported as smaller.
     */
    @Override
    public int compare(StudentM lhs, StudentM rhs) {

        int rollNo = -1;
        try {
            rollNo = Integer.parseInt(lhs.getRollNo()) - Integer.parseInt(rhs.getRollNo());
        } catch (Exception e) {

        }
        return rollNo;
    }
}
