/*
 * RecyclerView adapter that shows a list of Invoice objects, one invoice_item row each. Each row
 * shows the client name, the formatted period, the total and the reference, plus a payment label
 * and two status icons derived from the invoice's status and version. Tapping a row opens
 * DetailActivity with the invoice and a trimmed reference in a Bundle. The list is held by
 * reference and read on every bind and click, so the caller must call the notify methods after
 * changing it.
 */
package com.prilevex.marchand.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.prilevex.marchand.R;
import com.prilevex.marchand.activities.DetailActivity;
import com.prilevex.marchand.model.Invoice;
import com.prilevex.marchand.text.AppUtils;
import com.joanzapata.iconify.fonts.MaterialIcons;

import java.util.List;

public class InvoiceAdapter extends RecyclerView.Adapter<InvoiceAdapter.InvoiceViewHolder> {

    private List<Invoice> invoices;
    private LayoutInflater inflater;
    private Context context;

    public InvoiceAdapter(Context context, List<Invoice> invoices) {

        this.inflater = LayoutInflater.from(context);
        this.context = context;
        // Stored as given, not copied, so changes the caller makes to the list show up on the next
        // bind.
        this.invoices = invoices;
    }

    @Override
    public int getItemCount() {
        return invoices.size();
    }

    @Override
    public void onBindViewHolder(InvoiceViewHolder holder, int position) {
        holder.bindInvoice(invoices.get(position));
    }

    @Override
    public InvoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = inflater.inflate(R.layout.invoice_item, parent, false);
        return new InvoiceViewHolder(view);
    }


    /**
     * InvoiceViewHolder class
     */
    public class InvoiceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView statusIcon,syncIcon;
        TextView clientName, period, total, reference,paymentStatus;

        public InvoiceViewHolder(View v) {
            super(v);
            // ButterKnife binding runs first, and the fields used below are then set explicitly
            // with findViewById.
            ButterKnife.bind(this, v);
            statusIcon = v.findViewById(R.id.invoice_status_iv);
            ImageView billImage = v.findViewById(R.id.bill_img);
            clientName = v.findViewById(R.id.bill_client_name);
            period = v.findViewById(R.id.bill_period);
            total = v.findViewById(R.id.bill_total);
            reference = v.findViewById(R.id.invoice_ref);
            paymentStatus=v.findViewById(R.id.bill_status);
            syncIcon=v.findViewById(R.id.invoice_sync);
            v.setOnClickListener(this);
        }

        private void bindInvoice(Invoice invoice) {
            // The fonts are looked up again on each bind and applied to every text view, so a
            // recycled row never keeps another row's styling.
            Typeface robotoMedium = ResourcesCompat.getFont(context, R.font.roboto_medium);
            Typeface robotoRegular = ResourcesCompat.getFont(context, R.font.roboto_regular);
            clientName.setTypeface(robotoMedium);
            period.setTypeface(robotoRegular);
            reference.setTypeface(robotoRegular);
            paymentStatus.setTypeface(robotoRegular);
            total.setTypeface(robotoMedium);
            String formattedPeriod = AppUtils.formatPeriod(invoice.getPeriod());
            clientName.setText(String.format(context.getString(R.string.client_name), invoice.getName()));
            period.setText(String.format(context.getString(R.string.invoice_period), formattedPeriod));
            // The total is a double, so the invoice_total format must use a floating-point
            // conversion; %d would throw IllegalFormatConversionException.
            total.setText(String.format(context.getString(R.string.invoice_total), invoice.getTotal()));
            reference.setText(String.format(context.getString(R.string.invoice_ref), invoice.getReference()));
            // Only status 1 shows "Pay". Any other value, such as 0 or -1, shows "Not Pay".
            paymentStatus.setText(invoice.getStatus() == 1 ? "Pay" : "Not Pay");
            // A negative status picks md_check. Zero and positive values, including 1, pick
            // md_check_box.
            statusIcon.setImageDrawable(AppUtils.iconDrawable(invoice.getStatus() < 0 ? MaterialIcons.md_check :MaterialIcons.md_check_box, R.color.colorPrimary));
            // md_done_all only when both version and status equal 1. For example, version 1 with
            // status 0 still shows md_done.
            syncIcon.setImageDrawable(AppUtils.iconDrawable(invoice.getVersion() == 1 && invoice.getStatus() == 1 ?MaterialIcons.md_done_all :MaterialIcons.md_done, R.color.colorPrimary));

        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the row's current position in the list, which is then used
            // to read the invoice.
            Invoice invoice = invoices.get(getAdapterPosition());
            int last = invoice.getReference().length();
            // Drops the first character of the reference: "F1024" becomes "1024". An empty
            // reference makes substring(1, 0) throw StringIndexOutOfBoundsException.
            String reference = invoice.getReference().substring(1,last);
            Bundle args=new Bundle();
            args.putString("reference",reference);
            // putSerializable requires Invoice to be Serializable. DetailActivity receives both
            // the trimmed reference and the whole invoice.
            args.putSerializable("bill",invoice);
            AppUtils.startActivity(context, DetailActivity.class,args);
        }

    }
}
