/*
 * Exercises the news list, detail, likers and comment screens against the stubs server. `signIn`
 * syncs until the school's news is stored on the device, `onServer` queries the server's
 * `NewsLiveV2` table through the DynamoDB client, and `local` reads the device copy. A like or
 * comment tapped on screen is checked in three places: on the row at once, on the server by
 * polling `waitForServer`, and on the device after the sync the reply starts. `rows` measures and
 * lays out a screen's `RecyclerView` so its rows exist, and `next` builds the activity the last
 * tap started.
 */
package com.garvalin.edusensenote.news.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.QueryRequest;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.home.activity.HomeActivity;
import com.garvalin.edusensenote.news.model.News;
import com.garvalin.edusensenote.news.model.NewsComment;
import com.garvalin.edusensenote.services.internal.SyncService;
import com.garvalin.edusensenote.testing.SignedInSync;
import com.garvalin.edusensenote.testing.StubsServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** News of the user's school, its detail, likes and comments, with the ERP and the sync. */
@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    @BeforeClass
    public static void stubs() throws Exception {
        // Sign-in, sync and the `onServer` queries all reach this server.
        StubsServer.start();
    }

    @After
    public void signOut() {
        // Every test signs in anew, so the account is signed out after each one.
        SignedInSync.signOut();
    }

    private static void signIn(String phone, String schoolId) throws Exception {
        SignedInSync.signIn(phone);
        // Waits until at least one news item of that school is stored locally.
        SignedInSync.sync(() -> Database.getNewsDataSchoolId(schoolId).size() > 0);
    }

    private static News local(String newsId) {
        // Takes the first stored item with that id; with none, `get(0)` throws.
        return Database.getNewsDataNewsId(newsId).get(0);
    }

    /** The news item as the stubs server's NewsLiveV2 table now holds it. */
    private static Map<String, AttributeValue> onServer(String newsId) throws Exception {
        // The endpoint is the base address that `start` returns, so the queries go to the stubs
        // server.
        AmazonDynamoDBClient table = new AmazonDynamoDBClient(new BasicAWSCredentials("test", "test"));
        table.setEndpoint(StubsServer.start());
        // Queries `lastWrittenDate-index` by school, first "50788" and then "-1". It returns the
        // first item whose `newsId` matches, or null if neither school has it.
        for (String school : new String[]{"50788", "-1"}) {
            for (Map<String, AttributeValue> item : table.query(new QueryRequest("NewsLiveV2")
                    .withIndexName("lastWrittenDate-index").withKeyConditionExpression("schoolId = :s")
                    .withExpressionAttributeValues(Collections.singletonMap(":s", new AttributeValue(school)))).getItems()) {
                if (item.get("newsId").getS().equals(newsId)) {
                    return item;
                }
            }
        }
        return null;
    }

    private static List<String> names(Map<String, AttributeValue> item, String list) {
        List<String> names = new ArrayList<>();
        for (AttributeValue user : item.get(list).getL()) {
            // Each entry gives its "name", followed by ": " and the "description" when that key is
            // present. Likes therefore read as plain names and comments as "name: text".
            names.add(user.getM().get("name").getS()
                    + (user.getM().containsKey("description") ? ": " + user.getM().get("description").getS() : ""));
        }
        return names;
    }

    private static void waitForServer(String newsId, String count, String value) throws Exception {
        SignedInSync.await(() -> {
            Map<String, AttributeValue> item = onServer(newsId);
            // A missing item keeps the poll going. Counts are compared as strings because the
            // table holds them as S attributes.
            return item != null && value.equals(item.get(count).getS());
        });
    }

    /** Lays the list out as the screen would and returns its rows. */
    private static List<View> rows(Activity screen) throws Exception {
        // Idles the looper briefly first, so loads the screen posted have filled the adapter.
        SignedInSync.idle(100);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // `AT_MOST` lets the list take only the height its rows need, and layout then uses that
        // measured height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static String text(View parent, int id) {
        // Trimmed, so padding spaces in a label do not break the equality checks.
        return ((TextView) parent.findViewById(id)).getText().toString().trim();
    }

    private static View row(Activity screen, String title) throws Exception {
        // Lays the list out again on each call, so a row found after a tap reflects the rebound
        // list. A missing title fails with its name in the message.
        for (View row : rows(screen)) {
            if (text(row, R.id.news_title).equals(title)) {
                return row;
            }
        }
        throw new AssertionError("no news row " + title);
    }

    private static List<String> texts(View view, List<String> out) {
        // Walks the tree depth first and skips empty `TextView`s. It appends to `out` and returns
        // it, so callers can pass a fresh list or gather texts over several rows.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** The screen the last tap started, started as the system would. */
    private static Activity next(Activity from) {
        // `getNextStartedActivity` removes the intent it returns, so each call consumes one
        // recorded start. An unknown class name becomes an `AssertionError`.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the sync the like reply started, until the table's version of the item is on the device. */
    private static void syncStartedBy(String reply, Callable<Boolean> done) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // `peekNextStartedService` leaves the entry in place. The `reply` text labels the
        // assertion if the service started is not the sync.
        SignedInSync.await(() -> Shadows.shadowOf(app).peekNextStartedService() != null);
        assertEquals(reply, SyncService.class.getName(), Shadows.shadowOf(app).peekNextStartedService().getComponent().getClassName());
        SignedInSync.sync(done);
    }

    @Test
    public void aParentLikesAndCommentsFromTheListAndSeesTheNamesAfterTheSync() throws Exception {
        signIn("9000000001", "50788");
        NewsActivity screen = Robolectric.buildActivity(NewsActivity.class).setup().get();
        List<View> rows = rows(screen);
        // The school has two news items, listed in this order.
        assertEquals(2, rows.size());
        assertEquals("Parent-Teacher Meeting", text(rows.get(0), R.id.news_title));
        assertEquals("Annual Sports Day", text(rows.get(1), R.id.news_title));
        assertEquals("Green Valley Public School", text(rows.get(1), R.id.user_name));

        // Cleared so that the service `syncStartedBy` finds is the one the like reply started.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        row(screen, "Annual Sports Day").findViewById(R.id.btn_like).performClick();
        // The counter reads 1 right after the tap, before the server has answered.
        assertEquals("1", text(row(screen, "Annual Sports Day"), R.id.like_counter));
        waitForServer("801", "likeCount", "1");
        // The server's `likeUser` list holds just the signed-in child's name.
        assertEquals(Collections.singletonList("Aarav Kumar"), names(onServer("801"), "likeUser"));
        syncStartedBy("newsLike reply", () -> "1".equals(local("801").getLikeCount()));

        row(screen, "Annual Sports Day").findViewById(R.id.like_details).performClick();
        Activity likers = next(screen);
        assertTrue(texts(likers.findViewById(R.id.recyclerView), new ArrayList<>()).contains("Aarav Kumar"));

        // A fresh list screen binds its rows from the database the sync has just updated.
        screen = Robolectric.buildActivity(NewsActivity.class).setup().get();
        row(screen, "Annual Sports Day").findViewById(R.id.btn_comment).performClick();
        Activity comments = next(screen);
        ((EditText) comments.findViewById(R.id.comment_text)).setText("We will bring water bottles");
        comments.findViewById(R.id.send_comment).performClick();
        // The title counts the comment as soon as it is sent.
        assertEquals("Comments ( 1 )", ((android.support.v7.app.AppCompatActivity) comments).getSupportActionBar().getTitle().toString());
        waitForServer("801", "commentCount", "1");
        assertEquals(Collections.singletonList("Aarav Kumar: We will bring water bottles"), names(onServer("801"), "commentUser"));

        // After the comment count reaches the device, a rebuilt comment screen shows the author
        // and the text, and a rebuilt list shows the count.
        SignedInSync.sync(() -> "1".equals(local("801").getCommentCount()));
        comments = Robolectric.buildActivity(CommentDetailActivity.class,
                new Intent().putExtra("news_id", "801")).setup().get();
        List<String> shown = texts(comments.findViewById(R.id.recyclerView), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Aarav Kumar") && shown.contains("We will bring water bottles"));
        screen = Robolectric.buildActivity(NewsActivity.class).setup().get();
        assertEquals("1", text(row(screen, "Annual Sports Day"), R.id.comment_counter));
    }

    @Test
    public void theDetailShowsItsPicturesAndATeachersLikeThenUnlikeReachTheServer() throws Exception {
        signIn("9000000011", "50788");
        // This account signs in as an employee, so the like below is stored under the teacher's
        // name.
        assertEquals("Employee", Edusense.defaultUser);
        ActivityController<NewsDetailActivity> opened = Robolectric.buildActivity(NewsDetailActivity.class,
                new Intent().putExtra("news_id", "801")).setup();
        NewsDetailActivity detail = opened.get();
        assertEquals("Annual Sports Day", text(detail.getWindow().getDecorView(), R.id.news_heading));
        // Item 801 has two pictures, so the files area is visible with two pages and the right
        // arrow shown.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.files_view).getVisibility());
        ViewPager pictures = detail.findViewById(R.id.viewpager);
        assertEquals(2, pictures.getAdapter().getCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.right_nav).getVisibility());
        // back to the list before the next item opens (the detail keeps its news in a static list)
        opened.pause().stop().destroy();

        NewsDetailActivity noPictures = Robolectric.buildActivity(NewsDetailActivity.class,
                new Intent().putExtra("news_id", "802")).setup().get();
        // Item 802 has no pictures, so its files area is `GONE`.
        assertEquals(View.GONE, noPictures.findViewById(R.id.files_view).getVisibility());

        noPictures.findViewById(R.id.btn_like).performClick();
        assertEquals("1", text(noPictures.getWindow().getDecorView(), R.id.like_counter));
        waitForServer("802", "likeCount", "1");
        assertEquals(Collections.singletonList("Meera Iyer"), names(onServer("802"), "likeUser"));

        // The second tap unlikes. The counter drops to 0 and the server count follows; the device
        // copy is emptied without any sync here.
        noPictures.findViewById(R.id.btn_like).performClick();
        assertEquals("0", text(noPictures.getWindow().getDecorView(), R.id.like_counter));
        waitForServer("802", "likeCount", "0");
        assertTrue(local("802").getLikeArrayList().isEmpty());
    }

    @Test
    public void aCommentAddedWhileTheDetailWasAwayShowsInItsListOnReturn() throws Exception {
        signIn("9000000001", "50788");
        ActivityController<NewsDetailActivity> opened = Robolectric.buildActivity(NewsDetailActivity.class,
                new Intent().putExtra("news_id", "802")).setup();
        // Item 802 starts with no comments, so the detail list has no rows.
        assertTrue(rows(opened.get()).isEmpty());

        // the comment screen keeps the new comment on the device, then the detail comes back
        opened.pause();
        // While paused, the comment is appended to the stored list and saved with
        // `updateCommentList`. It can only show after `resume` if the detail reloads its comments
        // from the database.
        ArrayList<NewsComment> comments = local("802").getNewsComment();
        comments.add(new NewsComment(String.valueOf(System.currentTimeMillis()), "Is it a half day?",
                Edusense.childData.getId(), Edusense.childData.getFullName(), Edusense.childData.getPicture()));
        Database.updateCommentList("802", comments);
        opened.resume();
        List<String> shown = new ArrayList<>();
        for (View row : rows(opened.get())) {
            texts(row, shown);
        }
        assertTrue(shown.toString(), shown.contains("Is it a half day?"));
        opened.pause().stop().destroy();
    }

    @Test
    public void aSlideOfTheHomeNewsSliderOpensThatNewsDetail() throws Exception {
        signIn("9000000001", "50788");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Gives the slider time to be filled from the stored news before it is measured.
        SignedInSync.idle(300);
        ViewGroup slider = home.findViewById(R.id.slider);
        slider.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        slider.layout(0, 0, 1080, 600);
        // the pager keeps the page next to the first one built: the newest two news
        ViewPager slides = (ViewPager) slider.getChildAt(0);
        View slide = null;
        // Picks the page whose texts include the title. If none has it, `slide` stays null and the
        // click throws, failing the test.
        for (int i = 0; i < slides.getChildCount(); i++) {
            if (texts(slides.getChildAt(i), new ArrayList<>()).contains("Annual Sports Day")) {
                slide = slides.getChildAt(i);
            }
        }
        slide.performClick();
        // The start is read from the application's record of started activities.
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), started.getComponent().getClassName());
        // The slide opens the detail of item 801, the item with two pictures.
        assertEquals("801", started.getStringExtra("news_id"));
        ActivityController<NewsDetailActivity> opened = Robolectric.buildActivity(NewsDetailActivity.class, started).setup();
        assertEquals("Annual Sports Day", text(opened.get().getWindow().getDecorView(), R.id.news_heading));
        assertEquals(2, ((ViewPager) opened.get().findViewById(R.id.viewpager)).getAdapter().getCount());
        opened.pause().stop().destroy();
    }

    @Test
    public void anAnonymousUserSeesOnlyTheNewsForSchoolMinusOne() throws Exception {
        // School "-1" is the anonymous account's school, and it holds one news item.
        signIn("9555555555", "-1");
        assertEquals("Anonymous", Edusense.defaultUser);
        NewsActivity screen = Robolectric.buildActivity(NewsActivity.class).setup().get();
        List<View> rows = rows(screen);
        assertEquals(1, rows.size());
        assertEquals("Welcome to Edusense Note", text(rows.get(0), R.id.news_title));
    }

    @Test
    public void aBlankCommentIsNeitherKeptNorSent() throws Exception {
        signIn("9000000001", "50788");
        Activity comments = Robolectric.buildActivity(CommentDetailActivity.class,
                new Intent().putExtra("news_id", "802")).setup().get();
        ((EditText) comments.findViewById(R.id.comment_text)).setText("   ");
        // A comment of only spaces changes nothing: the title count stays 0, the stored list stays
        // empty, the server count stays "0", and no screen is started.
        comments.findViewById(R.id.send_comment).performClick();
        // The looper is idled before checking, so any posted send would already have run.
        SignedInSync.idle(500);
        assertEquals("Comments ( 0 )", ((android.support.v7.app.AppCompatActivity) comments).getSupportActionBar().getTitle().toString());
        assertTrue(local("802").getNewsComment().isEmpty());
        assertEquals("0", onServer("802").get("commentCount").getS());
        assertNull(Shadows.shadowOf(comments).getNextStartedActivity());
    }
}
