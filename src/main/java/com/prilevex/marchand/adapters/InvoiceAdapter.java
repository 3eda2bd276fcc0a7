/*
 * Shows invoices grouped by period. Each row is a section whose heading is the group's title
 * formatted by AppUtils.formatPeriod, placed in the invoice_period string and given an icon. Under
 * the heading is a nested vertical list driven by the same-named InvoiceAdapter from the adapter
 * package. The outer class only maps positions to InvoiceGroup objects, and all per-row work
 * happens in the holder's bind.
 */
package com.prilevex.marchand.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilevex.marchand.R;
import com.prilevex.marchand.model.InvoiceGroup;
import com.prilevex.marchand.text.AppUtils;
import com.prilevex.marchand.text.TextStyles;

import java.util.List;

public class InvoiceAdapter extends RecyclerView.Adapter<InvoiceAdapter.InvoiceViewHolder> {
    /**
     * Fully qualified because it shares this class's simple name. It is overwritten on each bind,
     * so it holds only the latest section's inner adapter.
     */
    private com.prilevex.marchand.adapter.InvoiceAdapter itemAdapter;
    private List<InvoiceGroup> invoices;
    private Context context;

    public InvoiceAdapter(Context context,List<InvoiceGroup> invoiceGroups) {
        this.invoices = invoiceGroups;
        this.context = context;

    }
    @Override
    public int getItemCount() {
        return invoices.size();
    }

    @Override
    public void onBindViewHolder(InvoiceAdapter.InvoiceViewHolder holder, int position) {
        InvoiceGroup invoice = invoices.get(position);
        holder.bind(invoice);

    }

    @Override
    public InvoiceAdapter.InvoiceViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.invoice_section,viewGroup,false);
        return new InvoiceViewHolder(view);

    }
    public class InvoiceViewHolder extends RecyclerView.ViewHolder {
        private TextView periodText;
        private RecyclerView itemRecyclerView;

        private InvoiceViewHolder(View itemView){
            super(itemView);

            itemRecyclerView = itemView.findViewById(R.id.item_recycler_view);
            periodText =  itemView.findViewById(R.id.tv_invoice_period);

        }

        private void bind(InvoiceGroup invoice){
            Typeface typefaceBlack = ResourcesCompat.getFont(context,R.font.roboto_black);
            // formatPeriod receives the group's raw title, and its result fills the placeholder of
            // the invoice_period resource before the icon is added.
            String textPeriod = AppUtils.formatPeriod(invoice.getTitle());
            SpannableStringBuilder fontAwesomeIcon = TextStyles.buildIconTitle(context,
                    String.format(context.getString(R.string.invoice_period),textPeriod));
            periodText.setTypeface(typefaceBlack);
            // 28 scaled pixels, the same heading size the service sections use.
            periodText.setTextSize(28);
            periodText.setText(fontAwesomeIcon);
            LinearLayoutManager contactsLayoutManager = new LinearLayoutManager(context,
                    RecyclerView.VERTICAL,false);

            itemRecyclerView.setLayoutManager(contactsLayoutManager);
            // The inner adapter gets only this group's invoices, so each section lists just its
            // own period.
            itemAdapter = new com.prilevex.marchand.adapter.InvoiceAdapter(context, invoice.getInvoices());
            itemRecyclerView.setAdapter(itemAdapter);

        }
    }

}
