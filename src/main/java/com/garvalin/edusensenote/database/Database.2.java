package com.garvalin.edusensenote.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.QueryResult;
import com.tordelia.edusenselibrary.ilmPreference.KlanderPreference;
import com.garvalin.edusensenote.Edusense;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Database {

	private static SQLiteDatabase database;



	/**
	 * Builds one Reminder row from a DynamoDB item when items is non-null, otherwise from the JSON
	 * reminder. It inserts only if no row has the same reminderId, randomno and schoolId, so an
	 * existing row is never updated. A missing required key throws, is caught by the outer
	 * handler, and nothing is written.
	 */
	public static void insertReminder(Map<String, AttributeValue> items,JSONObject reminder){
		try{
			String subject = "";
			String desc = "";
			ContentValues cValues = new ContentValues();
			if(items!=null) {
				subject = items.get("subject").getS();
				desc = items.get("description").getS();
				// Both ids get an "R_" prefix, so the duplicate check must compare prefixed
				// values. For example, notificationId "42" is stored as "R_42".
				cValues.put("reminderId","R_"+ items.get("notificationId").getS());
				cValues.put("randomno","R_"+ items.get("randomno").getS());
				cValues.put("subject",items.get("subject").getS());
				cValues.put("description", items.get("description").getS());
				// creationDate is only the fallback expireDate. The subject switch below replaces
				// it when the description holds the matching date.
				cValues.put("expireDate",items.get("creationDate").getN());
				cValues.put("toUserId",items.get("toUserId").getS());
				// Every method except commentInsertFromXAPP writes through this shared handle, so
				// it must be open before any of them runs.
				cValues.put("type", items.get("type").getS());
				cValues.put("template", items.get("template").getS());
				cValues.put("batchId", items.get("batchId").getS());
				try {
					cValues.put("batchName", items.get("batchName").getS());
				}
				catch(Exception e){
					cValues.put("batchName", "");
				}
				try {
					cValues.put("periodId", getS(items.get("periodId").getS()));
				}
				catch(Exception e){
					cValues.put("periodId", "");
				}
				cValues.put("schoolId", getS(items.get("schoolId").getS()));
			}
			else {
				subject = reminder.getString("subject");
				desc = reminder.getString("description");

				cValues.put("reminderId", "R_" + reminder.get("notificationId"));
				cValues.put("randomno", "R_" + reminder.get("randomno"));
				cValues.put("subject", reminder.getString("subject"));
				cValues.put("description", reminder.getString("description"));
				cValues.put("expireDate", reminder.getString("creationDate"));
				cValues.put("toUserId", reminder.getString("toUserId"));
				cValues.put("type", reminder.getString("type"));
				cValues.put("template", reminder.getString("template"));
				cValues.put("batchId", reminder.getString("batchId"));
				try {
					cValues.put("batchName", reminder.getString("batchName"));
				} catch (Exception e) {
					// On the JSON path a missing batchName or periodId is stored as a single
					// space, while the item path stores an empty string.
					cValues.put("batchName", " ");
					e.printStackTrace();
				}
				if (reminder.has("periodId")) {
					cValues.put("periodId", reminder.getString("periodId"));
				} else {
					cValues.put("periodId", " ");
				}
				cValues.put("schoolId", reminder.getString("schoolId"));
			}
			// For the known subjects, description is parsed as JSON and one date field becomes
			// expireDate with source "auto". If description is not JSON or lacks the field, the
			// exception is caught, expireDate keeps creationDate, and no source is set.
			if(subject!=null && desc!=null) {
				switch (subject) {
					case "Fees":
					try{
						String duedate = new JSONObject(desc).getString("dueDate");
						cValues.put("expireDate", duedate);
						cValues.put("source", "auto");
					}catch(Exception e){
						e.printStackTrace();
					}
					break;
				case "Exam And Assessment":
					case "Meeting":
				case "Extra Lecture":
					try{
						String examDate = new JSONObject(desc).getString("date");
						cValues.put("expireDate", examDate);
						cValues.put("source", "auto");
					}catch(Exception e){
						e.printStackTrace();
					}
					break;
					case "Event And Activity":
					try{
						String endDate = new JSONObject(desc).getString("endDate");
						cValues.put("expireDate", endDate);
						cValues.put("source", "auto");
					}catch(Exception e){
						e.printStackTrace();
					}
					break;
				case "Task And Assignment":
					try{
						String submissionDate = new JSONObject(desc).getString("submissiondate");
						cValues.put("expireDate", submissionDate);
						cValues.put("source", "auto");
					}catch(Exception e){
						e.printStackTrace();
					}
					break;
				// Any other subject takes expiryDate from the JSON reminder and marks the source
				// "manual". If that read throws, it is caught and creationDate stays as
				// expireDate.
				default:
					try {
						String expireDate = reminder.getString("expiryDate");
						cValues.put("expireDate", expireDate);
						cValues.put("source", "manual");
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
			Cursor cursor = null;
			String selectquery = "SELECT * FROM Reminder WHERE reminderId = ? AND randomno = ? AND schoolId = ?";

			try {
				cursor = database.rawQuery(selectquery, new String[]{cValues.getAsString("reminderId"), cValues.getAsString("randomno"), cValues.getAsString("schoolId")});
				if (cursor != null) {
					cursor.moveToFirst();
					int cursorLength = cursor.getCount();
					if(cursorLength==0){
						database.insert("Reminder", null, cValues);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Upserts each returned comment, matching on randomno and notificationId. The result reflects
	 * only the last item processed. An empty result returns false, and an item that throws is
	 * skipped without stopping the loop.
	 */
	public static Boolean commentInsert(QueryResult result){
	List<Map<String, AttributeValue>> items = result.getItems();
		Boolean isitemUpdatedOrInserted = false;
		for (Map<String, AttributeValue> item : items) {
			String selectquery = "SELECT *FROM Comment WHERE randomno = ? AND notificationId = ?";
			Cursor cursor = null;
			try {
			cursor = database.rawQuery(selectquery, new String[]{item.get("randomno").getS(), item.get("notificationId").getS()});
			 if (cursor != null) {
			 	cursor.moveToFirst();
			 	int cursorLength = cursor.getCount();
			 	if(cursorLength==0){
			 		isitemUpdatedOrInserted = insertCommentItem(item);

			 	}else{
			 		 isitemUpdatedOrInserted = updateCommentItem(item);
			 	}
			}
			} catch (Exception e) {
			e.printStackTrace();
			} finally {
			        if (cursor != null) {
			        cursor.close();
			        }
			}
		}
		return isitemUpdatedOrInserted;
	}
	/**
	 * Insert-only counterpart that opens its own writable database from the helper instead of
	 * using the shared handle. An existing row is left untouched. insert returns -1 on failure, so
	 * only a real row id counts as success.
	 */
	public static Boolean commentInsertFromXAPP(ContentValues cValues){
		Boolean isitemUpdatedOrInserted = false;

			String selectquery = "SELECT *FROM Comment WHERE randomno = ? AND notificationId = ?";
			Cursor cursor = null;
			try {
				DBHelper databaseHelper = getHelper();
				SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
				cursor = sqLiteDatabase.rawQuery(selectquery, new String[]{cValues.getAsString("randomno"), cValues.getAsString("notificationId")});
				if (cursor != null) {
					cursor.moveToFirst();
					int cursorLength = cursor.getCount();
					if(cursorLength==0){
						isitemUpdatedOrInserted =  sqLiteDatabase.insert("Comment", null, cValues) > 0;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

		return isitemUpdatedOrInserted;
	}
/**
 * Only lastWrittenDate and seen are refreshed, and every other column keeps its first-inserted
 * value.
 */
private static boolean updateCommentItem(Map<String, AttributeValue> items) {
		boolean isitemUpdated = false;
		try{
			ContentValues cValues = new ContentValues();
			cValues.put("lastWrittenDate",items.get("lastWrittenDate").getN());
			try{
			// A seen value that is null, empty or the literal text "null" is stored as "false". A
			// missing seen attribute throws, and the catch below also stores "false".
			if(items.get("seen").getS()!=null && !TextUtils.equals(items.get("seen").getS(), "null") && !TextUtils.isEmpty(items.get("seen").getS())  ) {
				cValues.put("seen",items.get("seen").getS());
			}else {
				cValues.put("seen","false");
			}
			}catch(Exception e){
				cValues.put("seen", "false");
			}
			String where = "randomno = ?";
			if (database.update("Comment", cValues, where, new String[]{items.get("randomno").getS()}) > 0){
				isitemUpdated = true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return isitemUpdated;
	}

	/**
	 * Optional text fields are normalised to "" when null, empty or "null". Only toUserId may be
	 * absent altogether, since its NullPointerException is caught. Any other missing attribute
	 * aborts the whole insert and returns false.
	 */
	private static Boolean insertCommentItem(Map<String, AttributeValue> items) {
		Boolean isitemInserted = false;
		try{
			ContentValues cValues = new ContentValues();
			if(items.get("fromMe").getS()!=null && !TextUtils.equals(items.get("fromMe").getS(), "null") && !TextUtils.isEmpty(items.get("fromMe").getS())  ) {
				cValues.put("fromMe", items.get("fromMe").getS());
			}else{
				cValues.put("fromMe", "");
			}
			if(items.get("fromUserId").getS()!=null && !TextUtils.equals(items.get("fromUserId").getS(), "null") && !TextUtils.isEmpty(items.get("fromUserId").getS())  ) {
				cValues.put("fromUserId", items.get("fromUserId").getS());
			}else {
				cValues.put("fromUserId", "");
			}
			if(items.get("batchId").getS()!=null && !TextUtils.equals(items.get("batchId").getS(), "null") && !TextUtils.isEmpty(items.get("batchId").getS())  ) {
				cValues.put("batchId", items.get("batchId").getS());
			}else {
				cValues.put("batchId", "");
			}
			if(items.get("description").getS()!=null && !TextUtils.equals(items.get("description").getS(), "null") && !TextUtils.isEmpty(items.get("description").getS())  ) {
				cValues.put("description", items.get("description").getS());
			}else {
				cValues.put("description", "");
			}
            try{
			if(items.get("toUserId").getS()!=null && !TextUtils.equals(items.get("toUserId").getS(), "null") && !TextUtils.isEmpty(items.get("toUserId").getS())  ) {
				cValues.put("toUserId", items.get("toUserId").getS());
			}else {
				cValues.put("toUserId", "");
			}
            }catch (NullPointerException e){
                e.printStackTrace();
				cValues.put("toUserId", "");
            }
			if(items.get("toUserName").getS()!=null && !TextUtils.equals(items.get("toUserName").getS(), "null") && !TextUtils.isEmpty(items.get("toUserName").getS())  ) {
				cValues.put("toUserName", items.get("toUserName").getS());
			}else {
				cValues.put("toUserName", "");
			}
			cValues.put("userId", items.get("userId").getS());
			cValues.put("notificationId", items.get("notificationId").getS());
			cValues.put("creationDate",items.get("creationDate").getN());
			cValues.put("lastWrittenDate",items.get("lastWrittenDate").getN());
			cValues.put("fromUserName", items.get("fromUserName").getS());
			cValues.put("randomno", items.get("randomno").getS());
			cValues.put("msgType",items.get("msgType").getS());
			cValues.put("type", items.get("type").getS());
			// observerId and status are fixed for every comment row written here.
			cValues.put("observerId", "0");
			cValues.put("status","send");
			try{
			// Each files entry becomes one JSON object with a fixed bucket, and an empty list
			// stores "[]". If files is absent, or an entry lacks a key (a NullPointerException,
			// not a JSONException), the outer catch skips this block and the files column is left
			// out.
			List<AttributeValue> id = items.get("files").getL();
			JSONArray jsonarray = new JSONArray();
			if(id.size()!=0){
			for(int i=0;i<id.size();i++){
				Map<String, AttributeValue> map = id.get(i).getM();
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("path", map.get("path").getS());
					jsonObj.put("id",map.get("id").getN());
					jsonObj.put("size", map.get("size").getN());
					jsonObj.put("bucket", "edusenses");
					jsonObj.put("name", map.get("name").getS());
					jsonObj.put("sName", map.get("sName").getS());
					jsonObj.put("extType", map.get("extType").getS());
					jsonarray.put(jsonObj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			cValues.put("files",jsonarray.toString());
			}else{
				cValues.put("files",jsonarray.toString());
			}

			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				if(items.get("seen").getS()!=null && !TextUtils.equals(items.get("seen").getS(), "null") && !TextUtils.isEmpty(items.get("seen").getS())  ) {
					cValues.put("seen",items.get("seen").getS());
				}else {
					cValues.put("seen","false");
				}
			}catch(Exception e){
				cValues.put("seen", "false");
			}
				
			if(database.insert("Comment", null, cValues)>0){
				isitemInserted = true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return isitemInserted;
	}

	/**
	 * Stores a comment sent by this user, with fromMe set to "true". Both timestamps are device
	 * time in milliseconds. It inserts only when checkComment returns true for this randomno and
	 * notificationId.
	 */
	public static boolean insertCommentSelf(JSONObject data) {
		boolean isInserted = false;
		try {
			if (checkComment(data.getString("randomno"), data.getString("notificationId"))) {
				ContentValues contentValues = new ContentValues();
				contentValues.put("fromMe", "true");
				contentValues.put("fromUserId", data.getString("fromUserId"));
				contentValues.put("batchId", data.getString("batchId"));
				contentValues.put("description", data.getString("description"));
				contentValues.put("toUserId", data.getString("toUserId"));
				contentValues.put("notificationId", data.getString("notificationId"));
				contentValues.put("userId", KlanderPreference.getUserID(Edusense.getInstance()));
				contentValues.put("creationDate", String.valueOf((new Date().getTime())));
				contentValues.put("lastWrittenDate", String.valueOf((new Date().getTime())));
				contentValues.put("randomno", data.getString("randomno"));
				contentValues.put("msgType", data.getString("msgType"));
				contentValues.put("type", data.getString("type"));
				contentValues.put("files", data.getString("files"));
				contentValues.put("observerId", "0");
				contentValues.put("status", "send");
				contentValues.put("toUserName", data.getString("toUserName"));
				contentValues.put("fromUserName", data.getString("fromUserName"));
				contentValues.put("seen", data.getString("seen"));
				if (database.insert("Comment", null, contentValues) > 0) {
					isInserted = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isInserted;
	}

	/**
	 * Stores the receiver-side copy of a comment. randomno must have at least three "_"-separated
	 * parts. The first part is replaced by toUserId, and parts after the third are dropped. For
	 * example, "a_b_c_d" with toUserId "u" becomes "u_b_c". Fewer than three parts throws, the
	 * error is caught, and the method returns false.
	 */
	public static boolean insertCommentReceiver(JSONObject data) {
		boolean isInserted = false;
		try {
			String[] splitRndNo = data.getString("randomno").split("_");
			splitRndNo[0] = data.getString("toUserId");
			String changeRnadomNo = splitRndNo[0] + "_" + splitRndNo[1] + "_" + splitRndNo[2];
			if (checkComment(changeRnadomNo, data.getString("notificationId"))) {
				ContentValues contentValues = new ContentValues();
				contentValues.put("fromMe", "false");
				contentValues.put("fromUserId", data.getString("fromUserId"));
				contentValues.put("batchId", data.getString("batchId"));
				contentValues.put("description", data.getString("description"));
				contentValues.put("toUserId", data.getString("toUserId"));
				contentValues.put("notificationId", data.getString("notificationId"));
				contentValues.put("userId", KlanderPreference.getUserID(Edusense.getInstance()));
				contentValues.put("creationDate", String.valueOf((new Date().getTime())));
				contentValues.put("lastWrittenDate", String.valueOf((new Date().getTime())));
				contentValues.put("randomno",changeRnadomNo );
				contentValues.put("msgType", data.getString("msgType"));
				// The stored type comes from the "receiver" key, not from "type".
				contentValues.put("type", data.getString("receiver"));
				contentValues.put("files", data.getString("files"));
				contentValues.put("observerId", "0");
				contentValues.put("status", "send");
				contentValues.put("toUserName", data.getString("toUserName"));
				contentValues.put("fromUserName", data.getString("fromUserName"));
				contentValues.put("seen", "false");
				// commentInsertFromXAPP repeats the existence check before inserting, so this path
				// never updates an existing row.
				isInserted = commentInsertFromXAPP(contentValues);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isInserted;
	}

	/**
	 * Upserts attendance items. Lookup uses userId, randomno and attendanceId, but the update
	 * matches on attendanceId and randomno only. As with comments, the return value reflects only
	 * the last item.
	 */
	public static Boolean attendanceInsert(QueryResult result){
		List<Map<String, AttributeValue>> items = result.getItems();
		Boolean isitemUpdatedOrInserted = false;
		for (Map<String, AttributeValue> item : items) {
			String selectquery = "SELECT *FROM Attendance WHERE userId = ? AND randomno = ? AND attendanceId = ?";
			Cursor cursor = null;
			try {
				cursor = database.rawQuery(selectquery, new String[]{item.get("userId").getS(), item.get("randomno").getS(), item.get("attendanceId").getS()});
				if (cursor != null) {
					cursor.moveToFirst();
					int cursorLength = cursor.getCount();
					if(cursorLength==0){
						isitemUpdatedOrInserted = insertAttendanceItem(item);

					}else{
						isitemUpdatedOrInserted = updateAttendanceItem(item);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return isitemUpdatedOrInserted;
	}
	/**
	 * Missing ids are stored as a single space and missing flags as "false". preleave is the only
	 * attribute whose absence is tolerated. Any other absent key throws, and no row is written.
	 */
	private static Boolean insertAttendanceItem(Map<String, AttributeValue> items) {
		Boolean isitemInserted = false;
		try{
			ContentValues cValues = new ContentValues();
			if(items.get("batchId").getS()!=null && !TextUtils.equals(items.get("batchId").getS(), "null") && !TextUtils.isEmpty(items.get("batchId").getS())  ) {
				cValues.put("batchId", items.get("batchId").getS());
			}else {
				cValues.put("batchId", " ");
			}
			if(items.get("notificationId").getS()!=null && !TextUtils.equals(items.get("notificationId").getS(), "null") && !TextUtils.isEmpty(items.get("notificationId").getS())  ) {
				cValues.put("notificationId", items.get("notificationId").getS());
			}else {
				cValues.put("notificationId", " ");
			}
			if(items.get("atStatus").getS()!=null && !TextUtils.equals(items.get("atStatus").getS(), "null") && !TextUtils.isEmpty(items.get("atStatus").getS())  ) {
				cValues.put("atStatus", items.get("atStatus").getS());
			}else {
				cValues.put("atStatus", "false");
			}
			if(items.get("nrandomno").getS()!=null && !TextUtils.equals(items.get("nrandomno").getS(), "null") && !TextUtils.isEmpty(items.get("nrandomno").getS())  ) {
				cValues.put("nrandomno", items.get("nrandomno").getS());
			}else {
				cValues.put("nrandomno", " ");
			}
			if (items.containsKey("preleave")) {
				if (items.get("preleave").getS() != null && !TextUtils.equals(items.get("preleave").getS(), "null") && !TextUtils.isEmpty(items.get("preleave").getS())){
					cValues.put("preleave", items.get("preleave").getS());
				} else {
					cValues.put("preleave", "false");
				}
			}else {
				cValues.put("preleave", "false");
			}
			cValues.put("schoolId", items.get("schoolId").getS());
			cValues.put("stUserId", items.get("stUserId").getS());
			cValues.put("userId", items.get("userId").getS());
			cValues.put("attendanceId", items.get("attendanceId").getS());
			cValues.put("creationDate",items.get("creationDate").getN());
			cValues.put("lastWrittenDate",items.get("lastWrittenDate").getN());
			cValues.put("randomno", items.get("randomno").getS());
			cValues.put("attendanceDate", items.get("attendanceDate").getN());
			cValues.put("type", items.get("type").getS());

			if(database.insert("Attendance", null, cValues)>0){
				isitemInserted = true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return isitemInserted;
	}
	/**
	 * batchId is never changed on update, and randomno is used only to select the row.
	 */
	private static Boolean updateAttendanceItem(Map<String, AttributeValue> items) {
		Boolean isitemUpdated = false;
		try{
			ContentValues cValues = new ContentValues();
			if(items.get("notificationId").getS()!=null && !TextUtils.equals(items.get("notificationId").getS(), "null") && !TextUtils.isEmpty(items.get("notificationId").getS())  ) {
				cValues.put("notificationId", items.get("notificationId").getS());
			}else {
				cValues.put("notificationId", " ");
			}
			if(items.get("atStatus").getS()!=null && !TextUtils.equals(items.get("atStatus").getS(), "null") && !TextUtils.isEmpty(items.get("atStatus").getS())  ) {
				cValues.put("atStatus", items.get("atStatus").getS());
			}else {
				cValues.put("atStatus", "false");
			}
			if(items.get("nrandomno").getS()!=null && !TextUtils.equals(items.get("nrandomno").getS(), "null") && !TextUtils.isEmpty(items.get("nrandomno").getS())  ) {
				cValues.put("nrandomno", items.get("nrandomno").getS());
			}else {
				cValues.put("nrandomno", " ");
			}
			if (items.containsKey("preleave")) {
				if (items.get("preleave").getS() != null && !TextUtils.equals(items.get("preleave").getS(), "null") && !TextUtils.isEmpty(items.get("preleave").getS())){
					cValues.put("preleave", items.get("preleave").getS());
				} else {
					cValues.put("preleave", "false");
				}
			}else {
				cValues.put("preleave", "false");
			}
			cValues.put("schoolId", items.get("schoolId").getS());
			cValues.put("stUserId", items.get("stUserId").getS());
			cValues.put("userId", items.get("userId").getS());
			cValues.put("attendanceId", items.get("attendanceId").getS());
			cValues.put("creationDate",items.get("creationDate").getN());
			cValues.put("lastWrittenDate",items.get("lastWrittenDate").getN());
			cValues.put("attendanceDate", items.get("attendanceDate").getN());
			cValues.put("type", items.get("type").getS());

				String where = "attendanceId = ? AND randomno = ?";
			int updateresult = database.update("Attendance", cValues, where, new String[]{items.get("attendanceId").getS(), items.get("randomno").getS()});
			if (updateresult>0){
				isitemUpdated = true;
			}

		}catch(Exception e){
			e.printStackTrace();
		}
		return isitemUpdated;
	}

}
