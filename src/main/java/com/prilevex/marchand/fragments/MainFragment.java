/*
 * Lists the connected merchant's invoices grouped by period, read only from the local database
 * through InvoiceDao, with no network call. onCreateView resolves the merchant id, creates an
 * empty adapter and calls setupRecyclerView, which attaches the list and runs the first load.
 * Pull-to-refresh calls reload, which runs the same query again.
 */
package com.prilevex.marchand.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prilevex.marchand.R;
import com.prilevex.marchand.adapters.InvoiceAdapter;
import com.prilevex.marchand.database.FlashDatabaseHelper;
import com.prilevex.marchand.database.dao.InvoiceDao;
import com.prilevex.marchand.database.dao.UserDao;
import com.prilevex.marchand.model.InvoiceGroup;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment {
    private Context context;
    private List<InvoiceGroup> bills;
    private RecyclerView recyclerView;
    private InvoiceAdapter adapter;
    private String marchandId;
    private SwipeRefreshLayout refreshLayout;
    private InvoiceDao repository;


    public MainFragment() {
        // Required empty public constructor
    }

    /**
     * Attaches the empty adapter and a linear layout, and then loads at once, so the list is
     * filled as soon as the view is created.
     */
    private void setupRecyclerView(Context context) {
        recyclerView.setVisibility(View.GONE);
        RecyclerView.LayoutManager layoutManager =
                new LinearLayoutManager(context);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setVisibility(View.GONE);
        loadBills(marchandId);
    }

    /**
     * The query is synchronous, so the spinner turned on at the start is turned off again before
     * this method returns. An empty result hides the recycler. Otherwise a new adapter built on
     * the result replaces the current one.
     */
    private void loadBills(String marchandId){
        refreshLayout.setRefreshing(true);
        bills = repository.groupByPeriod(marchandId);
        refreshLayout.setRefreshing(false);
        if (bills.size() == 0) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            adapter = new InvoiceAdapter(context, bills);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Entry point for the refresh gesture; it reuses the merchant id stored in onCreateView.
     */
    private void reload() {
        this.loadBills(this.marchandId);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceStates) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        super.onCreate(savedInstanceStates);

        context = getActivity().getApplicationContext();
        FlashDatabaseHelper databaseHelper = FlashDatabaseHelper.getInstance(context);
        UserDao userDao = new UserDao(databaseHelper);
        repository = new InvoiceDao(databaseHelper);
        // The connected user's merchant id selects which invoices the database returns.
        this.marchandId = userDao.getConnectedUser().getMarchandId();
        this.recyclerView = view.findViewById(R.id.recyclerView);
        this.refreshLayout =  view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeColors(Color.RED,Color.GREEN);
        bills = new ArrayList<>();
        // loadBills calls notifyDataSetChanged on the current adapter before replacing it, so an
        // adapter must exist before setupRecyclerView runs the first load.
        adapter = new InvoiceAdapter(context, bills);
        setupRecyclerView(context);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is set after onCreateView, so refreshLayout and marchandId are already
        // assigned when reload uses them.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
               reload();
            }
        });
    }
}
