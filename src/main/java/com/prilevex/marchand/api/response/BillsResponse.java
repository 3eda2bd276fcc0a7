/*
 * Reply of getBills. Gson reads the "bills" array into Invoice objects beside the inherited code
 * and message, and bills stays null when the key is absent.
 */
package com.prilevex.marchand.api.response;

import com.prilevex.marchand.model.Invoice;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BillsResponse extends BaseResponse {

    @SerializedName("bills")
    @Expose
    private List<Invoice> bills = null;

    public List<Invoice> getBills() {
        return bills;
    }

}
