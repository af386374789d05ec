package com.garvalin.edusensenote.database;

import com.garvalin.edusensenote.notes.mumbaimodel.NoteModel;
import com.tordelia.edusenselibrary.model.UserPref;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The local store that the app's Application opens at start. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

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
        UserPref pref = Database.getPref();
        pref.setUserId("t1");
        Database.setUserPref(pref);

        assertTrue(Database.insertNotificationSelf(note("100", "u1", "s1"), "self"));
        assertTrue(Database.insertNotificationSelf(note("200", "u1", "s1"), "self"));
        assertTrue(Database.insertNotificationSelf(note("300", "u1", "s2"), "self"));

        List<NoteModel> notes = Database.getNoteList("Student", "u1", "s1");
        assertEquals(2, notes.size());
        assertEquals("n200", notes.get(0).getNotificationId());
        assertEquals("Read chapter 100", notes.get(1).getDescription());
    }
}
