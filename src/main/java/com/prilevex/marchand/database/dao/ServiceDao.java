/*
 * Keeps the services table in step with Service objects and serves them back grouped by category.
 * save looks a service up by code, then either updates a few columns of the stored row or inserts
 * a full row. fillService is the single place that maps a row's columns onto a Service.
 * groupByMarchandId reads every row for one merchant and splits them into ServiceGroup objects,
 * one per distinct categoryCode. The insert and update methods each run in their own transaction
 * and close the database afterwards, as findAllByMarchandId does after its read.
 */
package com.prilevex.marchand.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.prilevex.marchand.database.FlashDatabaseHelper;
import com.prilevex.marchand.database.entity.ServiceGroup;
import com.prilevex.marchand.model.Service;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ServiceDao {

    /**
     * Helper supplied by the caller; every method opens the database through it.
     */
    private FlashDatabaseHelper database;

    public ServiceDao(FlashDatabaseHelper database) {
        this.database = database;
    }

    /**
     * Expects the cursor to be positioned on a row already; the caller moves it. id is filled from
     * serviceID rather than the _id row key. status is true only when the stored value is 1, which
     * is how a true Boolean is written.
     */
    private void fillService(final Service service, final Cursor cursor) {
        service.setId(cursor.getInt(cursor.getColumnIndex("serviceID")));
        service.setCode(cursor.getString(cursor.getColumnIndex("code")));
        service.setMarchandId(cursor.getString(cursor.getColumnIndex("marchandID")));
        service.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
        service.setName(cursor.getString(cursor.getColumnIndex("name")));
        service.setDescription(cursor.getString(cursor.getColumnIndex("description")));
        service.setPeriod(cursor.getString(cursor.getColumnIndex("period")));
        service.setPeriodCode(cursor.getString(cursor.getColumnIndex("periodCode")));
        service.setCategories(cursor.getString(cursor.getColumnIndex("categories")));
        service.setCategoryCode(cursor.getString(cursor.getColumnIndex("categoryCode")));
        service.setPrice(cursor.getDouble(cursor.getColumnIndex("price")));
        service.setPu(cursor.getDouble(cursor.getColumnIndex("pu")));
        service.setSystemCharge(cursor.getDouble(cursor.getColumnIndex("systemCharge")));
        service.setStatus(cursor.getInt(cursor.getColumnIndex("status")) == 1);
        service.setCreatedAt(cursor.getString(cursor.getColumnIndex("createdAt")));
        service.setUpdatedAt(cursor.getString(cursor.getColumnIndex("updatedAt")));
    }

    /**
     * Writes only pu, systemCharge, updatedAt and status from the incoming service, so name,
     * price, description and the other columns keep their stored values. existingService is used
     * only for its code.
     */
    private void updateService(Service existingService, Service updatedService) {
        final SQLiteDatabase db = database.getWritableDatabase();
        final ContentValues values = new ContentValues();

        values.put("pu", updatedService.getPu());
        values.put("systemCharge", updatedService.getSystemCharge());
        values.put("updatedAt", updatedService.getUpdatedAt());
        values.put("status", updatedService.isStatus());

        db.beginTransaction();

        try {
            // The row is found by its code, as findByCode found it; getId holds the serviceID.
            final int row = db.update("services", values, "code = ?", new String[] { existingService.getCode() });

            // Commits only when exactly one row matched. With no row, or with two rows sharing the
            // code, nothing is committed and endTransaction rolls the change back.
            if (row == 1)
                db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d("Service Entry ", "Error while trying to update service");
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Returns the first services row with this code, or null when none matches. The transaction is
     * marked successful only on a match, which changes no data for a read.
     */
    private Service findByCode(final String code) {
        Service service = null;
        final SQLiteDatabase db = database.getReadableDatabase();

        db.beginTransaction();
        final String SELECT_QUERY = String.format("SELECT * FROM %s WHERE %s = ?", "services", "code");

        // String.valueOf turns a null code into the text "null", so a null lookup searches for
        // that text instead of failing.
        final Cursor cursor = db.rawQuery(SELECT_QUERY, new String[] { String.valueOf(code) });

        try {
            if (cursor.moveToFirst()) {
                service = new Service();
                fillService(service, cursor);

                db.setTransactionSuccessful();
            }
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();

            db.endTransaction();
        }

        return service;
    }

    /**
     * Writes every column from the service and commits when the insert returns a positive row id.
     * A null in a NOT NULL column such as name or avatar makes insertOrThrow throw; the exception
     * is caught and logged, so nothing is stored and save gives no sign of it.
     */
    private void insertService(final Service service) {
        final SQLiteDatabase db = database.getWritableDatabase();
        final ContentValues values = new ContentValues();

        values.put("code", service.getCode());
        values.put("serviceID", service.getId());
        values.put("name", service.getName());
        values.put("marchandID", service.getMarchandId());
        values.put("avatar", service.getAvatar());
        values.put("description", service.getDescription());
        values.put("period", service.getPeriod());
        values.put("pu", service.getPu());
        values.put("systemCharge", service.getSystemCharge());
        values.put("periodCode", service.getPeriodCode());
        values.put("categories", service.getCategories());
        values.put("categoryCode", service.getCategoryCode());
        values.put("price", service.getPrice());
        values.put("createdAt", service.getCreatedAt());
        values.put("status", service.isStatus());
        values.put("updatedAt", service.getUpdatedAt());

        db.beginTransaction();

        try {
            final long row = db.insertOrThrow("services",null, values);

            if(row > 0)
                db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d("SERVICE ENTRY", "Error while trying to add service to database");
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Returns every row for the merchant in the order SQLite yields them, or an empty list when
     * none match. Unlike the single-row lookups, this read runs outside a transaction.
     */
    private List<Service> findAllByMarchandId(final String marchandId) {
        final SQLiteDatabase db = database.getReadableDatabase();
        List<Service> services = new ArrayList<>();

        final String QUERY = String.format("SELECT * FROM %s WHERE %s = ?", "services", "marchandID");

        final Cursor cursor = db.rawQuery(QUERY, new String[] { String.valueOf(marchandId)});

        if (cursor.moveToFirst()) {
            do {
                Service service = new Service();
                fillService(service, cursor);

                services.add(service);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return services;
    }

    // Groups the merchant's services by their category code
    public List<ServiceGroup> groupByMarchandId(final String marchandId) {
        final List<Service> services = findAllByMarchandId(marchandId);
        List<ServiceGroup> serviceGroups = new ArrayList<>();
        Set<String> categories = new HashSet<>();

        for (Service service: services)
            categories.add(service.getCategoryCode());

        for (String category: categories) {
            List<Service> filteredServices = new ArrayList<>();

            for (Service service: services) {
                if (category.equals(service.getCategoryCode()))
                    filteredServices.add(service);
            }

            final ServiceGroup serviceGroup = new ServiceGroup(category, filteredServices);
            serviceGroups.add(serviceGroup);

            // Removes the services just grouped, so later categories loop over fewer entries.
            services.removeAll(filteredServices);
        }

        return serviceGroups;
    }

    // Updates the stored service with the same code, or inserts it when none exists
    public void save(Service service) {
        final Service existService = findByCode(service.getCode());

        if (existService != null)
            updateService(existService, service);
        else
            insertService(service);
    }
}
