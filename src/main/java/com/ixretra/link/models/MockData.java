/*
 * Seeds the database once with three sample Simrad MFDs, each holding settings and waypoints
 * backups. populate checks a receipt string in the default shared preferences, builds unmanaged
 * MFD objects, inserts all three in one DataStore write transaction, and only then writes the
 * receipt. That receipt is what stops later calls from inserting again.
 */
package com.ixretra.link.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ixretra.link.DataStore;
import com.ixretra.navicosdk.model.MFDBrand;

import java.util.Date;

public class MockData {
    private final String TAG = "MockData";
    private final String RECEIPT_KEY = "MockDataSaved";
    private final String RECEIPT_VALUE = "Populated";

    private Context context;

    public MockData(Context context) {
        this.context = context;
    }

    private Backup createBackup(Backup.Type type, Date date) {
        Backup backup = new Backup();
        backup.setCreatedAt(date);
        backup.setType(type);
        return backup;
    }

    /**
     * getString defaults to "" when the key is missing, so the comparison never sees null; the
     * value is matched ignoring case.
     */
    private Boolean hasPopulatedMockData() {
        SharedPreferences prefs;

        Log.d(TAG, "Checking mock data receipt");

        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        if(prefs.getString(RECEIPT_KEY,"").equalsIgnoreCase(RECEIPT_VALUE)) {
            Log.d(TAG, "Mock data is already populated");
            return true;
        }

        Log.d(TAG, "No receipt, mock data is not populated");
        return false;
    }

    private void markMockDataAsBeingPopulated() {
        SharedPreferences prefs;
        SharedPreferences.Editor editor;

        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        editor = prefs.edit();

        editor.putString(RECEIPT_KEY, RECEIPT_VALUE);
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
        Log.d(TAG, "Mock data receipt saved");
    }


    /**
     * Returns immediately once the receipt exists, so calling it repeatedly inserts the samples
     * only on the first run.
     */
    public void populate() {
        final MFD helm1;
        final MFD helm2;
        final MFD helm3;
        if(hasPopulatedMockData() == true) {
            return;
        }

        Log.d(TAG, "Populating mock data");

        helm1 = new MFD();
        helm1.setName("Helm 1");
        helm1.setSerialNumber("1");
        // The id is the serial number, so the three samples keep the fixed ids "1", "2" and "3",
        // and insertOrUpdate replaces records with those ids instead of adding copies.
        helm1.setId(helm1.getSerialNumber());
        helm1.setBrand(MFDBrand.SIMRAD.toString());
        helm1.setModel("NSO");
        helm1.addBackup(createBackup(Backup.Type.SETTINGS, new Date()));
        helm1.addBackup(createBackup(Backup.Type.WAYPOINTS, new Date()));
        // This second SETTINGS backup replaces the first through addBackup, so helm1 ends with one
        // WAYPOINTS and one SETTINGS backup, in that order.
        helm1.addBackup(createBackup(Backup.Type.SETTINGS, new Date()));

        helm2 = new MFD();
        helm2.setName("Helm 2");
        helm2.setSerialNumber("2");
        helm2.setId(helm2.getSerialNumber());
        helm2.setModel("NSS");
        helm2.setBrand(MFDBrand.SIMRAD.toString());
        helm2.addBackup(createBackup(Backup.Type.SETTINGS, new Date()));
        helm2.addBackup(createBackup(Backup.Type.WAYPOINTS, new Date()));

        helm3 = new MFD();
        helm3.setName("Helm 3");
        helm3.setSerialNumber("3");
        helm3.setId(helm3.getSerialNumber());
        helm3.setModel("Evo 2");
        helm3.setBrand(MFDBrand.SIMRAD.toString());
        helm3.addBackup(createBackup(Backup.Type.SETTINGS, new Date()));
        helm3.addBackup(createBackup(Backup.Type.WAYPOINTS, new Date()));

        // All three inserts run inside one write transaction passed to DataStore.save.
        DataStore.save(new DataStore.WriteTransaction() {
            @Override
            public void write() {
                LinkRealmObject.insertOrUpdate(helm1);
                LinkRealmObject.insertOrUpdate(helm2);
                LinkRealmObject.insertOrUpdate(helm3);
            }
        });

        // Written only after DataStore.save returns.
        markMockDataAsBeingPopulated();
    }


}
