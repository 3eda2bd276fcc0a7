/*
 * Stores and reads invoice rows in the invoices table of the helper's SQLite database, matching
 * them by their reference text. Writes go through save and updateStatusAndSyncByReference. save
 * looks the reference up with findByReference, then either rewrites only the status column or
 * inserts a full row. updateStatusAndSyncByReference changes status and sync together.
 * groupByPeriod loads one merchant's rows and splits them by period. Each write runs in a
 * transaction that is committed only when the insert returned a positive id or exactly one row
 * changed; otherwise it ends uncommitted.
 */
package com.prilevex.marchand.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.prilevex.marchand.database.FlashDatabaseHelper;
import com.prilevex.marchand.model.Invoice;
import com.prilevex.marchand.model.InvoiceGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InvoiceDao {
    private FlashDatabaseHelper helper;

    public InvoiceDao(FlashDatabaseHelper helper) {
        this.helper = helper;
    }

    // Updates the status of an invoice already stored under the same reference, otherwise inserts it
    public void save(Invoice invoice, String marchandId, int status) {
        Invoice selection = findByReference(invoice.getReference());
        if (selection != null) {
            updateStatus(selection.getId(), invoice);
        } else {
            insert(invoice, marchandId, status);
        }
    }

    /**
     * Returns one group per distinct period among the merchant's invoices, each holding the
     * invoices with exactly that period; a merchant with no rows yields an empty list. Group order
     * follows the HashSet's iteration, not the query's period order. Example: rows with periods B,
     * A, B give a group for B holding the first and third invoices and a group for A holding the
     * second.
     */
    public List<InvoiceGroup> groupByPeriod(String marchandId) {
        List<Invoice> invoices = findByMarchandId(marchandId);
        List<InvoiceGroup> groups = new ArrayList<>();
        Set<String> periods = new HashSet<>();

        for (Invoice i : invoices) {
            periods.add(i.getPeriod());
        }

        for (String p : periods) {
            List<Invoice> matchingInvoices = new ArrayList<>();
            for (Invoice invoice : invoices) {
                if (p.equals(invoice.getPeriod()))
                    matchingInvoices.add(invoice);
            }

            groups.add(new InvoiceGroup(p, matchingInvoices));
            // Removing the matched invoices shrinks the list so later periods scan fewer rows; it
            // does not change the result, since each invoice has only one period.
            invoices.removeAll(matchingInvoices);
        }

        return groups;
    }

    /**
     * Rows come back in descending period order as sorted by SQL, and an empty cursor gives an
     * empty list; the handle is closed before returning.
     */
    private List<Invoice> findByMarchandId(String marchandId) {
        SQLiteDatabase db = helper.getReadableDatabase();
        List<Invoice> invoices = new ArrayList<>();
        String query = String.format("SELECT * FROM %s WHERE %s = ? ORDER BY %s DESC",
                "invoices", "marchandID", "period");

        Cursor c = db.rawQuery(query, new String[]{String.valueOf(marchandId)});

        if (c.moveToFirst()) {
            do {
                Invoice invoice = new Invoice();
                populateFromCursor(invoice, c);
                invoices.add(invoice);
            } while (c.moveToNext());
        }

        c.close();
        db.close();

        return invoices;
    }

    private Invoice findByReference(String reference) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Invoice invoice = null;
        String query = String.format("SELECT * FROM %s WHERE %s = ?",
                "invoices", "reference");

        // The transaction is marked successful only when a row is found, though nothing is written
        // either way; if the reference occurs more than once, only the first row the cursor yields
        // is returned.
        db.beginTransaction();
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(reference)});
        try {
            if (c.moveToFirst()) {
                invoice = new Invoice();
                populateFromCursor(invoice, c);

                db.setTransactionSuccessful();
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            db.endTransaction();
        }

        return invoice;
    }

    /**
     * Maps columns to fields by name, so a renamed column must change here and in insert. The sync
     * column fills the version field, and numContrat, consommation, penality and PU fill the
     * contract number, consumption, penalty and unit price.
     */
    private void populateFromCursor(Invoice invoice, Cursor c) {
        invoice.setId(c.getLong(c.getColumnIndex("_id")));
        invoice.setClientId(c.getString(c.getColumnIndex("clientID")));
        invoice.setPortable(c.getString(c.getColumnIndex("portable")));
        invoice.setContractNumber(c.getString(c.getColumnIndex("numContrat")));
        invoice.setName(c.getString(c.getColumnIndex("name")));
        invoice.setSurname(c.getString(c.getColumnIndex("surname")));
        invoice.setReference(c.getString(c.getColumnIndex("reference")));
        invoice.setDetails(c.getString(c.getColumnIndex("details")));
        invoice.setOldIndex(c.getInt(c.getColumnIndex("old_index")));
        invoice.setNewIndex(c.getInt(c.getColumnIndex("new_index")));
        invoice.setConsumption(c.getInt(c.getColumnIndex("consommation")));
        invoice.setPeriod(c.getString(c.getColumnIndex("period")));
        invoice.setUnpaidAmount(c.getDouble(c.getColumnIndex("unpaid_amount")));
        invoice.setPenalty(c.getDouble(c.getColumnIndex("penality")));
        invoice.setUnitPrice(c.getDouble(c.getColumnIndex("PU")));
        invoice.setLineMaintenance(c.getDouble(c.getColumnIndex("line_maintenance")));
        invoice.setAmount(c.getDouble(c.getColumnIndex("amount")));
        invoice.setTotal(c.getDouble(c.getColumnIndex("total")));
        invoice.setDateEmission(c.getString(c.getColumnIndex("date_emission")));
        invoice.setDateLimit(c.getString(c.getColumnIndex("date_limit")));
        invoice.setStatus(c.getInt(c.getColumnIndex("status")));
        invoice.setVersion(c.getInt(c.getColumnIndex("sync")));
    }

    /**
     * Copies every invoice field plus the merchant id into a new row, storing the status argument
     * as sync. insertOrThrow raises on an SQL or constraint error; the catch only logs it, so the
     * caller gets no signal and the transaction ends uncommitted.
     */
    private void insert(Invoice invoice, String marchandId, int status) {
        SQLiteDatabase sqldb = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("marchandID", marchandId);
        values.put("clientID", invoice.getClientId());
        values.put("portable", invoice.getPortable());
        values.put("numContrat", invoice.getContractNumber());
        values.put("name", invoice.getName());
        values.put("surname", invoice.getSurname());
        values.put("reference", invoice.getReference());
        values.put("details", invoice.getDetails());
        values.put("old_index", invoice.getOldIndex());
        values.put("new_index", invoice.getNewIndex());
        values.put("consommation", invoice.getConsumption());
        values.put("period", invoice.getPeriod());
        values.put("unpaid_amount", invoice.getUnpaidAmount());
        values.put("penality", invoice.getPenalty());
        values.put("PU", invoice.getUnitPrice());
        values.put("line_maintenance", invoice.getLineMaintenance());
        values.put("amount", invoice.getAmount());
        values.put("total", invoice.getTotal());
        values.put("date_emission", invoice.getDateEmission());
        values.put("date_limit", invoice.getDateLimit());
        values.put("status", invoice.getStatus());
        values.put("sync", status);

        sqldb.beginTransaction();
        try {
            long id = sqldb.insertOrThrow("invoices", null, values);

            if (id > 0) {
                sqldb.setTransactionSuccessful();
            }
        } catch (Exception e) {
            Log.d("Invoice ENTRY", "Error while trying to add bill to database");
        } finally {
            sqldb.endTransaction();
        }
    }

    /**
     * Changes only the status column of the row with the given _id. It commits only when exactly
     * one row changed; any other count or an exception leaves the row as it was.
     */
    private void updateStatus(long id, Invoice invoice) {
        SQLiteDatabase sqldb = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("status", invoice.getStatus());

        sqldb.beginTransaction();
        try {
            int rows = sqldb.update("invoices", values, "_id = " + id, null);
            if (rows == 1) {
                sqldb.setTransactionSuccessful();
            }
        } catch (Exception ignored) {
            Log.d("Invoice Entry ", "Error while trying to update invoice");
        } finally {
            sqldb.endTransaction();
        }
    }

    /**
     * Does nothing when no invoice has the reference. Otherwise it sets status and sync on the
     * found row's _id, commits only if exactly one row changed, and closes the handle afterwards.
     */
    public void updateStatusAndSyncByReference(String reference, int status, int sync_status) {
        Invoice invoice = findByReference(reference);
        if (invoice != null) {
            SQLiteDatabase sqldb = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("status", status);
            values.put("sync", sync_status);

            sqldb.beginTransaction();
            try {
                int affected = sqldb.update("invoices", values, "_id = " + invoice.getId(), null);
                if (affected == 1) {
                    sqldb.setTransactionSuccessful();
                }

            } catch (Exception ex) {
                Log.d("Invoice Entry ", "Error while trying to update invoice");
            } finally {
                sqldb.endTransaction();
                sqldb.close();
            }
        }
    }
}
