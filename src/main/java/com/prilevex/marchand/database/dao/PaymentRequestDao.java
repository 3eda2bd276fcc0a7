/*
 * Keeps payment requests in the payment_request table, storing a Contract's fields under the
 * table's own column names and matching rows by the reference column. save inserts a request only
 * when its reference is new, and findUnsynced loads rows whose sync value is 0.
 * updateSyncByReference changes that value for one reference. Each write first looks the reference
 * up with findByReference and commits only when one row was added or changed.
 */
package com.prilevex.marchand.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.prilevex.marchand.database.FlashDatabaseHelper;
import com.prilevex.marchand.model.Contract;

import java.util.ArrayList;
import java.util.List;

public class PaymentRequestDao {
    private FlashDatabaseHelper helper;

    public PaymentRequestDao(FlashDatabaseHelper helper) {
        this.helper = helper;
    }

    /**
     * Returns the new row id, -1 if the insert failed, or 0 when a request with that reference
     * already exists; an existing row is never updated here.
     */
    public long save(Contract contract, int syncStatus) {
        Contract selection = findByReference(contract.getNumber());
        if (selection == null) {
            return insert(contract, syncStatus);
        } else {
            return 0;
        }
    }

    /**
     * Returns the number of rows changed, which is 1 on success. It returns -1 if the update
     * threw, or 0 when no row has the reference.
     */
    public long updateSyncByReference(String reference, int sync_status) {
        Contract contract = findByReference(reference);
        if (contract != null) {
            return updateSync(contract.getId(), sync_status);
        }

        return 0;
    }

    public List<Contract> findUnsynced() {
        SQLiteDatabase db = helper.getReadableDatabase();
        List<Contract> contracts = new ArrayList<>();

        // The 0 is written into the SQL text, so only rows whose sync value equals 0 are returned;
        // rows saved with any other sync value are left out.
        String query = String.format("SELECT * FROM %s WHERE %s = 0", "payment_request", "sync");

        Cursor c = db.rawQuery(query, null);

        if (c.moveToFirst()) {
            do {
                Contract contract = new Contract();
                populateFromCursor(contract, c);
                contracts.add(contract);
            } while (c.moveToNext());
        }

        c.close();
        db.close();

        return contracts;
    }

    /**
     * Column names differ from field names. reference fills the number, marchandKey the type,
     * paymentIdentifier the category, amount the balance, paymentNumber the client code and method
     * the location. insert uses the same pairs, so a saved contract reads back with the same
     * fields.
     */
    private void populateFromCursor(Contract contract, Cursor c) {
        contract.setId(c.getLong(c.getColumnIndex("_id")));
        contract.setNumber(c.getString(c.getColumnIndex("reference")));
        contract.setType(c.getString(c.getColumnIndex("marchandKey")));
        contract.setCategory(c.getString(c.getColumnIndex("paymentIdentifier")));
        contract.setBalance(c.getFloat(c.getColumnIndex("amount")));
        contract.setClientCode(c.getString(c.getColumnIndex("paymentNumber")));
        contract.setLocation(c.getString(c.getColumnIndex("method")));
        contract.noopInt(c.getInt(c.getColumnIndex("sync")));
        contract.noopString(c.getString(c.getColumnIndex("created_at")));
    }

    private Contract findByReference(String reference) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Contract contract = null;
        String query = String.format("SELECT * FROM %s WHERE %s = ?",
                "payment_request", "reference");

        db.beginTransaction();
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(reference)});
        try {
            if (c.moveToFirst()) {
                contract = new Contract();
                populateFromCursor(contract, c);

                db.setTransactionSuccessful();
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            db.endTransaction();
        }

        return contract;
    }

    private long insert(Contract contract, int status) {
        SQLiteDatabase sqldb = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("reference", contract.getNumber());
        values.put("marchandKey", contract.getType());
        values.put("paymentIdentifier", contract.getCategory());
        values.put("amount", contract.getBalance());
        values.put("paymentNumber", contract.getClientCode());
        values.put("method", contract.getLocation());
        values.put("sync", status);

        sqldb.beginTransaction();
        // Starts at -1 so a thrown insert returns -1 to save, distinct from the 0 that save
        // returns for a duplicate reference.
        long id = -1;

        try {
            id = sqldb.insertOrThrow("payment_request", null, values);

            if (id > 0) {
                sqldb.setTransactionSuccessful();
            }
        } catch (Exception ignored) {
            Log.d("MESSAGE ENTRY", "Error while trying to add message to database");
        } finally {
            sqldb.endTransaction();
            sqldb.close();
        }

        return id;
    }

    private long updateSync(long id, int status) {
        SQLiteDatabase sqldb = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("sync", status);

        sqldb.beginTransaction();
        long affected = -1;
        try {
            affected = sqldb.update("payment_request", values, "_id = " + id, null);
            if (affected == 1) {
                sqldb.setTransactionSuccessful();
            }
        } catch (Exception ignored) {
            Log.d("Transaction Entry ", "Error while trying to update transaction");
        } finally {
            sqldb.endTransaction();
            sqldb.close();
        }

        return affected;
    }
}
