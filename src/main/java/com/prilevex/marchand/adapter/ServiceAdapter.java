/*
 * RecyclerView adapter that renders Service objects into service_item rows. Each row shows text
 * fields, a remote avatar image and a fixed icon. Each bind applies fonts, resets the image to a
 * placeholder, then starts a Glide load when the service has an avatar file name. Two buttons per
 * row start ReportActivity with the service's id and code, or InvoiceActivity with no arguments.
 * Click handling reads the adapter's list at the holder's current position, so the list must stay
 * in step with the rows shown.
 */
package com.prilevex.marchand.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.prilevex.marchand.BaseApplication;
import com.prilevex.marchand.R;
import com.prilevex.marchand.activities.InvoiceActivity;
import com.prilevex.marchand.activities.ReportActivity;
import com.prilevex.marchand.model.Service;
import com.prilevex.marchand.text.AppUtils;
import com.joanzapata.iconify.fonts.MaterialIcons;

import java.util.List;

public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ServiceViewHolder> {
    private List<Service> services;
    private LayoutInflater inflater;
    private Context context;

    public ServiceAdapter(Context context, List<Service> services) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.services = services;
    }

    /**
     * Fonts are resolved on every bind and applied to the five text views of the holder.
     */
    private void bindTypefaces(ServiceViewHolder holder) {
        Typeface roboto_medium = ResourcesCompat.getFont(context, R.font.roboto_medium);
        Typeface roboto_regular = ResourcesCompat.getFont(context, R.font.roboto_regular);
        holder.serviceName.setTypeface(roboto_medium);
        holder.serviceCode.setTypeface(roboto_medium);
        holder.serviceCategory.setTypeface(roboto_regular);
        holder.serviceDescription.setTypeface(roboto_regular);
        holder.servicePeriod.setTypeface(roboto_regular);
    }

    @Override
    public int getItemCount() {
        return services.size();
    }


    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(ServiceViewHolder holder, int position) {
        bindTypefaces(holder);
        Service service = services.get(position);
        // Reset first because holders are reused: without it, a row whose avatar is empty would
        // keep the image of the row it was recycled from.
        holder.serviceImage.setImageResource(R.drawable.placeholder);
        // TextUtils.isEmpty treats both null and "" as no avatar, so only the placeholder is
        // shown.
        if (!TextUtils.isEmpty(service.getAvatar())) {
            // The avatar value is appended as a file name under the services upload path.
            String url = "https://merchant.example/uploads/services/" + service.getAvatar();
            // Glide is bound to the application context, so the load is not tied to the hosting
            // activity's lifecycle.
            DrawableRequestBuilder<String> request = Glide.with(BaseApplication.getInstance()).load(url);
            // The placeholder also covers the time until the remote image arrives.
            request.placeholder(R.drawable.placeholder);
            request.into(holder.serviceImage);

        }

        // The same icon is shown on every row, whatever the service.
        holder.ratingImage.setImageDrawable(AppUtils.iconDrawable(MaterialIcons.md_3d_rotation, R.color.colorPrimary));
        holder.serviceName.setText(service.getName());
        holder.serviceCategory.setText(service.getCategories());
        holder.servicePeriod.setText(service.getPeriod());
        holder.serviceDescription.setText(service.getDescription());
        // Produces text such as "Code : S12" from the service code.
        holder.serviceCode.setText(String.format("Code : %s", service.getCode()));
    }

    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.service_item, parent, false);
        return new ServiceViewHolder(view);
    }

    public class ServiceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private Button btnClientInvoices, btnInvoiceReport;
        private ImageView serviceImage,ratingImage;
        private TextView serviceName, serviceCategory, serviceDescription, servicePeriod, serviceCode;


        public ServiceViewHolder(View itemView) {
            super(itemView);
            btnClientInvoices = itemView.findViewById(R.id.btn_client_invoices);
            btnInvoiceReport = itemView.findViewById(R.id.btn_invoice_report);
            serviceImage = itemView.findViewById(R.id.serv_img);
            serviceName = itemView.findViewById(R.id.serv_name);
            serviceCategory = itemView.findViewById(R.id.serv_categorie);
            serviceDescription = itemView.findViewById(R.id.serv_description);
            servicePeriod = itemView.findViewById(R.id.serv_period);
            serviceCode = itemView.findViewById(R.id.serv_code);
            ratingImage=itemView.findViewById(R.id.rating);

            // Only the two buttons are wired to this holder's onClick. A tap elsewhere on the row
            // does nothing here.
            btnInvoiceReport.setOnClickListener(this);
            btnClientInvoices.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {
            // Looks up the service at the holder's current adapter position at the moment of the
            // click.
            Service service = services.get(getAdapterPosition());
            // Handle the Button click
            switch (v.getId()) {

                // The report screen receives the service id and code under the keys "serviceID"
                // and "serviceCode".
                case R.id.btn_invoice_report:
                    Bundle args = new Bundle();
                    args.putInt("serviceID", service.getId());
                    args.putString("serviceCode", service.getCode());
                    AppUtils.startActivity(context, ReportActivity.class, args);
                    break;
                case R.id.btn_client_invoices:
                    // A null Bundle is passed, so InvoiceActivity gets no information about which
                    // service was tapped.
                    AppUtils.startActivity(context, InvoiceActivity.class, null);
                    break;
            }
        }


        @Override
        public boolean onLongClick(View v) {
            return true;
        }
    }
}
