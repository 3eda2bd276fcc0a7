/*
 * Covers the reading screen for service 1: refreshing readings into the waterbilldao table,
 * filtering them by period, collecting a new index through a row's popup menu and dialog, and
 * pushing a reading taken offline. openRefreshed signs in, opens the screen and waits for the
 * three stored readings; menu opens a row's popup and picks an item by position, and collect then
 * fills and confirms the index dialog. stored reads a reading's new index, status and sync so each
 * test can check the state a step left, e.g. "130 1 1" for collected and sent.
 */
package com.prilevex.marchand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prilevex.marchand.activities.ReportActivity;
import com.prilevex.marchand.database.FlashDatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Water-meter readings, refreshed, collected and pushed.
 */
public class ReportTest extends WithServer {

    /**
     * Positions of the collect and push items in a row's popup menu.
     */
    private static final int COLLECT = 0;
    private static final int PUSH = 1;

    private ReportActivity screen;

    private void openRefreshed() throws Exception {
        signIn();
        Intent intent = new Intent();
        intent.putExtra("serviceID", 1);
        screen = open(ReportActivity.class, intent);
        pull(screen.findViewById(R.id.swipe_refresh_layout));
        // The wait is on stored rows, not on the list, since the readings are written to the
        // database from the reply.
        waitFor(() -> rows("waterbilldao") == 3);
        settle();
    }

    /**
     * Picks an item of the reading's row menu.
     */
    private void menu(String reference, int item) {
        row(screen.findViewById(R.id.recyclerView), "Ref : " + reference).findViewById(R.id.wb_menu).performClick();
        // The popup is shown against the application, so it is read from the application's shadow;
        // its content view is the list of menu items.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Position and id are passed the same, as the menu items are picked by index.
        menu.performItemClick(null, item, item);
    }

    private void collect(String reference, String newIndex) {
        menu(reference, COLLECT);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dl_new_index)).setText(newIndex);
        dialog.findViewById(R.id.btn_okay).performClick();
    }

    private String stored(String reference) {
        try (Cursor row = FlashDatabaseHelper.getInstance(context).getReadableDatabase().rawQuery(
                "SELECT new_index, status, sync FROM waterbilldao WHERE reference = ?", new String[] {reference})) {
            // Tests call this only for references the refresh stored, so the first row exists.
            row.moveToFirst();
            return row.getInt(0) + " " + row.getInt(1) + " " + row.getInt(2);
        }
    }

    @Test
    public void collectingOnlineStoresTheReadingSyncedWithTheConfirmedIndex() throws Exception {
        openRefreshed();

        collect("WR-502", "130");
        // The toast follows the server's confirmation, which arrives asynchronously, hence the
        // wait.
        waitFor(() -> "Index 130 recorded".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("130 1 1", stored("WR-502"));
    }

    @Test
    public void periodsAreListedAndEachShowsItsReadings() throws Exception {
        openRefreshed();
        Spinner periods = screen.findViewById(R.id.spn_period);
        assertEquals(3, periods.getCount());
        // Periods are listed newest first, followed by an entry for all periods; the first is
        // selected on open, so its reading WR-503 is shown.
        assertEquals("2026-12", periods.getItemAtPosition(0));
        assertEquals("2026-11", periods.getItemAtPosition(1));
        assertEquals("ALL PERIOD", periods.getItemAtPosition(2));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertTrue(texts(list).contains("Ref : WR-503"));

        periods.setSelection(1);
        settle();
        assertTrue(texts(list).contains("Ref : WR-501"));
        assertFalse(texts(list).contains("Ref : WR-503"));
        periods.setSelection(2);
        settle();
        // With all periods selected, the list's adapter holds two items.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void refreshingAgainStoresEachReadingOnce() throws Exception {
        openRefreshed();
        pull(screen.findViewById(R.id.swipe_refresh_layout));
        waitFor(() -> !screen.<SwipeRefreshLayout>findViewById(R.id.swipe_refresh_layout).isRefreshing());
        settle();

        // A second refresh leaves three rows, so a reading already stored is not added again.
        assertEquals(3, rows("waterbilldao"));
    }

    @Test
    public void anIndexBelowTheOldOneIsRefused() throws Exception {
        openRefreshed();

        // 48 is below the old index 49, so the reading stays at index 49, not collected and not
        // sent.
        collect("WR-503", "48");

        assertEquals("New index must be greather or equal to old index", ShadowToast.getTextOfLatestToast());
        assertEquals("49 0 0", stored("WR-503"));

        // An empty index is refused on the dialog's field and stores nothing.
        collect("WR-503", "");
        assertEquals("Please Enter valid index", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dl_new_index)).getError());
        assertEquals("49 0 0", stored("WR-503"));
    }

    @Test
    public void offlineTheReadingIsStoredUnsyncedThenPushed() throws Exception {
        openRefreshed();
        offline();
        collect("WR-503", "60");
        // Offline, the reading is stored collected (status 1) but unsynced (sync 0).
        assertEquals("60 1 0", stored("WR-503"));

        online();
        // Push sends the stored reading once back online and marks it synced after the
        // confirmation.
        menu("WR-503", PUSH);
        waitFor(() -> "Index 60 recorded".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("60 1 1", stored("WR-503"));

        server.stop();
        // The network still reports online but the server is stopped, so the request fails and the
        // reading is kept unsynced; the wait covers the failure arriving asynchronously.
        collect("WR-502", "130");
        waitFor(() -> "130 1 0".equals(stored("WR-502")));
    }

    @Test
    public void theReadingsAreShownAgainAfterARotation() throws Exception {
        openRefreshed();
        Intent intent = new Intent();
        intent.putExtra("serviceID", 1);

        // recreate rebuilds the activity as a rotation would; the readings must be shown again
        // from what is stored.
        screen = Robolectric.buildActivity(ReportActivity.class, intent).setup().recreate().get();
        settle();

        assertTrue(texts(screen.findViewById(R.id.recyclerView)).contains("Ref : WR-503"));
    }

    @Test
    public void theOtherStatesTellWhy() throws Exception {
        openRefreshed();
        menu("WR-502", PUSH);
        // A reading not collected yet cannot be pushed.
        assertEquals("This index is not collected yet", ShadowToast.getTextOfLatestToast());

        screen.<Spinner>findViewById(R.id.spn_period).setSelection(1);
        settle();
        // WR-501 belongs to the second period, so that period is selected before its row is
        // sought.
        menu("WR-501", COLLECT);
        assertEquals("This index is already collected", ShadowToast.getTextOfLatestToast());
        menu("WR-501", PUSH);
        assertEquals("This reading is already sent", ShadowToast.getTextOfLatestToast());
    }
}
