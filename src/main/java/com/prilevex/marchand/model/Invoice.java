/*
 * Gson model of one bill from the server's bill list, also Serializable. Each annotated field is
 * bound to a JSON key, and many keys differ from the field names, such as clientID, numContrat,
 * consommation, penality, PU and the snake_case index, amount and date keys. NetworkStateChecker
 * saves each downloaded Invoice with the merchant id and a sync flag. After a contract payment it
 * later updates the stored bill by reference. id and version have no annotations.
 */
package com.prilevex.marchand.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Being Serializable lets an Invoice travel through Java serialization, for example as a Bundle
 * extra.
 */
public class Invoice implements Serializable {

    /**
     * id and version are not in any JSON mapping; with a Gson built using
     * excludeFieldsWithoutExposeAnnotation they are skipped in both directions.
     */
    private long id;
    private int version;

    @Expose
    @SerializedName("portable")
    private String portable;

    @Expose
    @SerializedName("clientID")
    private String clientId;

    @Expose
    @SerializedName("numContrat")
    private String contractNumber;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("surname")
    private String surname;

    /**
     * reference is the key NetworkStateChecker uses to set a bill's status and sync flag to 1
     * after a payment with the same reference comes back.
     */
    @Expose
    @SerializedName("reference")
    private String reference;

    @Expose
    @SerializedName("details")
    private String details;

    /**
     * oldIndex, newIndex and consumption are Integer, so a missing or null JSON value stays null;
     * their getters return that null, and unboxing it to int would throw.
     */
    @Expose
    @SerializedName("old_index")
    private Integer oldIndex;

    @Expose
    @SerializedName("new_index")
    private Integer newIndex;

    @Expose
    @SerializedName("consommation")
    private Integer consumption;

    @Expose
    @SerializedName("period")
    private String period;

    /**
     * The money fields are primitive doubles, so a missing JSON key leaves 0.0; nothing in this
     * class derives total or amount from the others.
     */
    @Expose
    @SerializedName("unpaid_amount")
    private double unpaidAmount;

    @Expose
    @SerializedName("penality")
    private double penalty;

    @Expose
    @SerializedName("PU")
    private double unitPrice;

    @Expose
    @SerializedName("line_maintenance")
    private double lineMaintenance;

    @Expose
    @SerializedName("amount")
    private double amount;

    @Expose
    @SerializedName("total")
    private double total;

    /**
     * Both dates are kept as the raw strings the server sends; nothing here parses or checks their
     * format.
     */
    @Expose
    @SerializedName("date_emission")
    private String dateEmission;

    @Expose
    @SerializedName("date_limit")
    private String dateLimit;

    /**
     * Holds the status value from the JSON; the status of a stored bill is changed through the
     * invoice DAO, not through this field.
     */
    @Expose
    @SerializedName("status")
    private int status;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setConsumption(Integer consumption) {
        this.consumption = consumption;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setNewIndex(Integer newIndex) {
        this.newIndex = newIndex;
    }

    public void setDateEmission(String dateEmission) {
        this.dateEmission = dateEmission;
    }

    public void setLineMaintenance(double lineMaintenance) {
        this.lineMaintenance = lineMaintenance;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public Integer getConsumption() {
        return consumption;
    }

    public void setOldIndex(Integer oldIndex) {
        this.oldIndex = oldIndex;
    }

    public void setDateLimit(String dateLimit) {
        this.dateLimit = dateLimit;
    }

    public void setPenalty(double penalty) {
        this.penalty = penalty;
    }

    public String getDateEmission() {
        return dateEmission;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public String getDateLimit() {
        return dateLimit;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUnpaidAmount(double unpaidAmount) {
        this.unpaidAmount = unpaidAmount;
    }

    public String getDetails() {
        return details;
    }

    public void setContractNumber(String contractNumber) {
        this.contractNumber = contractNumber;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public long getId() {
        return id;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public double getLineMaintenance() {
        return lineMaintenance;
    }

    public void setPortable(String portable) {
        this.portable = portable;
    }

    public String getName() {
        return name;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public Integer getNewIndex() {
        return newIndex;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getContractNumber() {
        return contractNumber;
    }

    public Integer getOldIndex() {
        return oldIndex;
    }

    public double getPenalty() {
        return penalty;
    }

    public String getPeriod() {
        return period;
    }

    public String getPortable() {
        return portable;
    }

    public String getReference() {
        return reference;
    }

    public int getStatus() {
        return status;
    }

    public String getSurname() {
        return surname;
    }

    public int getVersion() {
        return version;
    }

    public double getTotal() {
        return total;
    }

    /**
     * Most labels repeat the JSON keys (clientID, numContrat, consommation, penality), but pU does
     * not match the PU key, and id and version are left out; a missing index prints as null.
     */
    @Override
    public String toString() {
        return "Invoice{" +
                "portable='" + portable + '\'' +
                ", clientID='" + clientId + '\'' +
                ", numContrat='" + contractNumber + '\'' +
                ", name='" + name + '\'' +
                ", surname='" + surname + '\'' +
                ", reference='" + reference + '\'' +
                ", details='" + details + '\'' +
                ", oldIndex=" + oldIndex +
                ", newIndex=" + newIndex +
                ", consommation=" + consumption +
                ", period='" + period + '\'' +
                ", unpaidAmount=" + unpaidAmount +
                ", penality=" + penalty +
                ", pU=" + unitPrice +
                ", lineMaintenance=" + lineMaintenance +
                ", amount=" + amount +
                ", total=" + total +
                ", dateEmission='" + dateEmission + '\'' +
                ", dateLimit='" + dateLimit + '\'' +
                ", status=" + status +
                '}';
    }

    public double getUnpaidAmount() {
        return unpaidAmount;
    }

    public double getUnitPrice() {
        return unitPrice;
    }
}
