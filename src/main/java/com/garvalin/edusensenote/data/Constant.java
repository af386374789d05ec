/*
 * Holds app-wide constants and static helpers. The helpers map note subject labels to string and
 * drawable resource ids, read bundled asset files into org.json arrays or objects, and pick icon
 * sizes from screen density. They also build six-digit random numbers and show a styled short
 * Snackbar. All methods are static and keep no state between calls. Asset loading and the Snackbar
 * keyword lookup go through the application instance from Edusense.getInstance(). The nested
 * interfaces only group string constants.
 */
package com.garvalin.edusensenote.data;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazonaws.com.google.gson.Gson;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class Constant {
    private static final String TAG = Constant.class.getSimpleName();
    public static final String FEES_OPERATIONS_NOTIFICATION = "feesOperation";
    public static final String DELETE_USER_NOTIFICATION = "UserDeleted";
    /**
     * Unlike the two notification keys above, this field and FEE_NAME_NOT_FOUND are not final, so
     * any code can reassign them for every later reader.
     */
    public static String DEFAULT_FEE_CATAGORY = "0000";
    public static String FEE_NAME_NOT_FOUND = "FEE_NAME_NOT_FOUND";

    /**
     * Hands out the application instance as a Context, for callers that have no Activity or View
     * context at hand.
     */
    public static Context getContext() {
        return Edusense.getInstance();
    }

    /**
     * The boolean comes from the context's resources, so it follows whichever resource variant the
     * system selects for the current configuration.
     */
    public static boolean isTablet(Context context) {
        return context.getResources().getBoolean(R.bool.isTablet);
    }

    // Returns null when the asset can't be read or parsed
    public static JSONArray loadAssetsJson(String jsonFileName) {
        // json starts null so that when open or read throws, the finally block still passes null
        // to the JSONArray constructor, and whatever that throws is caught, leaving obj null.
        String json = null;
        JSONArray obj = null;
        try {
            InputStream is = Edusense.getInstance().getAssets().open(jsonFileName);

            // The buffer is sized from available() and filled by a single read call, then decoded
            // as UTF-8.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            // The exception is only printed, not rethrown, so the caller learns of failure only
            // through the null result.
            ex.printStackTrace();
        } finally {
            try {
                // Parsing sits in finally so it runs both after a successful read and after an
                // IOException.
                obj = new JSONArray(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return obj;
    }


    // Returns null when the asset can't be read or parsed
    public static JSONObject loadAssetsJsonObj(String jsonFileName) {
        // Follows the same read and parse steps as loadAssetsJson but expects a single top-level
        // object; an asset whose top level is an array makes the constructor throw, so null is
        // returned.
        String json = null;
        JSONObject obj = null;
        try {
            InputStream is = Edusense.getInstance().getAssets().open(jsonFileName);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                obj = new JSONObject(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

    /**
     * Matching is exact and case-sensitive, so "Fees" gives R.string.particular but "fees" falls
     * to default. Unknown labels get R.string.other, the same as "Others". A null subject throws
     * NullPointerException from the string switch.
     */
    public static int getSubject(String subject) {
        switch (subject) {
            case "Fees":
                return R.string.particular;

            case "Holiday":
                return R.string.holiday;

            case "Others":
                return R.string.other;

            case "Task And Assignment":
                return R.string.task_assignment;

            case "Complaints":
                return R.string.complaints;

            case "Event And Activity":
                return R.string.event_activity;
            case "Exam And Assessment":
                return R.string.exam_assesment;

            case "Meeting":
                return R.string.meeting;

            case "Extra Lecture":
                return R.string.extra_lecture;
            case "Request":
                return R.string.request;

            case "Leave":
                return R.string.leave;

            case "Absent":
                return R.string.absent;

            case "Welcome Note":
                return R.string.welcome_note;

            case "Result":
                return R.string.result;

            case "Support Note":
                return R.string.support_note;


            default:
                return R.string.other;

        }

    }

    /**
     * Shares most labels with getSubject, but "Result" has no case here and yields the default
     * R.drawable.user. Unknown labels also get the user icon rather than the "Others" icon.
     */
    public static int getIcon(final String subject, final String role) {
        switch (subject) {
            case "Fees":
                return R.drawable.fees_report;
            case "Holiday":
                return R.drawable.ic_holiday;
            case "Others":
                return R.drawable.icon_others;
            case "Task And Assignment":
                return R.drawable.ic_task_and_assignment;
            case "Complaints":
                return R.drawable.icon_complaints;
            case "Event And Activity":
                return R.drawable.icon_event_and_activity;
            case "Exam And Assessment":
                return R.drawable.assesment;
            case "Meeting":
                return R.drawable.icon_meeting;
            case "Extra Lecture":
                return R.drawable.icon_extra_lecture;
            case "Request":
                return R.drawable.icon_request;
            case "Leave":
                return R.drawable.icon_leave;
            case "Absent":
                return R.drawable.ic_absent;
            case "Welcome Note":
                return R.drawable.ic_welcome;
            case "Support Note":
                return R.drawable.support;
            default:
                return R.drawable.user;
        }
    }

    public interface NoteModelConstant {
        public static final String REPLAY_STATUS = "replyStatus";
    }

    public interface FeeType {
        public static final String COMPULSORY = "COMPULSORY";
        public static final String OPTIONAL = "OPTIONAL";
    }

    public interface ResultTermConstants {
        public static final String TERM_I = "Term-I";
        public static final String TERM_II = "Term-II";
    }

    public interface PaymentMode {
        public static final String CASH = "Cash";
        public static final String DD = "DD";
        public static final String CHEQUE = "Cheque";
        /**
         * Unlike the single names above, this value is a parenthesised, quoted list of the three
         * other modes.
         */
        public static final String ONLINE = "('Cash','DD','Cheque')";
    }

    public interface FeeStatus {
        public static final String PENDING = "Pending";
        public static final String PAID = "Paid";
        public static final String ALL = "all";
    }


    /**
     * Builds six decimal digits, since the loop runs for i = 0 through 5, then parses them as one
     * number. Leading zeros vanish: digits 0,0,4,1,7,2 give "004172" and return 4172. Results lie
     * between 0 and 999999, and nothing stops two calls returning the same value.
     */
    public static long generateNo() {
        String numberPlate = "";
        String saltChars = "0123456789";
        // Default seeding gives each call its own sequence, even within the same millisecond.
        Random rnd = new Random();
        for (int i = 0; i <= 5; i++) {
            // nextInt(10) yields 0 to 9, so each appended long adds exactly one digit character.
            long index = rnd.nextInt(saltChars.length());
            numberPlate += index;
        }

        return Long.parseLong(numberPlate);
    }

    public static int getProfileIconSize(Context context) {
        // Density is compared exactly against float constants, all exactly representable. Any
        // value not listed, such as 3.5 or 4, takes the final branch and returns 178.
        float density = context.getResources().getDisplayMetrics().density;
        if (density == 1f) {     // getting mdpi
            return 60;

        } else if (density == 1.5f) { // getting hdpi
            return 90;
        } else if (density == 2f) {  //getting xhdpi
            return 105;
        } else if (density == 2.625f) {
            return 140;
        } else if (density == 3f) {  //getting xxhdpi
            return 160;
        } else {                // any other density
            return 178;
        }


    }

    /**
     * Densities 1, 1.5 and 2 give 50; 2.625, 3 and 4 give 80. Anything else, including a density
     * below 1 such as 0.75, returns the largest size, 100.
     */
    public static int getMoreIconSize(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        if (density == 1f) {     // getting mdpi
            return 50;

        } else if (density == 1.5f) { // getting hdpi
            return 50;
        } else if (density == 2f) {  //getting xhdpi
            return 50;
        } else if (density == 2.625f) {
            return 80;
        } else if (density == 3f) {  //getting xxhdpi
            return 80;
        } else if (density == 4f) {
            return 80;
        } else {                // getting undefined dpi
            return 100;
        }


    }

    /**
     * Each call returns a new Gson with default settings, from the copy under the com.amazonaws
     * package named in the import.
     */
    public static Gson getGson() {

        return new Gson();
    }

    public static void showSnackBar(View view, String msg) {
        // Only the exact keywords "Internet" and "Network" are swapped for localized messages; any
        // other text is shown as given. A null msg throws from the string switch.
        switch (msg) {
            case "Internet":
                msg = Edusense.getInstance().getResources().getString(R.string.no_internet);
                break;
            case "Network":
                msg = Edusense.getInstance().getApplicationContext().getResources().getString(R.string.error_network);
                break;
        }
        Snackbar snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_SHORT);
        View sbView = snackbar.getView();
        // Fetches the Snackbar's built-in message TextView by the snackbar_text id so its colour
        // and layout can be changed before showing.
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        // New MATCH_PARENT params replace the view's existing ones, so the centre gravity set next
        // positions the text across the whole Snackbar area.
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER);
        snackbar.show();
    }

}
