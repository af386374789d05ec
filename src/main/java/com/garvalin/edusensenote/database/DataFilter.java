/*
 * Turns rows from the app's SQLite cursors into model objects for notes, assignments, comments,
 * reminders, timetable extras, fees, news, attendance, settings, results and payment history.
 * query runs raw SQL on Database's read handle and returns the cursor, or null on failure. Each
 * other method takes such a cursor and either walks it from moveToFirst until isAfterLast or reads
 * only its first row, building models from named columns; some first assemble a JSONObject and
 * hand it to the Gson from Constant. Several readers call back into Database for nested lookups,
 * and some read the global role and profile held in Edusense. Many readers close the cursor
 * themselves, while the single-row readers for notes, reminders, subjects, attendance and
 * settings, and the list readers getReminderData and getAttendance, leave closing to the caller.
 */
package com.garvalin.edusensenote.database;

import android.database.Cursor;

import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.attendance.model.Attendance;
import com.garvalin.edusensenote.data.Config;
import com.garvalin.edusensenote.data.Constant;
import com.garvalin.edusensenote.exam.model.ResultModel;
import com.garvalin.edusensenote.fees.model.BankModel;
import com.garvalin.edusensenote.fees.model.FeesModel;
import com.garvalin.edusensenote.fees.model.FeesStructure;
import com.garvalin.edusensenote.fees.model.PaymentHistory;
import com.garvalin.edusensenote.mumbaimodel.Files;
import com.garvalin.edusensenote.mumbaimodel.SettingsM;
import com.garvalin.edusensenote.news.model.FromUser;
import com.garvalin.edusensenote.news.model.LikeUser;
import com.garvalin.edusensenote.news.model.News;
import com.garvalin.edusensenote.news.model.NewsComment;
import com.garvalin.edusensenote.notes.mumbaimodel.ChatModel;
import com.garvalin.edusensenote.notes.mumbaimodel.NoteModel;
import com.garvalin.edusensenote.reminders.model.Reminders;
import com.garvalin.edusensenote.timetable.models.SubjectM;
import com.garvalin.edusensenote.userUpdates.model.UserUpdates;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Package-private, so only classes in this package can call these static helpers; no instances are
 * created and no instance state is kept.
 */
class DataFilter {
    private static String TAG = DataFilter.class.getSimpleName();
    /**
     * Result list shared by every call to getNewsDataList: each call clears and refills this one
     * instance, so a list returned by an earlier call is emptied and then replaced with the new
     * rows.
     */
    private static ArrayList<News> getdata = new ArrayList<>();

    /**
     * Runs the SQL text with no bind arguments, so any values must already be written into the
     * string. On any exception the stack trace is printed and null is returned. Only some readers
     * below test for a null cursor before using it.
     */
    public static Cursor query(String query) {
        Cursor mCursor = null;
        try {
            mCursor = Database.getSqLiteRead().rawQuery(query, null);
        } catch (Exception e) {

            e.printStackTrace();
        }
        return mCursor;
    }


    /**
     * Maps each row to a NoteModel, reading columns by name. getColumnIndex gives -1 for a column
     * the query did not select, and getString then throws. Only voiceFiles, notificationToUser and
     * replyStatus have their own try blocks that keep a default. Any other failure lands in the
     * outer catch, which ends the scan and returns the models built so far. The cursor is closed
     * in every case once it is non-null.
     */
    static ArrayList<NoteModel> getNotificationData(Cursor mCursor) {
        ArrayList<NoteModel> getData = new ArrayList<>();
        if (mCursor != null) {
            try {
                // On an empty cursor moveToFirst fails and isAfterLast is already true, so the
                // loop never runs and an empty list is returned.
                mCursor.moveToFirst();

                while (!mCursor.isAfterLast()) {
                    String nId = mCursor.getString(mCursor.getColumnIndex("notificationId"));
                    String rNo = mCursor.getString(mCursor.getColumnIndex("randomno"));
                    String subject = mCursor.getString(mCursor.getColumnIndex("subject"));
                    String description = mCursor.getString(mCursor.getColumnIndex("description"));
                    String creationDate = mCursor.getString(mCursor.getColumnIndex("creationDate"));
                    String lastWritten = mCursor.getString(mCursor.getColumnIndex("lastWrittenDate"));
                    String seen = mCursor.getString(mCursor.getColumnIndex("seen"));
                    String starred = mCursor.getString(mCursor.getColumnIndex("starred"));
                    String inbox = mCursor.getString(mCursor.getColumnIndex("inbox"));
                    String role = mCursor.getString(mCursor.getColumnIndex("role"));
                    String sent = mCursor.getString(mCursor.getColumnIndex("sent"));
                    String files = mCursor.getString(mCursor.getColumnIndex("files"));
                    // Defaults to an empty JSON array text; the catch below puts the same default
                    // back if reading the column throws.
                    String voiceFiles ="[]";
                    try {
                        voiceFiles = mCursor.getString(mCursor.getColumnIndex("voiceFiles"));
                    }catch (Exception e){
                        voiceFiles = "[]";
                    }
                    String template = mCursor.getString(mCursor.getColumnIndex("template"));
                    String sendStatus = mCursor.getString(mCursor.getColumnIndex("status"));
                    mCursor.getString(mCursor.getColumnIndex("userId"));
                    String batchId = mCursor.getString(mCursor.getColumnIndex("batchId"));
                    mCursor.getString(mCursor.getColumnIndex("toUserId"));
                    mCursor.getString(mCursor.getColumnIndex("fromUserId"));
                    mCursor.getString(mCursor.getColumnIndex("msgToBatch"));
                    String allowReply = mCursor.getString(mCursor.getColumnIndex("allowReply"));
                    mCursor.getString(mCursor.getColumnIndex("type"));
                    String fromUserName = mCursor.getString(mCursor.getColumnIndex("fromUserName"));
                    mCursor.getString(mCursor.getColumnIndex("notificationTo"));
                    String batchName = mCursor.getString(mCursor.getColumnIndex("batchName"));
                    String fromUserJid = mCursor.getString(mCursor.getColumnIndex("fromUserJid"));
                    // Both defaults survive when their columns are missing, because the catch
                    // blocks only print the trace or reassign the default.
                    String notificationToUser = "[]";
                    String replyStatus =  "true";
                    try {
                        notificationToUser = mCursor.getString(mCursor.getColumnIndex("notificationToUser"));
                    }catch (Exception e){e.printStackTrace();}
                    // When allowReply is "false", replyStatus is forced to "false" without reading
                    // its column. A null allowReply throws here, and the outer catch then ends the
                    // whole scan, not just this row.
                    if(allowReply.equals("false")){
                        replyStatus = "false";
                    }
                    else {
                        try {
                            replyStatus = mCursor.getString(mCursor.getColumnIndex("replyStatus"));
                        } catch (Exception e) {
                            replyStatus = "true";
                            e.printStackTrace();
                        }
                    }
                    // Arguments are positional, so their order must follow the NoteModel
                    // constructor rather than the order the columns are read above; for example,
                    // template comes after description here even though it is read later.
                    NoteModel noteModel = new NoteModel(nId, rNo, subject, description, template, creationDate, lastWritten, seen, starred, inbox, role, sent, files, voiceFiles, sendStatus, fromUserName,notificationToUser,batchName,batchId,allowReply,replyStatus,fromUserJid);

                    // The model is added before the filter below, so that filter drops it by
                    // removing the last element rather than by skipping the add.
                    getData.add(noteModel);

                    // For an employee, a row whose subject is exactly "Absent" is kept only when
                    // Database.hasComments returns non-zero for this notification, batch and
                    // Edusense.id. The subject match is case-sensitive while the role match
                    // ignores case. A null subject throws and ends the scan.
                    if (mCursor.getString(mCursor.getColumnIndex("subject")).equals("Absent") && Edusense.defaultUser.equalsIgnoreCase("Employee")) {
                        Database.hasComments(nId,batchId, Edusense.id);
                        // With a zero count the row just added, always the last element at this
                        // point, is removed; any other value keeps it.
                        if (Database.hasComments(nId,batchId, Edusense.id) == 0) {
                            getData.remove(getData.size()-1);
                        }
                    }
                    // The advance must stay at the end of the loop body; without it isAfterLast
                    // never becomes true and the loop repeats the first row forever.
                    mCursor.moveToNext();
                }


            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs even when the outer catch has fired, so the cursor is released whether the
                // scan finished or stopped early.
                mCursor.close();
            }
        }

        return getData;
    }


    /**
     * Uses the same column mapping as getNotificationData, but keeps only rows whose description
     * JSON has a submissiondate strictly earlier than Config.CURRENT_DATE_TIMESTAMP. For example,
     * with a current value of 2000, a submissiondate of 1500 is kept and 2000 or 2500 are skipped.
     * A description that is not JSON or has no submissiondate throws into the outer catch and ends
     * the scan.
     */
    static ArrayList<NoteModel> getAssignment(Cursor assignmnetData) {
        ArrayList<NoteModel> getData = new ArrayList<>();
        if (assignmnetData != null) {
            try {
                assignmnetData.moveToFirst();
                while (!assignmnetData.isAfterLast()) {
                    String description = assignmnetData.getString(assignmnetData.getColumnIndex("description"));
                    JSONObject desc = new JSONObject(description);
                    // The comparison is strict, so an assignment whose submissiondate equals the
                    // current timestamp is left out. A submissiondate that is not an integer
                    // throws NumberFormatException into the outer catch.
                    if (Long.parseLong(desc.getString("submissiondate")) < Config.CURRENT_DATE_TIMESTAMP) {
                        String nId = assignmnetData.getString(assignmnetData.getColumnIndex("notificationId"));
                        String rNo = assignmnetData.getString(assignmnetData.getColumnIndex("randomno"));
                        String subject = assignmnetData.getString(assignmnetData.getColumnIndex("subject"));
                        String creationDate = assignmnetData.getString(assignmnetData.getColumnIndex("creationDate"));
                        String lastWritten = assignmnetData.getString(assignmnetData.getColumnIndex("lastWrittenDate"));
                        String seen = assignmnetData.getString(assignmnetData.getColumnIndex("seen"));
                        String starred = assignmnetData.getString(assignmnetData.getColumnIndex("starred"));
                        String inbox = assignmnetData.getString(assignmnetData.getColumnIndex("inbox"));
                        String role = assignmnetData.getString(assignmnetData.getColumnIndex("role"));
                        String sent = assignmnetData.getString(assignmnetData.getColumnIndex("sent"));
                        String files = assignmnetData.getString(assignmnetData.getColumnIndex("files"));

                        String voiceFiles = "[]";
                        try {
                            voiceFiles = assignmnetData.getString(assignmnetData.getColumnIndex("voiceFiles"));
                        } catch (Exception e) {
                            voiceFiles = "[]";
                            e.printStackTrace();
                        }
                        String template = assignmnetData.getString(assignmnetData.getColumnIndex("template"));
                        String sendStatus = assignmnetData.getString(assignmnetData.getColumnIndex("status"));
                        assignmnetData.getString(assignmnetData.getColumnIndex("userId"));
                        String batchId = assignmnetData.getString(assignmnetData.getColumnIndex("batchId"));
                        assignmnetData.getString(assignmnetData.getColumnIndex("toUserId"));
                        assignmnetData.getString(assignmnetData.getColumnIndex("fromUserId"));
                        assignmnetData.getString(assignmnetData.getColumnIndex("msgToBatch"));
                        String allowReply = assignmnetData.getString(assignmnetData.getColumnIndex("allowReply"));
                        assignmnetData.getString(assignmnetData.getColumnIndex("type"));
                        String fromUserName = assignmnetData.getString(assignmnetData.getColumnIndex("fromUserName"));
                        String fromUserJid = assignmnetData.getString(assignmnetData.getColumnIndex("fromUserJid"));
                        assignmnetData.getString(assignmnetData.getColumnIndex("notificationTo"));
                        String notificationToUser = "[]";
                        String replyStatus =  "true";
                        try {
                            notificationToUser = assignmnetData.getString(assignmnetData.getColumnIndex("notificationToUser"));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // Same rule as in getNotificationData: a "false" allowReply wins over
                        // whatever the replyStatus column holds.
                        if(allowReply.equals("false")){
                            replyStatus = "false";
                        }
                        else {
                            try {
                                replyStatus = assignmnetData.getString(assignmnetData.getColumnIndex("replyStatus"));
                            } catch (Exception e) {
                                replyStatus = "true";
                                e.printStackTrace();
                            }
                        }
                        // batchName has no fallback, so a query without this column ends the scan
                        // at the first kept row.
                        String batchName = assignmnetData.getString(assignmnetData.getColumnIndex("batchName"));
                        NoteModel noteModel = new NoteModel(nId, rNo, subject, description, template, creationDate, lastWritten, seen, starred, inbox, role, sent, files, voiceFiles, sendStatus, fromUserName,notificationToUser,batchName,batchId,allowReply,replyStatus,fromUserJid);

                        getData.add(noteModel);
                    }

                    // The advance sits outside the date check, so skipped rows still move the
                    // cursor forward.
                    assignmnetData.moveToNext();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                assignmnetData.close();
            }
        }

        return getData;
    }


    /**
     * Reads only the first row, copies every column into a JSONObject and lets Gson build the
     * NoteModel from it. The JSON keys, not the column names, decide which NoteModel fields are
     * filled. Any exception leaves null as the result, and this includes an empty cursor, because
     * the first getString throws. The cursor is neither null-checked nor closed here, so the
     * caller owns it.
     */
    static NoteModel getNoteModel(Cursor mCursor) {
        NoteModel noteModel = null;
        mCursor.moveToFirst();
        String userId, nId, rNo, subject, description, creationDate, lastWritten, seen, starred, inbox, role, sent,
                files, template, sendStatus, batchId, toUserId, fromUserId, msgToBatch,
                allowReply, type, fromUserName, nTo, batchName,fromUserJid;
        JSONObject object = new JSONObject();
        try {
            userId = mCursor.getString(mCursor.getColumnIndex("userId"));
            batchId = mCursor.getString(mCursor.getColumnIndex("batchId"));
            toUserId = mCursor.getString(mCursor.getColumnIndex("toUserId"));
            fromUserId = mCursor.getString(mCursor.getColumnIndex("fromUserId"));
            subject = mCursor.getString(mCursor.getColumnIndex("subject"));
            description = mCursor.getString(mCursor.getColumnIndex("description"));
            creationDate = mCursor.getString(mCursor.getColumnIndex("creationDate"));
            lastWritten = mCursor.getString(mCursor.getColumnIndex("lastWrittenDate"));
            allowReply = mCursor.getString(mCursor.getColumnIndex("allowReply"));
            // Unlike the list readers, allowReply does not override replyStatus here. The column
            // value is taken as it stands, or "true" when reading it throws.
            String replyStatus = "true";
            try {
                replyStatus = mCursor.getString(mCursor.getColumnIndex("replyStatus"));
            }catch (Exception e){
                replyStatus = "true";
            }
            nId = mCursor.getString(mCursor.getColumnIndex("notificationId"));
            type = mCursor.getString(mCursor.getColumnIndex("type"));
            msgToBatch = mCursor.getString(mCursor.getColumnIndex("msgToBatch"));
            nTo = mCursor.getString(mCursor.getColumnIndex("notificationTo"));
            files = mCursor.getString(mCursor.getColumnIndex("files"));
            // Stays null when the column is missing, so the key is left out of the JSON
            String voiceFiles = null;
            try {
                 voiceFiles = mCursor.getString(mCursor.getColumnIndex("voiceFiles"));
            }catch (Exception e){
                e.printStackTrace();
            }
            starred = mCursor.getString(mCursor.getColumnIndex("starred"));
            fromUserName = mCursor.getString(mCursor.getColumnIndex("fromUserName"));
            sent = mCursor.getString(mCursor.getColumnIndex("sent"));
            template = mCursor.getString(mCursor.getColumnIndex("template"));
            // No fallback here, unlike voiceFiles: a cursor without notificationToUser makes the
            // whole method return null.
            String notificationToUser = mCursor.getString(mCursor.getColumnIndex("notificationToUser"));
            batchName = mCursor.getString(mCursor.getColumnIndex("batchName"));
            seen = mCursor.getString(mCursor.getColumnIndex("seen"));
            rNo = mCursor.getString(mCursor.getColumnIndex("randomno"));
            inbox = mCursor.getString(mCursor.getColumnIndex("inbox"));
            role = mCursor.getString(mCursor.getColumnIndex("role"));
            sendStatus = mCursor.getString(mCursor.getColumnIndex("status"));
            fromUserJid = mCursor.getString(mCursor.getColumnIndex("fromUserJid"));



            object.put("userId", userId);
            object.put("batchId", batchId);
            object.put("toUserId", toUserId);
            object.put("fromUserId", fromUserId);
            object.put("subject",subject);
            object.put("description",description);
            object.put("creationDate",creationDate);
            // This key's capitalisation differs from the column lastWrittenDate and from the other
            // date key, and Gson matches keys exactly, so any rename must change this key and the
            // NoteModel field together.
            object.put("lastWrittendate",lastWritten);
            object.put("allowReply",allowReply);
            object.put("replyStatus",replyStatus);
            object.put("notificationId", nId);
            object.put("type", type);
            object.put("msgToBatch", msgToBatch);
            object.put("notificationTo", nTo);
            object.put("files", files);
            object.put("voiceFiles", voiceFiles);
            object.put("starred",starred);
            object.put("fromUserName",fromUserName);
            object.put("sent",sent);
            object.put("template",template);
            object.put("notificationToUser",notificationToUser);
            object.put("batchName",batchName);
            object.put("seen", seen);
            object.put("randomno", rNo);
            object.put("inbox",inbox);
            object.put("role",role);
            // The status column goes into the JSON under sendStatus, so that name is what
            // NoteModel must use.
            object.put("sendStatus", sendStatus);
            object.put("fromUserJid" , fromUserJid);

            // Every value here is a String or null, so Gson has to turn them into whatever types
            // the NoteModel fields declare; a mismatch throws and the method returns null.
            noteModel = Constant.getGson().fromJson(object.toString(),NoteModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return noteModel;
    }


    /**
     * Maps each row to a ChatModel, reading columns by name. There is no try block, so a missing
     * column throws straight to the caller and skips the close below. fromMe goes through
     * Boolean.valueOf, which gives true only for "true" in any case; null or any other text gives
     * false.
     */
    static ArrayList<ChatModel> getCommentList(Cursor mCursor) {
        ArrayList<ChatModel> getdata = new ArrayList<>();
        if (mCursor != null) {

            mCursor.moveToFirst();
            // Declared outside the loop but reassigned on every row, so no value carries over from
            // one comment to the next.
            String observerId;
            while (!mCursor.isAfterLast()) {
                mCursor.getString(mCursor.getColumnIndex("userId"));
                String randomno = mCursor.getString(mCursor.getColumnIndex("randomno"));
                mCursor.getString(mCursor.getColumnIndex("fromUserId"));
                mCursor.getString(mCursor.getColumnIndex("batchId"));
                mCursor.getString(mCursor.getColumnIndex("lastWrittenDate"));
                String notificationId = mCursor.getString(mCursor.getColumnIndex("notificationId"));
                String fromMe = mCursor.getString(mCursor.getColumnIndex("fromMe"));
                String fromUserName = mCursor.getString(mCursor.getColumnIndex("fromUserName"));
                String description = mCursor.getString(mCursor.getColumnIndex("description"));
                String creationDate = mCursor.getString(mCursor.getColumnIndex("creationDate"));
                String msgType = mCursor.getString(mCursor.getColumnIndex("msgType"));
                String type = mCursor.getString(mCursor.getColumnIndex("type"));
                String files = mCursor.getString(mCursor.getColumnIndex("files"));
                observerId = mCursor.getString(mCursor.getColumnIndex("observerId"));
                String status = mCursor.getString(mCursor.getColumnIndex("status"));
                String seen = mCursor.getString(mCursor.getColumnIndex("seen"));


                // The tenth argument is passed as null; every other argument comes from this row.
                ChatModel chat = new ChatModel(notificationId, randomno, Boolean.valueOf(fromMe), fromUserName, description, creationDate, msgType, type, files, null, observerId, status, seen);
                getdata.add(chat);
                mCursor.moveToNext();
            }
            mCursor.close();
        }
        return getdata;
    }


    /**
     * Collects column 0 of every row, whatever that column is named, so the query must select the
     * id as its first column. A null cursor gives an empty list.
     */
    static ArrayList<String> getUnseenCommentIdList(Cursor cursor) {
        ArrayList<String> getdata;
        getdata = new ArrayList<>();
        if (cursor != null) {

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // getString on an integer column returns its text form, so numeric ids come back
                // as decimal strings.
                String id = cursor.getString(0);
                getdata.add(id);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return getdata;
    }

    /**
     * Maps every row to a Reminders object. There is no try block, so a missing column throws to
     * the caller. The cursor is not closed here and stays open for the caller.
     */
    static ArrayList<Reminders> getReminderData(Cursor mCursor) {
        ArrayList<Reminders> rem = new ArrayList<>();
        if (mCursor != null) {
            mCursor.moveToFirst();
            while (!mCursor.isAfterLast()) {

                String id = mCursor.getString(mCursor.getColumnIndex("reminderId"));
                String subject = mCursor.getString(mCursor.getColumnIndex("subject"));
                String source = mCursor.getString(mCursor.getColumnIndex("source"));
                String description = mCursor.getString(mCursor.getColumnIndex("description"));
                String expiryDate = mCursor.getString(mCursor.getColumnIndex("expireDate"));
                String createDate = mCursor.getString(mCursor.getColumnIndex("creationDate"));
                String toUserId = mCursor.getString(mCursor.getColumnIndex("toUserId"));
                String type = mCursor.getString(mCursor.getColumnIndex("type"));
                String template = mCursor.getString(mCursor.getColumnIndex("template"));
                String batchId = mCursor.getString(mCursor.getColumnIndex("batchId"));
                String batchName = mCursor.getString(mCursor.getColumnIndex("batchName"));
                String randomno = mCursor.getString(mCursor.getColumnIndex("randomno"));
                String lateFees = mCursor.getString(mCursor.getColumnIndex("lateFees"));
                String feeAmount = mCursor.getString(mCursor.getColumnIndex("feeAmount"));
                // The deleted column is passed as the fee-deleted value, which sits between
                // feeAmount and dueDate in the constructor call.
                String feeDeleted = mCursor.getString(mCursor.getColumnIndex("deleted"));
                String dueDate = mCursor.getString(mCursor.getColumnIndex("dueDate"));

                Reminders rems = new Reminders(id, subject, source, description, expiryDate, createDate, toUserId, type, template, batchId, batchName, randomno, lateFees, feeAmount, feeDeleted,dueDate);

                rem.add(rems);
                mCursor.moveToNext();
            }
        }
        return rem;
    }

    /**
     * Reads only the first row into a Reminders object. Because moveToFirst is inside the try, a
     * null cursor, an empty cursor or a missing column all end in null. The cursor is left open
     * for the caller.
     */
    static Reminders getReminderModel(Cursor cursor) {
        Reminders rems = null;
        try {
            cursor.moveToFirst();
            String id = cursor.getString(cursor.getColumnIndex("reminderId"));
            String subject = cursor.getString(cursor.getColumnIndex("subject"));
            String source = cursor.getString(cursor.getColumnIndex("source"));
            String description = cursor.getString(cursor.getColumnIndex("description"));
            String expiryDate = cursor.getString(cursor.getColumnIndex("expireDate"));
            String createDate = cursor.getString(cursor.getColumnIndex("creationDate"));
            String toUserId = cursor.getString(cursor.getColumnIndex("toUserId"));
            String type = cursor.getString(cursor.getColumnIndex("type"));
            String template = cursor.getString(cursor.getColumnIndex("template"));
            String batchId = cursor.getString(cursor.getColumnIndex("batchId"));
            String batchName = cursor.getString(cursor.getColumnIndex("batchName"));
            String randomno = cursor.getString(cursor.getColumnIndex("randomno"));
            String lateFees = cursor.getString(cursor.getColumnIndex("lateFees"));
            String feeAmount = cursor.getString(cursor.getColumnIndex("feeAmount"));
            String feeDeleted = cursor.getString(cursor.getColumnIndex("deleted"));
            String dueDate = cursor.getString(cursor.getColumnIndex("dueDate"));

            rems = new Reminders(id, subject, source, description, expiryDate, createDate, toUserId, type, template, batchId, batchName, randomno, lateFees, feeAmount, feeDeleted,dueDate);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return rems;
    }

    /**
     * Builds a timetable entry for an extra event or lecture whose shifted start time, in seconds,
     * falls between subStartTime and subEndTime inclusive. It returns null when the start is
     * outside that window, when the subject is neither recognised kind and 0 is outside the
     * window, or on any exception, including description text that is not JSON. Only the first row
     * is used and the cursor stays open.
     */
    static SubjectM getSubjectModel(Cursor subjectcursor, long subStartTime, long subEndTime) {

        SubjectM subjects = null;
        try {
            subjectcursor.moveToFirst();
            String description = subjectcursor.getString(subjectcursor.getColumnIndex("description"));
            String subject = subjectcursor.getString(subjectcursor.getColumnIndex("subject"));
            String batchId = subjectcursor.getString(subjectcursor.getColumnIndex("batchId"));
            String batchName = subjectcursor.getString(subjectcursor.getColumnIndex("batchName"));

            JSONObject object = new JSONObject(description);
            // Start and end default to 0, so for any other subject the window test below compares
            // 0 with the range.
            long noteStartTime = 0, noteEndTime = 0, noteStartDate;
            long noteEndDate = 0;
            int startTime = 0;
            int endTime = 0;

            // writeFormat1 and writeFormat2 format in the device's default zone, while
            // writeFormat3 parses in GMT. The round trip therefore adds the device's zone offset:
            // on a device at UTC+5:30, a startTime of 0 formats as 05:30:00 on 01/01/1970 and
            // parses back as 19800.
            DateFormat writeFormat1 = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            DateFormat writeFormat2 = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            DateFormat writeFormat3 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
            writeFormat3.setTimeZone(TimeZone.getTimeZone("GMT"));


            if (subject.equals("Event And Activity")) {
                try {
                    // startTime and endTime are stored as epoch seconds and multiplied by 1000 to
                    // give the milliseconds Date expects; the long literal keeps the product from
                    // overflowing int.
                    Date startdate = new Date(Long.parseLong(object.getString("startTime")) * 1000L);
                    Date endDate = new Date(Long.parseLong(object.getString("endTime")) * 1000L);

                    String StartTime = writeFormat1.format(startdate);
                    String startdate1 = writeFormat2.format(startdate);
                    String StotalTime = startdate1 + " " + StartTime;
                    // Dividing by 1000 returns the shifted instant to seconds, the unit of
                    // subStartTime and subEndTime.
                    noteStartTime = writeFormat3.parse(StotalTime).getTime() / 1000L;

                    String EndTime = writeFormat1.format(endDate);
                    String enddate1 = writeFormat2.format(endDate);
                    String EtotalTime = enddate1 + " " + EndTime;
                    noteEndTime = writeFormat3.parse(EtotalTime).getTime() / 1000L;


                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // These keys are read after the try, so a ParseException above leaves
                // noteStartTime at 0 but still goes on to compute the offsets.
                noteStartDate = Long.parseLong(object.getString("startDate"));
                noteEndDate = Long.parseLong(object.getString("endDate"));


                // The offset in seconds of the shifted start from startDate: a noteStartTime of
                // 122400 with a startDate of 86400 gives 36000. Passing the long through String
                // and Integer.parseInt throws NumberFormatException when the difference falls
                // outside the int range, and the outer catch then returns null.
                startTime = Integer.parseInt(String.valueOf(noteStartTime - noteStartDate));
                endTime = Integer.parseInt(String.valueOf(noteEndTime - noteEndDate));

            } else if (subject.equals("Extra Lecture")) {
                try {
                    Date startdate = new Date(Long.parseLong(object.getString("startTime")) * 1000L);


                    String StartTime = writeFormat1.format(startdate);
                    String startdate1 = writeFormat2.format(startdate);
                    String StotalTime = startdate1 + " " + StartTime;
                    noteStartTime = writeFormat3.parse(StotalTime).getTime() / 1000L;

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                noteStartDate = Long.parseLong(object.getString("date"));

                startTime = Integer.parseInt(String.valueOf(noteStartTime - noteStartDate));

            }

            // The test uses the shifted absolute start, not the offset, and includes both window
            // edges: a start equal to subEndTime still matches.
            if (noteStartTime >= subStartTime && noteStartTime <= subEndTime) {

                // An exact, case-sensitive match on "Employee"; any other role takes the child's
                // teacher as the owner.
                if (Edusense.defaultUser.equals("Employee")) {
                    String empName;

                    // An empty full name falls back to the profile's name. A null full name throws
                    // instead, and the method returns null.
                    if (Edusense.schoolData.getEmployeeInfo().getFullName().equals("")) {
                        empName = Edusense.profileM.getFullName();
                    } else {
                        empName = Edusense.schoolData.getEmployeeInfo().getFullName();
                    }
                    subjects = (new SubjectM(subject, startTime, endTime, empName, Edusense.profileM.getUserId(), null, batchId, null, batchName, "extraActivity"));

                } else {
                    subjects = (new SubjectM(subject, startTime, endTime, Edusense.childData.getTeacherName(), Edusense.childData.getTeacherId(), null, batchId, null, batchName, "extraActivity"));

                }

                // Returning from inside the window check is the only way a non-null SubjectM
                // leaves this method; every other path reaches the final null.
                return subjects;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Maps each row to a FeesModel with its bank entries parsed from the bank column's JSON array.
     * creationDate, dueDate, lastWrittenDate and payedDate go through Long.parseLong with no
     * catch, so a null or non-numeric value throws out of the method and leaves the cursor open. A
     * null cursor gives an empty list.
     */
    static ArrayList<FeesModel> getFeesData(Cursor mCursor) {
        ArrayList<FeesModel> getfeesdata = new ArrayList<>();
        getfeesdata.clear();
        if (mCursor != null) {
            mCursor.moveToFirst();
            while (!mCursor.isAfterLast()) {
                // A new list for each row, so bank entries from one fee never end up on the next.
                ArrayList<BankModel> bankArrayList = new ArrayList<>();
                String feesId = mCursor.getString(mCursor.getColumnIndex("feeId"));
                String randomNo = mCursor.getString(mCursor.getColumnIndex("randomno"));
                String feeAmount = mCursor.getString(mCursor.getColumnIndex("feeAmount"));
                String feeStatus = mCursor.getString(mCursor.getColumnIndex("feeStatus"));
                String paidDate = mCursor.getString(mCursor.getColumnIndex("payedDate"));
                String paymentMode = mCursor.getString(mCursor.getColumnIndex("paymentMode"));
                String lateFees = mCursor.getString(mCursor.getColumnIndex("lateFees"));
                String dueDate = mCursor.getString(mCursor.getColumnIndex("dueDate"));
                String bankDetails = mCursor.getString(mCursor.getColumnIndex("bank"));


                try {
                    // Malformed JSON or a missing key throws JSONException, which is caught here.
                    // The fee keeps the bank entries parsed before the failure and the scan
                    // continues with the next row.
                    JSONArray bankArray = new JSONArray(bankDetails);
                    if (bankArray.length() != 0) {
                        for (int i = 0; i < bankArray.length(); i++) {
                            JSONObject bankobj = bankArray.getJSONObject(i);

                            // getString throws when the key is absent, which ends the bank loop
                            // for this fee; a present value, empty or not, is kept as it stands.
                            String accountNo = (bankobj.getString("accountNo").isEmpty()) ? "" : bankobj.getString("accountNo");
                            String bankName = (bankobj.getString("bankName").isEmpty()) ? "" : bankobj.getString("bankName");
                            // getLong accepts a JSON number or a numeric string; anything else
                            // throws and ends the bank loop for this fee.
                            Long date = Long.valueOf(bankobj.getLong("date"));
                            String transactionId = (bankobj.getString("transactionId").isEmpty()) ? "" : bankobj.getString("transactionId");
                            String status = (bankobj.getString("status").isEmpty()) ? "" : bankobj.getString("status");
                            String paymentModeBank = (bankobj.getString("paymentMode").isEmpty()) ? "" : bankobj.getString("paymentMode");

                            BankModel bank = new BankModel(accountNo, bankName, date, transactionId, status, paymentModeBank);
                            bankArrayList.add(bank);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String feeCategory = mCursor.getString(mCursor.getColumnIndex("feeCategory"));
                String transactionId = mCursor.getString(mCursor.getColumnIndex("transactionId"));
                // Only "true", in any case, gives true; null or any other text gives false.
                Boolean overDue = Boolean.valueOf(mCursor.getString(mCursor.getColumnIndex("overDue")));
                String schoolId = mCursor.getString(mCursor.getColumnIndex("schoolId"));
                String stUserId = mCursor.getString(mCursor.getColumnIndex("stUserId"));
                String userId = mCursor.getString(mCursor.getColumnIndex("userId"));
                String batchId = mCursor.getString(mCursor.getColumnIndex("batchId"));
                String creationDate = mCursor.getString(mCursor.getColumnIndex("creationDate"));
                String lastWrittenDate = mCursor.getString(mCursor.getColumnIndex("lastWrittenDate"));
                String feeCategoryId = mCursor.getString(mCursor.getColumnIndex("feeCategoryId"));
                String feeName = mCursor.getString(mCursor.getColumnIndex("feeName"));
                String receiptNo = mCursor.getString(mCursor.getColumnIndex("reciptNo"));
                String collectedBy = mCursor.getString(mCursor.getColumnIndex("collectedBy"));
                String feeType = mCursor.getString(mCursor.getColumnIndex("feeType"));
                String reminderDate = mCursor.getString(mCursor.getColumnIndex("reminderDate"));
                String deleted = mCursor.getString(mCursor.getColumnIndex("deleted"));

                FeesModel fees = new FeesModel(bankArrayList, batchId, Long.parseLong(creationDate), Long.parseLong(dueDate), feeAmount, feeCategory, feesId, feeStatus, Long.parseLong(lastWrittenDate), lateFees, overDue, Long.parseLong(paidDate), paymentMode, randomNo, schoolId, stUserId, transactionId, userId, feeCategoryId, feeName, receiptNo, collectedBy, feeType, reminderDate, deleted);
                // Aggregate columns that only some queries provide. They are set in order until
                // the first missing one throws into the empty catch: with feeCount present but
                // totalFeeAmount absent, only feeCount is set.
                try {
                    fees.setFeeCount(mCursor.getString(mCursor.getColumnIndex("feeCount")));
                    fees.setTotalFeeAmount(mCursor.getString(mCursor.getColumnIndex("totalFeeAmount")));
                    fees.setTotalAmount(mCursor.getString(mCursor.getColumnIndex("totalAmount")));
                    fees.setTotalLateFeeAmount(mCursor.getString(mCursor.getColumnIndex("totalLateFeeAmount")));
                }catch (Exception e){}
                getfeesdata.add(fees);
                mCursor.moveToNext();
            }
            mCursor.close();
        }
        return getfeesdata;
    }


    /**
     * Builds one FeesModel whose descriptive fields and bank list come from the first row, but
     * whose feeAmount is the sum of feeAmount plus lateFees over all rows. For rows (1000, 50) and
     * (500, 0) it gives "1550", while the lateFees field keeps the first row's "50". Amounts go
     * through Integer.parseInt, so a decimal such as "10.5" or a null throws to the caller. The
     * cursor must be non-null and non-empty.
     */
    static FeesModel getFeesModel(Cursor mCursor) {
        int finalamount = 0;

        mCursor.moveToFirst();
        ArrayList<BankModel> bankArrayList = new ArrayList<>();
        String feesId = mCursor.getString(mCursor.getColumnIndex("feeId"));
        String randomNo = mCursor.getString(mCursor.getColumnIndex("randomno"));
        String feeStatus = mCursor.getString(mCursor.getColumnIndex("feeStatus"));
        String paidDate = mCursor.getString(mCursor.getColumnIndex("payedDate"));
        String paymentMode = mCursor.getString(mCursor.getColumnIndex("paymentMode"));
        String lateFees = mCursor.getString(mCursor.getColumnIndex("lateFees"));
        String dueDate = mCursor.getString(mCursor.getColumnIndex("dueDate"));
        String bankDetails = mCursor.getString(mCursor.getColumnIndex("bank"));

        try {
            JSONArray bankArray = new JSONArray(bankDetails);
            if (bankArray.length() != 0) {
                for (int i = 0; i < bankArray.length(); i++) {
                    JSONObject bankobj = bankArray.getJSONObject(i);

                    // Unlike getFeesData, values are taken straight from getString; a missing key
                    // still throws JSONException and ends the bank loop.
                    String accountNo = bankobj.getString("accountNo");
                    String bankName = bankobj.getString("bankName");
                    Long date = Long.valueOf(bankobj.getLong("date"));
                    String transactionId = bankobj.getString("transactionId");
                    String status = bankobj.getString("status");
                    String paymentModeBank = bankobj.getString("paymentMode");

                    BankModel bank = new BankModel(accountNo, bankName, date, transactionId, status, paymentModeBank);
                    bankArrayList.add(bank);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String feeCategory = mCursor.getString(mCursor.getColumnIndex("feeCategory"));
        String transactionId = mCursor.getString(mCursor.getColumnIndex("transactionId"));
        Boolean overDue = Boolean.valueOf(mCursor.getString(mCursor.getColumnIndex("overDue")));
        String schoolId = mCursor.getString(mCursor.getColumnIndex("schoolId"));
        String stUserId = mCursor.getString(mCursor.getColumnIndex("stUserId"));
        String userId = mCursor.getString(mCursor.getColumnIndex("userId"));
        String batchId = mCursor.getString(mCursor.getColumnIndex("batchId"));
        String creationDate = mCursor.getString(mCursor.getColumnIndex("creationDate"));
        String lastWrittenDate = mCursor.getString(mCursor.getColumnIndex("lastWrittenDate"));
        String feeCategoryId = mCursor.getString(mCursor.getColumnIndex("feeCategoryId"));
        String feeName = mCursor.getString(mCursor.getColumnIndex("feeName"));
        String reciptNO = mCursor.getString(mCursor.getColumnIndex("reciptNo"));
        String collectedBy = mCursor.getString(mCursor.getColumnIndex("collectedBy"));
        String feeType = mCursor.getString(mCursor.getColumnIndex("feeType"));
        String reminderDate = mCursor.getString(mCursor.getColumnIndex("reminderDate"));
        String deleted = mCursor.getString(mCursor.getColumnIndex("deleted"));

        // The cursor is still on the first row here, so the sum includes it; the loop then runs to
        // the end.
        while (!mCursor.isAfterLast()) {
            finalamount = finalamount + Integer.parseInt(mCursor.getString(mCursor.getColumnIndex("feeAmount"))) + Integer.parseInt(mCursor.getString(mCursor.getColumnIndex("lateFees")));
            mCursor.moveToNext();
        }
        String feeAmount = String.valueOf(finalamount);
        // Closed after summing; the constructor call below uses only the strings already copied
        // out.
        mCursor.close();


        return new FeesModel(bankArrayList, batchId, Long.parseLong(creationDate), Long.parseLong(dueDate), feeAmount, feeCategory, feesId, feeStatus, Long.parseLong(lastWrittenDate), lateFees, overDue, Long.parseLong(paidDate), paymentMode, randomNo, schoolId, stUserId, transactionId, userId, feeCategoryId, feeName, reciptNO, collectedBy, feeType, reminderDate, deleted);

    }

    /**
     * Maps each row to a News object with its like, comment, author and file lists decoded by Gson
     * from JSON array columns. A null cursor returns the shared list, now empty. Because every
     * call reuses the static getdata, the caller must copy the result if it has to survive the
     * next call.
     */
    static ArrayList<News> getNewsDataList(Cursor mCursor) {
        getdata.clear();
        if (mCursor == null) {
            return getdata;
        }
            String description, fromUser, likeUser, files, newsId;
            mCursor.moveToFirst();
            ArrayList<LikeUser> likeUser_1;
            ArrayList<NewsComment> commentUser_1;
            ArrayList<FromUser> fromUser_1;
            ArrayList<Files> files_1;
            while (!mCursor.isAfterLast()) {
                likeUser_1 = new ArrayList<>();
                commentUser_1 = new ArrayList<>();
                fromUser_1 = new ArrayList<>();
                files_1 = new ArrayList<>();

                String schoolId = mCursor.getString(mCursor.getColumnIndex("schoolId"));
                String commentCount = mCursor.getString(mCursor.getColumnIndex("commentCount"));
                String commentuser = mCursor.getString(mCursor.getColumnIndex("commentUser"));
                String creationDate = mCursor.getString(mCursor.getColumnIndex("creationDate"));
                String publishDate = mCursor.getString(mCursor.getColumnIndex("publishDate"));
                mCursor.getString(mCursor.getColumnIndex("deleted"));
                description = mCursor.getString(mCursor.getColumnIndex("description"));
                fromUser = mCursor.getString(mCursor.getColumnIndex("fromUser"));
                mCursor.getString(mCursor.getColumnIndex("lastWrittenDate"));
                String likeCount = mCursor.getString(mCursor.getColumnIndex("likeCount"));
                likeUser = mCursor.getString(mCursor.getColumnIndex("likeUser"));
                newsId = mCursor.getString(mCursor.getColumnIndex("newsId"));
                String title = mCursor.getString(mCursor.getColumnIndex("title"));
                String coverfile = mCursor.getString(mCursor.getColumnIndex("coverFile"));
                files = mCursor.getString(mCursor.getColumnIndex("files"));
                // Each of the four JSON columns is parsed in its own try, so malformed likes stop
                // only the like list, which keeps the entries parsed so far; the other three lists
                // are still parsed.
                try {
                    JSONArray likelist = new JSONArray(likeUser);
                    for (int j = 0; j < likelist.length(); j++) {
                        LikeUser like = Constant.getGson().fromJson(likelist.getJSONObject(j).toString(), LikeUser.class);
                        likeUser_1.add(like);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    JSONArray commentlist = new JSONArray(commentuser);
                    for (int j = 0; j < commentlist.length(); j++) {

                        NewsComment comment = Constant.getGson().fromJson(commentlist.getJSONObject(j).toString(), NewsComment.class);
                        commentUser_1.add(comment);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    JSONArray userlist = new JSONArray(fromUser);
                    for (int j = 0; j < userlist.length(); j++) {
                        FromUser newsUser = Constant.getGson().fromJson(userlist.getJSONObject(j).toString(), FromUser.class);
                        fromUser_1.add(newsUser);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    JSONArray fileslist = new JSONArray(files);
                    for (int j = 0; j < fileslist.length(); j++) {
                        Files file = Constant.getGson().fromJson(fileslist.getJSONObject(j).toString(), Files.class);
                        files_1.add(file);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // The twelfth argument is an empty string; the last two are the decoded file list
                // and the cover file column as read.
                getdata.add(new News(schoolId, creationDate, description, likeCount, commentCount, title, newsId, likeUser_1, commentUser_1, fromUser_1, publishDate, "", files_1, coverfile));

                mCursor.moveToNext();
            }
            mCursor.close();


        return getdata;
    }

    /**
     * Produces the same News objects as getNewsDataList, with two differences: it returns a fresh
     * local list that hides the static one, and it copies each JSON field by hand instead of using
     * Gson. There is no null check on the cursor, and it is closed at the end.
     */
    static ArrayList<News> getNewsModel(Cursor mCursor) {
        ArrayList<News> getdata = new ArrayList<>();
            String description, fromUser, likeUser, files, newsId;
            mCursor.moveToFirst();
            ArrayList<LikeUser> likeUser_1;
            ArrayList<NewsComment> commentUser_1;
            ArrayList<FromUser> fromUser_1;
            ArrayList<Files> files_1;
            mCursor.getCount();
            while (!mCursor.isAfterLast()) {
                likeUser_1 = new ArrayList<>();
                commentUser_1 = new ArrayList<>();
                fromUser_1 = new ArrayList<>();
                files_1 = new ArrayList<>();

                String schoolId = mCursor.getString(mCursor.getColumnIndex("schoolId"));
                String commentCount = mCursor.getString(mCursor.getColumnIndex("commentCount"));
                String commentuser = mCursor.getString(mCursor.getColumnIndex("commentUser"));
                String creationDate = mCursor.getString(mCursor.getColumnIndex("creationDate"));
                description = mCursor.getString(mCursor.getColumnIndex("description"));
                fromUser = mCursor.getString(mCursor.getColumnIndex("fromUser"));
                mCursor.getString(mCursor.getColumnIndex("lastWrittenDate"));
                String likeCount = mCursor.getString(mCursor.getColumnIndex("likeCount"));
                likeUser = mCursor.getString(mCursor.getColumnIndex("likeUser"));
                newsId = mCursor.getString(mCursor.getColumnIndex("newsId"));
                String title = mCursor.getString(mCursor.getColumnIndex("title"));
                String publishDate = mCursor.getString(mCursor.getColumnIndex("publishDate"));
                String coverfile = mCursor.getString(mCursor.getColumnIndex("coverFile"));
                files = mCursor.getString(mCursor.getColumnIndex("files"));
                try {
                    JSONArray likelist = new JSONArray(likeUser);
                    for (int j = 0; j < likelist.length(); j++) {
                        LikeUser like = new LikeUser();
                        JSONObject json = likelist.getJSONObject(j);
                        // getString throws when a key is absent, which stops this row's like list
                        // at that element; only the author's id below is checked with has() first.
                        String id_like =  json.getString("id").isEmpty()?"":json.getString("id");
                        String name_like =  json.getString("name").isEmpty()?"":json.getString("name");
                        String picture_like =  json.getString("picture").isEmpty()?"":json.getString("picture");
                        String createdDate_like =  json.getString("createdDate").isEmpty()?"":json.getString("createdDate");
                        like.setData(id_like,name_like,picture_like,createdDate_like);
                        likeUser_1.add(like);


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    JSONArray commentlist = new JSONArray(commentuser);
                    for (int j = 0; j < commentlist.length(); j++) {

                        JSONObject json = commentlist.getJSONObject(j);
                        String id_comment =  json.getString("id").isEmpty()?"":json.getString("id");
                        String createdDate_comment =  json.getString("createdDate").isEmpty()?"":json.getString("createdDate");
                        String description_comment =  json.getString("description").isEmpty()?"":json.getString("description");
                        String name_comment =  json.getString("name").isEmpty()?"":json.getString("name");
                        String picture_comment =  json.getString("picture").isEmpty()?"":json.getString("picture");

                        NewsComment comment = new NewsComment(createdDate_comment,description_comment,id_comment,name_comment,picture_comment);
                        commentUser_1.add(comment);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    JSONArray userlist = new JSONArray(fromUser);
                    for (int j = 0; j < userlist.length(); j++) {
                        FromUser fromUser1 = new FromUser();

                        JSONObject json = userlist.getJSONObject(j);
                        String id_newsUser = "";
                        // A missing id on an author entry gives ""; a missing name or picture
                        // still throws and ends the author list.
                        if(json.has("id")) {
                            id_newsUser =  json.getString("id").isEmpty()?"":json.getString("id");
                        }
                        String name_newsUser =  json.getString("name").isEmpty()?"":json.getString("name");
                        String picture_newsUser =  json.getString("picture").isEmpty()?"":json.getString("picture");

                        fromUser1.setData(id_newsUser,name_newsUser,picture_newsUser);

                        fromUser_1.add(fromUser1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    JSONArray fileslist = new JSONArray(files);
                    for (int j = 0; j < fileslist.length(); j++) {
                        Files files1 = new Files();
                        JSONObject json = fileslist.getJSONObject(j);
                        String id =  json.getString("id").isEmpty()?"":json.getString("id");
                        String name =  json.getString("name").isEmpty()?"":json.getString("name");
                        String path =  json.getString("path").isEmpty()?"":json.getString("path");
                        String fileType =  json.getString("fileType").isEmpty()?"":json.getString("fileType");
                        String size =  json.getString("size").isEmpty()?"":json.getString("size");
                        // The file key is sName with a capital N, read from each file object.
                        String sname =  json.getString("sName").isEmpty()?"":json.getString("sName");
                        files1.setData(id,name,path,fileType,size,sname);

                        files_1.add(files1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                getdata.add(new News(schoolId, creationDate, description, likeCount, commentCount, title, newsId, likeUser_1, commentUser_1, fromUser_1, publishDate, "", files_1, coverfile));

                mCursor.moveToNext();
            }
            mCursor.close();




        return getdata;
    }


    /**
     * Maps each row to an Attendance object. Each row has its own try, so a row that fails to read
     * is skipped and the scan goes on. There is no null check, and the cursor is left open for the
     * caller.
     */
    static ArrayList<Attendance> getAttendance(Cursor mCompete) {
        ArrayList<Attendance> getattendancedata = new ArrayList<>();
        getattendancedata.clear();
            mCompete.moveToFirst();
            while (!mCompete.isAfterLast()) {
                try {

                    String atStatus = mCompete.getString(mCompete.getColumnIndex("atStatus"));
                    String attendanceDate = mCompete.getString(mCompete.getColumnIndex("attendanceDate"));
                    String attendanceId = mCompete.getString(mCompete.getColumnIndex("attendanceId"));
                    String batchId = mCompete.getString(mCompete.getColumnIndex("batchId"));
                    String creationDate = mCompete.getString(mCompete.getColumnIndex("creationDate"));
                    String lastWrittenDate = mCompete.getString(mCompete.getColumnIndex("lastWrittenDate"));
                    String notificationId = mCompete.getString(mCompete.getColumnIndex("notificationId"));
                    String nrandomno = mCompete.getString(mCompete.getColumnIndex("nrandomno"));
                    String randomno = mCompete.getString(mCompete.getColumnIndex("randomno"));
                    String schoolId = mCompete.getString(mCompete.getColumnIndex("schoolId"));
                    String stUserId = mCompete.getString(mCompete.getColumnIndex("stUserId"));
                    String type = mCompete.getString(mCompete.getColumnIndex("type"));
                    String userId = mCompete.getString(mCompete.getColumnIndex("userId"));

                    // The fifth constructor argument is always an empty string; every other
                    // argument comes from the row.
                    Attendance attendance = new Attendance(atStatus, attendanceDate, attendanceId, batchId, "", creationDate, lastWrittenDate, notificationId, nrandomno, randomno, schoolId, stUserId, type, userId);

                    getattendancedata.add(attendance);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mCompete.moveToNext();
            }

        return getattendancedata;
    }


    /**
     * Reads the first row into an Attendance object, or returns null if any read throws, including
     * on an empty cursor. moveToFirst is outside the try, so a null cursor throws to the caller.
     * The cursor is left open.
     */
    static Attendance getSingleAttendance(Cursor mCompete) {
        Attendance attendance = null;
        mCompete.moveToFirst();

        try {

            String atStatus = mCompete.getString(mCompete.getColumnIndex("atStatus"));
            String attendanceDate = mCompete.getString(mCompete.getColumnIndex("attendanceDate"));
            String attendanceId = mCompete.getString(mCompete.getColumnIndex("attendanceId"));
            String batchId = mCompete.getString(mCompete.getColumnIndex("batchId"));
            String creationDate = mCompete.getString(mCompete.getColumnIndex("creationDate"));
            String lastWrittenDate = mCompete.getString(mCompete.getColumnIndex("lastWrittenDate"));
            String notificationId = mCompete.getString(mCompete.getColumnIndex("notificationId"));
            String nrandomno = mCompete.getString(mCompete.getColumnIndex("nrandomno"));
            String randomno = mCompete.getString(mCompete.getColumnIndex("randomno"));
            String schoolId = mCompete.getString(mCompete.getColumnIndex("schoolId"));
            String stUserId = mCompete.getString(mCompete.getColumnIndex("stUserId"));
            String type = mCompete.getString(mCompete.getColumnIndex("type"));
            String userId = mCompete.getString(mCompete.getColumnIndex("userId"));

            attendance = new Attendance(atStatus, attendanceDate, attendanceId, batchId, "", creationDate, lastWrittenDate, notificationId, nrandomno, randomno, schoolId, stUserId, type, userId);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return attendance;
    }

    /**
     * Reads the cursor's current row without moving it, so the caller must already have positioned
     * it. endDate and startDate go into the JSON as end and start for Gson to map into SettingsM.
     * A missing magicCardService column becomes "false"; any other failure returns null.
     */
    static SettingsM getBatchSetting(Cursor cursor) {

        SettingsM setting = null;
        try {
            JSONObject obj = new JSONObject();

            obj.put("schoolId", cursor.getString(cursor.getColumnIndex("schoolId")));
            obj.put("batchId", cursor.getString(cursor.getColumnIndex("batchId")));
            obj.put("end", cursor.getString(cursor.getColumnIndex("endDate")));
            obj.put("start", cursor.getString(cursor.getColumnIndex("startDate")));
            obj.put("holidays", cursor.getString(cursor.getColumnIndex("holidays")));
            obj.put("weekHoliday", cursor.getString(cursor.getColumnIndex("weekHoliday")));
            try {
                obj.put("magicCardService", cursor.getString(cursor.getColumnIndex("magicCardService")));
            }catch (Exception e){
                obj.put("magicCardService", "false");
            }

            setting = Constant.getGson().fromJson(obj.toString(), SettingsM.class);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return setting;
    }

    /**
     * Like getBatchSetting, this reads the current row and adds schoolPicture and
     * periodAttendance. magicCardService and onlinePayment share one try with an empty catch. If
     * magicCardService is missing, onlinePayment is never read and both keys are left out, so
     * those SettingsM fields keep whatever Gson gives absent keys.
     */
    static SettingsM getSchoolSetting(Cursor cursor) {
        SettingsM setting = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("schoolId", cursor.getString(cursor.getColumnIndex("schoolId")));
            obj.put("end", cursor.getString(cursor.getColumnIndex("endDate")));
            obj.put("start", cursor.getString(cursor.getColumnIndex("startDate")));
            obj.put("holidays", cursor.getString(cursor.getColumnIndex("holidays")));
            obj.put("weekHoliday", cursor.getString(cursor.getColumnIndex("weekHoliday")));
            obj.put("schoolPicture", cursor.getString(cursor.getColumnIndex("schoolPicture")));
            obj.put("periodAttendance", cursor.getString(cursor.getColumnIndex("periodAttendance")));

            try {
                obj.put("magicCardService", cursor.getString(cursor.getColumnIndex("magicCardService")));
                obj.put("onlinePayment", cursor.getString(cursor.getColumnIndex("onlinePayment")));
            }catch (Exception e){
            }

            setting = Constant.getGson().fromJson(obj.toString(), SettingsM.class);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return setting;
    }


    /**
     * Returns a ResultModel in every case, empty when the cursor is null or has no rows, otherwise
     * filled from the first row only. The files column goes into setFile. If a read throws, the
     * fields set so far stay filled and the cursor is not closed on that path.
     */
    static ResultModel getResultModel(Cursor mCursor) {
        ResultModel resultModel = new ResultModel();
        if (mCursor != null) {
            try {
                // The empty case is handled before moveToFirst, so it closes the cursor and
                // returns the untouched model.
                if(mCursor.getCount()==0){
                    mCursor.close();
                    return resultModel;
                }
                else {
                    mCursor.moveToFirst();
                    resultModel.setTerm(mCursor.getString(mCursor.getColumnIndex("term")));
                    resultModel.setSchoolId(mCursor.getString(mCursor.getColumnIndex("schoolId")));
                    resultModel.setStUserId(mCursor.getString(mCursor.getColumnIndex("stUserId")));
                    resultModel.setFile(mCursor.getString(mCursor.getColumnIndex("files")));
                    resultModel.setCreationDate(mCursor.getString(mCursor.getColumnIndex("creationDate")));
                    resultModel.setLastWrittenDate(mCursor.getString(mCursor.getColumnIndex("lastWrittenDate")));
                    resultModel.setDescription(mCursor.getString(mCursor.getColumnIndex("description")));
                    resultModel.setResultId(mCursor.getString(mCursor.getColumnIndex("resultId")));
                    mCursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return resultModel;
    }


    /**
     * Walks every row and keeps column 0 of the last one, so rows "a", "b", "c" give "c". Returns
     * "" for a null or empty cursor. When getString throws, the value is read with getInt and
     * turned into text.
     */
    static String getFirstColomnValue(Cursor mCursor) {

        String firstColvalue = "";
        if (mCursor != null) {
            try {
                String id;
                mCursor.moveToFirst();
                while (!mCursor.isAfterLast()) {

                    try {
                        id = mCursor.getString(0);
                    }catch (Exception e){
                        id = "" + mCursor.getInt(0);
                    }
                    firstColvalue = id;
                    mCursor.moveToNext();
                }
                mCursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return firstColvalue;
    }

    /**
     * Maps each row to a UserUpdates object through its setters. The id is read from a column
     * named Id with a capital I. Any exception ends the scan, returns the rows built so far and
     * skips the close.
     */
    public static ArrayList<UserUpdates> getUserFeesUpdatesData(Cursor cursor){
        ArrayList<UserUpdates> arrayList = new ArrayList<>();
        if (cursor != null) {
            try {
                cursor.moveToFirst();
                while(!cursor.isAfterLast()){
                    UserUpdates obj = new UserUpdates();

                    obj.setBatchId(cursor.getString(cursor.getColumnIndex("batchId")));
                    obj.setCreationDate(cursor.getString(cursor.getColumnIndex("creationDate")));
                    obj.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    obj.setFromUserId(cursor.getString(cursor.getColumnIndex("fromUserId")));
                    obj.setId(cursor.getString(cursor.getColumnIndex("Id")));
                    obj.setLastWrittenDate(cursor.getString(cursor.getColumnIndex("lastWrittenDate")));
                    obj.setRandomno(cursor.getString(cursor.getColumnIndex("randomno")));
                    obj.setSchoolId(cursor.getString(cursor.getColumnIndex("schoolId")));
                    obj.setSeen(cursor.getString(cursor.getColumnIndex("seen")));
                    obj.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
                    obj.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    obj.setToUserId(cursor.getString(cursor.getColumnIndex("toUserId")));
                    obj.setType(cursor.getString(cursor.getColumnIndex("type")));
                    obj.setUserId(cursor.getString(cursor.getColumnIndex("userId")));

                    arrayList.add(obj);

                    cursor.moveToNext();
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return arrayList;
    }


    /*
    Get array list of FeesStructure which contains FeesModel list.
     */
    static ArrayList<FeesStructure> getSelectedFeesDataGroupBy(Cursor mCursor,String stUserId,String feeStatus,String feeIDlist) {
        // Each row of this cursor is one fee category. For every category a second query,
        // Database.getSelectedFeesForCatagory with the student id, the category id and feeIDlist,
        // supplies that category's fees, so N categories run N more queries.
        ArrayList<FeesStructure> getfeesdata = new ArrayList<>();
        getfeesdata.clear();
        if (mCursor != null) {
            mCursor.moveToFirst();
            while (!mCursor.isAfterLast()) {
                FeesStructure feesStructure = new FeesStructure();
                feesStructure.setId(mCursor.getString(mCursor.getColumnIndex("feeCategoryId")));
                feesStructure.setName(mCursor.getString(mCursor.getColumnIndex("feeCategory")));
                try {
                    // totalAmount is optional: when the column is missing the trace is printed and
                    // the structure keeps its default total.
                    feesStructure.setTotalAmount(mCursor.getString(mCursor.getColumnIndex("totalAmount")));
                }catch (Exception e){
                    e.printStackTrace();
                }
                feesStructure.setFeesModelArrayList(Database.getSelectedFeesForCatagory(stUserId,mCursor.getString(mCursor.getColumnIndex("feeCategoryId")),feeIDlist));
                getfeesdata.add(feesStructure);
                mCursor.moveToNext();
            }
            mCursor.close();
        }
        return getfeesdata;
    }

    /**
     * Returns a PaymentHistory in every case. Fields are set in order until the first failure, and
     * later fields keep their defaults. For example, a null draftDate becomes the text "null",
     * parseLong throws, and only transactionId and DDNo end up set. The cursor is closed in the
     * finally block whenever it is non-null.
     */
    static PaymentHistory getPaymentHistoryModel(Cursor cursor){
        PaymentHistory model = new PaymentHistory();
        if (cursor != null) {
            cursor.getCount();
            try {
                cursor.moveToFirst();
                model.setTransactionId(cursor.getString(cursor.getColumnIndex("transactionId")));
                model.setDDNo(cursor.getString(cursor.getColumnIndex("DDNo")));
                // Prefixing "" turns a null column into the text "null", which parseLong rejects
                // like any other non-number.
                model.setDraftDate(Long.parseLong(""+cursor.getString(cursor.getColumnIndex("draftDate"))));
                model.setRandomno(cursor.getString(cursor.getColumnIndex("randomno")));
                model.setBatchId(cursor.getString(cursor.getColumnIndex("batchId")));
                model.setBank(cursor.getString(cursor.getColumnIndex("bank")));
                model.setMICRNo(cursor.getString(cursor.getColumnIndex("MICRNo")));
                model.setTotalAmount(cursor.getString(cursor.getColumnIndex("totalAmount")));
                model.setLateFees(cursor.getString(cursor.getColumnIndex("lateFees")));
                model.setReceiptNo(cursor.getString(cursor.getColumnIndex("receiptNo")));
                model.setCollectedBy(cursor.getString(cursor.getColumnIndex("collectedBy")));
                model.setPaidAmount(cursor.getString(cursor.getColumnIndex("PaidAmount")));
                model.setPayedDate(Long.parseLong(""+cursor.getString(cursor.getColumnIndex("payedDate"))));
                // receiptNo is set a second time with the same column value, so the result matches
                // the earlier setter.
                model.setReceiptNo(cursor.getString(cursor.getColumnIndex("receiptNo")));
                model.setPayeeName(cursor.getString(cursor.getColumnIndex("payeeName")));
                model.setEdusenseMiscellaneousCharges(cursor.getString(cursor.getColumnIndex("edusenseMiscellaneousCharges")));
                model.setPaymentGatetwayCharges(cursor.getString(cursor.getColumnIndex("paymentGatetwayCharges")));
                model.setChequeNo(cursor.getString(cursor.getColumnIndex("chequeNo")));
                // The cheque issue date has to be numeric, otherwise the catch fires and
                // paymentMode, set after it, is skipped.
                model.setChequeIssueDate(Long.parseLong(cursor.getString(cursor.getColumnIndex("chequeIssueDate"))));
                model.setPaymentMode(cursor.getString(cursor.getColumnIndex("paymentMode")));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }


        return model;
    }

    /**
     * Builds a JSON array with one object per row, holding feeId, feeAmount, feeCategory, overDue
     * and lateFees as the column strings. Any exception is swallowed: the array built so far is
     * returned and the cursor is left open. A null cursor gives an empty array.
     */
    static JSONArray getSelectedFeesJson(Cursor cursor) {
        JSONArray selectedFeesJson = new JSONArray();
        try {
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    JSONObject fee = new JSONObject();
                    fee.put("feeId",cursor.getString(cursor.getColumnIndex("feeId")));
                    fee.put("feeAmount",cursor.getString(cursor.getColumnIndex("feeAmount")));
                    fee.put("feeCategory",cursor.getString(cursor.getColumnIndex("feeCategory")));
                    fee.put("overDue",cursor.getString(cursor.getColumnIndex("overDue")));
                    fee.put("lateFees",cursor.getString(cursor.getColumnIndex("lateFees")));
                    selectedFeesJson.put(fee);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
        }
        return selectedFeesJson;
    }


    /*
    Group by fees for transaction
     */
    static ArrayList<FeesStructure> getFeesDataGroupByForTransaction(Cursor mCursor,String stUserId,String feeStatus,String transactionId) {
        // Groups fees by category for one transaction. Each category row triggers
        // Database.getFeesForCatagoryWithTransaction with the student id, category id, feeStatus
        // and transactionId, so each category costs one more query.
        ArrayList<FeesStructure> getfeesdata = new ArrayList<>();
        getfeesdata.clear();
        if (mCursor != null) {
            mCursor.moveToFirst();
            while (!mCursor.isAfterLast()) {
                FeesStructure feesStructure = new FeesStructure();
                feesStructure.setId(mCursor.getString(mCursor.getColumnIndex("feeCategoryId")));
                feesStructure.setName(mCursor.getString(mCursor.getColumnIndex("feeCategory")));
                try {
                    feesStructure.setTotalAmount(mCursor.getString(mCursor.getColumnIndex("totalAmount")));
                }catch (Exception e){
                    e.printStackTrace();
                }
                feesStructure.setFeesModelArrayList(Database.getFeesForCatagoryWithTransaction(stUserId,mCursor.getString(mCursor.getColumnIndex("feeCategoryId")),feeStatus,transactionId));
                getfeesdata.add(feesStructure);
                mCursor.moveToNext();
            }
            mCursor.close();
        }
        return getfeesdata;
    }


    /*
    Get array list of FeesStructure which contains FeesModel list.
     */
    static ArrayList<FeesStructure> getFeesDataGroupBy(Cursor mCursor,String stUserId,String feeStatus) {
        // Each category row triggers Database.getFeesForCatagory with the student id, category id
        // and feeStatus to fill that category's fee list.
        ArrayList<FeesStructure> getfeesdata = new ArrayList<>();
        getfeesdata.clear();
        if (mCursor != null) {
            mCursor.moveToFirst();
            while (!mCursor.isAfterLast()) {
                FeesStructure feesStructure = new FeesStructure();
                feesStructure.setId(mCursor.getString(mCursor.getColumnIndex("feeCategoryId")));
                feesStructure.setName(mCursor.getString(mCursor.getColumnIndex("feeCategory")));
                try {
                    feesStructure.setTotalAmount(mCursor.getString(mCursor.getColumnIndex("totalAmount")));
                }catch (Exception e){
                    e.printStackTrace();
                }
                feesStructure.setFeesModelArrayList(Database.getFeesForCatagory(stUserId,mCursor.getString(mCursor.getColumnIndex("feeCategoryId")),feeStatus));
                getfeesdata.add(feesStructure);
                mCursor.moveToNext();
            }
            mCursor.close();
        }
        return getfeesdata;
    }


    /**
     * An overload that also filters by category kind. Exactly "OPTIONAL" or "COMPULSORY" is passed
     * on to Database.getFeesForCatagory as an extra argument; any other value uses the
     * three-argument lookup, the same as the overload above. A null category throws on the first
     * row.
     */
    static ArrayList<FeesStructure> getFeesDataGroupBy(Cursor mCursor,String stUserId,String feeStatus,String category) {
        ArrayList<FeesStructure> getfeesdata = new ArrayList<>();
        getfeesdata.clear();
        if (mCursor != null) {
            mCursor.moveToFirst();
            while (!mCursor.isAfterLast()) {
                FeesStructure feesStructure = new FeesStructure();
                feesStructure.setId(mCursor.getString(mCursor.getColumnIndex("feeCategoryId")));
                feesStructure.setName(mCursor.getString(mCursor.getColumnIndex("feeCategory")));
                try {
                    feesStructure.setTotalAmount(mCursor.getString(mCursor.getColumnIndex("totalAmount")));
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(category.equals("OPTIONAL")) {
                    feesStructure.setFeesModelArrayList(Database.getFeesForCatagory(stUserId, mCursor.getString(mCursor.getColumnIndex("feeCategoryId")), feeStatus,"OPTIONAL"));
                }else if(category.equals("COMPULSORY")){
                    feesStructure.setFeesModelArrayList(Database.getFeesForCatagory(stUserId, mCursor.getString(mCursor.getColumnIndex("feeCategoryId")), feeStatus,"COMPULSORY"));
                }else {
                    feesStructure.setFeesModelArrayList(Database.getFeesForCatagory(stUserId, mCursor.getString(mCursor.getColumnIndex("feeCategoryId")), feeStatus));
                }
                getfeesdata.add(feesStructure);
                mCursor.moveToNext();
            }
            mCursor.close();
        }
        return getfeesdata;
    }
}
