/*
 * Lists the connected merchant's services grouped by category, working from the merchant id and a
 * ServiceDao built in onCreateView. setupList fills the screen from the local store without
 * touching the network. onViewCreated then adds the pull-to-refresh listener that calls
 * loadServices. When the device is connected, that method fetches the services through Retrofit
 * without blocking, saves each one and reads the grouped list back. The services field and the
 * adapter are shared by these steps: each successful read replaces them, and the offline branch
 * shows whatever services already holds.
 */
package com.prilevex.marchand.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.prilevex.marchand.R;
import com.prilevex.marchand.adapters.FPServiceAdapter;
import com.prilevex.marchand.api.ApiClient;
import com.prilevex.marchand.api.ApiService;
import com.prilevex.marchand.api.NetworkUtils;
import com.prilevex.marchand.api.response.ServiceListResponse;
import com.prilevex.marchand.database.FlashDatabaseHelper;
import com.prilevex.marchand.database.dao.ServiceDao;
import com.prilevex.marchand.database.dao.UserDao;
import com.prilevex.marchand.database.entity.ServiceGroup;
import com.prilevex.marchand.model.Service;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the connected user's services grouped by category. It reads them from the local database
 * first and refreshes them from the server when the user pulls down.
 */
public class FPServiceFragment extends BaseFragment {

    /**
     * Stays null until showServices gets a non-empty list; after that it is replaced by a new
     * adapter on every non-empty display.
     */
    private FPServiceAdapter adapter;
    /**
     * Last grouped list read from the local store; the offline branch of loadServices shows it
     * again unchanged.
     */
    private List<ServiceGroup> services;
    private Context context;
    private String marchandId;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private ServiceDao repository;
    View view;


    public FPServiceFragment() {
        // Required empty public constructor
    }

    /**
     * An empty list only hides the recycler and leaves the previous adapter attached. A non-empty
     * list makes the recycler visible and attaches a new adapter built on that list.
     */
    private void showServices(List<ServiceGroup> serviceGroupList) {
        if (serviceGroupList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            adapter = new FPServiceAdapter(context, serviceGroupList);
            adapter.notifyDataSetChanged();
            recyclerView.setAdapter(adapter);
        }
    }


    /**
     * A connection type above 0 is taken as connected. The network callbacks run later, and every
     * outcome clears the refresh spinner started by the pull gesture.
     */
    private void loadServices(final String marchandId) {
        if (NetworkUtils.getConnectionType(context) > 0) {
            ApiClient.getRetrofit()
                    .create(ApiService.class)
                    .getService(marchandId)
                    .enqueue(new Callback<ServiceListResponse>() {
                        @Override
                        public void onResponse(@NonNull Call<ServiceListResponse> call, @NonNull Response<ServiceListResponse> response) {
                            refreshLayout.setRefreshing(false);
                            // A non-successful response leaves the shown list untouched; it is
                            // only logged, and only when an error body is present.
                            if (response.isSuccessful()) {
                                ServiceListResponse listResponse = response.body();
                                // A missing body or a null service list stops the spinner but
                                // leaves the list on screen as it was.
                                if (listResponse != null && listResponse.getServices() != null) {
                                    for (Service service : listResponse.getServices()) {
                                        repository.save(service);
                                    }
                                    // Every fetched service is saved first, and then the list is
                                    // read back from the local store. The screen therefore shows
                                    // stored rows grouped by category, not the raw response.
                                    services = repository.groupByMarchandId(marchandId);
                                    showServices(services);
                                }
                            } else {
                                if (response.errorBody() != null) {
                                    refreshLayout.setRefreshing(false);
                                    Log.e("Service sync",
                                            "mobile/login error code: " + response.code() + " error content: " + response.errorBody().toString());
                                }
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<ServiceListResponse> call, @NonNull Throwable t) {
                            // A transport failure shows a toast and keeps the current list on
                            // screen.
                            refreshLayout.setRefreshing(false);
                            Toast.makeText(context, "Verifiez, votre connection et essayez plustard svp", Toast.LENGTH_LONG).show();
                        }
                    });
        } else {
            // Offline: show what is already stored
            refreshLayout.setRefreshing(false);
            // Here services holds the list read in setupList or by the last successful refresh.
            this.showServices(services);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is set here because onCreateView has already assigned refreshLayout and
        // marchandId, both of which it uses.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadServices(marchandId);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_fpservice, container, false);
        super.onCreate(savedInstanceState);

        context = getActivity().getApplicationContext();
        FlashDatabaseHelper databaseHelper = FlashDatabaseHelper.getInstance(context);
        repository = new ServiceDao(databaseHelper);
        // The connected user's merchant id drives both the server request and the local grouping.
        marchandId = new UserDao(databaseHelper).getConnectedUser().getMarchandId();
        recyclerView = view.findViewById(R.id.recyclerView);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN);
        services = new ArrayList<>();
        this.setupList();

        return view;
    }

    /**
     * Hides the recycler, attaches the adapter (still null at this point) and a vertical linear
     * layout, then shows the stored groups. Startup therefore never waits on the network.
     */
    private void setupList() {
        this.recyclerView.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        this.recyclerView.setAdapter(adapter);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setHasFixedSize(true);

        services = repository.groupByMarchandId(marchandId);
        showServices(services);
    }

}
