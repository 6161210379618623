/*
 * Opens the SQLite file through ORMLite and creates the table for Item the first time the file is
 * made. getItemDao hands out the DAO, keyed by a string id, that reads and writes items. The
 * single instance is built lazily from the current application context.
 */
package com.syvotix.dao;

import android.database.sqlite.SQLiteDatabase;

import com.android.ampml.model.Item;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.syvotix.ApplicationContext;

import java.sql.SQLException;

/**
 * The app's database: the ITEMS table of saved stories. One instance serves the whole process.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "items.db";

    private static final int DATABASE_VERSION = 1;

    /**
     * Set once by getInstance and never cleared, so every caller shares one helper and one
     * connection source.
     */
    private static DatabaseHelper instance;

    private DatabaseHelper() {
        super(ApplicationContext.getCurrentContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so two threads can't each build a helper. The application context must already
     * be available at the first call, since the constructor reads it.
     */
    public static synchronized DatabaseHelper getInstance() {
        if (instance == null) {
            instance = new DatabaseHelper();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // Runs only when the database file is first created. A failure is rethrown unchecked
            // because this override can't declare SQLException.
            TableUtils.createTable(connectionSource, Item.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Only version 1 exists so far.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
            int newVersion) {
    }

    /**
     * The id type is String, so lookups by id take the item's string key.
     */
    public Dao<Item, String> getItemDao() throws SQLException {
        return getDao(Item.class);
    }
}
