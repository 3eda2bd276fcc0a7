/*
 * Adapter that shows PostReport meter-reading rows. Each row has a popup menu for entering a new
 * index or sending an already entered one. showIndexDialog checks the typed value and hands it to
 * saveBill. The push menu item calls uploadBill. Both build a BillRequest from the bill and the
 * connected user, post it asynchronously through Retrofit, and on a code-200 reply update the row
 * through billDao. The menu treats status 0 as not yet collected and status 1 as collected, and
 * count 1 as already synced, matching the done_all icon in bindBill.
 */
package com.prilevex.marchand.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.prilevex.marchand.R;
import com.prilevex.marchand.api.ApiClient;
import com.prilevex.marchand.api.ApiService;
import com.prilevex.marchand.api.NetworkUtils;
import com.prilevex.marchand.api.response.StatusResponse;
import com.prilevex.marchand.database.dao.UserDao;
import com.prilevex.marchand.database.dao.WaterBillDao;
import com.prilevex.marchand.model.BillRequest;
import com.prilevex.marchand.model.PostReport;
import com.prilevex.marchand.text.AppUtils;
import com.prilevex.marchand.text.TextStyles;
import com.joanzapata.iconify.fonts.MaterialIcons;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

/**
 * Adapter for meter-reading rows. From each row the agent collects a new index and sends it to the
 * server. billDao writes local changes, and userDao supplies the connected user's name and
 * merchant id.
 */
public class WaterBillAdapter extends RecyclerView.Adapter<WaterBillAdapter.WaterBillViewHolder> {
    private Context context;
    /**
     * Read on every bind and click. The dialog and popup handlers change these PostReport objects
     * in place.
     */
    private List<PostReport> bills;
    private WaterBillDao billDao;
    private UserDao userDao;

    public WaterBillAdapter(Context context, List<PostReport> bills, WaterBillDao billDao, UserDao userDao) {
        this.context = context;
        this.bills = bills;
        this.billDao = billDao;
        this.userDao = userDao;
    }

    /**
     * Sends an already collected index. On a code-200 reply the row is marked synced through
     * updateSync. Failures and other codes only show a toast.
     */
    private void uploadBill(PostReport bill) {

        // A connection type greater than 0 is treated as online. Otherwise nothing is sent.
        if (NetworkUtils.getConnectionType(this.context) > 0) {
            BillRequest request = new BillRequest();
            // Both indexes go to the server as decimal strings, for example 120 becomes "120".
            request.setNewIndex(String.valueOf(bill.getNewIndex()));
            request.setOldIndex(String.valueOf(bill.getOldIndex()));
            request.setServiceCode(bill.getServiceCode());
            request.setUserName(this.userDao.getConnectedUser().getUserName());
            // getWaterId returns a boxed value, so a null id throws NullPointerException here,
            // before any request is made.
            request.setWaterId(bill.getWaterId().intValue());

            // A fresh ApiService proxy is created from the shared Retrofit instance on each
            // upload.
            ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
            // getConnectedUser() must return a user here, because both the user name and the
            // merchant id come from it.
            Call<StatusResponse> call = apiService.postReport(this.userDao.getConnectedUser().getMarchandId(), request);
            // enqueue returns at once. The callback runs later on the Android main thread, which
            // is why it can show Toasts directly.
            call.enqueue(new Callback<StatusResponse>() {
                @Override
                public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                    // A non-2xx HTTP reply falls through silently: no toast and no database
                    // change.
                    if (response.isSuccessful()) {
                        StatusResponse message = response.body();
                        // Codes 300 to 404 inclusive show the server message, for example 404
                        // shows it but 405 does not.
                        if (message.getCode() >= 300 && message.getCode() <= 404) {
                            Toast.makeText(context, message.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        switch (message.getCode()) {
                            // Only code 200 marks the row synced, keyed by the returned reference
                            // (label) with the sync state the server confirms (total), as
                            // NetworkStateChecker does. Any other code leaves local sync state
                            // unchanged.
                            case 200:
                                billDao.updateSync(message.getLabel(), message.getTotal());
                                Toast.makeText(context, message.getMessage(), Toast.LENGTH_LONG).show();
                                break;
                        }
                    }

                }

                @Override
                public void onFailure(Call<StatusResponse> call, Throwable t) {
                    // A transport failure leaves local sync state as it was, so the row can be
                    // pushed again later.
                    Toast.makeText(context, "Verifiez, votre connection et essayez plustard svp", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            // Offline: nothing is sent and the row is left as it is.
            Toast.makeText(context, "No internet connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stores a freshly collected reading. When online, the row is saved only after a 200 reply, or
     * with 0 when the server can't be reached; when offline, it is saved at once with 0 as the
     * second argument.
     */
    private void saveBill(PostReport bill, UserDao users) {

        // Same online test as uploadBill. Offline, the bill is written locally as unsynced right
        // away.
        if (NetworkUtils.getConnectionType(this.context) > 0) {

            ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);

            BillRequest request = new BillRequest();
            request.setServiceCode(bill.getServiceCode());
            // users is the DAO passed by the caller, which showIndexDialog supplies as userDao, so
            // it must have a connected user.
            request.setUserName(users.getConnectedUser().getUserName());
            request.setOldIndex(String.valueOf(bill.getOldIndex()));
            request.setNewIndex(String.valueOf(bill.getNewIndex()));
            request.setWaterId(bill.getWaterId().intValue());


            Call<StatusResponse> call = apiService.postReport(users.getConnectedUser().getMarchandId(), request);

            call.enqueue(new Callback<StatusResponse>() {
                @Override
                public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {

                    if (response.isSuccessful()) {
                        StatusResponse message = response.body();
                        // Same 300–404 message rule as uploadBill. Such replies still reach the
                        // switch but match no case.
                        if (message.getCode() >= 300 && message.getCode() <= 404) {
                            Toast.makeText(context, message.getMessage(), Toast.LENGTH_LONG).show();
                        }

                        // Non-200 replies leave the database untouched. The new index and status
                        // then live only on the in-memory bill.
                        switch (message.getCode()) {
                            case 200:
                                // The index echoed by the server replaces the one typed in the
                                // dialog before the row is stored.
                                bill.setNewIndex(message.getNewIndex());
                                billDao.updateExisting(bill, 1);
                                Toast.makeText(context, message.getMessage(), Toast.LENGTH_LONG).show();
                                break;
                        }
                    }

                }

                // Kept unsynced, as offline, for a later push.
                @Override
                public void onFailure(Call<StatusResponse> call, Throwable t) {
                    // A failed request still stores the reading, with 0, so it is not lost.
                    billDao.updateExisting(bill, 0);
                    Toast.makeText(context, "Verifiez, votre connection et essayez plustard svp", Toast.LENGTH_LONG).show();
                }
            });


        } else {
            billDao.updateExisting(bill, 0);
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size at the time RecyclerView asks.
        return bills.size();
    }

    @Override
    public void onBindViewHolder(WaterBillViewHolder holder, int position) {
        holder.bindBill(bills.get(position));
    }

    @Override
    public WaterBillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated from the adapter's context each time. attachToRoot is false because
        // RecyclerView attaches it.
        View view = LayoutInflater.from(context).inflate(R.layout.water_bill_item, parent, false);
        return new WaterBillViewHolder(view);
    }

    /**
     * WaterBillViewHolder Class
     */
    public class WaterBillViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView clientName, reference, phoneNumber, oldIndex, newIndex, billStatus, validated;
        ImageView syncIcon, menuButton;

        public WaterBillViewHolder(View itemView) {
            super(itemView);
            clientName = itemView.findViewById(R.id.wb_client_name);
            reference = itemView.findViewById(R.id.wb_reference);
            phoneNumber = itemView.findViewById(R.id.wb_phone_number);
            newIndex = itemView.findViewById(R.id.wb_new_index);
            oldIndex = itemView.findViewById(R.id.wb_old_index);
            billStatus = itemView.findViewById(R.id.wb_status);
            validated = itemView.findViewById(R.id.wb_validated);
            syncIcon = itemView.findViewById(R.id.wb_sync);
            menuButton=itemView.findViewById(R.id.wb_menu);
            // Only the menu icon is wired to this holder's onClick, so taps arrive with that
            // view's id.
            menuButton.setOnClickListener(this);

        }

        /**
         * Builds the row's popup from menu_water_bill. Each item either starts an action or
         * explains with a toast why it can't.
         */
        private void showPopupMenu(View view, final PostReport bill) {

            // inflate menu
            PopupMenu popup = new PopupMenu(context, view);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.menu_water_bill, popup.getMenu());
            // Shown before the listener is attached. Item clicks arrive later on the UI thread, so
            // the listener is in place by then.
            popup.show();
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case R.id.collect_index:
                            // A new index can be entered only while status is 0. Any other status
                            // gets the already-collected message.
                            if (bill.getStatus() == 0) {
                                showIndexDialog(bill);
                                return true;
                            }
                            Toast.makeText(context, context.getString(R.string.already_collect), Toast.LENGTH_LONG).show();
                            return true;
                        case R.id.push_index:
                            // A push is allowed only for a collected row (status 1) that is not
                            // yet synced (count 0).
                            if (bill.getStatus() == 1 && bill.getCount() == 0) {
                                uploadBill(bill);
                                return  true;
                            }
                            if (bill.getStatus() == 0) {

                                Toast.makeText(context, context.getString(R.string.not_yet_collect), Toast.LENGTH_LONG).show();
                                return true;
                            }
                            // Other combinations, such as status 1 with count 2 or status 2, reach
                            // the default case and return true with no message.
                            if (bill.getStatus() == 1 && bill.getCount() == 1) {
                                Toast.makeText(context, context.getString(R.string.already_sync), Toast.LENGTH_LONG).show();
                                return true;
                            }


                        default:
                            return true;
                    }
                }
            });
        }

        /**
         * Fills a row from one PostReport. Status and validated are shown as their raw numbers.
         */
        private void bindBill(PostReport bill) {

            TextStyles.applyTitle(context, clientName);
            TextStyles.applyTitle(context, reference);
            TextStyles.applyTitle(context, phoneNumber);
            TextStyles.applySubtitle(context, oldIndex);
            TextStyles.applySubtitle(context, newIndex);

            // The menu icon is set on each bind because the holder may be reused.
            menuButton.setImageDrawable(AppUtils.iconDrawable(MaterialIcons.md_more_vert,R.color.colorBlack));

            clientName.setText(String.format(context.getString(R.string.client_full_name), bill.getName(), bill.getSurname()));
            reference.setText(String.format(context.getString(R.string.invoice_ref), bill.getReference()));
            phoneNumber.setText(String.format(context.getString(R.string.client_phone), bill.getPortable()));
            oldIndex.setText(String.format(context.getString(R.string.old_index), bill.getOldIndex()));
            billStatus.setText(String.valueOf(bill.getStatus()));
            validated.setText(String.valueOf(bill.getValidated()));
            newIndex.setText(String.format(context.getString(R.string.new_index), bill.getNewIndex()));

            // count 1 shows md_done_all. Any other count shows md_done.
            syncIcon.setImageDrawable(AppUtils.iconDrawable(bill.getCount() == 1? MaterialIcons.md_done_all :MaterialIcons.md_done, R.color.colorPrimary));
        }

        /**
         * Opens a modal dialog showing the client, reference and old index, and reads the new
         * index from an EditText.
         */
        private void showIndexDialog(final PostReport bill) {

            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.title_collect_new_index));
            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent because the view is handed to the dialog rather than to
            // a layout.
            View view = li.inflate(R.layout.custom_dialog, null);

            final EditText newIndexInput = view.findViewById(R.id.dl_new_index);
            TextView oldIndexView = view.findViewById(R.id.dl_old_index);
            TextView referenceView = view.findViewById(R.id.dl_reference);
            TextView clientView = view.findViewById(R.id.dl_client_name);
            Button btnCancel = view.findViewById(R.id.btn_cancel);
            Button btnOkay = view.findViewById(R.id.btn_okay);


            clientView.setText(String.format(context.getString(R.string.client_full_name), bill.getName(), bill.getSurname()));
            oldIndexView.setText(String.format(context.getString(R.string.old_index), bill.getOldIndex()));
            referenceView.setText(String.format(context.getString(R.string.invoice_ref), bill.getReference()));


            // The custom view is set on the created dialog, so the layout's own buttons replace
            // the builder's buttons.
            final AlertDialog dialog = builder.create();
            dialog.setView(view);
            // Stops a tap outside the dialog from dismissing it, so it closes only through the two
            // buttons.
            dialog.setCanceledOnTouchOutside(false);

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            btnOkay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty or non-numeric text, for example "" or "12a", is flagged and the dialog
                    // stays open.
                    int newIndex;
                    try {
                        newIndex = Integer.valueOf(newIndexInput.getText().toString());
                    } catch (NumberFormatException e) {
                        newIndexInput.setError("Please Enter valid index");
                        return;
                    }
                    // The date and value are written to the bill before the range check. A
                    // rejected lower value therefore stays on the in-memory bill, with status
                    // unchanged and nothing saved.
                    bill.setDateNewIndex(AppUtils.currentTimestamp());
                    bill.setNewIndex(newIndex);
                    // Equal values pass: old 120, new 120 sets status 1 and saves. New 100 against
                    // old 120 is only rejected with a toast.
                    if (newIndex >= bill.getOldIndex()) {
                        bill.setStatus(1);
                        saveBill(bill, userDao);

                    } else {
                        Toast.makeText(context, "New index must be greather or equal to old index", Toast.LENGTH_LONG).show();
                    }

                    // Any value that parses closes the dialog, whether it was accepted or
                    // rejected.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }

        @Override
        public void onClick(View v) {
            // Reads the bill at the holder's current position at the moment of the click, so the
            // menu acts on the row that was tapped.
            PostReport bill = bills.get(getAdapterPosition());

            switch (v.getId()) {
                case R.id.wb_menu:
                    showPopupMenu(v, bill);
                    break;
                case R.id.wb_sync:
                    // Only a nonzero status shows the already-saved message. Status 0 does
                    // nothing.
                    if (bill.getStatus() != 0) {
                        Toast.makeText(context, "Nouvel Index deja Enregistr\u00e9", Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    Toast.makeText(context, "Nouvel Index deja Enregistr\u00e9", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }
}
