/*
 * Reply of getInvoice: one Invoice beside the inherited code and message.
 */
package com.prilevex.marchand.api.response;

import com.prilevex.marchand.model.Invoice;

public class InvoiceResponse extends BaseResponse {

    private Invoice invoice;

    public Invoice getInvoice() {
        return invoice;
    }

}
