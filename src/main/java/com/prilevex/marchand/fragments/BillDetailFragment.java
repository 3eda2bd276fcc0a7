/*
 * Shows every field of one invoice and lets the user open the payment screen for it. The invoice
 * is either given to the constructor or, when that field is still null, read from the "bill"
 * serializable extra of the hosting activity's intent. The "reference" string comes from the
 * intent extras, or from the fragment arguments when the intent has none. onCreateView runs the
 * steps in a fixed order: inflate, findViews, resolve reference and bill, wire the button, and
 * then bindBill, which needs the views and context already set. The button forwards the reference
 * and the bill to OfflinePaymentActivity.
 */
package com.prilevex.marchand.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.prilevex.marchand.R;
import com.prilevex.marchand.activities.OfflinePaymentActivity;
import com.prilevex.marchand.model.Invoice;
import com.prilevex.marchand.text.AppUtils;

public class BillDetailFragment extends BaseFragment {
    private TextView clientNameText, phoneText, contractText, clientIdText, periodText;
    private TextView newIndexText, oldIndexText, unitPriceText;
    private TextView consumptionText, maintenanceText, emissionDateText, limitDateText;
    private TextView totalText, statusText, unpaidAmountText, detailText, penaltyText;
    private Button paymentButton;
    private Invoice bill;
    private Context context;
    private String reference;
    View rootView;

    /**
     * A bill passed here is kept as is; onCreateView reads the intent's "bill" extra only when
     * this field is still null.
     */
    public BillDetailFragment(Invoice bill){
        this.bill = bill;
    }

    /**
     * Used by the system when it rebuilds the fragment; onCreateView then takes the bill from the
     * activity's intent, where DetailActivity found it.
     */
    public BillDetailFragment() {
    }

    /**
     * Writes each bill field into its text view, using string resources as format patterns, so it
     * must run after findViews and needs a non-null bill. Status 1 counts as paid: the status text
     * reads "Pay" and the payment button is disabled with the already-paid label. Any other
     * status, for example 0, shows "Not Pay" and leaves the button as the layout defines it.
     */
    private void bindBill(Invoice bill) {
        // The raw period is passed through AppUtils.formatPeriod before it is put into the period
        // pattern.
        String period = AppUtils.formatPeriod(bill.getPeriod());
        clientNameText.setText(
                String.format(context.getString(R.string.client_full_name), bill.getName(), bill.getSurname())
        );
        phoneText.setText(String.format(getString(R.string.client_phone), bill.getPortable()));
        contractText.setText(String.format(getString(R.string.invoice_num_contract), bill.getContractNumber()));
        clientIdText.setText(String.format(getString(R.string.invoice_client_id), bill.getClientId()));
        periodText.setText(String.format(getString(R.string.invoice_period), period));
        oldIndexText.setText(String.format(getString(R.string.old_index), bill.getOldIndex()));
        newIndexText.setText(String.format(getString(R.string.new_index), bill.getNewIndex()));
        consumptionText.setText(String.format(getString(R.string.invoice_conso), bill.getConsumption()));
        maintenanceText.setText(String.format(getString(R.string.invoice_line_main), bill.getLineMaintenance()));
        unitPriceText.setText(String.format(getString(R.string.invoice_pu), bill.getUnitPrice()));
        emissionDateText.setText(String.format(getString(R.string.date_emission), bill.getDateEmission()));
        limitDateText.setText(String.format(getString(R.string.date_limit), bill.getDateLimit()));
        totalText.setText(String.format(getString(R.string.invoice_total), bill.getTotal()));
        statusText.setText(bill.getStatus() == 1 ? "Pay" : "Not Pay");
        penaltyText.setText(String.format(getString(R.string.invoice_penality), bill.getPenalty()));
        unpaidAmountText.setText(String.format(getString(R.string.invoice_unpay_amount), bill.getUnpaidAmount()));
        detailText.setText(String.format("Details : %s", bill.getDetails()));

        if (bill.getStatus() == 1) {
            paymentButton.setEnabled(false);
            paymentButton.setText(getString(R.string.invoice_already_pay));
        }
    }

    /**
     * Fills every view field from the inflated layout; bindBill and the click listener read these
     * fields, so this must run before both.
     */
    private void findViews(View view) {
        paymentButton = view.findViewById(R.id.make_payment);
        clientNameText = view.findViewById(R.id.bill_client_full_name);
        phoneText = view.findViewById(R.id.bill_portable);
        contractText = view.findViewById(R.id.bill_num_contrat);
        clientIdText = view.findViewById(R.id.bill_client_id);
        periodText = view.findViewById(R.id.bill_period);
        newIndexText = view.findViewById(R.id.bill_new_index);
        oldIndexText = view.findViewById(R.id.bill_old_index);
        unitPriceText = view.findViewById(R.id.bill_pu);
        consumptionText = view.findViewById(R.id.bill_conso);
        maintenanceText = view.findViewById(R.id.bill_line_maintenance);
        emissionDateText = view.findViewById(R.id.bill_date_emission);
        limitDateText = view.findViewById(R.id.bill_date_limit);
        totalText = view.findViewById(R.id.bill_total);
        statusText = view.findViewById(R.id.bill_status);
        unpaidAmountText = view.findViewById(R.id.unpaid_amount);
        detailText = view.findViewById(R.id.bill_detail);
        penaltyText = view.findViewById(R.id.penality);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                               @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_detail, container, false);
        super.onCreate(savedInstanceState);

        // The application context is kept for string lookup in bindBill and for starting the
        // payment activity from the click listener.
        context = getActivity().getApplicationContext();
        findViews(rootView);

        // Reference comes from the activity intent, else from the fragment arguments
        Bundle e = getActivity().getIntent().getExtras();
        if(e == null){
            e = getArguments();
        }

        // When neither the intent nor the arguments carry extras, reference stays null and is
        // forwarded as null on click.
        if (e != null) {
            reference = e.getString("reference");
        }
        if (bill == null) {
            // The extra is cast to Invoice; if the intent has no "bill" extra, bill remains null
            // at the bindBill call below.
            bill = (Invoice) getActivity().getIntent().getSerializableExtra("bill");
        }

        paymentButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                /*Open payment activity
                 * */
                Bundle d = new Bundle();
                // The listener reads the fields at click time, so it sends the reference and bill
                // as they stand then, not as they were when it was created.
                d.putString("reference", reference);
                d.putSerializable("bill", bill);
                AppUtils.startActivity(context, OfflinePaymentActivity.class, d);
            }
        });

        // Binding comes last, once the views, reference and bill have all been resolved.
        this.bindBill(this.bill);

        return rootView;
    }
}
