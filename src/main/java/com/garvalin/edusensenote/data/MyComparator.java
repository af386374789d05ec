package com.garvalin.edusensenote.data;

import com.garvalin.edusensenote.mumbaimodel.StudentM;

import java.util.Comparator;

//Comparator for Rollno.sorting
public class MyComparator implements Comparator<StudentM> {

    /**
     * Orders by roll number ascending, as integers, so "2" comes before "10". If either roll
     * number fails to parse, numeric roll numbers come first and unparseable ones compare equal.
     */
    @Override
    public int compare(StudentM lhs, StudentM rhs) {

        int rollNo = -1;
        try {
            rollNo = Integer.parseInt(lhs.getRollNo()) - Integer.parseInt(rhs.getRollNo());
        } catch (Exception e) {
            Integer l = parseRoll(lhs.getRollNo());
            Integer r = parseRoll(rhs.getRollNo());
            rollNo = l != null ? -1 : (r != null ? 1 : 0);
        }
        return rollNo;
    }

    private static Integer parseRoll(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return null;
        }
    }
}
