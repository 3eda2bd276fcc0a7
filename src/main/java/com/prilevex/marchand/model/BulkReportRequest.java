package com.prilevex.marchand.model;

/**
 * Body of ApiService.bulkReport. It has no fields, so Gson sends it as {}: setPeriod and setType
 * keep nothing.
 */
public class BulkReportRequest {
    public void setPeriod(String period) {
    }

    public void setType(int type) {
    }
}
