/*
 * Reads the symbol tables of one map database file. The file must be opened before the dictionary
 * getters are called and closed when the caller is done. Each getter runs a fresh query and builds
 * a new map, so its results are not shared between calls.
 */
package com.zalvania.mapsdk;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the symbols of a building's map database: FILL_SYMBOL (fill and outline colours, line
 * width) and ICON_SYMBOL (icon names), both by SYMBOL_ID. The dictionaries are empty while the
 * file is not open.
 */
public class IPDBSymbolDBAdapter {

    private SQLiteDatabase db;
    private String dbPath;

    public IPDBSymbolDBAdapter(String dbPath) {
        this.dbPath = dbPath;
    }

    /**
     * Opens the file read-only; a failure is printed and gives false.
     */
    public boolean open() {
        // Opening twice keeps the existing handle and reports success.
        if (db != null) {
            return true;
        }
        try {
            db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void close() {
        if (db != null) {
            db.close();
            // Clearing the handle lets open reopen the file later, and it makes the getters return
            // empty maps in the meantime.
            db = null;
        }
    }

    /**
     * Each symbol maps "FILL" and "OUTLINE" to String colours and "LINE_WIDTH" to a Float.
     */
    @SuppressLint("UseSparseArrays")
    public Map<Integer, Map<String, Object>> getFillSymbolDictionary() {
        Map<Integer, Map<String, Object>> dictionary = new HashMap<>();
        if (db == null) {
            return dictionary;
        }
        Cursor cursor = db.rawQuery("SELECT SYMBOL_ID, FILL, OUTLINE, LINE_WIDTH FROM FILL_SYMBOL", null);
        while (cursor.moveToNext()) {
            Map<String, Object> symbol = new HashMap<>();
            symbol.put("FILL", cursor.getString(1));
            symbol.put("OUTLINE", cursor.getString(2));
            symbol.put("LINE_WIDTH", cursor.getFloat(3));
            // If two rows share a SYMBOL_ID, the row read last replaces the earlier one.
            dictionary.put(cursor.getInt(0), symbol);
        }
        // The cursor is closed only after every row has been copied into the map.
        cursor.close();
        return dictionary;
    }

    /**
     * Maps each SYMBOL_ID to its ICON text; a repeated id keeps the last row read.
     */
    @SuppressLint("UseSparseArrays")
    public Map<Integer, String> getIconSymbolDictionary() {
        Map<Integer, String> dictionary = new HashMap<>();
        if (db == null) {
            return dictionary;
        }
        Cursor cursor = db.rawQuery("SELECT SYMBOL_ID, ICON FROM ICON_SYMBOL", null);
        while (cursor.moveToNext()) {
            dictionary.put(cursor.getInt(0), cursor.getString(1));
        }
        cursor.close();
        return dictionary;
    }
}
