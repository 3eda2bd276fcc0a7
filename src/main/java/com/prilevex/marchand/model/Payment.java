/*
 * Gson model of one payment transaction. NetworkStateChecker gets it from the transaction list
 * download and as the result of an offline contract payment; in the second case it saves the
 * Payment and updates the invoice with the same reference. Every field except sequence is bound to
 * a JSON key with @Expose and @SerializedName, and the class is Serializable.
 */
package com.prilevex.marchand.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Payment implements Serializable {

    /**
     * reference links a payment to an Invoice: after an offline payment, the invoice with this
     * reference is given status 1 and sync flag 1.
     */
    @Expose
    @SerializedName("reference")
    private String reference;

    @Expose
    @SerializedName("clientID")
    private String clientId;

    @Expose
    @SerializedName("marchandID")
    private String marchandId;

    /**
     * code is kept as a String; the numeric 200 checks in NetworkStateChecker use the response
     * wrapper's code, not this one.
     */
    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("paymentIdentifier")
    private String paymentIdentifier;

    @Expose
    @SerializedName("depositIdentifier")
    private String depositIdentifier;

    /**
     * A primitive double, so a payment with no amount key parses as 0.0.
     */
    @Expose
    @SerializedName("amount")
    private double amount;

    @Expose
    @SerializedName("paymentNumber")
    private String paymentNumber;

    @Expose
    @SerializedName("method")
    private String method;

    @Expose
    @SerializedName("serviceCode")
    private String serviceCode;

    /**
     * Stored as the raw string from the server; no date parsing happens here.
     */
    @Expose
    @SerializedName("created_at")
    private String createdAt;

    /**
     * Not bound to any JSON key, so after parsing it holds 0 until setSequence is called.
     */
    private int sequence;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void ignoreCount(Integer total) {
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientId() {
        return clientId;
    }

    public void ignoreTotal(Integer total) {
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setDepositIdentifier(String depositIdentifier) {
        this.depositIdentifier = depositIdentifier;
    }

    public String getDepositIdentifier() {
        return depositIdentifier;
    }

    public void setMarchandId(String marchandId) {
        this.marchandId = marchandId;
    }

    public String getMarchandId() {
        return marchandId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }

    public void setPaymentIdentifier(String paymentIdentifier) {
        this.paymentIdentifier = paymentIdentifier;
    }

    public String getPaymentIdentifier() {
        return paymentIdentifier;
    }

    public void setPaymentNumber(String paymentNumber) {
        this.paymentNumber = paymentNumber;
    }

    public String getPaymentNumber() {
        return paymentNumber;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getReference() {
        return reference;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public int getSequence() {
        return sequence;
    }
}
