/*
 * Reads and updates the users table through the shared database helper and copies the logged-in
 * user into the UserSession singleton. getConnectedUser scans every user row. For each row marked
 * connected whose accountID resolves through AccountDao, it copies the account balances and
 * profile columns into that singleton. logout finds the user by username and clears the connected
 * flag inside a write transaction, and it clears the singleton only after that update has touched
 * exactly one row.
 */
package com.prilevex.marchand.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.prilevex.marchand.database.FlashDatabaseHelper;
import com.prilevex.marchand.database.entity.AccountEntity;
import com.prilevex.marchand.database.entity.UserRecord;
import com.prilevex.marchand.model.UserSession;

public class UserDao {

    private FlashDatabaseHelper dbHelper;

    /**
     * Built from the same helper in the constructor and used only to turn a user's accountID into
     * balances.
     */
    private AccountDao accountDao;


    public UserDao(FlashDatabaseHelper dbHelper) {
        this.dbHelper = dbHelper;

        accountDao = new AccountDao(dbHelper);
    }


    /**
     * Returns the first users row whose username matches, or null when none does; only the id,
     * name, email, username, salt and timestamp columns are copied.
     */
    private UserRecord findByUsername(String username) {
        UserRecord userRecord = null;

        String USERS_SELECT_QUERY = String.format("SELECT * FROM %s WHERE %s = ?", "users", "username");

        // "getReadableDatabase" and "getWritableDatabase" cache the database object, so its cheap to call them
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        db.beginTransaction();


        Cursor cursor = db.rawQuery(USERS_SELECT_QUERY, new String[]{String.valueOf(username)});
        try {
            if (cursor.moveToFirst()) {
                userRecord = new UserRecord();
                userRecord.setId(cursor.getLong(cursor.getColumnIndex("_id")));

                userRecord.setFullName(cursor.getString(cursor.getColumnIndex("fullName")));
                userRecord.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                userRecord.setUsername(cursor.getString(cursor.getColumnIndex("username")));
                userRecord.setSalt(cursor.getString(cursor.getColumnIndex("salt")));
                userRecord.setTimestamp(cursor.getString(cursor.getColumnIndex("timestamp")));

                // The transaction is marked successful only when a row was found, but it wraps
                // only a read.
                db.setTransactionSuccessful();
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            db.endTransaction();
        }


        return userRecord;
    }


    /**
     * Returns the session filled from a connected row, or null when no row is connected, none has
     * a resolvable account, or the scan fails first.
     */
    public UserSession getConnectedUser() {
        UserSession userSession = null;
        // "getReadableDatabase" and "getWritableDatabase" cache the database object, so its cheap to call them
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String USERS_SELECT_QUERY = String.format("SELECT * FROM %s ", "users");

        Cursor cursor = db.rawQuery(USERS_SELECT_QUERY, null);
        try {
            // Every row is visited, so when several are connected the returned session holds the
            // last matching row's values.
            while (cursor.moveToNext()) {
                boolean connected = cursor.getInt(cursor.getColumnIndex("connected")) > 0;
                long accountId = cursor.getLong(cursor.getColumnIndex("accountID"));

                // The long accountID is narrowed to int for the lookup.
                AccountEntity accountEntity = accountDao.findByAccountId(((int) accountId));

                if (connected && accountEntity != null) {

                    userSession = UserSession.getInstance();

                    userSession.setBalance(accountEntity.getBalance());
                    // The account's offline balance becomes the session limit.
                    userSession.setLimit(accountEntity.getOffLineBalance());
                    userSession.setMarchandId(cursor.getString(cursor.getColumnIndex("marchandID")));
                    userSession.setPortable(cursor.getString(cursor.getColumnIndex("portable")));
                    userSession.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
                    userSession.setFullName(cursor.getString(cursor.getColumnIndex("fullName")));
                    userSession.setUserName(cursor.getString(cursor.getColumnIndex("username")));
                    userSession.setImagePath(cursor.getString(cursor.getColumnIndex("imagePath")));
                    userSession.setSalt(cursor.getString(cursor.getColumnIndex("salt")));
                    userSession.setConnected(cursor.getInt(cursor.getColumnIndex("connected")) > 0);
                }

            }
        } catch (Exception e) {
            Log.d("USER ENTRY", "Error while trying to get users from database");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return userSession;
    }

    public void logout(String username) {

        UserRecord userRecord = findByUsername(username);

        if (userRecord != null) {
            ContentValues values = new ContentValues();
            values.put("connected", false);

            // Executing SELECT query to verify if there is no error
            final String TEST_QUERY =
                    String.format("SELECT %s FROM %s WHERE %s = " + userRecord.getId(),
                            "_id", "users", "_id");

            SQLiteDatabase db = dbHelper.getWritableDatabase();

            db.beginTransaction();


            try {
                // The row is addressed by the numeric _id from findByUsername.
                int effectedRows = db.update("users", values, "_id = " + userRecord.getId(), null);

                // Executing SELECT query to verify if there is no error
                if (effectedRows == 1) {
                    // Re-reads the same _id inside the transaction; the singleton is cleared and
                    // the update committed only if that row is found.
                    Cursor cursor = db.rawQuery(TEST_QUERY, null);
                    try {
                        if (cursor.moveToFirst()) {
                            // user successfully logged out
                            // its safe to clear out singleton
                            UserSession.clearInstance();
                            db.setTransactionSuccessful();

                        }
                    } finally {
                        if (cursor != null && !cursor.isClosed()) {
                            cursor.close();
                        }
                    }
                }
            } catch (Exception e) {
                Log.d("User Entry ", "Error while trying to logout user");


            } finally {
                // Without setTransactionSuccessful, e.g. zero rows updated or the select threw,
                // ending here rolls the connected change back and the singleton stays.
                db.endTransaction();
                Log.d("User Entry ", "Error while trying to logout user");
            }
        }
    }
}
