/*
 * Shows water bills grouped by period for a ReportActivity. Each section has a headline-styled
 * period heading and a nested vertical list of the group's items. The two DAOs given to the
 * constructor are not used here, but are passed unchanged into each inner adapter of the same
 * simple name from the adapter package. Sections are rebuilt on every bind.
 */
package com.prilevex.marchand.adapters;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilevex.marchand.R;
import com.prilevex.marchand.activities.ReportActivity;
import com.prilevex.marchand.database.dao.UserDao;
import com.prilevex.marchand.database.dao.WaterBillDao;
import com.prilevex.marchand.model.ItemGroup;
import com.prilevex.marchand.text.AppUtils;
import com.prilevex.marchand.text.TextStyles;

import java.util.List;

public class WaterBillAdapter  extends RecyclerView.Adapter<WaterBillAdapter.WaterBillViewHolder>   {
    private List<ItemGroup> reports;
    private Context context;
    private WaterBillDao billDao;
    private UserDao userDao;

    /**
     * Accepts only a ReportActivity, which is then held as a plain Context.
     */
    public WaterBillAdapter(ReportActivity context, List<ItemGroup> itemGroups,
                            WaterBillDao billDao, UserDao userDao) {
        this.context = context;
        this.reports = itemGroups;
        this.billDao = billDao;
        this.userDao = userDao;

    }

    @Override
    public int getItemCount() {
        return reports.size();
    }

    @Override
    public void onBindViewHolder(WaterBillViewHolder holder, int position) {

        ItemGroup itemGroup = reports.get(position);
        holder.bind(itemGroup);


    }

    @Override
    public WaterBillViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates with the stored activity context rather than the parent's. attachToRoot is
        // false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.water_bill_section,viewGroup,false);
        return new WaterBillViewHolder(view);

    }

    public class WaterBillViewHolder extends RecyclerView.ViewHolder {
        private TextView periodText;
        private RecyclerView itemRecyclerView;


        private WaterBillViewHolder(View itemView){
            super(itemView);

            itemRecyclerView = itemView.findViewById(R.id.item_recycler_view);
            periodText =  itemView.findViewById(R.id.tv_water_bill_period);

        }

        private void bind(ItemGroup itemGroup){
            String textPeriod = AppUtils.formatPeriod(itemGroup.getTitle());
            // Reuses the invoice_period string, so water-bill headings share the invoice sections'
            // wording.
            SpannableStringBuilder fontAwesomeIcon = TextStyles.buildIconTitle(context,
                    String.format(context.getString(R.string.invoice_period),textPeriod));
            // Typeface and size come from TextStyles.applyHeadline here, instead of being set
            // inline as in the other section adapters.
            TextStyles.applyHeadline(context,periodText);
            periodText.setText(fontAwesomeIcon);
            LinearLayoutManager contactsLayoutManager = new LinearLayoutManager(context,
                    RecyclerView.VERTICAL,false);

            itemRecyclerView.setLayoutManager(contactsLayoutManager);
            // A new inner adapter is built per bind and kept only in this local. It is given this
            // group's items plus both DAOs.
            com.prilevex.marchand.adapter.WaterBillAdapter   itemAdapter = new com.prilevex.marchand.adapter.WaterBillAdapter(context,
                    itemGroup.getItems(),billDao,userDao);
            itemRecyclerView.setAdapter(itemAdapter);

        }
    }
}
