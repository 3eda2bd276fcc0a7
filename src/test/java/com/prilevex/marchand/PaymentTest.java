/*
 * Drives OfflinePaymentActivity: looking up an invoice reference, paying it online or offline, and
 * the paths where a reference, a payment or a phone number is refused. lookUp opens a fresh
 * screen, submits a reference and waits for the check to end; the screen field is what text, shown
 * and payNow act on, so reassigning it chooses which instance a step drives. After a payment, row
 * reads the payment_request, transactions and invoices tables to check amounts, status and sync
 * flags; payment_request keys by the bare reference, the other two by the reference with a leading
 * #.
 */
package com.prilevex.marchand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prilevex.marchand.activities.OfflinePaymentActivity;
import com.prilevex.marchand.database.FlashDatabaseHelper;
import com.prilevex.marchand.model.Invoice;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Take a payment for an invoice, online and offline.
 */
public class PaymentTest extends WithServer {

    /**
     * The screen the helpers act on; set by lookUp and payAnswered, and swapped by hand when a
     * test drives two instances.
     */
    private OfflinePaymentActivity screen;

    private void lookUp(String reference) throws Exception {
        screen = open(OfflinePaymentActivity.class, new Intent());
        ((EditText) screen.findViewById(R.id.bill_number)).setText(reference);
        screen.findViewById(R.id.verify_now).performClick();
        // The loading view hides once the lookup has ended, whether by a reply, a local result or
        // a refusal.
        waitFor(() -> screen.findViewById(R.id.id_credited_loading).getVisibility() != View.VISIBLE);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Each column of the row stored under the reference, in order.
     */
    private String row(String table, String columns, String reference) {
        // Table and column names are joined into the SQL text, since a placeholder binds only
        // values; the reference is bound through it.
        try (Cursor row = FlashDatabaseHelper.getInstance(context).getReadableDatabase().rawQuery(
                "SELECT " + columns + " FROM " + table + " WHERE reference = ?", new String[] {reference})) {
            assertTrue(table + " has no " + reference, row.moveToFirst());
            // Columns are read as strings and joined by single spaces, e.g. reference, amount,
            // number, method and sync read as "B4X9D 3900 237677100002 OFFLINE 1".
            StringBuilder values = new StringBuilder(row.getString(0));
            for (int i = 1; i < row.getColumnCount(); i++) {
                values.append(' ').append(row.getString(i));
            }
            return values.toString();
        }
    }

    private void syncInvoices() throws Exception {
        signIn();
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Besides the three invoices, this waits for the one transaction the sync pulls, so later
        // counts start from a known state.
        waitFor(() -> rows("invoices") == 3 && rows("transactions") == 1);
    }

    private void payNow() throws Exception {
        screen.findViewById(R.id.payment_now).performClick();
        waitFor(() -> !shown(R.id.id_credited_loading));
        // settle lets the snackbar or toast the reply triggers show before tests read it.
        settle();
    }

    @Test
    public void aLookedUpBillIsPaidOnlineAndStored() throws Exception {
        syncInvoices();
        lookUp("B4X9D");
        assertTrue(shown(R.id.cv_bill_info) && shown(R.id.cv_payment_data));
        assertEquals("#B4X9D", text(R.id.bill_reference));
        // The lookup fills the payment phone with the invoice's own number.
        assertEquals("237677100002", text(R.id.txtMaskedEditTextPhone));

        payNow();

        assertEquals("Payment Succeed", text(com.google.android.material.R.id.snackbar_text));
        // After an online success the request is stored with sync 1, the transaction with status
        // 1, and the invoice marked paid and synced.
        assertEquals("B4X9D 3900 237677100002 OFFLINE 1", row("payment_request",
                "reference, amount, paymentNumber, method, sync", "B4X9D"));
        assertEquals("M001 3900 1", row("transactions", "marchandID, amount, status", "#B4X9D"));
        assertEquals("1 1", row("invoices", "status, sync", "#B4X9D"));
        lookUp("B4X9D");
        // A second lookup of the same reference now shows it as already paid.
        assertTrue(shown(R.id.cv_already_paid));
    }

    @Test
    public void lookUpShowsPaidUnknownAndRefusedReferences() throws Exception {
        signIn();
        lookUp("K7P2Q");
        assertTrue(shown(R.id.cv_already_paid) && shown(R.id.cv_bill_info));
        // A paid invoice shows its details but no payment form.
        assertFalse(shown(R.id.cv_payment_data));
        assertEquals("This invoice is already paid", text(R.id.process_info));

        lookUp("ZZZZZ");
        assertEquals("Invoice not found !!!", text(R.id.process_info));
        // After an unknown reference the verify button is enabled again for another try.
        assertTrue(screen.findViewById(R.id.verify_now).isEnabled());

        // A four-character reference is refused on the field itself; offline, a reference this
        // test never synced gets the same error.
        lookUp("B4X9");
        assertEquals("Invalid invoice reference", ((EditText) screen.findViewById(R.id.bill_number)).getError());
        offline();
        lookUp("B4X9D");
        assertEquals("Invalid invoice reference", ((EditText) screen.findViewById(R.id.bill_number)).getError());
    }

    @Test
    public void clearUnlocksTheReference() throws Exception {
        signIn();
        lookUp("T3M8W");
        // A successful lookup locks the reference field until it is cleared.
        assertFalse(screen.findViewById(R.id.bill_number).isEnabled());

        screen.findViewById(R.id.clear_bill_number).performClick();

        assertTrue(screen.findViewById(R.id.bill_number).isEnabled() && screen.findViewById(R.id.verify_now).isEnabled());
        assertFalse(shown(R.id.cv_bill_info) || shown(R.id.cv_payment_data));
    }

    @Test
    public void aRefusedPaymentShowsTheServersMessage() throws Exception {
        signIn();
        lookUp("T3M8W");
        // Two screens look up the same unpaid invoice; the second pays it, then the first, which
        // still shows it unpaid, tries to pay.
        OfflinePaymentActivity stale = screen;
        lookUp("T3M8W");
        payNow();
        screen = stale;

        payNow();

        // The server's refusal text is shown as a toast, and both buttons are enabled again.
        assertEquals("Invoice #T3M8W is already paid", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.findViewById(R.id.payment_now).isEnabled() && screen.findViewById(R.id.payment_cancel).isEnabled());
    }

    /**
     * Opens the payment of an unpaid invoice, as its detail screen does, against a server that gives
     * every request this reply, and pays.
     */
    private void payAnswered(String reply) throws Exception {
        // The bill extra skips the lookup, and answerAll points the app at a server that gives
        // every request the same reply.
        answerAll(200, reply);
        Intent intent = new Intent();
        intent.putExtra("bill", new Gson().fromJson("{reference: '#T3M8W', portable: '237677100001', period: '2026-12',"
                + " total: 3650, status: 0}", Invoice.class));
        screen = open(OfflinePaymentActivity.class, intent);
        payNow();
    }

    @Test
    public void aPaymentThatFailsSaysSoAndUnlocksPayAndCancel() throws Exception {
        signIn();
        payAnswered("{\"code\": 500, \"message\": \"Server busy\"}");
        // A code of 500 in the body is treated as a failure, whatever the HTTP status.
        assertEquals("Payment Faill", text(com.google.android.material.R.id.snackbar_text));
        assertTrue(screen.findViewById(R.id.payment_now).isEnabled() && screen.findViewById(R.id.payment_cancel).isEnabled());

        // A reply whose body has only code 200 and a message leaves pay enabled and stores no
        // payment request.
        payAnswered("{\"code\": 200, \"message\": \"Payment Succeed\"}");
        assertTrue(screen.findViewById(R.id.payment_now).isEnabled());
        assertEquals(0, rows("payment_request"));
    }

    @Test
    public void offlineThePaymentIsStoredUnsynced() throws Exception {
        syncInvoices();
        lookUp("T3M8W");
        // Going offline after the lookup makes the payment take the stored path.
        offline();

        payNow();

        // Offline, the request is stored with sync 0, the transaction with status 0, and the
        // invoice marked paid but unsynced.
        assertEquals("T3M8W 0", row("payment_request", "reference, sync", "T3M8W"));
        assertEquals("3650 0", row("transactions", "amount, status", "#T3M8W"));
        assertEquals("1 0", row("invoices", "status, sync", "#T3M8W"));
        assertEquals("Payment saved, it will be sent once online", text(com.google.android.material.R.id.snackbar_text));
        assertTrue(screen.findViewById(R.id.payment_cancel).isEnabled());
    }

    @Test
    public void aTwelveDigitPhoneIsNeeded() throws Exception {
        signIn();
        lookUp("T3M8W");
        ((EditText) screen.findViewById(R.id.txtMaskedEditTextPhone)).setText("69912345");

        screen.findViewById(R.id.payment_now).performClick();

        assertEquals("Please Enter valid Number ", ((EditText) screen.findViewById(R.id.txtMaskedEditTextPhone)).getError());
        assertTrue(screen.findViewById(R.id.payment_now).isEnabled());
        // The refusal happens before anything is stored.
        assertEquals(0, rows("payment_request"));
    }
}
