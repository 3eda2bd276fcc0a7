package com.prilevex.marchand.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prilevex.marchand.database.FlashDatabaseHelper;
import com.prilevex.marchand.database.entity.AccountEntity;
import com.prilevex.marchand.payload.Account;

/**
 * Reads account rows through the shared FlashDatabaseHelper.
 */
public class AccountDao {

    private FlashDatabaseHelper database;

    public AccountDao(FlashDatabaseHelper database) {
        this.database = database;
    }

    /**
     * Returns null when no row has this accountID. When several rows match, only the first row of
     * the result is read.
     */
    AccountEntity findByAccountId(final int accountId) {
        AccountEntity accountEntity = null;
        final SQLiteDatabase db = database.getReadableDatabase();

        // Marked successful only when a row was found. Otherwise endTransaction rolls back, which
        // changes nothing for a read.
        db.beginTransaction();
        final String SELECT_QUERY = String.format("SELECT * FROM %s WHERE %s = ?",
                "accounts", "accountID");

        // The id is bound as text. The INTEGER affinity of accountID makes SQLite compare it as a
        // number.
        final Cursor cursor = db.rawQuery(SELECT_QUERY, new String[] {String.valueOf(accountId)});

        try {
            if (cursor.moveToFirst()) {
                accountEntity = new AccountEntity();

                accountEntity.setId(cursor.getLong(cursor.getColumnIndex("_id")));
                accountEntity.setAccountId(cursor.getInt(cursor.getColumnIndex("accountID")));
                accountEntity.setBalance(cursor.getFloat(cursor.getColumnIndex("balance")));
                accountEntity.setOffLineBalance(cursor.getFloat(cursor.getColumnIndex("offLineBalance")));
                accountEntity.setDevise(cursor.getString(cursor.getColumnIndex("devise")));
                accountEntity.setPhoneNumber(cursor.getString(cursor.getColumnIndex("phoneNumber")));
                accountEntity.setTotalCredit(cursor.getFloat(cursor.getColumnIndex("totalCredit")));
                accountEntity.setTotalDebit(cursor.getFloat(cursor.getColumnIndex("totalDebit")));
                accountEntity.setTimestamp(cursor.getString(cursor.getColumnIndex("timestamp")));

                db.setTransactionSuccessful();
            }
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();

            db.endTransaction();
        }

        return accountEntity;
    }

    public void process(final Account account) {
        account.getNumber();
        throw null;
    }
}
