/*
 * Keeps settings as "key=value" strings in one RecordStore, opening and closing the store on each
 * call. Lookup scans the records for the key's prefix; set overwrites that record or adds a new
 * one.
 */
package com.sensiblemobiles.ParkingMaster;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Settings kept as "key=value" records, so that they last between runs.
 */
public class Settings {

    private static final String STORE = "settings";

    /**
     * @return the value of key, "" when unset
     */
    public static String get(String key) {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            int id = find(store, key);
            String value = "";
            if (id > 0) {
                // Dropping the key and "=" leaves the value; for example, "soundKey=Off" gives
                // "Off".
                value = new String(store.getRecord(id)).substring(key.length() + 1);
            }
            store.closeRecordStore();
            return value;
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
            // A failing store reads as an unset key.
            return "";
        }
    }

    public static void set(String key, String value) {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            byte[] record = (key + "=" + value).getBytes();
            int id = find(store, key);
            if (id > 0) {
                store.setRecord(id, record, 0, record.length);
            } else {
                store.addRecord(record, 0, record.length);
            }
            store.closeRecordStore();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * @return the id of the record holding key, 0 when there is none
     */
    private static int find(RecordStore store, String key) throws RecordStoreException {
        // The enumeration takes no filter and no order, so the first record that matches is used.
        RecordEnumeration records = store.enumerateRecords(null, null, false);
        while (records.hasNextElement()) {
            int id = records.nextRecordId();
            // The "=" in the prefix stops a key such as "sound" from matching "soundKey=...".
            if (new String(store.getRecord(id)).startsWith(key + "=")) {
                records.destroy();
                return id;
            }
        }
        records.destroy();
        return 0;
    }
}
