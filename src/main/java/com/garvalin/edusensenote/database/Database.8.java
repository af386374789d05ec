package com.garvalin.edusensenote.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.google.gson.Gson;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.activity.model.ActivityMum;
import com.garvalin.edusensenote.attendance.model.Attendance;
import com.garvalin.edusensenote.attendance.model.Period;
import com.garvalin.edusensenote.fees.model.FeesModel;
import com.garvalin.edusensenote.news.model.LikeUser;
import com.garvalin.edusensenote.news.model.News;
import com.garvalin.edusensenote.news.model.NewsComment;
import com.garvalin.edusensenote.notes.mumbaimodel.NoteModel;
import com.garvalin.edusensenote.reminders.model.Reminders;
import com.garvalin.edusensenote.timetable.models.SubjectM;

import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Database {

    /**
     * Every method except periodAttendance queries through this shared static handle.
     */
    private static SQLiteDatabase database;
    private static Gson gson = new Gson();

    /**
     * Any exception from rawQuery is printed and turned into null, so every caller must check for
     * null. The caller owns the returned cursor and must close it.
     */
    private static Cursor queryWithArgs(String sql, String... args) {
        try {
            return database.rawQuery(sql, args);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Counts Comment rows for a notification where the user is sender or receiver and the type is
     * Edusense.defaultUser. Returns 0 when nothing matches or the query fails.
     */
    public static int hasComments(String nId, String batchId, String id) {
        Cursor mCount = null;
        int count = 0;
        try {
            String query, query2 = "";
            ArrayList<String> args = new ArrayList<>();
            args.add(String.valueOf(nId));
            // A single space in batchId means "no batch filter". A null batchId throws here, and
            // the method then returns 0.
            if (!batchId.equals(" ")) {
                query2 = "batchId = ? AND ";
                args.add(batchId);
            }
            // id is bound twice so that comments count in either direction. The bind order has to
            // follow the placeholders: notificationId, the optional batchId, toUserId, fromUserId,
            // type.
            args.add(String.valueOf(id));
            args.add(String.valueOf(id));
            args.add(String.valueOf(Edusense.defaultUser));

            query = "SELECT COUNT(*) FROM Comment WHERE notificationId = ? AND " + query2 + "(toUserId = ? OR fromUserId = ?) AND type = ?";
            mCount = queryWithArgs(query, args.toArray(new String[0]));
            if (mCount != null) {
                mCount.moveToFirst();
                count = mCount.getInt(0);
                return count;
            }
            return count;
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
     * Returns -1 when the query cannot run, so callers can tell a failure apart from a real count
     * of 0.
     */
    public static int countPresentStudent(String timestamp, String bId) {
        Cursor mCount = null;
        String query = "SELECT COUNT(*) FROM Attendance WHERE attendanceDate = ? " +
                "AND atStatus  = 'false' " +//here false means present
                " AND batchId = ?";
        try {
            mCount = queryWithArgs(query, String.valueOf(timestamp), String.valueOf(bId));
            if (mCount == null) {
                return -1;
            }
            mCount.moveToFirst();
            int count = mCount.getInt(0);
            return count;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCount != null) {
                mCount.close();
            }
        }
        return -1;
    }
    /**
     * Returns the first matching row, or null when there is none or the read fails. A missing or
     * unreadable preleave value falls back to false.
     */
    public static Attendance isStudentPresent(String sId, String timestamp,String bId) {
        Cursor cursor = null;
        String query = "SELECT * FROM Attendance WHERE stUserId = ? AND attendanceDate = ? AND batchId = ?";
        try {
            cursor = database.rawQuery(query, new String[]{String.valueOf(sId), String.valueOf(timestamp), String.valueOf(bId)});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    boolean b = false;
                    try{
                        // This inner catch keeps a bad preleave column from discarding the rest of
                        // the row.
                        b =Boolean.parseBoolean( cursor.getString(cursor.getColumnIndex("preleave")));
                    }catch (Exception e){

                    }
                    return new Attendance(cursor.getString(cursor.getColumnIndex("attendanceId")),
                            cursor.getString(cursor.getColumnIndex("atStatus")),
                            cursor.getString(cursor.getColumnIndex("randomno")),
                            cursor.getString(cursor.getColumnIndex("notificationId")),
                            cursor.getString(cursor.getColumnIndex("nrandomno")),b);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {cursor.close();
            }
        }
        return null;
    }

    /**
     * True as soon as one batchAttendance row for the batch and date has atStatus 'true'.
     */
    public static boolean getBatchAttendance(String bId, String timestamp) {
        Cursor cursor = null;
        String query = "SELECT * FROM batchAttendance WHERE batchId = ? AND atStatus  = 'true' " + " AND attendanceDate = ?";
        try {
            cursor = database.rawQuery(query, new String[]{String.valueOf(bId), String.valueOf(timestamp)});
            if (cursor.getCount() > 0) {
                return true;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        finally {
            assert cursor != null;
            cursor.close();
        }
            return false;
    }

    /**
     * This declares a local database that shadows the static field, so only this lookup reads
     * through getHelper().getReadableDatabase().
     */
    public static Period periodAttendance(String sId,  SubjectM subject,long timestamp){
        Cursor cursor = null;
        SQLiteDatabase database = getHelper().getReadableDatabase();
        String query = "SELECT * FROM Period WHERE stUserId = ? AND attendanceDate = ?" +
          " AND slotId  = ?" +
          " AND periodId  = ?" +
                " AND batchId = ?";
        try {
            // The periodId key is slotId_timestamp_batchId. Slot "S3", timestamp 1500 and batch
            // "B7" give "S3_1500_B7". The other period and activity lookups build the same key and
            // must keep this exact format.
            cursor = database.rawQuery(query, new String[]{String.valueOf(sId), String.valueOf(timestamp),
                    String.valueOf(subject.getSlotId()),
                    subject.getSlotId() + "_" + timestamp + "_" + subject.getBatchId(),
                    String.valueOf(subject.getBatchId())});
            if(cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    return new Period(cursor.getString(cursor.getColumnIndex("atStatus")),
                        cursor.getString(cursor.getColumnIndex("attendanceId")),
                        cursor.getString(cursor.getColumnIndex("periodId")),
                        cursor.getString(cursor.getColumnIndex("slotId")));
                }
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
     * Returns 1 when the stored atStatus is "true" and 0 for any other value. Returns -1 when no
     * row exists or an error occurs, including a null atStatus.
     */
    public static int getPeriodAttendance(SubjectM subject,String sId,
                                            long timestamp) {
        Cursor cursor = null;
        final String query = "SELECT * FROM Period WHERE stUserId = ? AND attendanceDate = ?" +
                " AND slotId  = ?" +
                " AND periodId  = ?" +
                " AND batchId = ?";
        try {

            cursor = database.rawQuery(query, new String[]{String.valueOf(sId), String.valueOf(timestamp),
                    String.valueOf(subject.getSlotId()),
                    subject.getSlotId() + "_" + timestamp + "_" + subject.getBatchId(),
                    String.valueOf(subject.getBatchId())});
            if(cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    return cursor.getString(cursor.getColumnIndex("atStatus")).equals("true")?1:0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }
    //mean for current period is attendance has been taken for every student for the period
    public static boolean getPeriodMarkAttendance(SubjectM subject,long timeStamp) {
        Cursor cursor = null;
        String query = "SELECT * FROM PeriodAttendance WHERE batchId = ? AND periodId = ?"
                + " AND slotId = ?" + " AND attendanceDate = ?";
        try {

            cursor = database.rawQuery(query, new String[]{String.valueOf(subject.getBatchId()),
                    subject.getSlotId() + "_" + timeStamp + "_" + subject.getBatchId(),
                    String.valueOf(subject.getSlotId()), String.valueOf(timeStamp)});
            if (cursor.getCount() > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            assert cursor != null;
            cursor.close();
        }
        return false;
    }

    /**
     * This method will get the fees list for any student
     * @param stUserId : student user Id
     * **/
    public static ArrayList<FeesModel> getFeesStructure(String stUserId){
        // The cursor is passed to DataFilter as returned, null included, and is not closed here.
        String query = "SELECT * FROM FeesTable WHERE stUserId = ?  AND deleted != 'true'";
        Cursor cursor = queryWithArgs(query, String.valueOf(stUserId));
        return DataFilter.getFeesData(cursor);
    }

    /**
     * This method will get the pending fees list for any student
     * @param stUserId : student user Id
     * **/
    public static ArrayList<FeesModel> getPendingFees(String stUserId){
        String query = "SELECT * FROM FeesTable WHERE stUserId = ?" +
                " AND feeStatus = 'Pending'" +
                " AND deleted != 'true'";
        Cursor cursor = queryWithArgs(query, String.valueOf(stUserId));
        return DataFilter.getFeesData(cursor);
    }
    /**
     * This method will get the history fees list for any student
     * @param stUserId : student user Id
     * **/
    public static ArrayList<FeesModel> getHistoryFees(String stUserId){
        // Paid rows are grouped per transactionId. A late fee is added only when overDue is
        // 'true'. For fees 100 and 200 in one transaction, one overdue with lateFees 10, the
        // result is feeCount 2, totalFeeAmount 300, totalLateFeeAmount 10 and totalAmount 310.
        // Columns picked by * come from one row of each group.
        String query = "SELECT *,count(feeId) as feeCount,sum(feeAmount)as totalFeeAmount" +
                ",sum(CAST(" +
                "CASE" +
                " WHEN overDue = 'true'  THEN lateFees " +
                " ELSE 0 " +
                " END " +
                "AS bit))as totalLateFeeAmount," +
                "sum(feeAmount)+sum(" +
                "CAST(" +
                "CASE" +
                " WHEN overDue = 'true'  THEN lateFees " +
                " ELSE 0 " +
                " END " +
                "AS bit)) as totalAmount " +
                "FROM FeesTable WHERE stUserId = ? AND feeStatus = 'Paid' " +
                " AND deleted != 'true'"+
                "GROUP BY transactionId";
        Cursor cursor = queryWithArgs(query, String.valueOf(stUserId));
        return DataFilter.getFeesData(cursor);
    }

    /**
     * This method will get the single fees data having certain transactionId for any student
     * @param stUserId : student user Id
     * **/
    public static ArrayList<FeesModel> getSingleFees(String stUserId,String transactionId){
        // Unlike the other fee lookups, this one applies no deleted filter.
        String query = "SELECT * FROM FeesTable WHERE stUserId = ? AND transactionId ="
                + " ? ";
        Cursor cursor = queryWithArgs(query, String.valueOf(stUserId), String.valueOf(transactionId));
        return DataFilter.getFeesData(cursor);
    }

    /**
     * This method will get the single fees data  for any student
     * @param stUserId : student user Id
     * @param feeId : feeId for the particular fees model
     * **/
    public static FeesModel getFeesModel(String stUserId,String feeId, String randomNo){
        // Returns one model for the student, randomno and feeId combination, skipping rows marked
        // deleted.
        String query = "SELECT * FROM FeesTable WHERE stUserId = ? AND randomno = ? AND feeId = ? " +
                " AND deleted != 'true'";
        Cursor cursor = queryWithArgs(query, String.valueOf(stUserId), String.valueOf(randomNo), String.valueOf(feeId));
        return DataFilter.getFeesModel(cursor);
    }

    public static ArrayList<News> getNewsDataSchoolId(String schoolId){
        String query = "SELECT * FROM News WHERE publish = 'true' AND deleted != 'true' AND schoolId = ? ORDER BY publishDate DESC";
        Cursor cursor = queryWithArgs(query, String.valueOf(schoolId));
        return DataFilter.getNewsDataList(cursor);
    }

    public static ArrayList<News> getTopFiveNewsDataSchoolId(String schoolId){
        // This is the same filter as getNewsDataSchoolId, limited to the five most recently
        // published items.
        String query = "SELECT * FROM News WHERE publish = 'true' AND deleted != 'true' AND schoolId = ? ORDER BY publishDate DESC limit 5";
        Cursor cursor = queryWithArgs(query, String.valueOf(schoolId));
        return DataFilter.getNewsDataList(cursor);
    }

    public static ArrayList<News> getNewsDataNewsId(String newsId){
        // Matches published news by id without a deleted filter, and returns the result as a list.
        String query = "SELECT * FROM News WHERE newsId = ? AND publish = 'true'";
        Cursor cursor = queryWithArgs(query, String.valueOf(newsId));
        return DataFilter.getNewsModel(cursor);
    }

    /**
     * Replaces the whole likeUser column of the matching News row with a JSON array. An empty list
     * stores "[]". An entry whose fields fail to serialise is left out, because it is only
     * appended after all four puts succeed.
     */
    public static boolean updateLikeList(String newsId, ArrayList<LikeUser> likeUser){
        ContentValues cValues = new ContentValues();
        try {
            JSONArray arr = new JSONArray();
            if (likeUser.size() != 0) {
                for (int i = 0; i < likeUser.size(); i++) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("id", likeUser.get(i).getId());
                        json.put("name", likeUser.get(i).getName());
                        json.put("picture", likeUser.get(i).getPicture());
                        json.put("createdDate", likeUser.get(i).getCreatedDate());
                        arr.put(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                cValues.put("likeUser", arr.toString());
            }else{
                cValues.put("likeUser", arr.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String query = "newsId = ?";

        // True only if at least one News row has this newsId.
        return database.update("News", cValues, query, new String[]{String.valueOf(newsId)}) > 0;
    }

    /**
     * Replaces the commentUser column with a JSON array. The keys are createdDate, description,
     * id, name and picture, and an empty list stores "[]".
     */
    public static boolean updateCommentList(String newsId, ArrayList<NewsComment> cmtUser){
        ContentValues cValues = new ContentValues();
        try {
            JSONArray arr = new JSONArray();
            if (cmtUser.size() != 0) {
                for (int i = 0; i < cmtUser.size(); i++) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("createdDate", cmtUser.get(i).getCreatedDate());
                        json.put("description", cmtUser.get(i).getComment_description());
                        json.put("id", cmtUser.get(i).getComment_id());
                        json.put("name", cmtUser.get(i).getComment_name());
                        json.put("picture", cmtUser.get(i).getComment_picture());
                        arr.put(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                cValues.put("commentUser", arr.toString());
            }else{
                cValues.put("commentUser", arr.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String query = "newsId = ?";
        return database.update("News", cValues, query, new String[]{String.valueOf(newsId)}) > 0;
    }

     /**
      * Task And Assignment reminders are split from all other subjects, which
      * getCustomPeriodReminders returns. Both sort by expireDate, earliest first.
      */
     public static ArrayList<Reminders> getPeriodAssignmentReminders(String id,String defaultUser,String periodId) {
         String query ="SELECT * FROM Reminder WHERE toUserId = ? "+"AND type = ? AND periodId = ? "
                 +"AND subject = 'Task And Assignment' ORDER BY expireDate";
         Cursor cursor = queryWithArgs(query, String.valueOf(id), String.valueOf(defaultUser), String.valueOf(periodId));
         return DataFilter.getReminderData(cursor);
     }


    public static ArrayList<Reminders> getCustomPeriodReminders(String id,String defaultUser, String periodId) {
        String query ="SELECT * FROM Reminder WHERE toUserId = ? "+"AND type = ? AND periodId = ? " +
                "AND subject != 'Task And Assignment' ORDER BY expireDate";
        Cursor cursor = queryWithArgs(query, String.valueOf(id), String.valueOf(defaultUser), String.valueOf(periodId));
        return DataFilter.getReminderData(cursor);
    }
    
    /**
     * Lists notes of the default user type for this period, newest lastWrittenDate first.
     */
    public static ArrayList<NoteModel> getCustomPeriodNotes(String id, String slotId) throws SQLException {
        String query ="SELECT * FROM Notification WHERE toUserId = ? "+"AND periodId = ? " +"AND type = ? ORDER BY lastWrittenDate DESC";
        Cursor cursor = queryWithArgs(query, String.valueOf(id), String.valueOf(slotId), String.valueOf(Edusense.defaultUser));
        return DataFilter.getNotificationData(cursor);
    }

    /**
     * Reads only the first matching Activity row. Its description is returned under "remarks", and
     * the stored files string is wrapped as the single element of a "files" array. Returns null
     * when there is no row.
     */
    public static JSONObject  getActivityData(String slotId,String periodId,String batchId) {
        Cursor cursor = null;
            String query = "SELECT * FROM Activity WHERE periodId = ? " +
                           "AND slotId = ? " +
                           "AND batchId = ? ";

              JSONObject jsonObject = null;

              try {

                  cursor = database.rawQuery(query, new String[]{String.valueOf(periodId), String.valueOf(slotId), String.valueOf(batchId)});
                  int count = cursor.getCount();
                  if (count > 0) {
                      cursor.moveToFirst();
                      jsonObject = new JSONObject();
                      jsonObject.put("remarks", cursor.getString(cursor.getColumnIndex("description")));
                      JSONArray jsonArray = new JSONArray();
                      jsonArray.put(cursor.getString(cursor.getColumnIndex("files")));
                      jsonObject.put("files", jsonArray);
                  }
              } catch (Exception e) {
                  e.printStackTrace();
              }
              finally {
                  assert cursor != null;
                  cursor.close();
              }
              return jsonObject;
    }

    /**
     * Builds a JSON object whose keys match ActivityMum's fields so that Gson can map it. Here
     * files stays the raw stored string. Returns null when no row matches.
     */
    public static ActivityMum getActivityData(SubjectM subjectM, long timeStamp) {
        Cursor cursor = null;
        String periodId = subjectM.getSlotId()+"_"+timeStamp+"_"+subjectM.getBatchId();
        String query = "SELECT * FROM Activity WHERE periodId = ? " +
                "AND slotId = ? " +
                "AND batchId = ? ";
        try {
            cursor = database.rawQuery(query, new String[]{periodId, String.valueOf(subjectM.getSlotId()), String.valueOf(subjectM.getBatchId())});
            int count = cursor.getCount();
            if (count > 0) {
                cursor.moveToFirst();
                JSONObject act = new JSONObject();
                act.put("batchId", cursor.getString(cursor.getColumnIndex("batchId")));
                act.put("randomno", cursor.getString(cursor.getColumnIndex("randomno")));
                act.put("activityId", cursor.getString(cursor.getColumnIndex("activityId")));
                act.put("description", cursor.getString(cursor.getColumnIndex("description")));
                act.put("files", cursor.getString(cursor.getColumnIndex("files")));
                act.put("periodId", cursor.getString(cursor.getColumnIndex("periodId")));
                act.put("slotId", cursor.getString(cursor.getColumnIndex("slotId")));
                return gson.fromJson(act.toString(), ActivityMum.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            assert cursor != null;
            cursor.close();
        }
        return null;
    }


    /**
     * Sums the absent and total columns over every row whose date lies in the inclusive range,
     * then derives present as total minus absent. Rows (2, 30) and (5, 30) give {53, 7, 60}.
     * Returns null when no rows match or a value is not an integer.
     */
    public static int[] getMonthGraphValue(String bId, long timestampStart, long timestampEnd) {
        Cursor cursor = null;
        String query = "SELECT * FROM AttendanceGraph WHERE batchId = ? AND attendanceDate BETWEEN ? AND ?";

        int total = 0, absent = 0;
        int present;
        int count;
        int absentCount;
        int totalCount;
        try {
            cursor = queryWithArgs(query, String.valueOf(bId), String.valueOf(timestampStart), String.valueOf(timestampEnd));
            if (cursor != null) {
                cursor.moveToFirst();
                count = cursor.getCount();
                if (count > 0 ) {
                    for(int i=0;i<count;i++){

                        absentCount = Integer.parseInt(cursor.getString(cursor.getColumnIndex("absent")));
                        totalCount = Integer.parseInt(cursor.getString(cursor.getColumnIndex("total")));

                        absent = absent + absentCount;
                        total = total + totalCount;


                        cursor.moveToNext();
                    }
                    present = total - absent;
                    return new int[]{present, absent, total};
                }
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
     * Only the first matching row is read, and the result is {total - absent, absent, total}.
     * Returns null when nothing matches or a value does not parse.
     */
    public static int[] getMonthGraphValueByDate(String bId, long timestampStart) {
        Cursor cursor = null;
        String query = "SELECT * FROM AttendanceGraph WHERE batchId = ? AND attendanceDate = ?";

        int total = 0, absent = 0;
        int present;
        int count;
        int absentCount;
        int totalCount;
        try {

            cursor = queryWithArgs(query, String.valueOf(bId), String.valueOf(timestampStart));
            if (cursor != null) {
                cursor.moveToFirst();
                count = cursor.getCount();
                if (count > 0 ) {

                        absentCount = Integer.parseInt(cursor.getString(cursor.getColumnIndex("absent")));
                        totalCount = Integer.parseInt(cursor.getString(cursor.getColumnIndex("total")));

                        absent = absent + absentCount;
                        total = total + totalCount;


                        cursor.moveToNext();

                    present = total - absent;
                    return new int[]{present, absent, total};
                }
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
     * Matches on student and date only, with no batch filter. Returns null when no row exists.
     */
    public static Attendance getAttendanceModelById(long timestamp, String userid) {
        Cursor c = null;
        try {
            String query = "SELECT * FROM Attendance WHERE stUserId = ? AND attendanceDate = ? ";
            c = queryWithArgs(query, String.valueOf(userid), String.valueOf(timestamp));
            if (c != null) {
                int count = c.getCount();
                if(count > 0){
                    return DataFilter.getSingleAttendance(c);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    /**
     * Grouping by attendanceId makes rows that share an id count once. The result is the number of
     * distinct matching attendance ids in the inclusive range.
     */
    public static int getAttendanceAbsent(String stUserId, long startYear, long endYear) {
        Cursor mCount = null;
        String query = "SELECT * FROM Attendance WHERE stUserId = ? AND atStatus = 'false' AND attendanceDate BETWEEN ? AND ? group by attendanceId";

        try {
            mCount = queryWithArgs(query, String.valueOf(stUserId), String.valueOf(startYear), String.valueOf(endYear));
            if (mCount != null) {
                return mCount.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCount != null) {
                mCount.close();
            }
        }
        assert mCount != null;
        return mCount.getCount();
    }
}
