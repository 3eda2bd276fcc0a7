/*
 * Reply of getTransactions. Gson reads the "transactions" array into Payment objects, and the list
 * is null when the key is absent.
 */
package com.prilevex.marchand.api.response;

import com.prilevex.marchand.model.Payment;

import java.util.List;

public class TransactionsResponse extends BaseResponse {

    private List<Payment> transactions = null;

    public List<Payment> getTransactions() {
        return transactions;
    }

}
