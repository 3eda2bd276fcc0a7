/*
 * Retrofit interface for the merchant app's HTTP calls: each method returns a Call that the caller
 * executes or enqueues, and Gson turns the reply into the named response type. Every path starts
 * with "/", so Retrofit resolves it against the host of the base URL that ApiClient supplies and
 * drops any path that URL carries.
 */
package com.prilevex.marchand.api;

import com.prilevex.marchand.api.response.BillsResponse;
import com.prilevex.marchand.api.response.InvoiceResponse;
import com.prilevex.marchand.api.response.LoginResponse;
import com.prilevex.marchand.api.response.ServiceListResponse;
import com.prilevex.marchand.api.response.StatusResponse;
import com.prilevex.marchand.api.response.TransactionDetailResponse;
import com.prilevex.marchand.api.response.TransactionsResponse;
import com.prilevex.marchand.api.response.WaterBillsResponse;
import com.prilevex.marchand.model.BillRequest;
import com.prilevex.marchand.model.Contract;
import com.prilevex.marchand.model.BulkReportRequest;
import com.prilevex.marchand.payload.LoginRequest;
import com.prilevex.marchand.payload.RegisterRequest;
import com.prilevex.marchand.payload.RegisterResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ApiService {

    /**
     * login sends LoginRequest as the JSON body and expects the LoginResponse shape, which has no
     * code field.
     */
    @POST("/api/v1/mobile/login")
    Call<LoginResponse> login(@Body LoginRequest request);
    /**
     * register sits at the host root, outside the /api/v1/mobile prefix shared by the other calls.
     */
    @POST("/register")
    Call<RegisterResponse> register(@Body RegisterRequest registerObject);
    /**
     * Retrofit URL-encodes marchandId into {marchandID} and throws IllegalArgumentException if it
     * is null.
     */
    @GET("/api/v1/mobile/marchand/bills/{marchandID}")
    Call<BillsResponse> getBills(@Path("marchandID") String marchandId);
    /**
     * The reply is the "waterbilldao" list of PostReport, not a BaseResponse.
     */
    @POST("/api/v1/mobile/marchand/bulkreport/{marchandID}")
    Call<WaterBillsResponse> bulkReport(@Path("marchandID") String marchandId, @Body BulkReportRequest report);
    @POST("/api/v1/mobile/marchand/postreport/{marchandID}")
    Call<StatusResponse> postReport(@Path("marchandID") String marchandId, @Body BillRequest request);
    /**
     * Both path values are needed, so a reference such as "A12" with id "7" requests
     * /invoice/A12/7.
     */
    @GET("/api/v1/mobile/marchand/invoice/{reference}/{marchandID}")
    Call<InvoiceResponse> getInvoice(@Path("reference") String reference, @Path("marchandID") String marchandId);
    @GET("/api/v1/mobile/marchand/transactions/{marchandID}")
    Call<TransactionsResponse> getTransactions(@Path("marchandID")String marchandId);
    @GET("/api/v1/mobile/marchand/service/{marchandID}")
    Call<ServiceListResponse> getService(@Path("marchandID")String marchandId);
    /**
     * Parameter order does not matter to Retrofit, because the annotations place the body and the
     * path value.
     */
    @POST("/api/v1/mobile/marchand/offlinepayment/{marchandID}")
    Call<TransactionDetailResponse> offlinePayment(@Body Contract contract,@Path("marchandID")String marchandId);
}
