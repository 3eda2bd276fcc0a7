package com.prilevex.marchand.model.withdraw;

/**
 * A withdrawal asked from WithdrawMoneyActivity: the amount, the 9-digit phone number and the
 * method ("mtn", "orange", "expressunion" or "visa").
 */
public class WithdrawRequest {

    private String amount;
    private String phoneNumber;
    private String method;

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setMethod(String method) {
        this.method = method;
    }
}
