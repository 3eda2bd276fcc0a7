package com.prilevex.marchand.api.response;

/**
 * Reply to postReport: label is the reading's reference, total the sync state the server confirms
 * and newIndex the index it recorded. total reads 0, label and newIndex null when their keys are
 * absent.
 */
public class StatusResponse extends BaseResponse {

    private int total;
    private String label;
    private Integer newIndex;

    public String getLabel() {
        return label;
    }


    public int getTotal() {
        return total;
    }

    public Integer getNewIndex() {
        return newIndex;
    }

}
