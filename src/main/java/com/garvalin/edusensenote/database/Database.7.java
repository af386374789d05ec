package com.garvalin.edusensenote.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.notes.mumbaimodel.ChatModel;
import com.garvalin.edusensenote.notes.mumbaimodel.NoteModel;
import com.garvalin.edusensenote.reminders.model.Reminders;
import com.garvalin.edusensenote.timetable.models.SubjectM;
import com.garvalin.edusensenote.utils.DateFormater;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Database {
	private static SQLiteDatabase database;

	/**
	 * Returns true only when no Notification row has this randomno and notificationId. A null
	 * cursor or an exception also gives false.
	 */
	public static boolean checkNote(String rNo, String nId) {
		Cursor mCursor = null;
		boolean isNote = false;
		try {
			String query = "SELECT * FROM Notification WHERE randomno = "
					+ quote(rNo) + " AND notificationId = " + quote(nId);

			mCursor = DataFilter.query(query);

			if (mCursor != null) {
				mCursor.moveToFirst();
				int count = mCursor.getCount();

				if (count == 0) {
					isNote = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return isNote;
	}

	/**
	 * value picks the column to write: "status", "seen", "replyStatus" or "starred", and any other
	 * non-empty text is written as the description. Flags are stored as text, so a seen value of
	 * true is written as "true". Returns true only when at least one row changed.
	 */
	public static boolean updateData(NoteModel note, String value,
			String notificationId, String randomNo) {
		long isUpdate = 0;
		if (value.equals("") || value.equals(null)) {
			return false;
		}
		ContentValues cValues = new ContentValues();
		cValues.clear();
		String where = "";
		String[] whereArgs = null;
		switch (value) {
		// Only this case ignores note and matches on the notificationId and randomNo arguments, so
		// note may be null here. It always writes "false".
		case "status":
			try {
				cValues.put("status", "false");
			} catch (Exception e) {
				e.printStackTrace();
			}
			where = "notificationId = ? AND randomno = ?";
			whereArgs = new String[] { String.valueOf(notificationId),
					String.valueOf(randomNo) };
			break;

		case "seen":
			try {
				cValues.put("seen",
						String.valueOf(note.getSeen()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			where = "notificationId = ? AND randomno = ?";
			whereArgs = new String[] {
					String.valueOf(note.getNotificationId()),
					String.valueOf(note.getRandomno()) };
			break;

		case "replyStatus":
			try {
				cValues.put("replyStatus",
						String.valueOf(note.getReplyStatus()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			where = "notificationId = ? AND randomno = ?";
			whereArgs = new String[] {
					String.valueOf(note.getNotificationId()),
					String.valueOf(note.getRandomno()) };
			break;

		case "starred":
			try {
				cValues.put("starred",
						String.valueOf(note.getStarred()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			where = "notificationId = ? AND randomno = ?";
			whereArgs = new String[] {
					String.valueOf(note.getNotificationId()),
					String.valueOf(note.getRandomno()) };
			break;

		default:
			// Any other value is stored as the note's description
			try {
				cValues.put("description", value);
			} catch (Exception e) {
				e.printStackTrace();
			}
			where = "notificationId = ? AND randomno = ?";
			whereArgs = new String[] {
					String.valueOf(note.getNotificationId()),
					String.valueOf(note.getRandomno()) };
			break;
		}
		isUpdate = database.update("Notification",
				cValues, where, whereArgs);
		return isUpdate > 0;
	}

	public static NoteModel getLatestNote(String defaultUser, String id,
			String schoolId) {
		Cursor cursor = null;
		try {
			String query = "";
			// Anonymous is matched case-sensitively here. That type skips the school filter, and
			// only the single newest inbox note is read.
			if (defaultUser.equals("Anonymous")) {
				query = "SELECT * FROM Notification WHERE "
						+ "toUserId = " + quote(id)
						+ " AND type = "
						+ quote(defaultUser) + "  AND "
						+ "inbox = 'true' "
						+ "ORDER BY lastWrittenDate"
						+ " DESC LIMIT 1 ";
			} else {
				query = "SELECT * FROM Notification WHERE "
						+ "toUserId = " + quote(id)
						+ " AND schoolId = "
						+ quote(schoolId) + " AND type"
						+ " = " + quote(defaultUser) + "  AND "
						+ "inbox = 'true' "
						+ "ORDER BY lastWrittenDate"
						+ " DESC LIMIT 1 ";
			}

			cursor = DataFilter.query(query);

			if (cursor == null) {
				return null;
			}

			int count = cursor.getCount();

			if (count > 0) {
				// The return value is built before the finally block closes the cursor, so
				// getNoteModel reads an open cursor.
				return DataFilter.getNoteModel(cursor);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Returns null when no row matches or the query fails.
	 */
	public static NoteModel getSingleNote(String nId, String rNo) {
		Cursor cursor = null;
		NoteModel note = null;
		try {
			String query = "SELECT * FROM Notification WHERE "
					+ "notificationId = " + quote(nId)
					+ " AND randomno = " + quote(rNo);

			cursor = database.rawQuery(query, null);
			if (cursor == null) {
				return null;
			}

			int count = cursor.getCount();

			if (count > 0) {
				note = DataFilter.getNoteModel(cursor);
				return note;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return note;
	}

	/**
	 * Only "note" and "filter" build a query. "note" counts unseen inbox notes. "filter" appends
	 * the caller's query text right after the toUserId condition, so it must be empty or begin
	 * with AND. "Anonymous" matches in any letter case, and that type is not filtered by school.
	 */
	public static int getNoteCount(String defaultUser, String id, String from,
			String query, String schoolId) {
		Cursor mCount = null;
		int count = 0;
		String mQuery = "";
		try {
			switch (from) {
			case "note":
				if (defaultUser.equalsIgnoreCase("Anonymous")) {
					mQuery = "SELECT COUNT(*) FROM Notification"
							+ " WHERE toUserId"
							+ " = " + quote(id) + " AND "
							+ "inbox = '"
							+ "true'  AND seen = '"
							+ "false'  AND type"
							+ " = " + quote(defaultUser);
				} else {
					mQuery = "SELECT COUNT(*) FROM Notification"
							+ " WHERE toUserId"
							+ " = " + quote(id) + " AND "
							+ "inbox = '"
							+ "true'  AND seen = '"
							+ "false'  AND schoolId"
							+ " = " + quote(schoolId) + " AND "
							+ "type = " + quote(defaultUser);
				}
				break;

			case "filter":
				if (defaultUser.equalsIgnoreCase("Anonymous")) {
					mQuery = "SELECT COUNT(*) FROM Notification"
							+ " WHERE type = "
							+ quote(defaultUser) + " AND "
							+ "toUserId = " + quote(id)
							+ " " + query;
				} else {
					mQuery = "SELECT COUNT(*) FROM Notification"
							+ " WHERE type = "
							+ quote(defaultUser) + " AND "
							+ "schoolId = "
							+ quote(schoolId) + " AND "
							+ "toUserId = " + quote(id)
							+ " " + query;
				}
				break;
			}

			mCount = database.rawQuery(mQuery, null);

			if (mCount == null) {
				return count;
			}

			// COUNT(*) always yields exactly one row, so column 0 of the first row holds the
			// total, and 0 means no matches.
			mCount.moveToFirst();
			count = mCount.getInt(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCount != null) {
				mCount.close();
			}
		}
		return count;
	}

	/**
	 * query is spliced in after the toUserId condition and before ORDER BY, so it must be empty or
	 * start with AND. Employees never see notes whose subject is 'Absent'. No school filter is
	 * applied. Newest lastWrittenDate comes first.
	 */
	public static ArrayList<NoteModel> getFilteredNotes(String type, String id,
			String query) {
		String sql = "";
		if (type.equalsIgnoreCase("Employee")) {
			sql = "SELECT * FROM Notification"
					+ " WHERE "
					+ "type"
					+ " = "
					+ quote(type)
					+ " AND "
					+ "subject"
					+ " != 'Absent' AND "
					+ "toUserId"
					+ " = "
					+ quote(id)
					+ " "
					+ query
					+ " ORDER BY "
					+ "lastWrittenDate"
					+ " DESC";
		} else {
			sql = "SELECT * FROM Notification"
					+ " WHERE "
					+ "type"
					+ " = "
					+ quote(type)
					+ " AND "
					+ "toUserId"
					+ " = "
					+ quote(id)
					+ " "
					+ query
					+ " ORDER BY "
					+ "lastWrittenDate"
					+ " DESC";

		}
		Cursor cursor = DataFilter.query(sql);
		return DataFilter.getNotificationData(cursor);
	}

	/**
	 * Only the Anonymous type drops the schoolId condition. The Employee branch and every other
	 * type build the same query. Results are newest first.
	 */
	public static ArrayList<NoteModel> getNoteList(String type, String id,
			String school) throws SQLException {
		String query = "";

		if (type.equalsIgnoreCase("Employee")) {
			query = "SELECT * FROM Notification"
					+ " WHERE "
					+ "toUserId"
					+ " = "
					+ quote(id)
					+ " AND "
					+ "schoolId"
					+ " = "
					+ quote(school)
					+ " AND "
					+ "type"
					+ " = "
					+ quote(type)
					+ "  ORDER BY "
					+ "lastWrittenDate"
					+ " DESC";
		} else if (type.equalsIgnoreCase("Anonymous")) {
			query = "SELECT * FROM Notification"
					+ " WHERE "
					+ "toUserId"
					+ " = "
					+ quote(id)
					+ " AND "
					+ "type"
					+ " = "
					+ quote(type)
					+ "  ORDER BY "
					+ "lastWrittenDate"
					+ " DESC";
		} else {
			query = "SELECT * FROM Notification"
					+ " WHERE "
					+ "toUserId"
					+ " = "
					+ quote(id)
					+ " AND "
					+ "schoolId"
					+ " = "
					+ quote(school)
					+ " AND "
					+ "type"
					+ " = "
					+ quote(type)
					+ "  ORDER BY "
					+ "lastWrittenDate"
					+ " DESC";
		}
		Cursor cursor = DataFilter.query(query);
		return DataFilter.getNotificationData(cursor);
	}

	public static int getTasKAssignment(String id, String timeStamp, String pId) {
		// The count is of notes for this user and period under the current default user. It is 0
		// when the cursor is null.
		String query = "SELECT * FROM Notification"
				+ " WHERE "
				+ "toUserId"
				+ " = "
				+ quote(id)
				+ " AND "
				+ "type"
				+ " = "
				+ quote(Edusense.defaultUser)
				+ " AND "
				+ "periodId"
				+ " = "
				+ quote(pId);

		Cursor cursor = DataFilter.query(query);

		int count = 0;

		if (cursor != null)
			count = cursor.getCount();

		return count;
	}

	public static ArrayList<Reminders> getCustomReminder(String id, String type,
			String sId) {
		ArrayList<Reminders> data = null;
		// The current time is formatted with format2 and parsed back, so any field format2 does
		// not hold is dropped. The expiry cutoff then has format2's precision.
		Calendar cal = Calendar.getInstance();
		String cals = DateFormater.format2.format(cal.getTime());
		Date date = null;
		try {
			date = DateFormater.format2.parse(cals);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Task And Assignment reminders are left out. Reminders that are not yet expired are
		// listed with the soonest expiry first.
		String query = "SELECT * FROM Reminder"
				+ " WHERE toUserId = " + quote(id)
				+ " AND type = " + quote(type)
				+ " AND schoolId = " + quote(sId)
				+ " AND subject != 'Task And Assignment' AND "
				+ "expireDate >= '"
				+ DateFormater.getGmtDate(date) + "' ORDER BY "
				+ "expireDate";
		Cursor cursor = DataFilter.query(query);
		data = DataFilter.getReminderData(cursor);
		return data;
	}

	public static ArrayList<Reminders> getTypeReminder(String id,
			String defaultUser, String subject, String sId) {
		ArrayList<Reminders> data = null;
		Calendar cal = Calendar.getInstance();
		String cals = DateFormater.format2.format(cal.getTime());
		Date date = null;
		try {
			date = DateFormater.format2.parse(cals);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Unlike getCustomReminder, this filters to one subject and lists the latest expiry first.
		String query = "SELECT * FROM Reminder"
				+ " WHERE toUserId = " + quote(id)
				+ " AND type = " + quote(defaultUser)
				+ " AND schoolId = " + quote(sId)
				+ " AND subject = " + quote(subject)
				+ " AND expireDate >= '"
				+ DateFormater.getGmtDate(date) + "' ORDER BY "
				+ "expireDate DESC ";
		Cursor cursor = DataFilter.query(query);
		data = DataFilter.getReminderData(cursor);

		return data;
	}

	public static ArrayList<Reminders> getFilteredReminder(String id, String type,
			long from, long to, String sId) {
		ArrayList<Reminders> data = null;
		// BETWEEN includes both ends, so reminders expiring exactly at from or at to are returned.
		// Task And Assignment reminders are left out.
		String query = "SELECT * FROM Reminder"
				+ " WHERE toUserId = " + quote(id)
				+ " AND type = " + quote(type)
				+ " AND schoolId = " + quote(sId)
				+ " AND subject != 'Task And Assignment'" + " AND "
				+ "expireDate BETWEEN '" + from
				+ "' AND '" + to + "' ORDER BY "
				+ "expireDate DESC ";
		Cursor cursor = DataFilter.query(query);
		data = DataFilter.getReminderData(cursor);
		return data;
	}

	public static ArrayList<Reminders> getAllFilteredReminder(String id,
			String defaultUser, long from, long to, String sId) {
		ArrayList<Reminders> data = null;
		// Same range as getFilteredReminder, including both ends, but every subject is kept.
		String query = "SELECT * FROM Reminder"
				+ " WHERE toUserId = " + quote(id)
				+ " AND type = " + quote(defaultUser)
				+ " AND schoolId = " + quote(sId)
				+ " AND expireDate BETWEEN '"
				+ from + "' AND '" + to + "' ORDER BY "
				+ "expireDate DESC ";
		Cursor cursor = DataFilter.query(query);
		data = DataFilter.getReminderData(cursor);
		return data;
	}

	public static ArrayList<Reminders> getTypeFilteredReminder(String id,
			String defaultUser, long from, long to, String subject, String sId) {
		ArrayList<Reminders> data = null;
		String query = "SELECT * FROM Reminder"
				+ " WHERE toUserId = " + quote(id)
				+ " AND type = " + quote(defaultUser)
				+ " AND schoolId = " + quote(sId)
				+ " AND subject = " + quote(subject)
				+ " AND expireDate BETWEEN '"
				+ from + "' AND '" + to + "' ORDER BY "
				+ "expireDate DESC ";

		Cursor cursor = DataFilter.query(query);
		data = DataFilter.getReminderData(cursor);
		return data;
	}

	public static boolean isAnyReminder(String id, String defaultUser,
			long fromTimeStamp, String sId) throws SQLException {
		long toTimeStamp = fromTimeStamp + 86400;
		// Only reminders whose expireDate equals fromTimeStamp exactly are counted, so the caller
		// must pass the same stamp that was stored.
		String query = "SELECT * FROM Reminder"
				+ " WHERE toUserId = " + quote(id)
				+ " AND type = " + quote(defaultUser)
				+ " AND schoolId = " + quote(sId)
				+ " AND expireDate = '"
				+ fromTimeStamp + "'";
		ArrayList<Reminders> reminderlist = DataFilter
				.getReminderData(DataFilter.query(query));
		int count = reminderlist.size();
		boolean anyEvent = count > 0;
		return anyEvent;
	}

	public static boolean isAnyTypeReminder(String id, String defaultUser,
			long fromTimeStamp, String subject, String sId)
			throws SQLException {
		long toTimeStamp = fromTimeStamp + 86400;
		// Same exact-stamp match as isAnyReminder, narrowed to one subject.
		String query = "SELECT * FROM Reminder"
				+ " WHERE toUserId = " + quote(id)
				+ " AND type = " + quote(defaultUser)
				+ " AND schoolId = " + quote(sId)
				+ " AND subject = " + quote(subject)
				+ " AND expireDate = '"
				+ fromTimeStamp + "'";
		ArrayList<Reminders> reminderlist = DataFilter
				.getReminderData(DataFilter.query(query));
		int count = reminderlist.size();
		boolean anyEvent = count > 0;
		return anyEvent;
	}

	/**
	 * Returns null when no reminder matches this reminderId and randomno, or when the query fails.
	 */
	public static Reminders getSingleReminder(String id, String rNo) {
		Cursor cursor = null;
		try {
			String query = "SELECT * FROM Reminder"
					+ " WHERE reminderId = "
					+ quote(id) + " AND randomno = "
					+ quote(rNo);

			cursor = DataFilter.query(query);

			if (cursor == null) {
				return null;
			}

			int count = cursor.getCount();

			if (count > 0) {
				return DataFilter.getReminderModel(cursor);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	public static int getPeriodReminder(String id, String timeStamp, String pId) {
		// This counts reminders for the period under the current default user. It is 0 when the
		// cursor is null.
		String query = "SELECT * FROM Reminder"
				+ " WHERE toUserId = " + quote(id)
				+ " AND type = "
				+ quote(Edusense.defaultUser) + " AND "
				+ "periodId = " + quote(pId);
		Cursor cursor = DataFilter.query(query);
		int count = 0;
		if (cursor != null)
			count = cursor.getCount();

		return count;
	}

	/**
	 * Matches only Extra Lecture or Event And Activity reminders that expire exactly at timeStamp.
	 * The newest creationDate comes first, and the cursor is handed to getSubjectModel while it is
	 * still open. Returns null when there is no match.
	 */
	public static SubjectM checkForTimeTable(String id, String defaultUser,
			long timeStamp, long startTime, long endTime) {
		Cursor cursor = null;
		try {
			String query = "SELECT * FROM "
					+ "Reminder WHERE "
					+ "toUserId = " + quote(id) + " AND "
					+ "type = " + quote(defaultUser) + " "
					+ "AND expireDate = '"
					+ timeStamp + "' AND (subject = 'Extra Lecture'" + " OR "
					+ "subject = 'Event And Activity') ORDER BY "
					+ "creationDate DESC";
			cursor = DataFilter.query(query);
			if (cursor == null) {
				return null;
			}

			int count = cursor.getCount();

			if (count > 0) {
				SubjectM subjectM = DataFilter.getSubjectModel(cursor,
						startTime, endTime);

				return subjectM;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * This is the opposite default to checkNote. It starts true and turns false only when a
	 * matching Comment row is found, so a null cursor or an exception still reports true.
	 */
	private static boolean checkComment(String rNo, String nId) {
		Cursor mCursor = null;
		boolean isNote = true;
		try {
			String query = "SELECT * FROM Comment"
					+ " WHERE randomno = "
					+ quote(rNo) + " AND notificationId"
					+ " = " + quote(nId);

			mCursor = DataFilter.query(query);

			if (mCursor != null) {
				mCursor.moveToFirst();
				int count = mCursor.getCount();

				if (count != 0) {
					isNote = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return isNote;
	}

	public static int getCommentCount(String nId, String batchId, String id) {
		Cursor mCount = null;
		int count = 0;
		String mQuery = "";
		try {
			String q = "";
			// A batchId of a single space means no batch filter. Any other value, even an empty
			// string, adds a batchId condition.
			if (!batchId.equals(" ")) {
				q = "batchId = " + quote(batchId)
						+ " AND ";
			}
			// The user matches as either sender or receiver. The type comes from
			// Edusense.defaultUser, so the count follows the current default user.
			mQuery = "SELECT COUNT(*) FROM "
					+ "Comment WHERE "
					+ "notificationId = " + quote(nId)
					+ " AND " + q + "(toUserId"
					+ " = " + quote(id) + " OR fromUserId"
					+ " = " + quote(id) + ") AND type"
					+ " = " + quote(Edusense.defaultUser) + " AND "
					+ "seen = 'false'";

			mCount = DataFilter.query(mQuery);
			if (mCount == null) {
				return count;
			}

			mCount.moveToFirst();
			count = mCount.getInt(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCount != null) {
				mCount.close();
			}
		}
		return count;
	}

	public static int getCommentCountForTeacher(String nId, String batchId,
			String id, String defaultUser) {
		Cursor mCount = null;
		int count = 0;
		String mQuery = "";
		try {
			String q = "";
			if (!batchId.equals(" ")) {
				q = "batchId = " + quote(batchId)
						+ " AND ";
			}
			// Same as getCommentCount, but the type is passed in instead of read from
			// Edusense.defaultUser.
			mQuery = "SELECT COUNT(*) FROM "
					+ "Comment WHERE "
					+ "notificationId = " + quote(nId)
					+ " AND " + q + "(toUserId"
					+ " = " + quote(id) + " OR fromUserId"
					+ " = " + quote(id) + ") AND type"
					+ " = " + quote(defaultUser) + " AND "
					+ "seen = 'false'";
			mCount = DataFilter.query(mQuery);
			if (mCount == null) {
				return count;
			}

			mCount.moveToFirst();
			count = mCount.getInt(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCount != null) {
				mCount.close();
			}
		}
		return count;
	}

	public static ArrayList<ChatModel> getComments(String nId, String batchId,
			String id, String defaultUser) {
		ArrayList<ChatModel> commentList = null;
		try {
			String q = "";
			if (!batchId.equals(" ")) {
				q = "batchId = " + quote(batchId)
						+ " AND ";
			}
			// Comments come back oldest first. An exception leaves the result null rather than an
			// empty list.
			String query = "SELECT * FROM "
					+ "Comment WHERE "
					+ "notificationId = " + quote(nId)
					+ " AND " + q + "(toUserId"
					+ " = " + quote(id) + " OR fromUserId"
					+ " = " + quote(id) + ") AND type"
					+ " = " + quote(defaultUser) + " ORDER BY "
					+ "creationDate";

			Cursor cursor = DataFilter.query(query);
			commentList = DataFilter.getCommentList(cursor);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return commentList;
	}

	public static ArrayList<String> getUnseenCommentRandomNo(String nId,
			String batchId, String id, String defaultUser) {
		ArrayList<String> commentList = null;
		try {
			String q = "";
			if (!batchId.equals(" ")) {
				q = "batchId = " + quote(batchId)
						+ " AND ";
			}
			// Only randomno values of unseen comments are selected, in creation order. An
			// exception returns null.
			String query = "SELECT randomno FROM "
					+ "Comment WHERE "
					+ "notificationId = " + quote(nId)
					+ " AND " + q + "(toUserId"
					+ " = " + quote(id) + " OR fromUserId"
					+ " = " + quote(id) + ") AND type"
					+ " = " + quote(defaultUser) + " AND  seen = 'false' ORDER BY "
					+ "creationDate";

			Cursor cursor = DataFilter.query(query);
			commentList = DataFilter.getUnseenCommentIdList(cursor);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return commentList;
	}

	/**
	 * sqlEscapeString wraps the value in single quotes and doubles any quote inside, so O'Brien
	 * becomes 'O''Brien'. String.valueOf turns a null argument into the text 'null', which never
	 * compares as SQL NULL.
	 */
	private static String quote(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

}
