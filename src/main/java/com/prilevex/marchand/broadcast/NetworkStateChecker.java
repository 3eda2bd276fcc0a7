/*
 * Syncs the local database with the server whenever a connectivity-change broadcast arrives and a
 * stored merchant session is marked connected. onReceive rebuilds the DAOs and the Retrofit
 * ApiService into fields on every broadcast, and the asynchronous callbacks later write through
 * those same fields. Services, transactions and bills are downloaded and saved. Unsynced reports
 * and contracts are read locally, each is posted in its own call, and a successful reply marks the
 * local row as synced. The calls are only enqueued in order, so they can finish in any order and
 * none waits for another.
 */
package com.prilevex.marchand.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.prilevex.marchand.api.ApiClient;
import com.prilevex.marchand.api.ApiService;
import com.prilevex.marchand.api.NetworkUtils;
import com.prilevex.marchand.api.response.BillsResponse;
import com.prilevex.marchand.api.response.ServiceListResponse;
import com.prilevex.marchand.api.response.StatusResponse;
import com.prilevex.marchand.api.response.TransactionDetailResponse;
import com.prilevex.marchand.api.response.TransactionsResponse;
import com.prilevex.marchand.database.FlashDatabaseHelper;
import com.prilevex.marchand.database.dao.InvoiceDao;
import com.prilevex.marchand.database.dao.PaymentRequestDao;
import com.prilevex.marchand.database.dao.ServiceDao;
import com.prilevex.marchand.database.dao.TransactionDao;
import com.prilevex.marchand.database.dao.UserDao;
import com.prilevex.marchand.database.dao.WaterBillDao;
import com.prilevex.marchand.model.BillRequest;
import com.prilevex.marchand.model.Contract;
import com.prilevex.marchand.model.Invoice;
import com.prilevex.marchand.model.Payment;
import com.prilevex.marchand.model.PostReport;
import com.prilevex.marchand.model.Service;
import com.prilevex.marchand.model.UserSession;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

public class NetworkStateChecker extends BroadcastReceiver {
    private static final String TAG = NetworkStateChecker.class.getName();

    // database access objects
    private ServiceDao serviceRepository;
    /**
     * Each of these wraps the FlashDatabaseHelper made in onReceive and is replaced on each
     * broadcast; a callback that finishes later uses whatever instance the field holds at that
     * moment.
     */
    private UserDao sessionRepository;
    private TransactionDao transactionRepository;
    private InvoiceDao invoiceRepository;
    private WaterBillDao pendingRepository;
    private PaymentRequestDao contractRepository;


    /**
     * Built in onReceive from ApiClient's Retrofit; every sync method enqueues its call on it.
     */
    private ApiService apiService;
    /**
     * Merchant id of the connected user, set just before the syncs start; syncContract sends it
     * with each offline payment, while syncPending reads the merchant id from the database again.
     */
    private String sessionKey;

    /**
     * The DAOs are built and the user is read before the action is checked, so a broadcast with
     * another action still opens the database but starts no sync. A sync needs
     * CONNECTIVITY_ACTION, a connection type above 0 from NetworkUtils, and a stored user whose
     * isConnected is true.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        //initializing objects
        FlashDatabaseHelper db = new FlashDatabaseHelper(context);
        serviceRepository = new ServiceDao(db);
        transactionRepository = new TransactionDao(db);
        sessionRepository = new UserDao(db);
        invoiceRepository = new InvoiceDao(db);
        pendingRepository = new WaterBillDao(db);
        contractRepository = new PaymentRequestDao(db);
        apiService = ApiClient.getRetrofit().create(ApiService.class);
        UserSession connectedUser = sessionRepository.getConnectedUser();

        // A value of 0 or below takes the else branch, which only logs.
        int status = NetworkUtils.getConnectionType(context);

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            if (status > 0) {
                if (connectedUser != null && connectedUser.isConnected()) {
                    sessionKey = connectedUser.getMarchandId();
                    Log.i(TAG, "sync start");

                    // The five syncs are launched back to back; the two upload methods query
                    // unsynced rows on this thread before enqueuing, while every server reply is
                    // handled later in a callback.
                    syncServices(sessionKey);
                    syncTransactions(sessionKey);
                    syncInvoices(sessionKey);
                    syncPendingItems();
                    syncContracts();

                } else {
                    // Reached when no user is stored or the stored user is not marked connected;
                    // nothing is synced.
                    Log.i(TAG, "NetworkStateChecker no connection");
                }

            } else {
                Log.i(TAG, "NetworkStateChecker not connection");
            }
        }

    }

    /**
     * Sends one offline contract payment. On code 200 with the transaction, the contract is marked
     * synced first. The payment is saved and its invoice updated only if that update changed at
     * least one row.
     */
    private void syncContract(final Contract contract) {
        // The merchant id sent with the contract comes from sessionKey, so onReceive must have set
        // it before this runs.
        Call<TransactionDetailResponse> call = apiService.offlinePayment(contract, sessionKey);

        call.enqueue(new Callback<TransactionDetailResponse>() {
            @Override
            public void onResponse(Call<TransactionDetailResponse> call, Response<TransactionDetailResponse> response) {
                if (response.isSuccessful()) {
                    TransactionDetailResponse result = response.body();

                    // Codes 300 to 404 are only logged. Any other code except 200, or a 200 without
                    // its transaction, is dropped without a log, and nothing is written.
                    if(result.getCode() >= 300 && result.getCode() <= 404){
                        Log.i(TAG, result.getMessage());

                    } else if (result.getCode() == 200 && result.getTransaction() != null) {
                        Payment payment = result.getTransaction();

                        // updateSyncByReference is keyed by the contract number; when it changes
                        // no row, the returned payment is neither saved nor applied to an invoice.
                        if (contractRepository.updateSyncByReference(contract.getNumber(), 1) > 0) {
                            transactionRepository.save(payment, 1);
                            // The invoice is found by the payment's reference and gets status 1
                            // and sync flag 1 in one update.
                            invoiceRepository.updateStatusAndSyncByReference(payment.getReference(), 1, 1);
                        }
                    }
                }
            }

            // A transport failure writes and logs nothing, so the contract keeps its local sync
            // state.
            @Override
            public void onFailure(Call<TransactionDetailResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Posts one pending PostReport for the connected user. The indices are turned into strings
     * with String.valueOf, so an old index of 1250 is sent as "1250".
     */
    private void syncPending(final PostReport pendingItem) {

        BillRequest request = new BillRequest();
        request.setNewIndex(String.valueOf(pendingItem.getNewIndex()));
        request.setOldIndex(String.valueOf(pendingItem.getOldIndex()));
        request.setServiceCode(pendingItem.getServiceCode());
        request.setUserName(sessionRepository.getConnectedUser().getUserName());
        request.setWaterId(pendingItem.getWaterId());

        // This merchant id comes from a fresh database read of the connected user, not from
        // sessionKey.
        Call<StatusResponse> call = apiService.postReport(sessionRepository.getConnectedUser().getMarchandId(), request);

        call.enqueue(new Callback<StatusResponse>() {
            @Override
            public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                if (response.isSuccessful()) {
                    StatusResponse result = response.body();

                    // Only code 200 writes, and the local row is updated from the label and total
                    // in the reply, not from pendingItem. Other codes, non-2xx replies and
                    // transport failures leave the row untouched.
                    if (result.getCode() == 200) {
                        pendingRepository.updateSync(result.getLabel(), result.getTotal());
                    }

                }
            }

            @Override
            public void onFailure(Call<StatusResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Downloads bills for the merchant and stores each one with that merchant id and sync flag 1.
     * A null body or bill list is skipped.
     */
    private void syncInvoices(final String syncKey) {
        // The same merchant id selects the bills on the server and is stored with each saved bill.
        Call<BillsResponse> call = apiService.getBills(syncKey);

        call.enqueue(new Callback<BillsResponse>() {
            @Override
            public void onResponse(Call<BillsResponse> call, Response<BillsResponse> response) {
                if (response.isSuccessful()) {
                    BillsResponse billResponse = response.body();
                    if (billResponse != null && billResponse.getBills() != null) {
                        for (Invoice invoice : billResponse.getBills()) {
                            invoiceRepository.save(invoice, syncKey, 1);
                        }
                    }
                } else if(response.errorBody() != null){
                    // A non-2xx reply with an error body only logs the HTTP code and the body's
                    // toString; nothing is saved.
                    Log.e("Login Activity", "mobile/login error code: "+response.code() +" error content: "+response.errorBody().toString());
                }
            }

            @Override
            public void onFailure(Call<BillsResponse> call, Throwable t) {
                Log.i(TAG, "Verifiez, votre connection et essayez plustard svp");
            }
        });

    }

    /**
     * Reads unsynced contracts from the local database and starts one offline-payment call per
     * contract; an empty list starts none. The calls run side by side, and each callback updates
     * only its own contract.
     */
    private void syncContracts() {
        List<Contract> contracts = contractRepository.findUnsynced();

        for (Contract contract: contracts) {
            syncContract(contract);
        }
    }

    /**
     * Services are saved one by one as received. A null body or service list writes nothing.
     */
    private void syncServices(final String syncKey) {

        Call<ServiceListResponse> call = apiService.getService(syncKey);

        call.enqueue(new Callback<ServiceListResponse>() {
            @Override
            public void onResponse(Call<ServiceListResponse> call, Response<ServiceListResponse> response) {

                if (response.isSuccessful()) {
                    ServiceListResponse serviceResponse = response.body();

                    if (serviceResponse != null && serviceResponse.getServices() != null) {
                        for(Service service: serviceResponse.getServices()){
                            serviceRepository.save(service);
                        }

                        // Logged whenever the list is present, even if it holds no services.
                        Log.i("FP Service Repository", "Service Sync in background ");
                    }

                }   else if(response.errorBody() != null){
                    Log.e("Service sync", "mobile/login error code: "+response.code() +" error content: "+response.errorBody().toString());
                }
            }

            @Override
            public void onFailure(Call<ServiceListResponse> call, Throwable t) {
                Log.i(TAG, "Verifiez, votre connection et essayez plustard svp");

            }
        });
    }

    private void syncPendingItems() {

        // Each unsynced report is posted in a separate call; an empty list sends nothing.
        List<PostReport> items = pendingRepository.findUnsynced();

        for (PostReport item: items) {
            syncPending(item);
        }
    }

    /**
     * Saves every returned payment with sync flag 1. An empty or absent list writes nothing and
     * skips the log.
     */
    private void syncTransactions(String syncKey) {

        Call<TransactionsResponse> call = apiService.getTransactions(syncKey);

        call.enqueue(new Callback<TransactionsResponse>() {
            @Override
            public void onResponse(Call<TransactionsResponse> call, Response<TransactionsResponse> response) {
                if (response.isSuccessful()) {
                    TransactionsResponse transactionsResponse = response.body();

                    if (transactionsResponse != null) {
                        List<Payment> payments = transactionsResponse.getTransactions();

                        if (payments != null && payments.size() > 0) {
                            for (Payment payment : payments) {
                                transactionRepository.save(payment, 1);
                            }

                            Log.i("Transaction Sync", "Transaction Sync in background ");
                        }
                    }
                } else if(response.errorBody() != null){
                    Log.e("Transaction Sync", "mobile/login error code: "+response.code() +" error content: "+response.errorBody().toString());
                }
            }

            @Override
            public void onFailure(Call<TransactionsResponse> call, Throwable t) {
                Log.i(TAG, "Verifiez, votre connection et essayez plustard svp");

            }
        });

    }

}
