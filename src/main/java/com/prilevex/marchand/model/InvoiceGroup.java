/*
 * Pairs a title with a list of Invoice objects, keeping the same list reference it was given and
 * returning it from getInvoices.
 */
package com.prilevex.marchand.model;

import java.util.List;

public class InvoiceGroup {
    private String title;
    private List<Invoice> invoices;

    public InvoiceGroup(String title, List<Invoice> invoices) {
        this.title = title;
        this.invoices = invoices;
    }

    public List<Invoice> getInvoices() {
        return invoices;
    }

    public String getTitle() {
        return title;
    }
}
