/*
 * RecyclerView adapter that binds Payment objects into transaction_item rows. Nearly every field
 * is formatted through a string resource with the payment's value. Rows are read-only: all binding
 * happens in onBindViewHolder from the list passed to the constructor.
 */
package com.prilevex.marchand.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilevex.marchand.R;
import com.prilevex.marchand.model.Payment;

import java.util.List;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder> {

    /**
     * Held by reference, so the caller's later changes appear after a notify call.
     */
    private List<Payment> transactions;
    private LayoutInflater inflater;
    private Context context;

    public TransactionAdapter(Context context, List<Payment> transactions) {

        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.transactions = transactions;
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    @Override
    public void onBindViewHolder(TransactionViewHolder holder, int position) {
        Payment transaction = transactions.get(position);
        // Produces text such as "Ref : P88" from the payment reference.
        holder.reference.setText(String.format("Ref : %s", transaction.getReference()));
        // Reuses the invoice_total format, whose floating-point conversion takes the double amount.
        holder.amount.setText(String.format(context.getString(R.string.invoice_total), transaction.getAmount()));
        // Each of these lines pairs a string resource format with one Payment value, so each
        // resource's placeholder type must match the type its getter returns.
        holder.processIdentifier.setText(String.format(context.getString(R.string.payment_ident), transaction.getPaymentIdentifier()));
        holder.serviceCode.setText(String.format(context.getString(R.string.service_code), transaction.getServiceCode()));
        holder.method.setText(String.format(context.getString(R.string.payment_method), transaction.getMethod()));
        holder.clientId.setText(String.format(context.getString(R.string.client_id), transaction.getClientId()));
        holder.phoneNumber.setText(String.format(context.getString(R.string.client_phone), transaction.getPaymentNumber()));
        // The sequence value is shown as its plain decimal text in the sync view.
        holder.syncStatus.setText(String.valueOf(transaction.getSequence()));
        // The creation date is passed as returned, with no formatting here.
        holder.date.setText(String.format(context.getString(R.string.date_payment), transaction.getCreatedAt()));
    }

    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.transaction_item, parent, false);
        return new TransactionViewHolder(view);
    }


    /**
     * TransactionViewHolder class
     */
    public class TransactionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView reference, amount, processIdentifier, serviceCode, method, clientId, phoneNumber, syncStatus, date;

        /**
         * Looks up every text view once, when the holder is created, so binds only set text.
         */
        public TransactionViewHolder(View v) {
            super(v);
            reference = v.findViewById(R.id.trans_reference);
            amount = v.findViewById(R.id.trans_amount);
            processIdentifier = v.findViewById(R.id.trans_process_identify);
            serviceCode = v.findViewById(R.id.trans_service_code);
            method = v.findViewById(R.id.trans_method);
            clientId = v.findViewById(R.id.trans_client_id);
            phoneNumber = v.findViewById(R.id.trans_phone_number);
            syncStatus = v.findViewById(R.id.trans_sync);
            date = v.findViewById(R.id.trans_date);
        }

        @Override
        public void onClick(View view) {
            Payment transaction = transactions.get(getAdapterPosition());
            int last = transaction.getReference().length();
            String reference = transaction.getReference().substring(1, last);
        }
    }
}
