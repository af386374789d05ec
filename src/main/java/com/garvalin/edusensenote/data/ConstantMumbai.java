/*
 * Turns a profile stored in a Cognito sync Dataset into model objects on the shared static
 * Edusense.profileM, then derives the active role, user id, school and batch from that profile
 * into other Edusense statics. profile must run first, because setDefaultUser and setSettings read
 * what it builds. setTeacher, or the employee branch of setDefaultUser, selects
 * Edusense.schoolData, which setRole, setBatchData and getStudentJid then read. Bad input is
 * mostly absorbed: single fields fall back to the string "null", a bad teacher or school entry is
 * skipped, and other failures end profile early through its outer catch.
 */
package com.garvalin.edusensenote.data;

import android.util.Log;

import com.amazonaws.mobileconnectors.cognito.Dataset;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.mumbaimodel.ChildM;
import com.garvalin.edusensenote.mumbaimodel.EmployeeInfo;
import com.garvalin.edusensenote.mumbaimodel.ProfileM;
import com.garvalin.edusensenote.mumbaimodel.SchoolM;
import com.garvalin.edusensenote.mumbaimodel.StudentM;
import com.garvalin.edusensenote.mumbaimodel.TeacherM;
import com.garvalin.edusensenote.timetable.models.SubjectM;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no state of its own; every method reads or writes static fields on Edusense.
 */
public class ConstantMumbai {
    private static final String TAG = ConstantMumbai.class.getSimpleName();

    /**
     * Reads flat string fields, then the JSON arrays under "child", "teacher" and "school", and
     * builds ChildM, TeacherM (each with a StudentM list) and SchoolM lists, which reach profileM
     * in one setBasic call at the end. Because profileM is created only when absent, repeated
     * calls update the same object. If an exception escapes to the outer catch, setBasic is
     * skipped, yet jId, e_jId and similar values already written stay on profileM.
     */
    public static void profile(Dataset dataset) {
        try {
            String userId, mobileNo, fullName, p_enabled, s_Name, s_Address, s_ContactNo;
            String s_Email, s_dob, emailId, gender, address;
            String picture, schoolId, userStatus, profile, firstNameTeachetr;

            // Created before any setter runs, since even the catch blocks below write to profileM.
            if (Edusense.profileM == null) Edusense.profileM = new ProfileM();
            userId = dataset.get("userId");
            mobileNo = dataset.get("mobileNo");
            fullName = dataset.get("fullName");
            p_enabled = dataset.get("enabled");
            s_Name = dataset.get("schoolName");
            s_Address = dataset.get("schoolAddress");
            s_ContactNo = dataset.get("schoolContactNo");
            s_Email = dataset.get("schoolEmailId");
            s_dob = dataset.get("dob");
            emailId = dataset.get("emailId");
            gender = dataset.get("gender");
            address = dataset.get("address");
            picture = dataset.get("picture");
            schoolId = dataset.get("schoolId");
            userStatus = dataset.get("userStatus");
            profile = dataset.get("profile");
            firstNameTeachetr = dataset.get("name");

            // Parsed up front; if any of these three values is not a valid JSON array, the outer
            // catch ends the method before setBasic, so no list on profileM is replaced.
            JSONArray child_array = new JSONArray(dataset.get("child"));
            JSONArray teacher_array = new JSONArray(dataset.get("teacher"));
            JSONArray school_array = new JSONArray(dataset.get("school"));

            try {
                String jId = dataset.get("jId");
                String jPassword = dataset.get("jPassword");
                // Both values are stored only when neither is empty nor the literal text "null";
                // otherwise the earlier values on profileM remain. Any exception while reading or
                // comparing sets both to "null".
                if (!jId.equals("") && !jPassword.equals("") && !jId.equals("null") && !jPassword.equals("null")) {
                    Edusense.profileM.setjId(jId);
                    Edusense.profileM.setjPassword(jPassword);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Edusense.profileM.setjId("null");
                Edusense.profileM.setjPassword("null");
            }

            // Keeps the text "null" if reading throws; the empty catch stops this optional field
            // from aborting the whole profile.
            String schoolPicture = "null";
            try {
                schoolPicture = dataset.get("schoolPicture");
            } catch (Exception e) {
            }

            ArrayList<ChildM> childList = new ArrayList<>();
            ArrayList<TeacherM> teacherList = new ArrayList<>();
            ArrayList<SchoolM> schoolList = new ArrayList<>();
            // Scratch list for the school loop: it is filled with one school's batches, handed to
            // SchoolM, then replaced with a new list.
            ArrayList<TeacherM> teacherList_1 = new ArrayList<>();

            // Unlike teacher and school entries, a child entry missing any key read with getString
            // throws to the outer catch and drops the whole profile. Only mobileNo uses optString,
            // which yields "" when the key is absent.
            if (child_array.length() > 0) {

                for (int i = 0; i < child_array.length(); i++) {
                    ChildM child = new ChildM();
                    JSONObject json = child_array.getJSONObject(i);

                    String id, batchName, name, schoolAddress, childSchoolId, teacherId, batchId, type, enabled, dob, cpicture, teacherName = "", schoolContactNo, schoolName, schoolEmail;
                    String parentName, parentEmail, childGender, rollNo, childMobileNo, childFirstName, schoolPrefix;

                    id = json.getString("id");
                    batchName = json.getString("batchName");
                    name = json.getString("fullName");
                    schoolAddress = json.getString("schoolAddress");
                    childSchoolId = json.getString("schoolId");
                    teacherId = json.getString("teacherUserId");
                    batchId = json.getString("batchId");
                    type = json.getString("type");
                    enabled = json.getString("enabled");
                    dob = json.getString("dob");
                    cpicture = json.getString("picture");
                    teacherName = json.getString("teacherName");
                    schoolContactNo = json.getString("schoolContactNo");
                    schoolName = json.getString("schoolName");
                    schoolEmail = json.getString("schoolEmailId");
                    parentName = json.getString("parentName");
                    parentEmail = json.getString("parentEmailId");
                    childGender = json.getString("gender");
                    rollNo = json.getString("rollNumber");
                    childMobileNo = json.optString("mobileNo");
                    childFirstName = json.getString("name");
                    schoolPrefix = json.getString("schoolPrefix");

                    // The three ids are read before any is set, so a missing key sends control to
                    // the catch, which resets them rather than leaving some half-filled.
                    try {
                        String b_jId = json.getString("b_jId");
                        String t_jId = json.getString("t_jId");
                        String s_jId = json.getString("s_jId");
                        child.setB_jId(b_jId);
                        child.setT_jId(t_jId);
                        child.setS_jId(s_jId);
                    } catch (Exception e) {
                        e.printStackTrace();
                        child.setB_jId("null");
                        child.setT_jId("null");
                        child.setS_jId();
                    }

                    // A missing per-child school picture becomes the text "null" instead of
                    // failing the child.
                    String childSPicture;
                    try {
                        childSPicture = json.getString("schoolPicture");
                    } catch (Exception e) {
                        e.printStackTrace();
                        childSPicture = "null";
                    }

                    // These arguments are positional and all are Strings, so two swapped positions
                    // would still compile.
                    child.setData(teacherName, id, batchName, schoolContactNo, name, schoolAddress, batchId, type,
                            enabled, dob, schoolName, schoolEmail, parentName, parentEmail, cpicture, childSchoolId, teacherId,
                            childGender, rollNo, childMobileNo, childSPicture, childFirstName, schoolPrefix);
                    childList.add(child);
                }
            }

            // Stored unless it is the literal "null", in which case the previous value stays; a
            // read failure sets "null". support_jId below follows the same rule.
            try {
                String e_jId = dataset.get("e_jId");
                if (!e_jId.equals("null"))
                    Edusense.profileM.setE_jId(e_jId);
            } catch (Exception e) {
                e.printStackTrace();
                Edusense.profileM.setE_jId("null");
            }

            try {
                String support_jId = dataset.get("support_jId");
                if (!support_jId.equals("null"))
                    Edusense.profileM.setSupport_jId(support_jId);
            } catch (Exception e) {
                e.printStackTrace();
                Edusense.profileM.setSupport_jId("null");
            }

            try {
                // Stored as the raw string; "false" is used only when reading throws.
                Edusense.profileM.setPeriodAttendance(dataset.get("periodAttendance"));
            } catch (Exception e) {
                Edusense.profileM.setPeriodAttendance("false");
            }


            // Each batch has its own try, so a bad batch, including one whose student lacks a
            // required key, is left out of teacherList while the others are kept.
            if (teacher_array.length() > 0) {

                for (int i = 0; i < teacher_array.length(); i++) {
                    try {

                        ArrayList<StudentM> studList = new ArrayList<>();
                        TeacherM teacher = new TeacherM();

                        JSONObject json = teacher_array.getJSONObject(i);
                        String id, batchName, type;
                        String schoolId_s, schholName, t_enabled, role;

                        id = json.getString("id");
                        batchName = json.getString("batchName");
                        type = json.getString("type");
                        schoolId_s = json.getString("schoolId");
                        schholName = json.getString("schoolName");

                        // A batch without an "enabled" key counts as enabled ("true").
                        if (json.has("enabled")) {
                            t_enabled = json.getString("enabled");
                        } else {
                            t_enabled = "true";
                        }

                        // Every batch built here gets the role "class".
                        role = "class";
                        JSONArray stud = json.getJSONArray("studentList");
                        if (stud.length() > 0) {
                            for (int j = 0; j < stud.length(); j++) {

                                JSONObject obj = stud.getJSONObject(j);

                                StudentM s = new StudentM();
                                String sId = obj.getString("id");
                                String sFullName = obj.getString("fullName");
                                String firstName = obj.getString("firstName");
                                String enabled = obj.getString("enabled");
                                String rollNo = obj.getString("rollNumber");
                                String spicture = obj.getString("picture");

                                // Required fields; a missing one skips the whole batch
                                obj.getString("middleName");
                                obj.getString("gender");
                                // cardCode is optional and is stored as "" when absent.
                                String cardCode = "";
                                if (obj.has("cardCode"))
                                    cardCode = obj.getString("cardCode");
                                s.setCardCode(cardCode);
                                s.setData(enabled, sId, spicture, sFullName, firstName, rollNo);
                                studList.add(s);

                                // s is already in studList, and the list holds the same object, so
                                // p_jId set here still reaches the batch; a missing key gives
                                // "null".
                                try {
                                    String p_jId = obj.getString("p_jId");
                                    s.setP_jId(p_jId);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    s.setP_jId("null");
                                }
                            }

                        }

                        try {
                            String b_jId = json.getString("b_jId");
                            String s_jId = json.getString("s_jId");

                            teacher.setB_jId(b_jId);
                            teacher.setS_jId(s_jId);
                        } catch (Exception e) {
                            e.printStackTrace();
                            teacher.setB_jId("null");
                            teacher.setS_jId("null");
                        }
                        // Sorted with MyComparator before setData, so the TeacherM receives the
                        // list already in order.
                        if (studList.size() > 0)
                            Collections.sort(studList, new MyComparator());

                        try {
                            // The three subject fields share one try: if subjectName is missing
                            // after batchAdmin "true" was read, the catch still resets admin to
                            // false. Boolean.valueOf gives true only for "true" in any case, so
                            // "yes" or "1" becomes false. setBatchData depends on the null
                            // subjectId set here.
                            teacher.setBatchAdmin(Boolean.valueOf(json.getString("batchAdmin")));
                            teacher.setSubjectId(json.getString("subjectId"));
                            teacher.setSubjectName(json.getString("subjectName"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            teacher.setBatchAdmin(false);
                            teacher.setSubjectId(null);
                            teacher.setSubjectName(null);
                        }
                        teacher.setData(id, batchName, type, studList, role, t_enabled, schoolId_s, schholName);
                        teacherList.add(teacher);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            // A school entry missing any required key is skipped alone; the other schools are
            // still added.
            if (school_array.length() > 0) {
                for (int i = 0; i < school_array.length(); i++) {
                    try {
                        SchoolM schoolM = new SchoolM();
                        String schoolId_s, schoolName_s, schoolContactNo, schoolAddress, schoolEmailId;
                        String schoolPicture_school, schoolPrefix, schoolEnabled;
                        JSONObject json = school_array.getJSONObject(i);

                        schoolId_s = json.getString("schoolId");
                        schoolName_s = json.getString("schoolName");
                        schoolAddress = json.getString("schoolAddress");
                        schoolEmailId = json.getString("schoolEmailId");
                        schoolContactNo = json.getString("schoolContactNo");
                        schoolPicture_school = json.getString("schoolPicture");
                        schoolPrefix = json.getString("schoolPrefix");
                        schoolEnabled = json.getString("schoolEnabled");
                        Boolean s_enabled;
                        // An absent userEnable counts as true; a present one becomes false unless
                        // it reads "true" in any case.
                        if (json.has("userEnable")) {
                            s_enabled = Boolean.valueOf(json.getString("userEnable"));
                        } else {
                            s_enabled = true;
                        }
                        // Runs after all batches are parsed, and attaches every batch whose
                        // schoolId equals this school's, ignoring case. A batch whose schoolId
                        // matches two school entries is attached to both.
                        for (int j = 0; j < teacherList.size(); j++) {
                            if (teacherList.get(j).getSchoolId().equalsIgnoreCase(schoolId_s))
                                teacherList_1.add(teacherList.get(j));
                        }

                        EmployeeInfo employeeInfo = new EmployeeInfo();
                        // Each field is copied only when present. If "employeeInfo" is not an
                        // object, the catch leaves the info partly filled, yet the school is still
                        // added.
                        try {
                            if (json.has("employeeInfo")) {
                                if (json.getJSONObject("employeeInfo").has("address"))
                                    employeeInfo.setAddress(json.getJSONObject("employeeInfo").getString("address"));
                                if (json.getJSONObject("employeeInfo").has("fullName"))
                                    employeeInfo.setFullName(json.getJSONObject("employeeInfo").getString("fullName"));
                                if (json.getJSONObject("employeeInfo").has("enable"))
                                    employeeInfo.setEnabled(json.getJSONObject("employeeInfo").getString("enable"));

                                if (json.getJSONObject("employeeInfo").has("employeeNo"))
                                    employeeInfo.setEmployeeNo(json.getJSONObject("employeeInfo").getString("employeeNo"));
                                if (json.getJSONObject("employeeInfo").has("dob"))
                                    employeeInfo.setDob(json.getJSONObject("employeeInfo").getString("dob"));
                                if (json.getJSONObject("employeeInfo").has("emailId"))
                                    employeeInfo.setEmailId(json.getJSONObject("employeeInfo").getString("emailId"));
                                if (json.getJSONObject("employeeInfo").has("gender"))
                                    employeeInfo.setGender(json.getJSONObject("employeeInfo").getString("gender"));
                                if (json.getJSONObject("employeeInfo").has("picture"))
                                    employeeInfo.setPicture(json.getJSONObject("employeeInfo").getString("picture"));
                            }
                        } catch (Exception e) {
                            Log.d(TAG, "profile: EmployeeInfo not found");
                            e.printStackTrace();
                        }
                        schoolM.setData(schoolId_s, schoolName_s, schoolAddress, schoolContactNo, schoolEmailId, s_enabled,
                                teacherList_1, schoolPicture_school, schoolPrefix, schoolEnabled, employeeInfo);
                        schoolList.add(schoolM);
                        // A new list, so the next school neither shares nor appends to the list
                        // just given to this SchoolM.
                        teacherList_1 = new ArrayList<>();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // The only point where the parsed lists and basic fields reach profileM; all 21
            // arguments are positional.
            Edusense.profileM.setBasic(userId, s_dob, s_Name, s_Address, s_ContactNo, s_Email, mobileNo, fullName,
                    p_enabled, childList, teacherList, address, picture, schoolId, userStatus, profile,
                    emailId, gender, schoolPicture, schoolList, firstNameTeachetr);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks a Role number and sets defaultUser, id, childData, batchData and the school fields
     * from how many children, batches and schools profileM holds. Branches are tested in order: a
     * false userStatus comes first, then all three counts zero, then the child/batch mixes.
     * Example: 2 children and 3 batches give Role 5, then setRole may change it to 6 if no batch
     * in the chosen school is batchAdmin. A null profileM gives Role 0, and so does any exception,
     * for instance when no school has a batch and setRole is handed a null school.
     */
    public static void setDefaultUser() {

        try {
            if (Edusense.profileM != null) {
                int child = Edusense.profileM.getChildData().size();
                int teacher = Edusense.profileM.getTeacherData().size();
                int totalSchools = Edusense.profileM.getSchoolData().size();
                if (!Edusense.profileM.userStatus) {
                    Edusense.Role = 4;
                    Edusense.defaultUser = "Anonymous";
                    Edusense.childData = null;
                    Edusense.batchData = null;
                    Edusense.id = Edusense.profileM.getUserId();
                } else if (child == 0 && teacher == 0 && totalSchools == 0) {
                    Edusense.Role = 8;
                    Edusense.defaultUser = "DeletedUser";
                    Edusense.childData = null;
                    Edusense.batchData = null;
                    Edusense.id = Edusense.profileM.getUserId();
                } else if (child > 0 && teacher > 0) {
                    Edusense.Role = 5;
                    setChildUser();
                    setTeacher();
                    setRole(Edusense.schoolData.getTeacherData());
                } else if (child > 0 && teacher == 0) {
                    // Role 1 when the profile's schoolId is the text "null" or a single space,
                    // otherwise 7.
                    if (Edusense.profileM.getSchoolId().equals("null") || Edusense.profileM.getSchoolId().equals(" "))
                        Edusense.Role = 1;
                    else
                        Edusense.Role = 7;
                    setChildUser();
                } else if (child == 0 && teacher > 0) {
                    Log.d("only Teacher", "only");
                    Edusense.id = Edusense.profileM.getUserId();
                    Edusense.Role = 2;
                    Log.d("only Teacher", "" + Edusense.Role);
                    setTeacher();
                    setRole(Edusense.schoolData.getTeacherData());
                } else if (child == 0 && teacher == 0) {
                    if (Edusense.profileM.userStatus) {
                        Edusense.id = Edusense.profileM.getUserId();
                        Edusense.Role = 3;
                        Edusense.defaultUser = "Employee";
                        Edusense.schoolData = Edusense.profileM.getSchoolData().get(0);
                        Edusense.schoolId = Edusense.schoolData.getSchoolId();
                        Edusense.empSchoolId = Edusense.schoolData.getSchoolId();
                    }
                }
            } else {
                Edusense.Role = 0;
            }
        } catch (Exception e) {
            Log.d("Exceptio", e.getMessage());
            Edusense.Role = 0;
        }
    }

    /**
     * Counts batches that are not batchAdmin; only when that count reaches the list size, meaning
     * no batch is admin, is Role set to 6. Example: 3 batches with one admin leaves count at 2, so
     * Role becomes 5 with children or 2 without. An empty list gives 7 with children, else 3.
     * Exceptions are printed and leave Role as it was.
     */
    public static void setRole(ArrayList<TeacherM> teacher) {
        int count = 0;
        Boolean flag = true;
        try {
            if (teacher.size() > 0) {
                for (int i = teacher.size() - 1; i >= 0; i--) {
                    if (!teacher.get(i).getBatchAdmin()) {
                        count++;
                        if (count == teacher.size()) {
                            flag = false;
                            Edusense.Role = 6;
                        }
                    }
                }
                if (flag) {
                    if (Edusense.profileM.getChildData().size() > 0) {
                        Edusense.Role = 5;
                    } else {
                        Edusense.Role = 2;
                    }
                }

            } else {
                if (Edusense.profileM.getChildData().size() > 0) {
                    Edusense.Role = 7;
                } else {
                    Edusense.Role = 3;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the first school, in profile order, that has at least one batch: get(0) on an empty
     * batch list throws, and the catch moves on to the next school. schoolData and schoolId are
     * assigned before that get, so if no school has a batch they end on the last school tried and
     * batchData is left unchanged.
     */
    private static void setTeacher() {
        Edusense.defaultUser = "Employee";
        Edusense.id = Edusense.profileM.getUserId();
        for (int i = 0; i < Edusense.profileM.getSchoolData().size(); i++) {
            try {
                Edusense.schoolData = Edusense.profileM.getSchoolData().get(i);
                Edusense.schoolId = Edusense.schoolData.getSchoolId();
                Edusense.empSchoolId = Edusense.schoolData.getSchoolId();
                Edusense.batchData = Edusense.schoolData.getTeacherData().get(0);
                break;
            } catch (Exception e) {
                // school without batches: try the next one
            }
        }
    }

    /**
     * Callers reach this only with at least one child. The first child becomes the active one, and
     * Edusense.id becomes that child's id rather than the user's id.
     */
    private static void setChildUser() {
        Edusense.defaultUser = "Student";
        Edusense.childData = Edusense.profileM.getChildData().get(0);
        Edusense.id = Edusense.childData.getId();
        Edusense.schoolId = Edusense.childData.getSchoolId();
    }

    /**
     * Copies per-child settings from the child dataset onto the ChildM with the same id, then the
     * per-school "timeTable" objects from the batch dataset onto the SchoolM whose schoolId
     * matches, ignoring case. Every pair is compared, so with duplicates the last match applied
     * wins: for children the lowest-index entry, since j counts down, and for schools the
     * highest-index one. Both parts share one try, so a failure in the child part also skips the
     * timetables.
     */
    static void setSettings() {

        if (Edusense.profileM != null) {
            try {
                Dataset childSettings = DatasetUser.getChildDataset();
                if (childSettings.get("child") != null) {
                    JSONArray child = new JSONArray(childSettings.get("child"));
                    if (child.length() > 0 && Edusense.profileM.getChildData().size() > 0) {
                        for (int i = Edusense.profileM.getChildData().size() - 1; i >= 0; i--) {
                            ChildM c = Edusense.profileM.getChildData().get(i);
                            for (int j = child.length() - 1; j >= 0; j--) {
                                JSONObject childSet = child.getJSONObject(j);
                                if (c.getId().equals(childSet.getString("id"))) {
                                    Edusense.profileM.getChildData().get(i).setSettings(childSet);
                                }
                            }
                        }
                    }
                }
                // The timetable part runs even when the child dataset has no "child" value.
                int i, j;
                Dataset batchSettings = DatasetUser.getNewBatchDataset();
                JSONArray schoolData = new JSONArray(batchSettings.get("timeTable"));
                for (j = 0; j < Edusense.profileM.getSchoolData().size(); j++) {
                    for (i = 0; i < schoolData.length(); i++) {
                        JSONObject timetable = schoolData.getJSONObject(i);
                        if (timetable.getString("schoolId").equalsIgnoreCase(Edusense.profileM.getSchoolData().get(j).getSchoolId())) {
                            Edusense.profileM.getSchoolData().get(j).setActivity(timetable.getJSONObject("timeTable"));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only profileM is checked, yet Edusense.schoolData must already be set. Selects the batch of
     * the current school whose id and subjectId both match the subject; if several match the last
     * one wins, and if none match batchData stays as it was. A null subjectId never matches.
     */
    public static void setBatchData(SubjectM subjectM) {
        if (Edusense.profileM != null) {
            for (int i = 0; i < Edusense.schoolData.getTeacherData().size(); i++) {
                TeacherM t = Edusense.schoolData.getTeacherData().get(i);
                if (t.getId().equals(subjectM.getBatchId())) {
                    if (t.getSubjectId() != null && t.getSubjectId().equals(subjectM.getSubjectId())) {
                        Edusense.batchData = t;
                    }
                }
            }
        }
    }

    /**
     * Scans the current school's batches with id batchId; each one found becomes batchData, even
     * when the student is not in it. Returns the p_jId of the first student whose id equals ids,
     * which may be the text "null" when the key was missing at parse time.
     */
    public static String getStudentJid(String batchId, String ids) {

        for (int i = 0; i < Edusense.schoolData.getTeacherData().size(); i++) {
            TeacherM t = Edusense.schoolData.getTeacherData().get(i);
            if (t.getId().equals(batchId)) {
                Edusense.batchData = t;
                for (int k = 0; k < t.getStudents().size(); k++) {
                    if (t.getStudents().get(k).getId().equals(ids)) {
                        return t.getStudents().get(k).getP_jId();
                    }
                }
            }
        }
        // Java null here means no batch or student matched, unlike the string "null" stored for a
        // missing p_jId.
        return null;
    }
}
