/*
 * Holds one student: identity and roll number, selection and present flags, the attached
 * Attendance and Period, a card code and a note info date. Three constructors fill different
 * subsets of fields, and setData refills the basic fields on an existing object. The class is also
 * a Comparator that orders students by roll number, so any instance can sort a list. compare uses
 * only its two arguments.
 */
package com.garvalin.edusensenote.mumbaimodel;

import com.garvalin.edusensenote.attendance.model.Attendance;
import com.garvalin.edusensenote.attendance.model.Period;

import java.io.Serializable;
import java.util.Comparator;

public class StudentM implements Serializable,Comparator <StudentM>{

    private String id;
    private String className;
    private String rollNo;
    private String picture;
    private String fullName;
    private String firstName;

    private String enabled;
    private String p_jId;
    /**
     * Both flags default to false and change only through setPresent and setItemSelected.
     */
    private boolean isPresent;
    private boolean itemSelected;
    /**
     * Default serialization writes these fields too, so non-null Attendance or Period values must
     * be serializable for the student to serialize.
     */
    private Attendance attendance;
    private Period period;
    private String noteInfodate;
    private String cardCode;

    public StudentM()
    {

    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * Unlike the seven-argument constructor, this leaves p_jId, className and the flags untouched.
     */
    public void setData(String enabled,String id,String picture,String fullName, String firstName,String
            rollNo)
    {
        this.enabled = enabled;
        this.id = id;
        this.picture  = picture;
        this.fullName = fullName;
        this.firstName = firstName;
        this.rollNo = rollNo;
    }

    public StudentM(String enabled,String id,String picture,String fullName, String firstName,String rollNo,String p_jId)
    {
        this.enabled = enabled;
        this.id = id;
        this.picture  = picture;
        this.fullName = fullName;
        this.firstName = firstName;
        this.rollNo = rollNo;
        this.p_jId = p_jId;
    }


    /**
     * Fills only picture, name and noteInfodate. The other fields stay null or false, so
     * getEnabled returns false and compare treats the roll number as null.
     */
    public StudentM(String pic,String name,String noteInfo)
    {
        this.picture = pic;
        this.fullName = name;
        this.noteInfodate = noteInfo;

    }

    public Boolean getEnabled() {
        return Boolean.valueOf(enabled);
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getFullName() {
        return fullName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getRollNo()
    {
        return rollNo;
    }
    public String getP_jId()
    {
        return p_jId;
    }

    public void setP_jId(String p_jId) {
        this.p_jId = p_jId;
    }

    public boolean isPresent() {
        return isPresent;
    }

    public void setPresent(boolean present) {
        isPresent = present;
    }

    public boolean isItemSelected() {
        return itemSelected;
    }

    public void setItemSelected(boolean itemSelected) {
        this.itemSelected = itemSelected;
    }

    public Attendance getAttendance() {
        return attendance;
    }

    public void setAttendance(Attendance attendance) {
        this.attendance = attendance;
    }

    /**
     * Compares numerically, so "3" sorts before "10". If a roll number is null or not an integer,
     * the stack trace is printed and that student sorts after all numeric roll numbers; such roll
     * numbers are ordered by their text, with null last.
     */
    @Override
    public int compare(StudentM studentM, StudentM t1) {
        Integer a = parseRollNo(studentM.getRollNo());
        Integer b = parseRollNo(t1.getRollNo());
        // Both numeric: plain integer order, so 3 comes before 10, which string comparison would
        // reverse.
        if (a != null && b != null) {
            return Integer.compare(a, b);
        }
        // Exactly one parsed: the numeric one comes first, so "7" sorts before "A".
        if (a != null || b != null) {
            return a != null ? -1 : 1;
        }
        String x = studentM.getRollNo();
        String y = t1.getRollNo();
        // Neither parsed: a null roll number goes after any text, and two nulls compare equal.
        if (x == null || y == null) {
            return x == null ? (y == null ? 0 : 1) : -1;
        }
        // Plain String order, so "B2" sorts before "a1" because uppercase letters precede
        // lowercase ones.
        return x.compareTo(y);
    }

    /**
     * Returns null instead of throwing for null, blank, decimal or padded text such as " 12",
     * since Integer.parseInt does not trim. Sorting calls this on every comparison, so one bad
     * roll number can print many traces.
     */
    private static Integer parseRollNo(String rollNo) {
        try {
            return Integer.parseInt(rollNo);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Period getPeriod() {
        return period;
    }

    public void setPeriod(Period period) {
        this.period = period;
    }


    public String getNoteInfodate()
    {
        return noteInfodate;
    }

    public String getCardCode() {
        return cardCode;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }
}
