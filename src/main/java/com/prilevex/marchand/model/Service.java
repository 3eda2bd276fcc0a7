/*
 * Holds one service offered to a merchant as Gson parses it from the service list download;
 * NetworkStateChecker saves each received Service through the service DAO. Every field is bound to
 * a JSON key, and the getters and setters read and write those fields directly.
 */
package com.prilevex.marchand.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a service. The JSON "id" goes to serviceId, which getId returns.
 */
public class Service {

    /**
     * A primitive int, so a payload without an id leaves 0.
     */
    @Expose
    @SerializedName("id")
    private int serviceId;

    @Expose
    @SerializedName("code")
    private String code;

    /**
     * Merchant id the service belongs to, as the server sends it; nothing here checks it against
     * the session's merchant.
     */
    @Expose
    @SerializedName("marchandID")
    private String marchandId;

    @Expose
    @SerializedName("avatar")
    private String avatar;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("periodCode")
    private String periodCode;

    @Expose
    @SerializedName("period")
    private String period;

    /**
     * categories and categoryCode are separate strings from the payload; neither is derived from
     * the other.
     */
    @Expose
    @SerializedName("categories")
    private String categories;

    @Expose
    @SerializedName("categoryCode")
    private String categoryCode;

    /**
     * price, pu and systemCharge are read independently from the JSON; no total is computed from
     * them, and a missing key leaves 0.0.
     */
    @Expose
    @SerializedName("price")
    private double price;

    @Expose
    @SerializedName("pu")
    private double pu;

    @Expose
    @SerializedName("systemCharge")
    private double systemCharge;

    /**
     * Both timestamps stay as raw strings; nothing in this class parses or compares them.
     */
    @Expose
    @SerializedName("created_at")
    private String createdAt;

    @Expose
    @SerializedName("updated_at")
    private String updatedAt;

    /**
     * A primitive boolean, so a payload without a status key leaves it false.
     */
    @Expose
    @SerializedName("status")
    private boolean status;

    public String getAvatar() {
        return avatar;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * setId writes serviceId, the same field getId returns, so both sides of the id mapping use
     * one field.
     */
    public void setId(int id) {
        this.serviceId = id;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getCategories() {
        return categories;
    }

    public void setPu(double pu) {
        this.pu = pu;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setSystemCharge(double systemCharge) {
        this.systemCharge = systemCharge;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getId() {
        return serviceId;
    }

    public void setMarchandId(String marchandId) {
        this.marchandId = marchandId;
    }

    public String getMarchandId() {
        return marchandId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriodCode(String periodCode) {
        this.periodCode = periodCode;
    }

    public String getPeriodCode() {
        return periodCode;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public double getPrice() {
        return price;
    }

    public double getPu() {
        return pu;
    }

    public double getSystemCharge() {
        return systemCharge;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public boolean isStatus() {
        return status;
    }
}
