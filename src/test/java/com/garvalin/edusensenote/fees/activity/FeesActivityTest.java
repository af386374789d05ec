/*
 * Covers the fees home screen with its Pending, History and Fee updates tabs, the fee structure
 * grouped by category, and opening one fee update. Each test signs in a parent through
 * SignedInParent.as, which empties the fee tables, then fills them through SyncedFees.load as a
 * sync would, and then builds the screens. Robolectric records startActivity without launching
 * anything, so nextStarted catches each intent and the test builds the next activity from it. The
 * screen is 2000dp tall so the RecyclerViews bind enough rows for row() to find the ones asserted.
 */
package com.garvalin.edusensenote.fees.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.fees.SignedInParent;
import com.garvalin.edusensenote.fees.SyncedFees;
import com.garvalin.edusensenote.home.activity.HomeActivity;
import com.garvalin.edusensenote.testing.StubsServer;
import com.garvalin.edusensenote.userUpdates.model.UserUpdates;
import com.balysv.materialripple.MaterialRippleLayout;
import com.github.clans.fab.FloatingActionButton;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import static com.garvalin.edusensenote.fees.FeesScreens.nextStarted;
import static com.garvalin.edusensenote.fees.FeesScreens.row;
import static com.garvalin.edusensenote.fees.FeesScreens.rows;
import static com.garvalin.edusensenote.fees.FeesScreens.serialCallsDone;
import static com.garvalin.edusensenote.fees.FeesScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The fees home with its fee structure, and the fee updates the school sent. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class FeesActivityTest {

    /**
     * Starts the stub server once for the class.
     */
    @BeforeClass
    public static void stubs() throws Exception {
        StubsServer.start();
    }

    /**
     * Signs in the parent of 9000000001, loads the fees of user 1001, and idles the main looper so
     * work the activity posted while starting up has run.
     */
    private static FeesActivity feesOfAarav() throws Exception {
        SignedInParent.as("9000000001");
        SyncedFees.load("1001");
        FeesActivity fees = Robolectric.buildActivity(FeesActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return fees;
    }

    @Test
    public void theMoreMenuOpensTheChildsFeesAndTheirStructureByCategory() throws Exception {
        SignedInParent.as("9000000001");
        SyncedFees.load("1001");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The "more" menu is the R.id.left group. The loop keeps the last FloatingActionButton
        // whose label is "Fees", and stays null if there is none.
        ViewGroup more = home.findViewById(R.id.left);
        View feesButton = null;
        for (int i = 0; i < more.getChildCount(); i++) {
            View child = more.getChildAt(i);
            if (child instanceof FloatingActionButton && "Fees".equals(((FloatingActionButton) child).getLabelText())) {
                feesButton = child;
            }
        }
        assertNotNull(feesButton);
        feesButton.performClick();
        // nextStarted polls for up to 10 s and returns null if nothing is started, in which case
        // the next line fails.
        Intent started = nextStarted(home);
        assertEquals(FeesActivity.class.getName(), started.getComponent().getClassName());

        FeesActivity fees = Robolectric.buildActivity(FeesActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        TabLayout tabs = fees.findViewById(R.id.tabs);
        assertEquals("Pending", tabs.getTabAt(0).getText().toString());
        assertEquals("History", tabs.getTabAt(1).getText().toString());
        // startsWith lets the third tab's title carry any text after "Fee updates".
        assertTrue(tabs.getTabAt(2).getText().toString().startsWith("Fee updates"));
        View screen = fees.getWindow().getDecorView();
        // These three fees must be shown as rows on the Pending page, while the admission fee must
        // not be.
        assertNotNull(row(screen, "Tuition fee, term 1"));
        assertNotNull(row(screen, "Tuition fee, term 2"));
        assertNotNull(row(screen, "School bus"));
        assertNull(row(screen, "Admission fee"));

        // clickMenuItem takes a menu item id, so this clicks the option item with id 1 and checks
        // that it was handled.
        assertTrue(Shadows.shadowOf(fees).clickMenuItem(1));
        Intent structure = nextStarted(fees);
        assertEquals(FeeStructureActivity.class.getName(), structure.getComponent().getClassName());
        FeeStructureActivity byCategory = Robolectric.buildActivity(FeeStructureActivity.class, structure).setup().get();
        ShadowLooper.idleMainLooper();
        // The totals are 29000 compulsory and 3000 optional, together the 32000 that the payment
        // report shows as the child's total.
        assertEquals("29000", text(byCategory, R.id.tv_compalsury_grand_total));
        assertEquals("3000", text(byCategory, R.id.tv_optional_grand_total));
        View categories = byCategory.findViewById(R.id.recyclerView);
        assertNotNull(row(categories, "Tuition"));
        assertNotNull(row(categories, "Admission"));
        // Fee rows are lettered by their position inside their category: a) for the first and b)
        // for the second.
        assertNotNull(row(categories, "a)Tuition fee, term 1"));
        assertNotNull(row(categories, "b)Tuition fee, term 2"));
        // The bus fee is the only optional fee, so it is listed in its own RecyclerView with the
        // letter a).
        assertNotNull(row(byCategory.findViewById(R.id.recyclerViewOptinal), "a)School bus"));
    }

    @Test
    public void aChildWithoutFeesSeesNoFeeAssigned() throws Exception {
        // This parent's child, user 1003, has no fee items, so both screens take their empty
        // branch.
        SignedInParent.as("9000000003");
        SyncedFees.load("1003");
        FeesActivity fees = Robolectric.buildActivity(FeesActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, fees.findViewById(R.id.lyt_no_data).getVisibility());
        FeeStructureActivity structure = Robolectric.buildActivity(FeeStructureActivity.class).setup().get();
        assertEquals(View.GONE, structure.findViewById(R.id.main_layout).getVisibility());
        // The message is two string resources joined by a newline.
        assertEquals(structure.getString(R.string.no_fee_assign) + "\n" + structure.getString(R.string.contact_school_admin),
                text(structure, R.id.error_message));
    }

    @Test
    public void openingAFeeUpdateShowsTheFeeAndMarksTheUpdateSeenHereAndAtTheSchool() throws Exception {
        // Starts from the same signed-in, synced fees screen as the helper above, then moves the
        // pager to its third page, Fee updates.
        FeesActivity fees = feesOfAarav();
        ((ViewPager) fees.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Lets the newly selected page bind its rows before they are searched.
        ShadowLooper.idleMainLooper();
        // The update row shows the amount of the fee it refers to, 3000.
        View update = row(fees.findViewById(R.id.recyclerUpdates), "School bus fee added");
        assertNotNull(update);
        assertEquals("3000", ((TextView) update.findViewById(R.id.tv_amount)).getText().toString());

        // The ripple layout hands its click listener to the view it wraps.
        ((MaterialRippleLayout) update.findViewById(R.id.layout_main)).getChildView().performClick();
        // The intent carries the fee id as its feeId extra, which here is FEE-1103.
        Intent started = nextStarted(fees);
        assertEquals(FeeUpdateDetails.class.getName(), started.getComponent().getClassName());
        assertEquals("FEE-1103", started.getStringExtra("feeId"));
        // Marking the update seen at the school runs as a call on AsyncTask's serial executor, so
        // it has to finish before either store is checked.
        serialCallsDone();
        // Looks up the local update by the selected child's id and the fee id, and its randomno is
        // used to find the same record in both stores.
        UserUpdates local = Database.getFeesUpdateList(Edusense.childData.getId(), "FEE-1103").get(0);
        // The local UserUpdates row must now hold seen as "true".
        assertEquals("true", rows("SELECT seen FROM UserUpdates WHERE randomno = '" + local.getRandomno() + "'").get(0)[0]);
        boolean seenAtSchool = false;
        // Queries the server's updates table again. The |= keeps any item that matches both
        // randomno and seen "true", wherever it comes in the list.
        for (Map<String, AttributeValue> item : SyncedFees.items("AFUserUpdatesTableLive", "1001").getItems()) {
            seenAtSchool |= item.get("randomno").getS().equals(local.getRandomno()) && item.get("seen").getS().equals("true");
        }
        assertTrue(seenAtSchool);

        FeeUpdateDetails details = Robolectric.buildActivity(FeeUpdateDetails.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        // The details screen is built from the same intent and shows the fee's name, category,
        // amount and due date, plus the update's text as a numbered row.
        assertEquals("School bus", text(details, R.id.tv_fee_name));
        assertEquals("Transport", text(details, R.id.tv_fee_catagory));
        assertEquals("3000", text(details, R.id.tv_fee_amount));
        assertEquals("31 Aug, 2029", text(details, R.id.tv_fee_due_date));
        assertNotNull(row(details.findViewById(R.id.rv_fees_updates), "1) School bus fee of 3000 added for this year"));
    }
}
