/*
 * Record of a client's old and new index with their dates, status and reference, as bulkReport
 * returns it. The Gson built by GsonConverterFactory.create() ignores @Expose, so timestamp, title
 * and count are also read and written under their own names. Boxed Integer fields stay null when
 * their key is missing, while timestamp and count fall back to 0.
 */
package com.prilevex.marchand.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PostReport {
    private long timestamp;
    private String title;
    private int count;

    @SerializedName("portable")
    @Expose
    private String portable;
    /**
     * The Java name is clientId, but the JSON key is "clientID", and matching is case-sensitive.
     */
    @SerializedName("clientID")
    @Expose
    private String clientId;
    @SerializedName("serviceCode")
    @Expose
    private String serviceCode;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("surname")
    @Expose
    private String surname;
    @SerializedName("validated")
    @Expose
    private Integer validated;
    /**
     * Dates stay as the server's strings, and nothing here parses them.
     */
    @SerializedName("date_old_index")
    @Expose
    private String dateOldIndex;
    @SerializedName("status")
    @Expose
    private Integer status;
    /**
     * The JSON key is the lower-case "waterid".
     */
    @SerializedName("waterid")
    @Expose
    private Integer waterId;
    @SerializedName("date_new_index")
    @Expose
    private String dateNewIndex;
    @SerializedName("reference")
    @Expose
    private String reference;
    /**
     * Unboxing newIndex or oldIndex in arithmetic throws NullPointerException when its key was
     * missing.
     */
    @SerializedName("new_index")
    @Expose
    private Integer newIndex;
    @SerializedName("old_index")
    @Expose
    private Integer oldIndex;

    /**
     * Gson uses this constructor, so every field starts at its Java default before the JSON values
     * are applied.
     */
    public PostReport() {
    }

    public String getClientId() {
        return clientId;
    }

    /**
     * count has no range check, so any int, negative included, is stored as given.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setNewIndex(Integer newIndex) {
        this.newIndex = newIndex;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getDateNewIndex() {
        return dateNewIndex;
    }

    public void setOldIndex(Integer oldIndex) {
        this.oldIndex = oldIndex;
    }

    public void setDateNewIndex(String dateNewIndex) {
        this.dateNewIndex = dateNewIndex;
    }

    public String getDateOldIndex() {
        return dateOldIndex;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setDateOldIndex(String dateOldIndex) {
        this.dateOldIndex = dateOldIndex;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setValidated(Integer validated) {
        this.validated = validated;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setWaterId(Integer waterId) {
        this.waterId = waterId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getNewIndex() {
        return newIndex;
    }

    public void setPortable(String portable) {
        this.portable = portable;
    }

    public Integer getOldIndex() {
        return oldIndex;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getTitle() {
        return title;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getPortable() {
        return portable;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getReference() {
        return reference;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public Integer getStatus() {
        return status;
    }

    public String getSurname() {
        return surname;
    }

    public int getCount() {
        return count;
    }

    public Integer getValidated() {
        return validated;
    }

    public Integer getWaterId() {
        return waterId;
    }

}
