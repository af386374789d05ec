/*
 * Checks the app's Database facade and DBHelper against a Robolectric SQLite database. The first
 * test stores sent notes and reads them back filtered by user and school, newest first. The second
 * checks that a batch attendance record arriving again without a status keeps every batch marked
 * present. The third checks that preferences can still be saved after DBHelper upgrades a file
 * created at schema version 10. note() builds the JSON shape that insertNotificationSelf takes,
 * and varies it by id so order and filtering can be traced.
 */
package com.garvalin.edusensenote.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garvalin.edusensenote.notes.mumbaimodel.NoteModel;
import com.tordelia.edusenselibrary.model.UserPref;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The local store that the app's Application opens at start. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /**
     * The id sets creationDate and lastWrittenDate, and builds notificationId as "n"+id, randomno
     * as "r"+id and the description as "Read chapter "+id. So "200" is newer than "100", and each
     * note can be told apart by these fields. Every value is stored as a string, including the
     * list-like "[]" and "[1]".
     */
    private static JSONObject note(String id, String toUserId, String schoolId) throws Exception {
        return new JSONObject()
                .put("toUserId", toUserId).put("batchId", "b1").put("batchName", "Class 5 A")
                .put("fromUserId", "t1").put("msgToBatch", "true").put("randomno", "r" + id)
                .put("allowReply", "true").put("subject", "Homework")
                .put("description", "Read chapter " + id).put("creationDate", id)
                .put("lastWrittenDate", id).put("notificationId", "n" + id).put("type", "Student")
                .put("fromUserName", "Teacher").put("role", "Teacher")
                .put("notificationToUser", "[]").put("template", "false").put("files", "[]")
                .put("voiceFiles", "[1]").put("schoolId", schoolId);
    }

    @Test
    public void sentNotesComeBackNewestFirstForTheirUserAndSchool() throws Exception {
        // Makes "t1" the current user, which is the fromUserId of every note built by note(),
        // before any note is inserted.
        UserPref pref = Database.getPref();
        pref.setUserId("t1");
        Database.setUserPref(pref);

        assertTrue(Database.insertNotificationSelf(note("100", "u1", "s1"), "self"));
        assertTrue(Database.insertNotificationSelf(note("200", "u1", "s1"), "self"));
        // This third note has the same recipient but school s2, so the s1 query below must leave
        // it out.
        assertTrue(Database.insertNotificationSelf(note("300", "u1", "s2"), "self"));

        // Expects 2 of the 3 notes. The first is n200 (creationDate "200") and the second is note
        // 100, which shows the newest-first order.
        List<NoteModel> notes = Database.getNoteList("Student", "u1", "s1");
        assertEquals(2, notes.size());
        assertEquals("n200", notes.get(0).getNotificationId());
        assertEquals("Read chapter 100", notes.get(1).getDescription());
    }

    @Test
    public void aBatchAttendanceWithoutStatusLeavesTheOtherClassesMarked() throws Exception {
        // Batches 601 and 602 are both marked with status "true" for the same attendanceDate, and
        // their randomno values differ.
        assertTrue(Database.attendanceBatchInsert(null, new JSONObject().put("batchId", "601")
                .put("randomno", "batch_601_1743984000").put("attendanceDate", 1743984000).put("status", "true")));
        assertTrue(Database.attendanceBatchInsert(null, new JSONObject().put("batchId", "602")
                .put("randomno", "batch_602_1743984000").put("attendanceDate", 1743984000).put("status", "true")));

        // Class 5 A's record again, without its status
        Database.attendanceBatchInsert(null, new JSONObject().put("batchId", "601")
                .put("randomno", "batch_601_1743984000").put("attendanceDate", 1743984000));

        // getBatchAttendance takes the date as the string form of the number inserted. Both
        // batches must still read true after 601's record came again without a status.
        assertTrue(Database.getBatchAttendance("601", "1743984000"));
        assertTrue(Database.getBatchAttendance("602", "1743984000"));
    }

    @Test
    public void preferencesCanBeSavedAfterAnUpgradeFromVersion10() throws Exception {
        // A helper at schema version 10 that only creates MobilePref, giving an old database file
        // for DBHelper to upgrade.
        SQLiteOpenHelper version10 = new SQLiteOpenHelper(RuntimeEnvironment.getApplication(), "version10.db", null, 10) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE MobilePref (_id INTEGER PRIMARY KEY, mobilePref VARCHAR)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // Opening the database is what runs onCreate and writes version 10 into the file. Closing
        // it lets DBHelper open the same file.
        version10.getWritableDatabase();
        version10.close();

        // Because the file's stored version 10 is lower than 23, SQLiteOpenHelper runs DBHelper's
        // onUpgrade before the database is returned.
        DBHelper helper = new DBHelper(RuntimeEnvironment.getApplication(), "version10.db", null, 23);
        SQLiteDatabase db = helper.getWritableDatabase();
        UserPref pref = helper.getPref(db);
        pref.setUserId("t1");
        // A read, change and write-back on the upgraded schema. The next assertion reads it back
        // through the same handle.
        helper.setUserPref(pref, db);
        assertEquals("t1", helper.getPref(db).getUserId());
        helper.close();
    }
}
