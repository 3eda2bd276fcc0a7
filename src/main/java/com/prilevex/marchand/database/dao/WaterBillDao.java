/*
 * Stores water bill readings, carried as PostReport objects, in the waterbilldao table and builds
 * views of one merchant's bills grouped by period. Writes go through saveIfAbsent, updateExisting
 * and updateSync. Each of them first finds the row by reference, so the reference acts as the
 * bill's identity. The row's _id is read into the PostReport timestamp field and is the key every
 * update uses. The listing methods load all rows of one merchant and group them in memory by the
 * period column, which becomes the report title.
 */
package com.prilevex.marchand.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.prilevex.marchand.database.FlashDatabaseHelper;
import com.prilevex.marchand.model.ItemGroup;
import com.prilevex.marchand.model.PostReport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WaterBillDao {


    private FlashDatabaseHelper dbHelper;

    public WaterBillDao(FlashDatabaseHelper dbHelper) {
        this.dbHelper = dbHelper;
    }


    /**
     * Overwrites the reading fields and sync flag of the row whose _id is index; the change is
     * committed only when exactly one row was updated, otherwise endTransaction rolls it back.
     */
    private void updateBill(long index, PostReport report, int sync) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("new_index", report.getNewIndex());
        values.put("date_new_index", report.getDateNewIndex());
        values.put("status", report.getStatus());
        values.put("validated", report.getValidated());
        values.put("sync", sync);

        // First, start a transaction.
        db.beginTransaction();
        try {
            int effectedRows = db.update("waterbilldao", values, "_id = " + index, null);

            if (effectedRows == 1) {
                db.setTransactionSuccessful();
            }

        } catch (Exception e) {
            Log.d("WaterBill Entry ", "Error while trying to update WaterBill");

        } finally {
            db.endTransaction();
            // The connection is closed after each update, and the next helper call reopens it.
            db.close();
        }
    }


    /**
     * Maps columns to fields not always by name: _id goes to timestamp, period to title and sync
     * to count, and the update methods rely on timestamp holding the _id.
     */
    private void fillFromCursor(PostReport postReport, Cursor cursor){

        postReport.setTimestamp(cursor.getLong(cursor.getColumnIndex("_id")));
        postReport.setTitle(cursor.getString(cursor.getColumnIndex("period")));
        postReport.setCount(cursor.getInt(cursor.getColumnIndex("sync")));
        postReport.setClientId(cursor.getString(cursor.getColumnIndex("clientID")));
        postReport.setServiceCode(cursor.getString(cursor.getColumnIndex("serviceCode")));

        postReport.setPortable(cursor.getString(cursor.getColumnIndex("portable")));
        postReport.setName(cursor.getString(cursor.getColumnIndex("name")));
        postReport.setSurname(cursor.getString(cursor.getColumnIndex("surname")));
        postReport.setReference(cursor.getString(cursor.getColumnIndex("reference")));
        postReport.setOldIndex(cursor.getInt(cursor.getColumnIndex("old_index")));
        postReport.setNewIndex(cursor.getInt(cursor.getColumnIndex("new_index")));
        postReport.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        postReport.setValidated(cursor.getInt(cursor.getColumnIndex("validated")));
        postReport.setWaterId(cursor.getInt(cursor.getColumnIndex("warterid")));

        postReport.setDateNewIndex(cursor.getString(cursor.getColumnIndex("date_new_index")));
        postReport.setDateOldIndex(cursor.getString(cursor.getColumnIndex("date_old_index")));
    }


    /**
     * Inserts a new row tagged with the merchant id; a failed insert throws from insertOrThrow, is
     * logged, and nothing is committed.
     */
    private void insertBill(PostReport report, String merchantId, int sync) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("marchandID", merchantId);
        values.put("period", report.getTitle());
        values.put("clientID", report.getClientId());
        values.put("serviceCode", report.getServiceCode());

        values.put("portable", report.getPortable());
        values.put("name", report.getName());
        values.put("surname", report.getSurname());
        values.put("validated", report.getValidated());
        values.put("date_new_index", report.getDateNewIndex());
        values.put("date_old_index", report.getDateOldIndex());

        values.put("status", report.getStatus());
        values.put("warterid", report.getWaterId());
        values.put("reference", report.getReference());
        values.put("new_index", report.getNewIndex());
        values.put("old_index", report.getOldIndex());
        // A row starts synced only when both status and the sync argument are 1: status 1 with
        // sync 0 stores 0, so the row appears in findUnsynced; status 0 always stores 0.
        values.put("sync", (report.getStatus() == 1 && sync == 1) ? 1 : 0);


        // First, start a transaction.
        db.beginTransaction();
        try {

            // insert row
            long entityId = db.insertOrThrow("waterbilldao", null, values);

            if (entityId > 0) {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            Log.d("Invoice ENTRY", "Error while trying to add bill to database");
        } finally {
            db.endTransaction();
        }
    }


    /**
     * Returns the first row with this reference, or null; callers use the null to choose between
     * inserting and updating.
     */
    private PostReport findByReference(String reference) {
        PostReport waterBill = null;

        String SELECT_QUERY = String.format("SELECT * FROM %s WHERE %s = ?", "waterbilldao", "reference");

        // "getReadableDatabase" and "getWritableDatabase" cache the database object, so its cheap to call them
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        db.beginTransaction();
        Cursor cursor = db.rawQuery(SELECT_QUERY, new String[]{String.valueOf(reference)});
        try {
            if (cursor.moveToFirst()) {
                waterBill = new PostReport();
                fillFromCursor(waterBill, cursor);

                db.setTransactionSuccessful();
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            db.endTransaction();
        }

        return waterBill;
    }


    /**
     * Returns every row of the merchant in cursor order, or an empty list, and closes the
     * connection afterwards.
     */
    private List<PostReport> findAllByMarchandId(String marchandId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        List<PostReport> reports = new ArrayList<>();

        String query = String.format("SELECT * FROM %s WHERE %s = ?", "waterbilldao", "marchandID");

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(marchandId)});

        if (cursor.moveToFirst()) {
            do {
                PostReport report = new PostReport();
                fillFromCursor(report, cursor);
                reports.add(report);
            } while (cursor.moveToNext());
        }

        // close the cursor
        cursor.close();
        db.close();
        return reports;
    }


    public List<PostReport> findUnsynced() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        List<PostReport> reports = new ArrayList<>();

        // Selects rows waiting for upload: status 1 but sync still 0.
        String query = String.format("SELECT * FROM %s WHERE %s = 0 and %s =1", "waterbilldao",
                "sync", "status");

        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                PostReport report = new PostReport();
                fillFromCursor(report, cursor);
                reports.add(report);
            } while (cursor.moveToNext());
        }

        // close the cursor
        cursor.close();
        db.close();
        return reports;
    }


    /**
     * Returns the distinct period titles, sorted descending by String order, with ALL PERIOD last;
     * titles 03, 11, 03 give 11, 03, ALL PERIOD.
     */
    public List<String> getPeriods(String marchandId) {
        List<PostReport> reports = findAllByMarchandId(marchandId);

        Set<String> periods = new HashSet<>();

        for (PostReport report : reports) {
            periods.add(report.getTitle());
        }

        List<String> periodList = new ArrayList<>(periods);
        //descending sorted order of period by comparing Strings
        Collections.sort(periodList, Collections.reverseOrder());
        // Appended after sorting, so it stays last whatever its String order.
        periodList.add("ALL PERIOD");
        return periodList;

    }

    /**
     * Always returns a one-element list whose group is named by the period, even when no bill
     * matches; period must be non-null because equals is called on it.
     */
    public List<ItemGroup> getBillsForPeriod(String merchantId, String period) {

        List<PostReport> items = findAllByMarchandId(merchantId);

        List<ItemGroup> billList = new ArrayList<>();

        List<PostReport> result = new ArrayList<>();

        for (PostReport report : items) {
            if (period.equals(report.getTitle())) {
                result.add(report);
            }
        }

        billList.add(new ItemGroup(period, result));

        return billList;
    }

    /**
     * Applies the report's reading fields to the stored row with the same reference; an unknown
     * reference is a no-op.
     */
    public void updateExisting(PostReport report, int sync) {

        PostReport existingReport = findByReference(report.getReference());

        if (existingReport != null) {

            //update
            updateBill(existingReport.getTimestamp(), report, sync);
        }

    }

    /**
     * Inserts only when no row has this reference, so saving a known bill again neither duplicates
     * nor refreshes it.
     */
    public void saveIfAbsent(PostReport report, String marchandId, int sync) {

        PostReport existingReport = findByReference(report.getReference());

        if (existingReport == null) {

            insertBill(report, marchandId, sync);
        }

    }


    /**
     * Sets only the sync column of the row found by reference, and tells whether it did. An unknown
     * reference changes nothing.
     */
    public boolean updateSync(String reference, int sync) {

        PostReport existingReport = findByReference(reference);
        boolean updated = false;

        if (existingReport != null) {

            //update
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("sync", sync);

            // First, start a transaction.
            db.beginTransaction();
            try {
                // The row is keyed by the _id that fillFromCursor stored in timestamp.
                int effectedRows = db.update("waterbilldao", values, "_id = " + existingReport.getTimestamp(), null);

                if (effectedRows == 1) {
                    db.setTransactionSuccessful();
                    // Set only together with marking the commit, so true means exactly one row
                    // took the new sync value.
                    updated = true;
                }

            } catch (Exception e) {
                Log.d("WaterBill Entry ", "Error while trying to update WaterBill");

            } finally {
                db.endTransaction();
                db.close();
            }

        }

        return updated;
    }

    /**
     * Builds one group per distinct period title, in HashSet iteration order rather than sorted;
     * titles A, B, A give group A with the first and third bills and group B with the second.
     */
    public List<ItemGroup> getBillsGroupedByPeriod(String marchantId) {
        List<PostReport> items = findAllByMarchandId(marchantId);

        List<ItemGroup> billList = new ArrayList<>();
        Set<String> periods = new HashSet<>();

        for (PostReport bill : items) {
            periods.add(bill.getTitle());

        }

        for (String period : periods) {

            List<PostReport> result = new ArrayList<>();

            for (PostReport report : items) {
                if (period.equals(report.getTitle())) {
                    result.add(report);
                }
            }

            billList.add(new ItemGroup(period, result));
            // Drops the bills just grouped, so later periods scan a shorter list.
            items.removeAll(result);

        }

        return billList;
    }
}
