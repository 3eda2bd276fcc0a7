/*
 * Runs screens opened from the drawer against the server from WithServer. It covers a payment
 * taken offline and then listed, the withdrawal checks, the feedback hand-off, the about page, and
 * a settings change that sends later requests elsewhere.
 */
package com.prilevex.marchand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prilevex.marchand.activities.AboutActivity;
import com.prilevex.marchand.activities.FeedbackActivity;
import com.prilevex.marchand.activities.HomeActivity;
import com.prilevex.marchand.activities.OfflinePaymentActivity;
import com.prilevex.marchand.activities.TransactionActivity;
import com.prilevex.marchand.activities.WithdrawMoneyActivity;
import com.prilevex.marchand.database.FlashDatabaseHelper;
import com.prilevex.marchand.database.dao.TransactionDao;
import com.prilevex.marchand.database.entity.TransactionEntity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Paths;
import java.util.List;

import stubserver.MerchantServer;

/**
 * Transactions, withdraw money, feedback, about and settings, from the drawer.
 */
public class DrawerScreensTest extends WithServer {

    /**
     * Verifies bill B4X9D and pays it, waits for the local transactions row, then checks that the
     * list shows it and that the row is a deposit.
     */
    @Test
    public void aPaymentTakenIsListedInTheTransactions() throws Exception {
        signIn();
        OfflinePaymentActivity payment = open(OfflinePaymentActivity.class, new Intent());
        type(payment, R.id.bill_number, "B4X9D");
        payment.findViewById(R.id.verify_now).performClick();
        waitFor(() -> payment.findViewById(R.id.cv_payment_data).getVisibility() == View.VISIBLE);
        payment.findViewById(R.id.payment_now).performClick();
        // Waiting on the stored row, not the screen, makes sure the list below has something to
        // read.
        waitFor(() -> rows("transactions") == 1);

        TransactionActivity transactions = open(TransactionActivity.class, new Intent());
        settle();
        // The lone 1 among the texts is the transaction's status value.
        assertTrue(texts(transactions.findViewById(R.id.transaction_fragment)).containsAll(List.of("Ref : #B4X9D",
                "Total : 3900.00 XAF", "Service : WATER", "Method : OFFLINE", "Client ID : C002", "Phone : 237677100002", "1")));
        TransactionEntity stored = new TransactionDao(FlashDatabaseHelper.getInstance(context)).findByMarchandId("M001").get(0);
        assertTrue(stored.getDeposit() && !stored.getWithdraw());
    }

    /**
     * With method, phone and amount all valid, one click must reformat the phone with spaces, show
     * the instruction in process_info and disable both buttons.
     */
    @Test
    public void withdrawShowsTheStatusAndLocksTheForm() throws Exception {
        signIn();
        WithdrawMoneyActivity withdraw = open(WithdrawMoneyActivity.class, new Intent());
        ((RadioGroup) withdraw.findViewById(R.id.radio_method)).check(R.id.radio_mtn);
        type(withdraw, R.id.txtMaskedEditTextPhone, "699123456");
        type(withdraw, R.id.amount, "500");

        withdraw.findViewById(R.id.credited_account).performClick();

        // The masked field groups the nine digits in threes.
        assertEquals("699 123 456", ((TextView) withdraw.findViewById(R.id.txtMaskedEditTextPhone)).getText().toString());
        assertEquals("Compose *126# Pour valider le payment",
                ((TextView) withdraw.findViewById(R.id.process_info)).getText().toString());
        assertFalse(withdraw.findViewById(R.id.credited_account).isEnabled());
        assertFalse(withdraw.findViewById(R.id.credited_cancel).isEnabled());
    }

    /**
     * With no method, a five-digit phone and 99 below the 100 minimum, each problem is reported
     * and the button stays enabled; cancel then returns to HomeActivity.
     */
    @Test
    public void withdrawFlagsMissingMethodBadPhoneAndSmallAmount() throws Exception {
        signIn();
        WithdrawMoneyActivity withdraw = open(WithdrawMoneyActivity.class, new Intent());
        type(withdraw, R.id.txtMaskedEditTextPhone, "69912");
        type(withdraw, R.id.amount, "99");

        withdraw.findViewById(R.id.credited_account).performClick();
        settle();

        assertEquals("Selectionnez un moyen pour crediter", ((TextView) withdraw.findViewById(
                com.google.android.material.R.id.snackbar_text)).getText().toString());
        // The expected texts keep their trailing and doubled spaces, since assertEquals compares
        // them exactly.
        assertEquals("Please Enter valid Number ", ((EditText) withdraw.findViewById(R.id.txtMaskedEditTextPhone)).getError());
        assertEquals("Please Enter a valid  Amount Min 100 FCFA ", ((EditText) withdraw.findViewById(R.id.amount)).getError());
        assertTrue(withdraw.findViewById(R.id.credited_account).isEnabled());

        withdraw.findViewById(R.id.credited_cancel).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(withdraw).getNextStartedActivity().getComponent().getClassName());
        assertTrue(withdraw.isFinishing());
    }

    @Test
    public void feedbackIsHandedOnAndTheScreenCloses() {
        FeedbackActivity feedback = open(FeedbackActivity.class, new Intent());
        // Sending empty content must set an error on the field and start nothing.
        feedback.findViewById(R.id.feedback_btn_send).performClick();
        assertEquals("Please fill content here", ((EditText) feedback.findViewById(R.id.feedback_content)).getError());
        assertNull(shadowOf(feedback).getNextStartedActivity());

        type(feedback, R.id.feedback_content, "The list is slow");
        feedback.findViewById(R.id.feedback_btn_send).performClick();

        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        // Intent.createChooser wraps the send intent in EXTRA_INTENT, so the text is read from
        // that inner intent.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("The list is slow", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void aboutShowsTheBundledPageAndTheVersion() throws Exception {
        AboutActivity about = open(AboutActivity.class, new Intent());

        assertEquals("Version : 1.0", ((TextView) about.findViewById(R.id.memento_version)).getText().toString());
        assertEquals("file:///android_asset/about.html", shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl());
        // Opening the asset fails if about.html isn't bundled.
        context.getAssets().open("about.html").close();
    }

    @Test
    public void settingsChangeTheServerTheNextRequestGoesTo() throws Exception {
        // A second server on the same seed data is the target the address is switched to.
        MerchantServer other = new MerchantServer(0, Paths.get("stubs/server/seed.json"));
        other.start();
        try {
            PrefsActivity settings = open(PrefsActivity.class, new Intent());
            EditTextPreference address = (EditTextPreference) settings.findPreference("server_address");
            assertEquals(server.url(), address.getSummary());

            // Each refused entry leaves the summary at the first server's address; a string with
            // no scheme fails Retrofit's base-URL check.
            enter(settings, "not an address");
            assertEquals(server.url(), address.getSummary());
            // With mobile appended, the address no longer passes Retrofit's base-URL check, so it
            // is refused too.
            enter(settings, other.url() + "mobile");
            assertEquals(server.url(), address.getSummary());
            enter(settings, other.url());
            assertEquals(other.url(), address.getSummary());

            // With the first server stopped, signIn can only succeed through the address just
            // saved.
            server.stop();
            signIn();
        } finally {
            // finally stops the second server even when an assertion fails.
            other.stop();
        }
    }

    /**
     * Taps the server address, types the text and confirms.
     */
    private static void enter(PrefsActivity settings, String text) {
        // The server address must be the first row of the list; the click opens its edit dialog.
        settings.getListView().performItemClick(null, 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(text);
        // The positive button passes the text to PrefsActivity's change listener, which accepts or
        // refuses it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }
}
