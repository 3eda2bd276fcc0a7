package com.prilevex.marchand.model;

/**
 * Body of ApiService.postReport: one collected water-meter reading, sent by the agent who
 * collected it. Gson writes the field names as JSON keys.
 */
public class BillRequest {

    private String newIndex;
    private String oldIndex;
    private String serviceCode;
    private String userName;
    private Integer waterId;

    public void setNewIndex(String newIndex) {
        this.newIndex = newIndex;
    }

    public void setOldIndex(String oldIndex) {
        this.oldIndex = oldIndex;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setWaterId(Integer waterId) {
        this.waterId = waterId;
    }
}
