/*
 * Reply of offlinePayment: the recorded Payment under "transaction", plus code and message.
 */
package com.prilevex.marchand.api.response;

import com.prilevex.marchand.model.Payment;

public class TransactionDetailResponse extends BaseResponse {

    private Payment transaction;

    public Payment getTransaction() {
        return transaction;
    }

}
