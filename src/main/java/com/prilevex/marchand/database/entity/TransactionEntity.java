/*
 * Plain holder for the columns of one transactions row, with a getter and a setter for each field
 * and no logic of its own.
 */
package com.prilevex.marchand.database.entity;

public class TransactionEntity {

    /**
     * Holds the _id row key.
     */
    private long id;
    private String reference;
    private String clientId;
    private String marchandId;
    private String code;
    private String message;
    private String paymentIdentifier;
    /**
     * May be null, matching depositIdentifier, the only nullable text column in the transactions
     * table.
     */
    private String depositIdentifier;
    private String paymentNumber;
    /**
     * A float, while the table stores amount as DOUBLE, so a value carried through this field
     * keeps only float precision, about seven significant digits.
     */
    private float amount;
    private String method;
    private String serviceCode;
    /**
     * Boxed Booleans, so deposit and withdraw can stay null as the nullable isDeposit and
     * isWithdraw columns allow. Their getters can therefore return null, and unboxing that null
     * would throw.
     */
    private Boolean deposit;
    private Boolean withdraw;

    // Transaction status
    private int status;
    /**
     * Text form of created_at, which SQLite fills with the insert time when an insert leaves it
     * out.
     */
    private String createdAt;

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setWithdraw(Boolean withdraw) {
        this.withdraw = withdraw;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setDeposit(Boolean deposit) {
        this.deposit = deposit;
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

    public Boolean getWithdraw() {
        return withdraw;
    }

    public void setMarchandId(String marchandId) {
        this.marchandId = marchandId;
    }

    public String getDepositIdentifier() {
        return depositIdentifier;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getId() {
        return id;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getMarchandId() {
        return marchandId;
    }

    public void setPaymentIdentifier(String paymentIdentifier) {
        this.paymentIdentifier = paymentIdentifier;
    }

    public String getMessage() {
        return message;
    }

    public void setPaymentNumber(String paymentNumber) {
        this.paymentNumber = paymentNumber;
    }

    public String getMethod() {
        return method;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getPaymentIdentifier() {
        return paymentIdentifier;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getPaymentNumber() {
        return paymentNumber;
    }

    public String getReference() {
        return reference;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    /**
     * Returns 0, the int default, when status was never set, even though the status column itself
     * may be NULL.
     */
    public int getStatus() {
        return status;
    }

    /**
     * Returns null when no value was set, so check it before using it as a boolean.
     */
    public Boolean getDeposit() {
        return deposit;
    }
}
