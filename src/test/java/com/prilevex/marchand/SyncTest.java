/*
 * Checks the background sync that a connectivity broadcast starts: with a signed-in user and a
 * network it pulls services, invoices and transactions and pushes a stored offline payment and
 * reading; with replies that carry none of that data, offline, or with no user, nothing is stored
 * or marked sent. storeOfflineWork writes one unsynced payment request and one collected, unsynced
 * reading through the DAOs, and stored reads the first column of a query's first row to check
 * status and sync flags.
 */
package com.prilevex.marchand;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.view.View;

import com.google.gson.Gson;
import com.prilevex.marchand.activities.OfflinePaymentActivity;
import com.prilevex.marchand.database.FlashDatabaseHelper;
import com.prilevex.marchand.database.dao.PaymentRequestDao;
import com.prilevex.marchand.database.dao.WaterBillDao;
import com.prilevex.marchand.model.Contract;
import com.prilevex.marchand.model.PostReport;

import org.junit.Test;

/**
 * The background sync that a connectivity change starts.
 */
public class SyncTest extends WithServer {

    private void connectivityChanged() {
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * The value comes back as a string, so flags are compared with "0" and "1".
     */
    private String stored(String query) {
        try (Cursor row = FlashDatabaseHelper.getInstance(context).getReadableDatabase().rawQuery(query, null)) {
            row.moveToFirst();
            return row.getString(0);
        }
    }

    /**
     * A payment and a reading taken offline, as the payment and reading screens store them.
     */
    private void storeOfflineWork() {
        FlashDatabaseHelper database = FlashDatabaseHelper.getInstance(context);
        // The payment is stored from a Contract whose number becomes the request's reference, with
        // sync 0.
        Contract payment = new Gson().fromJson("{number: 'T3M8W', clientCode: '237677100001', location: 'OFFLINE',"
                + " balance: 3650, category: 'M001-1', type: 'M001'}", Contract.class);
        new PaymentRequestDao(database).save(payment, 0);
        // The reading is stored collected (status 1) and, by the last argument 0, unsynced.
        PostReport reading = new Gson().fromJson("{title: '2026-12', clientID: 'C002', serviceCode: 'WATER',"
                + " portable: '237677100002', name: 'Marie', surname: 'Ngo', validated: 0, date_old_index: '2026-11-30',"
                + " date_new_index: '2026-12-16', status: 1, waterid: 503, reference: 'WR-503', old_index: 49,"
                + " new_index: 60}", PostReport.class);
        new WaterBillDao(database).saveIfAbsent(reading, "M001", 0);
    }

    @Test
    public void onlineWithAConnectedUserPullsAndPushes() throws Exception {
        signIn();
        storeOfflineWork();

        connectivityChanged();
        // Two transactions are one more than a sync without stored work brings in PaymentTest, so
        // the pushed payment is recorded too.
        waitFor(() -> rows("services") == 2 && rows("invoices") == 3 && rows("transactions") == 2
                && "1".equals(stored("SELECT sync FROM waterbilldao WHERE reference = 'WR-503'"))
                && "1".equals(stored("SELECT sync FROM payment_request WHERE reference = 'T3M8W'")));

        assertEquals("1", stored("SELECT status FROM transactions WHERE reference = '#T3M8W'"));
        // The invoices pulled at the same time may predate the payment: the next change brings it.
        connectivityChanged();
        waitFor(() -> "1 1".equals(stored("SELECT status || ' ' || sync FROM invoices WHERE reference = '#T3M8W'")));
        // The lookup reads the invoice stored by the second sync and must show it as already paid.
        OfflinePaymentActivity lookUp = open(OfflinePaymentActivity.class, new Intent());
        type(lookUp, R.id.bill_number, "T3M8W");
        lookUp.findViewById(R.id.verify_now).performClick();
        waitFor(() -> lookUp.findViewById(R.id.cv_bill_info).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, lookUp.findViewById(R.id.cv_already_paid).getVisibility());
    }

    @Test
    public void repliesWithoutTheirListsOrPaymentChangeNothing() throws Exception {
        signIn();
        storeOfflineWork();
        // Every request now gets a reply with only a code and a message.
        answerAll(200, "{\"code\": 200, \"message\": \"ok\"}");

        connectivityChanged();
        // Five answered requests mean the sync ran through its calls before the tables are
        // checked.
        waitForAnswers(5);

        assertEquals(0, rows("services") + rows("invoices") + rows("transactions"));
        // Without the payment data in the reply, the stored payment stays unsynced.
        assertEquals("0", stored("SELECT sync FROM payment_request WHERE reference = 'T3M8W'"));
    }

    @Test
    public void offlineOrWithoutConnectedUserNothingIsSent() throws Exception {
        storeOfflineWork();
        // The first broadcast comes before any user is signed in; the second comes after sign-in
        // but offline.
        connectivityChanged();
        signIn();
        offline();
        connectivityChanged();
        // No reply is awaited here, so a short sleep and a looper run give any started sync time
        // to act before the checks.
        Thread.sleep(300);
        settle();

        assertEquals(0, rows("services") + rows("invoices") + rows("transactions"));
        assertEquals("0", stored("SELECT sync FROM payment_request WHERE reference = 'T3M8W'"));
        assertEquals("0", stored("SELECT sync FROM waterbilldao WHERE reference = 'WR-503'"));
    }
}
