/*
 * Lets a merchant look up an invoice by reference, see its details and pay it by a chosen method.
 * The payment goes to the server when a connection exists and is stored locally otherwise.
 * onCreateView wires the views and listeners and shows a bill at once when one arrives in the
 * arguments; otherwise the Verify button runs lookupBill, whose server reply feeds showBill.
 * showBill fills the bill card and offers payment only for an unpaid bill. The Pay button then
 * runs readInputs, validate and startPayment, which builds a Contract for sendPayment; the bill,
 * billNumber and paymentMethod fields carry state between these steps, so paying depends on a bill
 * having been shown first.
 */
package com.prilevex.marchand.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.prilevex.marchand.R;
import com.prilevex.marchand.activities.HomeActivity;
import com.prilevex.marchand.api.ApiClient;
import com.prilevex.marchand.api.ApiService;
import com.prilevex.marchand.api.NetworkUtils;
import com.prilevex.marchand.api.response.InvoiceResponse;
import com.prilevex.marchand.api.response.TransactionDetailResponse;
import com.prilevex.marchand.database.FlashDatabaseHelper;
import com.prilevex.marchand.database.dao.InvoiceDao;
import com.prilevex.marchand.database.dao.PaymentRequestDao;
import com.prilevex.marchand.database.dao.TransactionDao;
import com.prilevex.marchand.database.dao.UserDao;
import com.prilevex.marchand.model.Contract;
import com.prilevex.marchand.model.Invoice;
import com.prilevex.marchand.model.Payment;
import com.prilevex.marchand.text.AppUtils;
import com.google.android.material.snackbar.Snackbar;
import com.joanzapata.iconify.fonts.MaterialIcons;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OfflinePaymentFragment extends Fragment {

    private View view;
    private Bundle arguments;
    private Context context;
    /**
     * Merchant id sent with every lookup and payment call: from the arguments' "marchandID" when
     * arguments exist, otherwise from the connected user.
     */
    private String marchandId;

    private EditText billNumberInput;
    private EditText phoneInput;

    private ImageView clearButton;

    private RadioGroup methodGroup;
    private TextView processInfo;
    private Button cancelButton;
    private Button payNowButton;
    private Button verifyButton;
    /**
     * Invoice on screen, set from the arguments or from a lookup reply; startPayment reads its
     * total and the offline branch of sendPayment passes it to the transaction DAO.
     */
    private Invoice bill;

    private ProgressBar progressBar;

    private CardView paymentCard;
    private CardView billInfoCard;
    private CardView alreadyPaidCard;

    private TextView clientName;
    private TextView contractNumber;
    private TextView period;
    private TextView reference;
    private TextView oldIndex;
    private TextView newIndex;
    private TextView consumption;
    private TextView total;
    private TextView detail;
    private TextView status;

    private String phone;
    /**
     * One of "MOMO", "EUM" or "OFFLINE", set by selectMethod; stays null until one of those three
     * radio buttons is checked, and validate rejects null.
     */
    private String paymentMethod;

    private String billReference;
    /**
     * Formatted reference set by showBill and sent as the Contract number; billReference is the
     * raw typed text that lookupBill sends instead.
     */
    private String billNumber;

    private ApiService apiService;
    private InvoiceDao invoiceDao;
    private TransactionDao transactionDao;
    private PaymentRequestDao paymentRequestDao;

    private FlashDatabaseHelper database;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_offline_payment, container, false);
        super.onCreate(savedInstanceState);
        context = getActivity().getApplicationContext();
        bindViews(view);

        apiService = ApiClient.getRetrofit().create(ApiService.class);
        database = FlashDatabaseHelper.getInstance(context);

        UserDao userDao = new UserDao(database);

        transactionDao = new TransactionDao(database);
        paymentRequestDao = new PaymentRequestDao(database);
        invoiceDao = new InvoiceDao(database);

        // When arguments exist the merchant id comes only from them, so a bundle without
        // "marchandID" leaves it null. A bundled bill is shown before the listeners below are
        // attached, so the radio button it checks does not reach selectMethod until readInputs
        // re-reads the group.
        arguments = getArguments();
        if (arguments != null) {
            marchandId = arguments.getString("marchandID");
            bill = (Invoice) arguments.getSerializable("bill");
            if (bill != null) {
                showBill(bill);
            }
        } else {
            marchandId = userDao.getConnectedUser().getMarchandId();
        }

        billNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Only a length of exactly 8 reacts, by echoing the text in a toast; the watcher
                // starts no lookup.
                if (billNumberInput.getText().length() == 8) {
                    Toast.makeText(context, billNumberInput.getText().toString(), Toast.LENGTH_LONG).show();
                }


            }
        });
        methodGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                selectMethod(radioGroup, i);
            }
        });
        payNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the fragment's root view rather than the clicked button, so the Snackbar
                // from validate anchors to the whole layout.
                startPayment(OfflinePaymentFragment.this.view, marchandId);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.startActivity(context, HomeActivity.class, null);
            }
        });


        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lookupBill();
            }
        });

        clearButton.setImageDrawable(AppUtils.iconDrawable(MaterialIcons.md_cancel, R.color.colorLightDark));
        // Hides both cards and unlocks entry for a new lookup; the typed text, the bill field and
        // any already-paid card or process message are left as they are.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                billInfoCard.setVisibility(View.GONE);
                paymentCard.setVisibility(View.GONE);
                verifyButton.setEnabled(true);
                billNumberInput.setEnabled(true);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reads the group's checked id rather than the i argument, so readInputs can call it directly.
     * An id outside the three known buttons, including the -1 of a group with nothing checked,
     * leaves paymentMethod at its previous value.
     */
    private void selectMethod(RadioGroup radioGroup, int i) {
        int selectedId = radioGroup.getCheckedRadioButtonId();
        if (selectedId == R.id.radio_mtn) {
            paymentMethod = "MOMO";
        } else if (selectedId == R.id.radio_express_union) {
            paymentMethod = "EUM";
        } else if (selectedId == R.id.radio_offline) {
            paymentMethod = "OFFLINE";
        }
    }

    /**
     * Locks the reference field and Verify while a bill is shown, fills the bill card, then
     * branches on status: 1 shows the already-paid card and a green message, any other value shows
     * the payment card.
     */
    private void showBill(Invoice inv) {

        billNumber = AppUtils.formatReference(inv.getReference());
        billNumberInput.setText(billNumber);
        billNumberInput.setEnabled(false);
        verifyButton.setEnabled(false);

        fillBill(inv);
        billInfoCard.setVisibility(View.VISIBLE);
        if (inv.getStatus() == 1) {
            alreadyPaidCard.setVisibility(View.VISIBLE);
            processInfo.setTextSize(22);
            processInfo.setTextColor(getResources().getColor(R.color.colorGreen));

            processInfo.setVisibility(View.VISIBLE);
            processInfo.setText(context.getString(R.string.already_pay));
        } else {
            paymentCard.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Relies on showBill having run, since billNumber and bill come from it. A failed validate
     * returns before any button is locked; otherwise Pay, Cancel and Verify stay locked and the
     * progress bar visible until sendPayment's outcome unlocks some of them.
     */
    private void startPayment(View view, String marchandId) {
        readInputs();
        if (!validate(view)) {
            return;
        }
        // The Contract carries the payment: number holds the bill reference, clientCode the phone,
        // location the method code and balance the bill total, while category and type are derived
        // from the merchant id.
        Contract req = new Contract();
        AppUtils.hideKeyboard(getActivity());
        req.setNumber(billNumber);
        req.setClientCode(phone);
        req.setLocation(paymentMethod);
        req.setBalance(bill.getTotal());
        req.setCategory(AppUtils.resolveCategory(marchandId));
        req.setType(AppUtils.resolveType(marchandId));
        processInfo.setText(paymentMethod.equals("MOMO")
                ? getString(R.string.mtn_payment_message)
                : "Payment en cours ...");
        payNowButton.setEnabled(false);
        cancelButton.setEnabled(false);
        verifyButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);

        sendPayment(req);
    }

    private void sendPayment(Contract info) {

        // A connection type above 0 sends the Contract to the server with the merchant id; 0 or
        // below takes the local branch.
        if (NetworkUtils.getConnectionType(context) > 0) {
            apiService.offlinePayment(info, marchandId).enqueue(new Callback<TransactionDetailResponse>() {

                @Override
                public void onResponse(Call<TransactionDetailResponse> bc, Response<TransactionDetailResponse> response) {
                    progressBar.setVisibility(View.GONE);
                    String msg = "Payment Faill";
                    // Every reply re-enables Pay and Cancel but not Verify; only a stored payment
                    // locks Pay again.
                    payNowButton.setEnabled(true);
                    cancelButton.setEnabled(true);
                    if (response.isSuccessful()) {
                            TransactionDetailResponse res = response.body();
                            // Codes 300 to 404 inclusive show the server's message and stop. Any
                            // other non-200 code, or a reply without its transaction, reports
                            // "Payment Faill", as a failed save does.
                            if (res.getCode() >= 300 && res.getCode() <= 404) {
                                Toast.makeText(context, res.getMessage(), Toast.LENGTH_LONG).show();
                                return;
                            }
                            if (res.getCode() != 200 || res.getTransaction() == null) {
                                AppUtils.showMessage(view, msg);
                                return;
                            }
                            Payment order = res.getTransaction();
                            // The request is stored, marked 1, only after the server confirmed a
                            // transaction; if storing fails the transaction and invoice are not
                            // written.
                            long paymentID = paymentRequestDao.save(info,1);
                            if (paymentID <= 0) {
                                AppUtils.showMessage(view, msg);
                                return;
                            }
                            transactionDao.save(order, 1);
                            // The invoice is matched by the reference the server returned with the
                            // transaction, not by the request's number as in the local branch.
                            invoiceDao.updateStatusAndSyncByReference(order.getReference(), 1, 1);
                            msg = "Payment Succeed";
                            payNowButton.setEnabled(false);
                    }

                    // Reached after a stored payment with "Payment Succeed", or with "Payment
                    // Faill" when the HTTP status itself was unsuccessful.
                    AppUtils.showMessage(view, msg);

                }

                @Override
                public void onFailure(Call<TransactionDetailResponse> bc, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    payNowButton.setEnabled(true);
                    cancelButton.setEnabled(true);
                    // A transport failure shows a generic message instead of the exception text,
                    // and Verify stays disabled as it does after a reply.
                    AppUtils.showMessage(view, "General Error");
                }
            });
        } else {
            // No connection: keep the payment locally
            progressBar.setVisibility(View.GONE);
            // With no connection the request is saved with 0 rather than 1. The invoice is looked
            // up by "#" plus the request's number, the reference it is stored under.
            long paymentID = paymentRequestDao.save(info, 0);
            if (paymentID > 0) {
                // The local transaction is built from the request, the merchant id and the shown
                // bill, since no server transaction exists on this path.
                transactionDao.insertFromPayment(info, marchandId, bill);
                invoiceDao.updateStatusAndSyncByReference("#" + info.getNumber(), 1, 0);
            }
            // As online: Cancel comes back, and Pay unless the payment is stored.
            payNowButton.setEnabled(paymentID <= 0);
            cancelButton.setEnabled(true);
            AppUtils.showMessage(view, paymentID > 0 ? "Payment saved, it will be sent once online" : "Payment Faill");

        }

    }

    /**
     * Must run before any widget field is used; onCreateView calls it right after inflating.
     */
    private void bindViews(View view) {
        billNumberInput = view.findViewById(R.id.bill_number);
        methodGroup = view.findViewById(R.id.radio_method);
        phoneInput = view.findViewById(R.id.txtMaskedEditTextPhone);

        cancelButton = view.findViewById(R.id.payment_cancel);
        payNowButton = view.findViewById(R.id.payment_now);
        verifyButton = view.findViewById(R.id.verify_now);

        clearButton = view.findViewById(R.id.clear_bill_number);
        processInfo = view.findViewById(R.id.process_info);
        progressBar = view.findViewById(R.id.id_credited_loading);
        paymentCard = view.findViewById(R.id.cv_payment_data);
        billInfoCard = view.findViewById(R.id.cv_bill_info);
        alreadyPaidCard = view.findViewById(R.id.cv_already_paid);

        ImageView billImage = view.findViewById(R.id.bill_img);
        clientName = view.findViewById(R.id.bill_client_name);
        contractNumber = view.findViewById(R.id.bill_num_contrat);
        period = view.findViewById(R.id.bill_period);
        reference = view.findViewById(R.id.bill_reference);
        oldIndex = view.findViewById(R.id.bill_old_index);
        newIndex = view.findViewById(R.id.bill_new_index);
        consumption = view.findViewById(R.id.bill_conso);
        total = view.findViewById(R.id.bill_total);
        detail = view.findViewById(R.id.bill_detail);
        status = view.findViewById(R.id.bill_status);

    }

    /**
     * Besides the bill card it prefills the phone with the bill's portable number and checks the
     * offline method, so a plain Pay tap pays with "OFFLINE" to that number.
     */
    private void fillBill(Invoice bill) {

        clientName.setText(String.format("%s %s", bill.getName(), bill.getSurname()));
        contractNumber.setText(bill.getContractNumber());
        period.setText(AppUtils.formatPeriod(bill.getPeriod()));
        reference.setText(bill.getReference());
        oldIndex.setText(String.valueOf(bill.getOldIndex()));
        newIndex.setText(String.valueOf(bill.getNewIndex()));
        consumption.setText(String.valueOf(bill.getConsumption()));
        total.setText(String.valueOf(bill.getTotal()));
        detail.setText(bill.getDetails());
        status.setText(String.valueOf(bill.getStatus()));
        phoneInput.setText(bill.getPortable());
        methodGroup.check(R.id.radio_offline);

    }

    /**
     * Runs both checks before returning, so a missing method and a bad phone are reported
     * together. The phone must be exactly 12 characters after trimming; a 9-character entry fails
     * and marks the field.
     */
    private boolean validate(View view) {
        boolean ret = true;

        if (paymentMethod == null) {
            Snackbar.make(view, R.string.select_method, Snackbar.LENGTH_INDEFINITE).show();
            ret = false;
        }

        if (phone == null || phone.length() != 12) {
            phoneInput.setError("Please Enter valid Number ");
            ret = false;
        }

        return ret;
    }

    /**
     * Must run before validate, which checks only the two fields filled here.
     */
    private void readInputs() {

        phone = phoneInput.getText().toString().trim();
        int selectedId = methodGroup.getCheckedRadioButtonId();
        selectMethod(methodGroup, selectedId);

    }

    /**
     * Needs a 5-character trimmed reference and a connection type above 0; either failure shows
     * the same invalid-reference error and sends nothing.
     */
    private void lookupBill() {
        processInfo.setVisibility(View.GONE);
        billReference = billNumberInput.getText().toString().trim();

        int connType = NetworkUtils.getConnectionType(context);
        if (billReference.length() != 5 || connType <= 0) {
            billNumberInput.setError("Invalid invoice reference");
            return;
        }
        AppUtils.hideKeyboard(getActivity());
        Call<InvoiceResponse> call = apiService.getInvoice(billReference, marchandId);
        // Both cards are hidden and entry is locked for the call; each outcome below either
        // unlocks entry or hands over to showBill, which keeps it locked.
        billInfoCard.setVisibility(View.GONE);
        paymentCard.setVisibility(View.GONE);
        billNumberInput.setEnabled(false);
        verifyButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        call.enqueue(new Callback<InvoiceResponse>() {
            @Override
            public void onResponse(Call<InvoiceResponse> bc, Response<InvoiceResponse> response) {
                progressBar.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    clearButton.setImageDrawable(AppUtils.iconDrawable(MaterialIcons.md_cancel, R.color.colorGreen));
                    // A successful reply without an invoice leaves entry locked with nothing
                    // shown; only the clear button unlocks it.
                    if (response.body().getInvoice() != null) {

                        bill = response.body().getInvoice();
                        showBill(bill);
                    }
                } else {

                    // Any unsuccessful status, whatever its code, is reported as not found.
                    verifyButton.setEnabled(true);
                    billNumberInput.setEnabled(true);
                    processInfo.setText("Invoice not found !!!");
                    processInfo.setTextSize(18);
                    processInfo.setTextColor(getResources().getColor(R.color.colorRed));

                    processInfo.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(Call<InvoiceResponse> bc, Throwable t) {
                progressBar.setVisibility(View.GONE);
                verifyButton.setEnabled(true);
                billNumberInput.setEnabled(true);
                Toast.makeText(context, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });


    }
}
