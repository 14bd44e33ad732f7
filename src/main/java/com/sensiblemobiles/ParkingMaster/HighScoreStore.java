package com.sensiblemobiles.ParkingMaster;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The best scores with their names, highest first, kept in a RecordStore and
 * read into the main menu's tables.
 */
public class HighScoreStore {

    private static final String STORE = "highScores";
    private MenuCanvas menu;

    /**
     * Reads the kept scores into the menu's tables.
     *
     * @param menu
     */
    public HighScoreStore(MenuCanvas menu) {
        this.menu = menu;
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            if (store.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                for (int i = 0; i < menu.highScores.length; i++) {
                    menu.highScores[i] = in.readLong();
                    menu.highScoreNames[i] = in.readUTF();
                }
            }
            store.closeRecordStore();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Puts the score in its place among the best and keeps them.
     *
     * @param score
     * @param name
     * @param name2 the game passes the same name again
     */
    public void save(long score, String name, String name2) {
        long[] scores = menu.highScores;
        String[] names = menu.highScoreNames;
        int place = scores.length;
        while (place > 0 && scores[place - 1] < score) {
            place--;
        }
        if (place == scores.length) {
            return;
        }
        for (int i = scores.length - 1; i > place; i--) {
            scores[i] = scores[i - 1];
            names[i] = names[i - 1];
        }
        scores[place] = score;
        names[place] = name;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int i = 0; i < scores.length; i++) {
                out.writeLong(scores[i]);
                out.writeUTF(names[i]);
            }
            byte[] record = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            if (store.getNumRecords() > 0) {
                store.setRecord(1, record, 0, record.length);
            } else {
                store.addRecord(record, 0, record.length);
            }
            store.closeRecordStore();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
