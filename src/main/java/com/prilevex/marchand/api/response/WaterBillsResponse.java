/*
 * Reply of bulkReport. Gson reads the "waterbilldao" array into PostReport objects, and this class
 * carries no code or message.
 */
package com.prilevex.marchand.api.response;

import com.prilevex.marchand.model.PostReport;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WaterBillsResponse {

    @SerializedName("waterbilldao")
    @Expose
    private List<PostReport> waterBills = null;

    public List<PostReport> getWaterBills() {
        return waterBills;
    }

}
