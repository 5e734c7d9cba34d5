package com.zalvania.server;

import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Test-scope helper, not part of the library: builds the sample building's files (the map
 * database and the POI database a map server would hand out) from the SQL text in /sample/ on the
 * class path (stubs/server/sample), with Android's SQLiteDatabase, so it runs under Robolectric.
 * The layout of the building is described at the top of stubs/server/sample/00210001.sql.
 */
public class SampleBuilding {

    public static final String BUILDING_ID = "00210001", CITY_ID = "0021";

    /**
     * Writes root/0021/00210001/00210001.tymap and 00210001_POI.db, replacing earlier ones, and
     * returns the building folder.
     */
    public static File install(File root) {
        File dir = new File(new File(root, CITY_ID), BUILDING_ID);
        dir.mkdirs();
        build("/sample/" + BUILDING_ID + ".sql", new File(dir, BUILDING_ID + ".tymap"));
        build("/sample/" + BUILDING_ID + "_POI.sql", new File(dir, BUILDING_ID + "_POI.db"));
        return dir;
    }

    /**
     * Runs the SQL text, one statement a line; lines starting with "--" are comments.
     */
    private static void build(String resource, File file) {
        file.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        try (InputStream in = SampleBuilding.class.getResourceAsStream(resource);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            db.beginTransaction();
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty() && !line.startsWith("--")) {
                    db.execSQL(line);
                }
            }
            db.setTransactionSuccessful();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + resource, e);
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
            db.close();
        }
    }
}
