/*
 * Records payment transactions in the transactions table, one row per reference. save either
 * inserts a Payment or, when the reference is already there, rewrites only its message and status.
 * insertFromPayment builds a deposit row from a Contract and an Invoice and skips references that
 * already exist. findByMarchandId reads a merchant's rows back as TransactionEntity objects. Each
 * write runs in a transaction that is committed only after the insert returned a positive id or
 * the update changed exactly one row.
 */
package com.prilevex.marchand.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.prilevex.marchand.database.FlashDatabaseHelper;
import com.prilevex.marchand.database.entity.TransactionEntity;
import com.prilevex.marchand.model.Contract;
import com.prilevex.marchand.model.Invoice;
import com.prilevex.marchand.model.Payment;

import java.util.ArrayList;
import java.util.List;

public class TransactionDao {
    private FlashDatabaseHelper helper;

    public TransactionDao(FlashDatabaseHelper helper) {
        this.helper = helper;
    }

    /**
     * On the insert path the status argument is stored in both the status and sync columns. On the
     * update path only status is set, and sync keeps its stored value.
     */
    public void save(Payment payment, int status) {
        TransactionEntity selection = findByReference(payment.getReference());
        if (selection != null) {
            updateMessage(selection, payment, status);
        } else {
            insert(payment, status);
        }
    }

    /**
     * The query has no ORDER BY, so rows come back in whatever order SQLite returns them; a
     * merchant with no rows yields an empty list.
     */
    public List<TransactionEntity> findByMarchandId(String marchandId) {
        List<TransactionEntity> transactions = new ArrayList<>();

        String query = String.format("SELECT * FROM %s WHERE %s = ?", "transactions", "marchandID");

        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(marchandId)});

        if (cursor.moveToFirst()) {
            do {
                TransactionEntity transaction = new TransactionEntity();
                populateFromCursor(transaction, cursor);
                transactions.add(transaction);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return transactions;
    }

    /**
     * Takes the reference and client id from the invoice and the amount, code, payment identifier,
     * method and payment number from the contract. Returns the new row id, or -1 when the
     * reference already exists or the insert throws.
     */
    public long insertFromPayment(Contract contract, String marchandID, Invoice payment) {
        TransactionEntity selection = findByReference(payment.getReference());
        long id = -1;
        if (selection == null) {
            SQLiteDatabase sqldb = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("reference", payment.getReference());
            values.put("clientID", payment.getClientId());
            values.put("amount", contract.getBalance());
            values.put("marchandID", marchandID);
            values.put("code", contract.getType());
            values.put("paymentIdentifier", contract.getCategory());
            values.put("method", contract.getLocation());
            values.put("paymentNumber", contract.getClientCode());
            // These columns get fixed values rather than data from the arguments. Status and sync
            // are 0, the row is a deposit and not a withdrawal, and the message names the
            // merchant, so merchant M1 gives Payment Receive by M1.
            values.put("depositIdentifier", "000-000-000");
            values.put("message", "Payment Receive by " + marchandID);
            values.put("serviceCode", " ");
            values.put("status", 0);
            values.put("isDeposit", true);
            values.put("isWithdraw", false);
            values.put("sync", 0);

            sqldb.beginTransaction();
            try {
                id = sqldb.insertOrThrow("transactions", null, values);

                if (id > 0) {
                    sqldb.setTransactionSuccessful();
                }
            } catch (Exception ignored) {
                Log.d("MESSAGE ENTRY", "Error while trying to add message to database");
            } finally {
                sqldb.endTransaction();
                sqldb.close();
            }
        }

        return id;
    }

    /**
     * Booleans written through ContentValues are stored as integers and read back here with any
     * value above zero counting as true. The sync column is not read into the entity.
     */
    private void populateFromCursor(TransactionEntity transaction, Cursor cursor) {
        transaction.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        transaction.setReference(cursor.getString(cursor.getColumnIndex("reference")));
        transaction.setMessage(cursor.getString(cursor.getColumnIndex("message")));
        transaction.setClientId(cursor.getString(cursor.getColumnIndex("clientID")));
        transaction.setMarchandId(cursor.getString(cursor.getColumnIndex("marchandID")));
        transaction.setCode(cursor.getString(cursor.getColumnIndex("code")));
        transaction.setPaymentIdentifier(cursor.getString(cursor.getColumnIndex("paymentIdentifier")));
        transaction.setDepositIdentifier(cursor.getString(cursor.getColumnIndex("depositIdentifier")));
        transaction.setAmount(cursor.getFloat(cursor.getColumnIndex("amount")));
        transaction.setPaymentNumber(cursor.getString(cursor.getColumnIndex("paymentNumber")));
        transaction.setMethod(cursor.getString(cursor.getColumnIndex("method")));
        transaction.setServiceCode(cursor.getString(cursor.getColumnIndex("serviceCode")));
        transaction.setDeposit(cursor.getInt(cursor.getColumnIndex("isDeposit")) > 0);
        transaction.setWithdraw(cursor.getInt(cursor.getColumnIndex("isWithdraw")) > 0);
        transaction.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        transaction.setCreatedAt(cursor.getString(cursor.getColumnIndex("created_at")));
    }

    /**
     * Returns the first row with the reference, or null when there is none. save uses it to choose
     * between update and insert, and insertFromPayment uses it to skip existing references.
     */
    private TransactionEntity findByReference(String reference) {
        SQLiteDatabase db = helper.getReadableDatabase();
        TransactionEntity transaction = null;
        String query = String.format("SELECT * FROM %s WHERE %s = ?",
                "transactions", "reference");

        db.beginTransaction();
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(reference)});
        try {
            if (c.moveToFirst()) {
                transaction = new TransactionEntity();
                populateFromCursor(transaction, c);

                db.setTransactionSuccessful();
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            db.endTransaction();
        }

        return transaction;
    }

    /**
     * Sets the payment's message and the status argument on the stored row's _id. An exception, a
     * changed-row count other than one, or a failed lookup by reference each end the transaction
     * without commit, so the row keeps its old message and status.
     */
    private void updateMessage(TransactionEntity transaction, Payment payment, int status) {
        SQLiteDatabase sqldb = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("message", payment.getMessage());
        values.put("status", status);

        sqldb.beginTransaction();
        try {
            int rows = sqldb.update("transactions", values,
                    "_id = " + transaction.getId(), null);
            if (rows == 1) {
                // The update is only committed once the row can be found again by its reference
                String query = String.format("SELECT %s FROM %s WHERE %s = ?",
                        "_id", "transactions", "reference");
                Cursor cursor = sqldb.rawQuery(query, new String[]{transaction.getReference()});
                try {
                    if (cursor.moveToFirst()) {
                        sqldb.setTransactionSuccessful();
                    }
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
        } catch (Exception ignored) {
            Log.d("Transaction Entry ", "Error while trying to update transaction");
        } finally {
            sqldb.endTransaction();
            sqldb.close();
        }
    }

    /**
     * Copies every Payment field into a new row, always marking it as a deposit and storing status
     * in both the status and sync columns. An insert error is only logged and rolled back, and the
     * caller gets no result.
     */
    private void insert(Payment payment, int status) {
        SQLiteDatabase sqldb = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("reference", payment.getReference());
        values.put("clientID", payment.getClientId());
        values.put("marchandID", payment.getMarchandId());
        values.put("code", payment.getCode());
        values.put("message", payment.getMessage());
        values.put("paymentIdentifier", payment.getPaymentIdentifier());
        values.put("depositIdentifier", payment.getDepositIdentifier());
        values.put("amount", payment.getAmount());
        values.put("paymentNumber", payment.getPaymentNumber());
        values.put("method", payment.getMethod());
        values.put("serviceCode", payment.getServiceCode());
        values.put("status", status);
        values.put("isDeposit", true);
        values.put("isWithdraw", false);
        values.put("sync", status);

        sqldb.beginTransaction();
        try {
            long id = sqldb.insertOrThrow("transactions", null, values);

            if (id > 0) {
                sqldb.setTransactionSuccessful();
            }
        } catch (Exception ignored) {
            Log.d("MESSAGE ENTRY", "Error while trying to add message to database");
        } finally {
            sqldb.endTransaction();
            sqldb.close();
        }
    }
}
