/*
 * Lists the connected merchant's stored bill reports for a chosen period and lets a swipe pull new
 * ones from the server. onCreateView sets up the DAOs, fills the period spinner from locally
 * stored periods and shows the current period's bills through loadReports and showReports. Picking
 * a spinner item reloads the list from the database, with "ALL PERIOD" switching to the grouped
 * query. A swipe runs fetchReports, which stores the received bills, rebuilds the spinner and
 * shows the current period again; the period field links the spinner to that request.
 */
package com.prilevex.marchand.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prilevex.marchand.R;
import com.prilevex.marchand.activities.ReportActivity;
import com.prilevex.marchand.adapters.WaterBillAdapter;
import com.prilevex.marchand.api.ApiClient;
import com.prilevex.marchand.api.ApiService;
import com.prilevex.marchand.api.response.WaterBillsResponse;
import com.prilevex.marchand.database.FlashDatabaseHelper;
import com.prilevex.marchand.database.dao.UserDao;
import com.prilevex.marchand.database.dao.WaterBillDao;
import com.prilevex.marchand.model.ItemGroup;
import com.prilevex.marchand.model.PostReport;
import com.prilevex.marchand.model.BulkReportRequest;
import com.prilevex.marchand.text.AppUtils;
import com.prilevex.marchand.text.TextStyles;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class ReportFragment extends BaseFragment implements AdapterView.OnItemSelectedListener {

    private List<ItemGroup> reports;
    private Context context;

    private List<String> periods;
    /**
     * Selected period, starting at the current one; onItemSelected updates it and fetchReports
     * sends it.
     */
    private String period;
    private int type;

    private TextView periodLabel;
    private Spinner periodSpinner;
    private RecyclerView recyclerView;
    private WaterBillAdapter adapter;
    private ArrayAdapter spinnerAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private WaterBillDao billDao;
    private UserDao userDao;
    private String marchandId;

    private ReportActivity activity;

    /**
     * rType is handed to each bulk report request as the report type.
     */
    public ReportFragment(ReportActivity act,int rType) {
        this.type = rType;
        activity = act;
    }

    /**
     * Used by the system when it rebuilds the fragment; onCreateView then takes the activity and
     * the type from the activity that holds it, as ReportActivity passes them.
     */
    public ReportFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_report, container, false);
        super.onCreate(savedInstanceState);
        // Set when the two-argument constructor was used; otherwise the holding activity and its
        // "serviceID" extra supply the activity and type.
        if (activity == null) {
            activity = (ReportActivity) getActivity();
            type = activity.getIntent().getExtras().getInt("serviceID");
        }
        context = getActivity().getApplicationContext();
        period = AppUtils.currentPeriod();

        periodLabel = view.findViewById(R.id.tv_select_period);
        periodSpinner = view.findViewById(R.id.spn_period);

        TextStyles.applyTitle(context, periodLabel);

        FlashDatabaseHelper database = FlashDatabaseHelper.getInstance(context);
        billDao = new WaterBillDao(database);
        userDao = new UserDao(database);
        marchandId = userDao.getConnectedUser().getMarchandId();

        // Periods come only from the local store, so before any refresh the spinner lists only
        // what was saved earlier.
        periods = billDao.getPeriods(marchandId);
        populatePeriods(periods);
        periodSpinner.setOnItemSelectedListener(this);

        recyclerView = view.findViewById(R.id.recyclerView);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(Color.RED, Color.GREEN);
        reports = new ArrayList<>();

        loadReports(marchandId, period);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Attached here because swipeRefreshLayout is assigned in onCreateView, which has run by
        // now.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

    }

    /**
     * Attaches the current adapter, still null on the first call, and a new linear layout manager,
     * then reads the period's bills; the list stays hidden unless showReports finds some.
     */
    private void loadReports(final String marchandId, final String period) {

        recyclerView.setVisibility(View.GONE);
        RecyclerView.LayoutManager mLayoutManager;
        mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);


        reports = billDao.getBillsForPeriod(marchandId, period);

        showReports(reports);

    }

    /**
     * Checks the size of the argument but builds the adapter from the reports field; every caller
     * assigns the field to the same list first, so both agree. An empty list hides the view and
     * keeps the old adapter.
     */
    private void showReports(List<ItemGroup> reports) {
        if (reports.size() == 0) {
            this.recyclerView.setVisibility(View.GONE);
        } else  {
            this.recyclerView.setVisibility(View.VISIBLE);
            this.adapter = new WaterBillAdapter(activity, this.reports, billDao, userDao);
            this.recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

    }


    /**
     * Sends the period field, which after a spinner choice can be a past period or "ALL PERIOD",
     * together with the type given at construction. The refresh indicator stops on every reply and
     * on failure.
     */
    private void fetchReports(final String marchandId) {

        BulkReportRequest req = new BulkReportRequest();
        req.setPeriod(period);
        req.setType(type);
        ApiClient.getRetrofit().create(ApiService.class).bulkReport(marchandId, req).enqueue(new Callback<WaterBillsResponse>() {
            @Override
            public void onResponse(Call<WaterBillsResponse> bc, Response<WaterBillsResponse> response) {

                swipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful()) {
                    WaterBillsResponse result = response.body();
                    if (result != null) {
                        for (PostReport waterBill : result.getWaterBills()) {
                            // Each received bill is passed to saveIfAbsent under this merchant
                            // with 1.
                            billDao.saveIfAbsent(waterBill, marchandId, 1);
                        }
                        periods = billDao.getPeriods(marchandId);
                        // The list returns to the current period rather than the one picked in the
                        // spinner, and the rebuilt spinner adapter replaces the old selection.
                        reports = billDao.getBillsForPeriod(marchandId, AppUtils.currentPeriod());
                        populatePeriods(periods);
                        showReports(reports);

                    }

                } else if (response.errorBody() != null) {
                    // An unsuccessful status is only logged; the list stays as it was and the user
                    // sees no message.
                    final String errorMessage = "mobile/login error code: " + response.code() + " error content: " + response.errorBody().toString();
                    Log.e("WaterBillRepository", errorMessage);
                }
            }

            @Override
            public void onFailure(Call<WaterBillsResponse> bc, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                // A transport failure leaves the list unchanged and shows a toast asking the user
                // to check the connection.
                Toast.makeText(context, "Verifiez, votre connection et essayez plustard svp",Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Builds a new adapter over the given list each time rather than updating the existing one.
     */
    private void populatePeriods(List<String> p) {

        spinnerAdapter = new ArrayAdapter(context, R.layout.simple_spinner_dropdown_item, p);
        spinnerAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        periodSpinner.setAdapter(spinnerAdapter);
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        // Reads the spinner's selected item rather than position i; the text "ALL PERIOD" selects
        // the grouped query and any other text is used as a period.
        period = String.valueOf(periodSpinner.getSelectedItem());
        reports = period.equals("ALL PERIOD")
                ? billDao.getBillsGroupedByPeriod(marchandId)
                : billDao.getBillsForPeriod(marchandId, period);
        showReports(reports);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // Only replaces the field; the screen changes when showReports next runs.
        reports = billDao.getBillsGroupedByPeriod(marchandId);
    }

    private void refresh() {
        fetchReports(marchandId);
    }
}
