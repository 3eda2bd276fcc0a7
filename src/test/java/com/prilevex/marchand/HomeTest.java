/*
 * Exercises the signed-in home screen: its drawer header, floating button, drawer items and
 * search, the service list a pull-to-refresh fills, the report and invoice screens a service row
 * opens, and an invoice's detail with its payment button. Each test first signs in through signIn,
 * which hands over to HomeActivity, then drives views directly and runs the main looper with
 * waitFor and settle while the server replies. Invoices reach the local database only through the
 * sync that a connectivity broadcast starts, so invoice tests call syncInvoices before they open
 * InvoiceActivity. Started intents and stored rows are checked as well as what is shown.
 */
package com.prilevex.marchand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.prilevex.marchand.activities.AboutActivity;
import com.prilevex.marchand.activities.DetailActivity;
import com.prilevex.marchand.activities.FPServiceActivity;
import com.prilevex.marchand.activities.FeedbackActivity;
import com.prilevex.marchand.activities.HomeActivity;
import com.prilevex.marchand.activities.InvoiceActivity;
import com.prilevex.marchand.activities.LoginActivity;
import com.prilevex.marchand.activities.OfflinePaymentActivity;
import com.prilevex.marchand.activities.PrivacyPolicyActivity;
import com.prilevex.marchand.activities.ReportActivity;
import com.prilevex.marchand.activities.TermsConditionsActivity;
import com.prilevex.marchand.activities.TransactionActivity;
import com.prilevex.marchand.activities.WithdrawMoneyActivity;
import com.prilevex.marchand.database.FlashDatabaseHelper;
import com.google.gson.Gson;
import com.prilevex.marchand.database.dao.ServiceDao;
import com.prilevex.marchand.model.Invoice;
import com.prilevex.marchand.model.Service;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Home, services, a service's reports and invoices, an invoice's detail.
 */
public class HomeTest extends WithServer {

    /**
     * The broadcast starts the background sync, which returns at once; InvoiceActivity lists what
     * is stored, so the wait for all three invoice rows keeps the later row lookups from running
     * against a partly filled table.
     */
    private void syncInvoices() throws Exception {
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> rows("invoices") == 3);
    }

    @Test
    public void homeShowsTheUserAndTheServiceList() throws Exception {
        HomeActivity home = signIn();

        // The header is child 0 of the navigation view, and texts returns visible TextViews in
        // layout order, so indexes 0 to 3 are the name, online balance, offline balance and last
        // update lines.
        View header = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
        List<String> shown = texts(header);
        assertEquals("Amina Mbarga", shown.get(0));
        assertEquals("Balance 25000.0 XAF", shown.get(1));
        assertEquals("Balance OffLine 5000.0 XAF", shown.get(2));
        // The last update line carries a changing time, so only its fixed prefix is compared.
        assertTrue(shown.get(3).startsWith("Last update : "));
        // getCreatedFromResId reports which drawable resource the avatar image was built from.
        assertEquals(R.drawable.default_avatar, shadowOf(((ImageView)
                header.findViewById(R.id.nav_header_imageView)).getDrawable()).getCreatedFromResId());
        View list = home.findViewById(R.id.fragment).findViewById(R.id.recyclerView);
        // Being attached only proves the fragment's list is in the view hierarchy; its rows are
        // filled by a pull, as the next test shows.
        assertTrue(list.isAttachedToWindow());
    }

    @Test
    public void fabDrawerAndSearchOpenTheirScreens() throws Exception {
        HomeActivity home = signIn();
        home.findViewById(R.id.fab).performClick();
        // next takes the intent the fab started and builds that activity, so its class names the
        // screen opened.
        assertEquals(FeedbackActivity.class, next(home).getClass());

        // Each pair is a drawer menu id and the activity its selection must start;
        // performIdentifierAction runs the drawer's item handler as a tap would.
        Object[][] items = {{R.id.nav_transaction, TransactionActivity.class}, {R.id.nav_about, AboutActivity.class},
                {R.id.nav_feedback, FeedbackActivity.class}, {R.id.nav_account, WithdrawMoneyActivity.class},
                {R.id.nav_privacy, PrivacyPolicyActivity.class}, {R.id.nav_terms_and_conditions, TermsConditionsActivity.class},
                {R.id.nav_settings, PrefsActivity.class}, {R.id.nav_message_not_deliver, OfflinePaymentActivity.class}};
        NavigationView drawer = home.findViewById(R.id.nav_view);
        for (Object[] item : items) {
            drawer.getMenu().performIdentifierAction((Integer) item[0], 0);
            // getNextStartedActivity removes the intent it returns, so each pass checks only the
            // start its own item caused; an item that started nothing would give null and fail on
            // getComponent.
            assertEquals(((Class<?>) item[1]).getName(),
                    shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }

        shadowOf(home).clickMenuItem(R.id.search);
        // The search item only shows a toast.
        assertEquals("Search...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullFetchesStoresAndShowsTheServicesByCategory() throws Exception {
        HomeActivity home = signIn();
        RecyclerView list = home.findViewById(R.id.recyclerView);
        // pull calls the refresh listener directly; the adapter stays null until the services
        // reply is handled, which is what the wait below watches.
        pull(home.findViewById(R.id.swipe_refresh_layout));
        waitFor(() -> list.getAdapter() != null);
        settle();

        // Rows are grouped by category, each group's header showing its category code and each
        // item its name and code.
        List<String> shown = texts(list);
        assertTrue(shown.contains("\u25a4 UTIL") && shown.contains("\u25a4 SANI"));
        assertTrue(shown.contains("Water supply") && shown.contains("Code : WASTE"));
        // groupByMarchandId returns one entry per group, so two entries match the two category
        // headers shown above.
        assertEquals(2, new ServiceDao(FlashDatabaseHelper.getInstance(context)).groupByMarchandId("M001").size());

        // FPServiceActivity is opened with an empty intent and still lists both services, read
        // back from storage.
        RecyclerView stored = open(FPServiceActivity.class, new Intent()).findViewById(R.id.recyclerView);
        assertEquals(2, stored.getAdapter().getItemCount());

        // From here every request gets HTTP 200 with an error code in the body; after one such
        // reply the list still holds its two groups, so the error does not clear what is shown.
        answerAll(200, "{\"code\": 404, \"message\": \"No service\"}");
        pull(home.findViewById(R.id.swipe_refresh_layout));
        waitForAnswers(1);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void aServiceSavedAgainKeepsItsAmountsApartAndUpdated() {
        ServiceDao services = new ServiceDao(FlashDatabaseHelper.getInstance(context));
        // Gson reads this lenient JSON with unquoted names and single quotes; %d leaves pu to be
        // filled in, so the two saves differ only in pu, 8500 then 8700.
        String service = "{id: 7, code: 'GAS', marchandID: 'M001', avatar: '', name: 'Gas', description: 'Bottled gas',"
                + " periodCode: 'M', period: 'Monthly', categoryCode: 'ENER', price: 9000, pu: %d, systemCharge: 40,"
                + " updated_at: '2026-12-01', status: true}";
        services.save(new Gson().fromJson(String.format(service, 8500), Service.class));
        services.save(new Gson().fromJson(String.format(service, 8700), Service.class));

        // The database starts empty in each test, so the first group's first service is the one
        // saved twice.
        Service stored = services.groupByMarchandId("M001").get(0).getServices().get(0);
        // Price, pu and system charge are stored as separate values: price stays 9000 and
        // systemCharge 40, while pu takes the second save's 8700.
        assertEquals("9000.0 8700.0 40.0", stored.getPrice() + " " + stored.getPu() + " " + stored.getSystemCharge());
    }

    @Test
    public void pullOfflineShowsWhatIsStored() throws Exception {
        HomeActivity home = signIn();
        RecyclerView list = home.findViewById(R.id.recyclerView);
        SwipeRefreshLayout refresh = home.findViewById(R.id.swipe_refresh_layout);
        // A first pull online fills the list, so there is stored data to show once the server
        // stops.
        pull(refresh);
        waitFor(() -> list.getAdapter() != null);
        server.stop();
        offline();
        // Setting the spinner on by hand lets the assertion below prove the offline pull turns it
        // off.
        refresh.setRefreshing(true);

        pull(refresh);
        settle();

        assertFalse(refresh.isRefreshing());
        // Offline, the list keeps its two stored groups and no toast is shown.
        assertEquals(2, list.getAdapter().getItemCount());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serviceRowOpensItsReportsAndTheInvoices() throws Exception {
        HomeActivity home = signIn();
        RecyclerView list = home.findViewById(R.id.recyclerView);
        pull(home.findViewById(R.id.swipe_refresh_layout));
        waitFor(() -> list.getAdapter() != null);
        View water = row(list, "Water supply");

        water.findViewById(R.id.btn_invoice_report).performClick();
        // The row buttons start their screens through the application context, so the intent is
        // read from the application's shadow, not the home screen's.
        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the check against service id 1.
        assertEquals(1, report.getIntExtra("serviceID", 0));
        water.findViewById(R.id.btn_client_invoices).performClick();
        Intent invoices = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InvoiceActivity.class.getName(), invoices.getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void invoicesAreListedByPeriodAndOpenTheirDetail() throws Exception {
        signIn();
        syncInvoices();
        InvoiceActivity invoices = open(InvoiceActivity.class, new Intent());
        RecyclerView groups = invoices.findViewById(R.id.recyclerView);
        settle();
        List<String> shown = texts(groups);
        // Invoices are grouped by billing period, one header per period.
        assertTrue(shown.contains("\u25a4 Period : November 2026") && shown.contains("\u25a4 Period : December 2026"));

        row(groups, "Ref : #B4X9D").performClick();
        Activity detail = next(invoices);
        assertEquals(DetailActivity.class, detail.getClass());
        List<String> fields = texts(detail.findViewById(R.id.detail_fragment));
        // Total follows from these fields: consumption 49 - 40 = 9, times unit price 350 = 3150,
        // plus 500 line maintenance and 250 penalty gives 3900.
        assertEquals(List.of("Marie Ngo", "Phone : 237677100002", "Contract : CT-002", "Client ID : C002",
                "Period : November 2026", "Old index : 40", "New index : 49", "Consumption : 9",
                "Line maintenance : 500.00 XAF", "Unit price : 350.00 XAF", "Penalty : 250.00 XAF",
                "Unpaid amount : 0.00 XAF", "Issued on : 2026-11-30", "Due by : 2026-12-15",
                "Total : 3900.00 XAF", "Not Pay", "Details : Water November", "Pay this invoice"), fields);

        Button pay = detail.findViewById(R.id.make_payment);
        pay.performClick();
        Intent payment = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OfflinePaymentActivity.class.getName(), payment.getComponent().getClassName());
        // The payment screen gets the whole invoice as a Serializable "bill" extra, so its
        // reference arrives unchanged.
        assertEquals("#B4X9D", ((Invoice) payment.getSerializableExtra("bill")).getReference());
    }

    @Test
    public void aPaidInvoiceCanNotBePaidAgain() throws Exception {
        signIn();
        syncInvoices();
        InvoiceActivity invoices = open(InvoiceActivity.class, new Intent());
        row(invoices.findViewById(R.id.recyclerView), "Ref : #K7P2Q").performClick();
        // The detail intent is read without opening it, so the activity can be built below with
        // recreate.
        Intent detail = shadowOf(invoices).getNextStartedActivity();

        // recreate rebuilds the activity as a configuration change would, so the disabled button
        // must come from the invoice state and not only from the first setup.
        Button pay = Robolectric.buildActivity(DetailActivity.class, detail).setup().recreate().get()
                .findViewById(R.id.make_payment);
        assertFalse(pay.isEnabled());
        assertEquals("Already paid", pay.getText().toString());
    }
}
