package com.prilevex.marchand.api.response;

/**
 * Reply to postReport. total reads 0 and label reads null when their keys are absent.
 */
public class StatusResponse extends BaseResponse {

    private int total;
    private String label;

    public String getLabel() {
        return label;
    }


    public int getTotal() {
        return total;
    }

}
