/*
 * Defines the local SQLite database flash.db at schema version 26 and creates seven tables:
 * accounts, transactions, users, services, invoices, waterbilldao and payment_request. No table
 * declares a unique key besides _id, and none declares a foreign key. AccountDao and ServiceDao
 * therefore keep one row per business key themselves, by updating before they insert. Any version
 * change drops every table and rebuilds the schema, so stored rows do not survive an upgrade.
 * getInstance hands out one shared helper built on the application context, and the DAOs take a
 * helper in their constructors and open the database through it.
 */
package com.prilevex.marchand.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FlashDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Shared helper created lazily by getInstance; it stays null until the first call.
     */
    private static FlashDatabaseHelper instance;

    /**
     * The version 26 given here is compared with the version stored in the file, and a higher
     * value makes SQLiteOpenHelper call onUpgrade on the next open. Unlike getInstance, this
     * public constructor keeps whatever Context it is given.
     */
    public FlashDatabaseHelper(Context context) {
        super(context, "flash.db", null, 26);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String table;

        // accountID is not unique here; AccountDao.process keeps one row per accountID by updating
        // first and inserting only when no row matched. SQLite fills timestamp at insert time, and
        // later updates leave it alone.
        table = "CREATE TABLE accounts (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "accountID INTEGER NOT NULL, " +
                "balance FLOAT NOT NULL, " +
                "offLineBalance FLOAT NOT NULL, " +
                "onLineBalance FLOAT NOT NULL, " +
                "devise TEXT NOT NULL, " +
                "phoneNumber TEXT NOT NULL, " +
                "totalCredit FLOAT NOT NULL, " +
                "totalDebit FLOAT NOT NULL, " +
                "timestamp TIMESTAMP DEFAULT CURRENT_TIMESTAMP); ";

        db.execSQL(table);

        // isDeposit and isWithdraw are nullable and, like the other BOOLEAN columns, hold 0 or 1
        // when written from a Java boolean. status and sync are nullable TINYINT columns.
        table = "CREATE TABLE transactions (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "reference TEXT NOT NULL, " +
                "clientID TEXT NOT NULL, " +
                "marchandID TEXT NOT NULL, " +
                "code TEXT NOT NULL, " +
                "message TEXT NOT NULL, " +
                "paymentIdentifier TEXT NOT NULL, " +
                "depositIdentifier TEXT, " +
                "amount DOUBLE NOT NULL, " +
                "paymentNumber TEXT NOT NULL, " +
                "method TEXT NOT NULL, " +
                "serviceCode TEXT NOT NULL, " +
                "isDeposit BOOLEAN, " +
                "isWithdraw BOOLEAN," +
                "status TINYINT," +
                "sync TINYINT," +
                "created_at TIMESTAMP DEFAULT CURRENT_TIMESTAMP); ";

        db.execSQL(table);

        // AccountDao.process sets connected to true when it stores the signed-in user, and it
        // matches existing rows on username.
        table = "CREATE TABLE users (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "accountID INTEGER NOT NULL, " +
                "email TEXT NOT NULL, " +
                "fullName TEXT NOT NULL, " +
                "salt TEXT NOT NULL, " +
                "portable TEXT NOT NULL, " +
                "marchandID TEXT NOT NULL, " +
                "birthday TEXT NOT NULL, " +
                "username TEXT NOT NULL, " +
                "imagePath TEXT NOT NULL, " +
                "connected BOOLEAN NOT NULL, " +
                "timestamp TIMESTAMP DEFAULT CURRENT_TIMESTAMP); ";

        db.execSQL(table);

        // ServiceDao.save looks rows up by code, and ServiceDao reads serviceID, not _id, back
        // into a service's id. createdAt gets the insert time only when an insert leaves it out,
        // and ServiceDao.insertService always supplies it.
        table = "CREATE TABLE services (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "serviceID INTEGER NOT NULL," +
                "code TEXT NOT NULL, " +
                "marchandID TEXT NOT NULL, " +
                "avatar TEXT NOT NULL, " +
                "name TEXT NOT NULL, " +
                "description TEXT NOT NULL, " +
                "period TEXT NOT NULL, " +
                "periodCode TEXT NOT NULL, " +
                "categories TEXT, " +
                "categoryCode TEXT NOT NULL, " +
                "price DOUBLE NOT NULL, " +
                "pu DOUBLE NOT NULL, " +
                "systemCharge DOUBLE NOT NULL, " +
                "updatedAt TEXT NOT NULL, " +
                "status BOOLEAN," +
                "createdAt TEXT DEFAULT CURRENT_TIMESTAMP); ";

        db.execSQL(table);

        // unpaid_amount is the only nullable amount column; penality, PU, line_maintenance, amount
        // and total must all be given.
        table = "CREATE TABLE invoices (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "clientID TEXT NOT NULL, " +
                "marchandID TEXT NOT NULL, " +
                "portable TEXT NOT NULL, " +
                "numContrat TEXT NOT NULL, " +
                "name TEXT NOT NULL, " +
                "surname TEXT NOT NULL, " +
                "reference TEXT NOT NULL, " +
                "details TEXT NOT NULL, " +
                "old_index INTEGER NOT NULL, " +
                "new_index INTEGER NOT NULL, " +
                "consommation INTEGER NOT NULL, " +
                "period TEXT NOT NULL, " +
                "unpaid_amount DOUBLE, " +
                "penality DOUBLE NOT NULL, " +
                "PU DOUBLE NOT NULL, " +
                "line_maintenance DOUBLE NOT NULL, " +
                "amount DOUBLE NOT NULL, " +
                "total DOUBLE NOT NULL, " +
                "date_emission TEXT NOT NULL, " +
                "status BOOLEAN," +
                "sync INTEGER NOT NULL, " +
                "date_limit TEXT DEFAULT CURRENT_TIMESTAMP); ";

        db.execSQL(table);

        table = "CREATE TABLE waterbilldao (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "clientID TEXT NOT NULL, " +
                "marchandID TEXT NOT NULL, " +
                "serviceCode TEXT NOT NULL, " +
                "period TEXT NOT NULL, " +
                "portable TEXT NOT NULL, " +
                "name TEXT NOT NULL, " +
                "surname TEXT NOT NULL, " +
                "validated INTEGER NOT NULL, " +
                "date_new_index TEXT NOT NULL, " +
                "date_old_index TEXT NOT NULL, " +
                "warterid INTEGER NOT NULL, " +
                "reference TEXT NOT NULL, " +
                "old_index INTEGER NOT NULL, " +
                "new_index INTEGER NOT NULL, " +
                "sync INTEGER NOT NULL, " +
                "status INTEGER DEFAULT CURRENT_TIMESTAMP); ";

        db.execSQL(table);

        // Besides _id and the defaulted created_at, only sync may be left out; every other column
        // is NOT NULL.
        table = "CREATE TABLE payment_request (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "reference TEXT NOT NULL, " +
                "marchandKey TEXT NOT NULL, " +
                "paymentIdentifier TEXT NOT NULL, " +
                "amount DOUBLE NOT NULL, " +
                "paymentNumber TEXT NOT NULL, " +
                "method TEXT NOT NULL, " +
                "sync TINYINT," +
                "created_at TIMESTAMP DEFAULT CURRENT_TIMESTAMP); ";

        db.execSQL(table);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        db.execSQL("DROP TABLE IF EXISTS " + "accounts");
        db.execSQL("DROP TABLE IF EXISTS " + "transactions");
        db.execSQL("DROP TABLE IF EXISTS " + "users");
        db.execSQL("DROP TABLE IF EXISTS " + "services");
        db.execSQL("DROP TABLE IF EXISTS " + "invoices");
        db.execSQL("DROP TABLE IF EXISTS " + "waterbilldao");
        db.execSQL("DROP TABLE IF EXISTS " + "payment_request");
        // Recreating the tables after the drops is what leaves the database usable; without this
        // step the opened database would have no tables.
        onCreate(db);
    }

    /**
     * synchronized so that two threads calling at once cannot each create a helper. The
     * application context is kept rather than the caller's, so the static field does not hold on
     * to an Activity. Later calls return the first instance and ignore their context argument.
     */
    public synchronized static FlashDatabaseHelper getInstance(final Context context) {
        if (instance == null) {
            instance = new FlashDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }
}
