/*
 * Robolectric tests open the home screen's notes tab over notes seeded into the local database,
 * then check which subjects the list shows after a search, after choices in the filter screen,
 * after chips are removed and after direct calls to the fragment's static getResult. Each test
 * resets the fragment's static filter list, signs in and inserts five items shaped like a sync
 * query result. The helpers at the end read the screen by measuring and laying out the
 * RecyclerView at a fixed size, then reading each row's subject view. The last test stores a
 * self-sent note, updates its status, and polls the stub's live table until the retry has written
 * the note for two recipients.
 */
package com.garvalin.edusensenote.notes.fragments;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.QueryResult;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.home.activity.HomeActivity;
import com.garvalin.edusensenote.notes.activity.FilterActivity;
import com.garvalin.edusensenote.notes.mumbaimodel.NoteModel;
import com.garvalin.edusensenote.testing.Host;
import com.garvalin.edusensenote.notes.NotesSession;
import com.garvalin.edusensenote.testing.StubsServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import garvalin.com.materialedusense.autolable.AutoLabelUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The note list of the Notes tab, its search and its filters (received/sent/marked, subject, batch). */
@RunWith(RobolectricTestRunner.class)
public class NotesFragmentTest {

    @BeforeClass
    public static void stubs() throws Exception {
        // Runs once before any test of the class, so that sign-in, sync and upload calls in every
        // test have the stub endpoints to reach.
        StubsServer.start();
    }

    /**
     * Teacher Meera Iyer (3001) with notes as the sync stores them: received Leave (5 A), Meeting
     * (6 B, starred) and Request (5 A); her own sent Meeting (5 A); and, on the same device, a
     * parent's sent Leave note (another user and type) that no filter of hers may show.
     */
    @Before
    public void teacherWithNotes() throws Exception {
        // a new app process: no filter chosen yet (the list keeps its filters in a static field)
        NotesFragment.chkItems = new ArrayList<>();
        // Sign-in comes before the insert; the seeded notes carry userId 3001, the teacher's id,
        // except the parent's note, which carries 1001.
        NotesSession.signIn("9000000011");
        // notificationInsert takes a QueryResult, the shape a DynamoDB query returns.
        // lastWrittenDate runs from 1000 to 5000, which fixes the order in which the list shows
        // the notes.
        Database.notificationInsert(items(
                note("3001", "3001", "Employee", "Leave", "601", "Class 5 A", "inbox", 1000),
                note("3001", "3001", "Employee", "Meeting", "602", "Class 6 B", "inbox,starred", 2000),
                note("3001", "3001", "Employee", "Request", "601", "Class 5 A", "inbox", 3000),
                note("3001", "3001", "Employee", "Meeting", "601", "Class 5 A", "sent", 4000),
                note("1001", "2001", "Student", "Leave", "601", "Class 5 A", "sent", 5000)));
    }

    @Test
    public void teacherSearchesFiltersAndRemovesChips() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Page 1 of the static pager is the notes tab this class tests.
        HomeActivity.main_pager.setCurrentItem(1);
        Host.pass(300);
        // Newest first: the notes written at 4000, 3000, 2000 and 1000. The note written at 5000
        // belongs to the parent and is left out, so four rows are shown, not five.
        assertEquals(Arrays.asList("Meeting", "Request", "Meeting", "Leave"), shown());

        // search: prefix of the subject
        home.findViewById(R.id.action_search).performClick();
        // The first EditText found depth-first inside the search view is its text field.
        EditText search = find(NotesFragment.searchView, EditText.class);
        search.setText("Me");
        Host.pass(200);
        // Only the two Meeting subjects start with "Me"; Request and Leave drop out.
        assertEquals(Arrays.asList("Meeting", "Meeting"), shown());
        // The query is cleared before the search closes, so the filter step below starts from the
        // full list.
        search.setText("");
        NotesFragment.searchView.closeSearch();
        Host.pass(200);

        // filter: received notes about a meeting or a leave
        NotesFragment.iconButtonMessages.performClick();
        // Robolectric records the intent the messages button fired without launching it, so the
        // test builds FilterActivity from that intent itself.
        Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(FilterActivity.class.getName(), intent.getComponent().getClassName());
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
        filter.findViewById(R.id.receive_radio).performClick();
        RecyclerView subjects = filter.findViewById(R.id.subjectRecyclerview);
        // A RecyclerView has no child rows until it is measured and laid out, so the subject rows
        // are bound here before they are clicked.
        layout(subjects);
        clickRow(subjects, "Meeting");
        clickRow(subjects, "Leave");
        // lyt_bottom applies the choices; the assertion checks that it also closes the filter
        // screen.
        filter.findViewById(R.id.lyt_bottom).performClick();
        assertTrue(filter.isFinishing());
        Host.pass(200);

        // Received and (Meeting or Leave) leaves the received Meeting (2000) and Leave (1000),
        // newest first. The sent Meeting and the received Request drop out.
        assertEquals(Arrays.asList("Meeting", "Leave"), shown());
        // The badge counts the chosen filters: Received Notes, Meeting and Leave make 3.
        assertEquals("3", NotesFragment.itemMessagesBadgeTextView.getText().toString());
        // Chips follow the order of the choices, with the status first and then the subjects.
        assertEquals(Arrays.asList("Received Notes", "Meeting", "Leave"), chips());

        // removing the Leave chip leaves received meetings
        removeChip("Leave");
        Host.pass(200);
        assertEquals(Collections.singletonList("Meeting"), shown());
        // One chip fewer drops the badge from 3 to 2.
        assertEquals("2", NotesFragment.itemMessagesBadgeTextView.getText().toString());
        // The static chkItems list is kept in step with the chips.
        assertEquals(Arrays.asList("Received Notes", "Meeting"), NotesFragment.chkItems);

        // removing the rest shows every note again
        removeChip("Received Notes");
        removeChip("Meeting");
        Host.pass(200);
        // 4 is the teacher's whole list; the parent's note stays hidden with no filters applied.
        assertEquals(4, shown().size());
        assertEquals(View.GONE, NotesFragment.itemMessagesBadgeTextView.getVisibility());
    }

    /** Unticking every filter in the filter screen and going back shows every note again. */
    @Test
    public void backFromAnEmptiedFilterShowsEveryNote() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeActivity.main_pager.setCurrentItem(1);
        Host.pass(300);
        // getResult is called directly, as if the filter screen had returned just Meeting, so both
        // the sent and the received Meeting show.
        NotesFragment.getResult(new ArrayList<>(Collections.singletonList("Meeting")));
        assertEquals(Arrays.asList("Meeting", "Meeting"), shown());

        NotesFragment.iconButtonMessages.performClick();
        Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
        // the filter screen gets its own copy of the list, as from a parcel
        intent.putStringArrayListExtra("items", new ArrayList<>(intent.getStringArrayListExtra("items")));
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
        RecyclerView subjects = filter.findViewById(R.id.subjectRecyclerview);
        layout(subjects);
        // Clicking the checkbox of the only preselected subject unticks it and leaves no filter
        // chosen.
        clickRow(subjects, "Meeting");
        // Leaving by the toolbar's Up item instead of the apply control must still apply the
        // emptied selection.
        Shadows.shadowOf(filter).clickMenuItem(android.R.id.home);
        assertTrue(filter.isFinishing());
        Host.pass(200);

        assertEquals(4, shown().size());
        assertEquals(View.GONE, NotesFragment.itemMessagesBadgeTextView.getVisibility());
    }

    /** Each group (status, subjects, batches) narrows the user's own notes; a group's items widen it. */
    @Test
    public void filtersKeepToTheUsersNotes() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity.main_pager.setCurrentItem(1);
        Host.pass(300);

        // Sent and (Meeting or Leave) keeps only the teacher's own sent Meeting. The parent's sent
        // Leave would match both groups but belongs to another user.
        NotesFragment.getResult(new ArrayList<>(Arrays.asList("Sent Notes", "Meeting", "Leave")));
        assertEquals(Collections.singletonList("Meeting"), shown());

        // Marked Notes keeps the one starred note, the Meeting for Class 6 B.
        NotesFragment.getResult(new ArrayList<>(Collections.singletonList("Marked Notes")));
        assertEquals(Collections.singletonList("Meeting"), shown());

        // With no status chosen, subjects alone select across received and sent: Request (3000),
        // then Leave (1000).
        NotesFragment.getResult(new ArrayList<>(Arrays.asList("Leave", "Request")));
        assertEquals(Arrays.asList("Request", "Leave"), shown());

        // Received and Class 6 B: only the Meeting written at 2000 matches both.
        NotesFragment.getResult(new ArrayList<>(Arrays.asList("Received Notes", "Class 6 B")));
        assertEquals(Collections.singletonList("Meeting"), shown());

        // No note has the subject Others, so the not-found layout replaces the list.
        NotesFragment.getResult(new ArrayList<>(Collections.singletonList("Others")));
        assertEquals(View.VISIBLE, NotesFragment.lyt_not_found.getVisibility());
        assertEquals(View.GONE, NotesFragment.notes_layout.getVisibility());

        // the store itself: the parent's note is kept for the parent's list
        List<NoteModel> parents = Database.getNoteList("Student", "2001", "50788");
        assertEquals(1, parents.size());
        assertTrue(parents.get(0).getSent());
        assertEquals("Leave", parents.get(0).getSubject());
    }

    /** A note whose sending failed shows a retry button; retrying sends it to the ERP again. */
    @Test
    public void failedNoteIsSentAgainFromTheList() throws Exception {
        String nId = "1790000000073001";
        // randomno follows the pattern note() uses: user id, notification id and batch id joined
        // by underscores.
        String randomno = "3001_" + nId + "_601";
        // what the compose screen stores, then marks failed on the ERP's "fail"
        JSONObject note = new JSONObject().put("notificationId", nId).put("randomno", randomno)
                .put("toUserId", "3001").put("batchId", "601").put("batchName", "Class 5 A").put("fromUserId", "3001")
                .put("msgToBatch", "true").put("allowReply", "true").put("subject", "Complaints")
                .put("description", new JSONObject().put("message", "Bring your diaries").put("type", "Employee").toString())
                .put("creationDate", "9000").put("lastWrittenDate", "9000").put("type", "Employee")
                .put("fromUserName", "Meera Iyer").put("role", "Me").put("template", "true").put("files", "[]")
                .put("voiceFiles", "[]").put("schoolId", "50788").put("periodId", " ")
                .put("notificationToUser", new JSONArray().put(new JSONObject().put("id", "601").put("name", "Class 5 A")).toString());
        assertTrue(Database.insertNotificationSelf(note, "self"));
        assertTrue(Database.updateData(new NoteModel(), "status", nId, randomno));

        Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity.main_pager.setCurrentItem(1);
        Host.pass(300);
        RecyclerView list = NotesFragment.recycler_note;
        layout(list);
        // The stored creationDate of 9000 is newer than every seeded note (1000 to 5000), so the
        // failed note is the top row.
        View failed = list.getChildAt(0);
        assertEquals("Complaints", ((TextView) failed.findViewById(R.id.note_subject)).getText().toString());
        assertEquals(View.VISIBLE, failed.findViewById(R.id.retry_layout).getVisibility());
        failed.findViewById(R.id.retry_btn).performClick();
        // The retry runs asynchronously, so the test polls for copies of the note under users 1001
        // and 1002. A failing stub call becomes an AssertionError, so the test stops at once
        // instead of polling on.
        Host.waitFor("the parents' copies", 10, () -> {
            try {
                return NotesSession.items("AFNotificationTableLive", "1001").toString().contains(nId)
                        && NotesSession.items("AFNotificationTableLive", "1002").toString().contains(nId);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    // ---- the screen ----

    /** Subjects of the rows the list shows, top to bottom. */
    private static List<String> shown() {
        List<String> subjects = new ArrayList<>();
        // An empty result stands for the not-found state, since the list layout is hidden then.
        if (NotesFragment.notes_layout.getVisibility() != View.VISIBLE) {
            return subjects;
        }
        RecyclerView list = NotesFragment.recycler_note;
        // Without this layout pass the list would report no children.
        layout(list);
        // Only rows that fit within the 5000 px height become children; the few rows used here
        // fit.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView subject = list.getChildAt(i).findViewById(R.id.note_subject);
            subjects.add(subject.getText().toString());
        }
        return subjects;
    }

    /**
     * Chip texts in the order the label container holds them.
     */
    private static List<String> chips() {
        List<String> texts = new ArrayList<>();
        AutoLabelUI labels = NotesFragment.mAutoLabel;
        for (int i = 0; i < labels.getChildCount(); i++) {
            texts.add(((garvalin.com.materialedusense.autolable.Label) labels.getChildAt(i)).getText());
        }
        return texts;
    }

    private static void removeChip(String text) {
        AutoLabelUI labels = NotesFragment.mAutoLabel;
        for (int i = 0; i < labels.getChildCount(); i++) {
            ViewGroup chip = (ViewGroup) labels.getChildAt(i);
            if (((garvalin.com.materialedusense.autolable.Label) chip).getText().equals(text)) {
                // The chip's second child is the remove control this test relies on.
                chip.getChildAt(1).performClick();
                return;
            }
        }
        // A missing chip fails the test instead of being silently skipped.
        throw new AssertionError("no chip " + text);
    }

    private static void layout(View view) {
        // EXACTLY specs force a fixed 1080 by 5000 size, whatever the list's own layout parameters
        // ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 5000);
    }

    private static void clickRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) {
                // The row's checkbox is clicked, not the row itself.
                list.getChildAt(i).findViewById(R.id.chk_box).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static boolean hasText(View view, String text) {
        // contentEquals compares with the CharSequence the TextView returns, whatever its type.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Depth-first search that can match the starting view itself; it returns null when no view of
     * the type exists.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- notes as the sync stores them (AFNotificationTableLive items) ----

    private static QueryResult items(Map<String, AttributeValue>... items) {
        return new QueryResult().withItems(Arrays.asList(items));
    }

    private static Map<String, AttributeValue> note(String userId, String toUserId, String type, String subject,
                                                    String batchId, String batchName, String flags, long written) {
        Map<String, AttributeValue> item = new HashMap<>();
        // The id comes from the write time, so two notes with the same time would share an id; the
        // seeded times are all different.
        String id = "n" + written;
        s(item, "userId", userId);
        s(item, "toUserId", toUserId);
        s(item, "type", type);
        s(item, "subject", subject);
        s(item, "batchId", batchId);
        s(item, "batchName", batchName);
        s(item, "notificationId", id);
        s(item, "randomno", userId + "_" + id + "_" + batchId);
        // Sent notes come from their owner; received notes come from user 1001.
        s(item, "fromUserId", flags.contains("sent") ? toUserId : "1001");
        s(item, "fromUserName", flags.contains("sent") ? "Me" : "Ravi Kumar");
        s(item, "msgToBatch", "false");
        s(item, "allowReply", "true");
        s(item, "description", subject + " note " + written);
        s(item, "seen", "true");
        s(item, "role", flags.contains("sent") ? "Me" : "Parent");
        // Flags are matched as substrings, so "inbox,starred" sets both inbox and starred.
        s(item, "inbox", String.valueOf(flags.contains("inbox")));
        s(item, "sent", String.valueOf(flags.contains("sent")));
        s(item, "starred", String.valueOf(flags.contains("starred")));
        s(item, "draft", "false");
        s(item, "archive", "false");
        s(item, "commentCount", "0");
        s(item, "schoolId", "50788");
        s(item, "template", "false");
        s(item, "periodId", " ");
        // Recipient, file and voice lists are stored as empty DynamoDB lists.
        item.put("notificationTo", new AttributeValue().withL(new ArrayList<AttributeValue>()));
        item.put("notificationToUser", new AttributeValue().withL(new ArrayList<AttributeValue>()));
        item.put("files", new AttributeValue().withL(new ArrayList<AttributeValue>()));
        item.put("voiceFiles", new AttributeValue().withL(new ArrayList<AttributeValue>()));
        // Dates are stored as DynamoDB numbers (N), not strings.
        item.put("creationDate", new AttributeValue().withN(String.valueOf(written)));
        item.put("lastWrittenDate", new AttributeValue().withN(String.valueOf(written)));
        return item;
    }

    private static void s(Map<String, AttributeValue> item, String key, String value) {
        item.put(key, new AttributeValue().withS(value));
    }
}
