/*
 * Reads and writes the accounts and users tables through a FlashDatabaseHelper. findByAccountId
 * turns one accounts row into an AccountEntity, and process writes an Account payload into both
 * tables in one transaction. Writes go through save, which updates the row matching a key column
 * and inserts only when none matched. Repeated calls for the same account therefore replace the
 * stored values instead of adding rows.
 */
package com.prilevex.marchand.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.prilevex.marchand.database.FlashDatabaseHelper;
import com.prilevex.marchand.database.entity.AccountEntity;
import com.prilevex.marchand.payload.Account;

public class AccountDao {

    /**
     * Helper supplied by the caller; each method opens its database through it and does not close
     * it.
     */
    private FlashDatabaseHelper database;

    public AccountDao(FlashDatabaseHelper database) {
        this.database = database;
    }

    /**
     * Returns the first accounts row with this accountID, or null when none matches, and does not
     * copy onLineBalance into the entity. The read runs in a transaction marked successful only
     * when a row was found; nothing is written, so commit and rollback change no data.
     */
    AccountEntity findByAccountId(final int accountId) {
        AccountEntity accountEntity = null;
        final SQLiteDatabase db = database.getReadableDatabase();

        db.beginTransaction();
        final String SELECT_QUERY = String.format("SELECT * FROM %s WHERE %s = ?",
                "accounts", "accountID");

        // The id is bound as text, and the INTEGER affinity of accountID makes SQLite compare it
        // as a number, so 42 still matches a row stored with 42.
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

    /**
     * Stores the signed-in account and its user, the user marked connected, so that
     * UserDao.getConnectedUser finds them. Rows already stored for the same accountID or username
     * are updated rather than added again. An error is only logged and nothing is committed.
     */
    public void process(final Account account) {
        final ContentValues accountValues = new ContentValues();
        // getNumber supplies both the stored accountID and the key that save matches on, so the
        // same number always updates the same row.
        accountValues.put("accountID", account.getNumber());
        accountValues.put("balance", account.getBalance());
        accountValues.put("offLineBalance", account.getOffLineBalance());
        accountValues.put("onLineBalance", account.getOnLineBalance());
        accountValues.put("devise", account.getDevise());
        accountValues.put("phoneNumber", account.getPhoneNumber());
        accountValues.put("totalCredit", account.getTotalCredit());
        accountValues.put("totalDebit", account.getTotalDebit());

        final ContentValues userValues = new ContentValues();
        userValues.put("accountID", account.getNumber());
        userValues.put("email", account.getEmail());
        userValues.put("fullName", account.getFullName());
        userValues.put("salt", account.getSalt());
        userValues.put("portable", account.getPortable());
        userValues.put("marchandID", account.getMarchandId());
        userValues.put("birthday", account.getBirthday());
        userValues.put("username", account.getUsername());
        userValues.put("imagePath", account.getImagePath());
        // Stored as 1 and set on every call, so the user row is marked connected again each time
        // process runs.
        userValues.put("connected", true);

        final SQLiteDatabase db = database.getWritableDatabase();
        // Both writes share one transaction: if the user write fails after the account write
        // succeeded, endTransaction rolls back the account write too.
        db.beginTransaction();
        try {
            save(db, "accounts", accountValues, "accountID", String.valueOf(account.getNumber()));
            // Users are matched by username, not accountID. An account whose username changes gets
            // a second users row, while its accounts row is updated in place.
            save(db, "users", userValues, "username", account.getUsername());
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d("ACCOUNT ENTRY", "Error while trying to store the account");
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Upsert without a unique constraint: update returns the number of rows changed, and only 0
     * leads to an insert. For example, the first sign-in for account 42 updates nothing and
     * inserts a row, and the next sign-in updates that row; if two rows already share the key,
     * both are updated. insertOrThrow throws when an insert fails, for example on null in a NOT
     * NULL column, and process then skips the commit.
     */
    private void save(SQLiteDatabase db, String table, ContentValues values, String key, String value) {
        if (db.update(table, values, key + " = ?", new String[] {value}) == 0) {
            db.insertOrThrow(table, null, values);
        }
    }
}
