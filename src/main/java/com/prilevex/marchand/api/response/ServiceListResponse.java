/*
 * Reply of getService. Gson reads the singular "service" key into a list of Service, and services
 * is null when the key is absent.
 */
package com.prilevex.marchand.api.response;

import com.prilevex.marchand.model.Service;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ServiceListResponse extends BaseResponse {

    @SerializedName("service")
    @Expose
    private List<Service> services;

    public List<com.prilevex.marchand.model.Service> getServices() {
        return services;
    }

}
