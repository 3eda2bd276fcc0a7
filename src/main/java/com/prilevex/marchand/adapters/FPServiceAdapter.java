/*
 * Lists service groups as sections. Each row shows a heading built from the group's key as an icon
 * title, above a nested vertical RecyclerView whose own ServiceAdapter lists that group's
 * services. onCreateViewHolder inflates a section layout, and onBindViewHolder passes the group at
 * that position to the holder's bind, which rebuilds the nested list each time.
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
import com.prilevex.marchand.adapter.ServiceAdapter;
import com.prilevex.marchand.database.entity.ServiceGroup;
import com.prilevex.marchand.text.TextStyles;

import java.util.List;

public class FPServiceAdapter extends RecyclerView.Adapter<FPServiceAdapter.FPServiceViewHolder> {
    /**
     * Overwritten on every bind, so it refers only to the most recently bound section's inner
     * adapter.
     */
    private ServiceAdapter itemAdapter;
    /**
     * Held as passed; row count and content follow this list.
     */
    private List<ServiceGroup> fpServices;
    private Context context;


    public FPServiceAdapter(Context context,List<ServiceGroup> serviceGroups) {
        this.fpServices = serviceGroups;
        this.context = context;

    }
    @Override
    public int getItemCount() {
        return fpServices.size();
    }

    @Override
    public void onBindViewHolder(FPServiceAdapter.FPServiceViewHolder holder, int position) {
        ServiceGroup fpService = fpServices.get(position);
        holder.bind(fpService);

    }

    @Override
    public FPServiceAdapter.FPServiceViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.fpservice_section,viewGroup,false);
        return new FPServiceViewHolder(view);

    }
    public class FPServiceViewHolder extends RecyclerView.ViewHolder {
        private TextView categoryText;
        private RecyclerView itemRecyclerView;

        private FPServiceViewHolder(View itemView){
            super(itemView);

            itemRecyclerView = itemView.findViewById(R.id.item_recycler_view);
            categoryText =  itemView.findViewById(R.id.tv_service_cat);

        }

        /**
         * Runs on each bind, including for a recycled holder, so the heading style, layout manager
         * and inner adapter are all set afresh for the new group.
         */
        private void bind(ServiceGroup fpService){
            Typeface typefaceThin = ResourcesCompat.getFont(context,R.font.roboto_thin);
            categoryText.setTypeface(typefaceThin);
            // The size is in scaled pixels, the TextView default unit.
            categoryText.setTextSize(28);
            SpannableStringBuilder fontAwesomeIcon = TextStyles.buildIconTitle
                    (context,  fpService.getKey() );
            categoryText.setText(fontAwesomeIcon);
            // Each section gets its own vertical layout manager, since a RecyclerView cannot share
            // one with another.
            LinearLayoutManager contactsLayoutManager = new LinearLayoutManager(context,
                    RecyclerView.VERTICAL,false);

            itemRecyclerView.setLayoutManager(contactsLayoutManager);
            itemAdapter = new ServiceAdapter(context,  fpService.getServices() );
            itemRecyclerView.setAdapter(itemAdapter);

        }
    }

}
