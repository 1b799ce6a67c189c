/*
 * Creates and checks the one SQLite table, Measurement, for schema version 2, building both its
 * CREATE statement and its expected shape from the same COLUMNS rows. createOpenHelper hands a
 * RoomOpenHelper delegate to the configured factory. createAllTables writes the table and stores
 * IDENTITY_HASH. onValidateSchema compares an opened file with the expected TableInfo. onOpen
 * gives the live database to the invalidation tracker. A column added to COLUMNS therefore changes
 * creation and validation together. measurementDao builds one MeasurementDao_Impl per database
 * instance.
 */
package com.pi.nutrientapp.core.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.pi.nutrientapp.core.database.dao.MeasurementDao;
import com.pi.nutrientapp.core.database.dao.MeasurementDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The class Room's annotation processor would generate; Room.databaseBuilder loads it by name. The
 * table holds the columns that MeasurementDao_Impl's SQL reads and writes.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Stored in room_master_table on create and given to RoomOpenHelper as both the identity and
   * legacy hash, against which Room checks the hash an opened file holds.
   */
  private static final String IDENTITY_HASH = "nutrient-measurement-schema-2";

  /**
   * One row per column: name, SQLite type, and "1" when the column is NOT NULL. The first twenty
   * match the version-1 table DatabaseTest builds; the last four are nullable, so older rows read
   * back null there.
   */
  private static final String[][] COLUMNS = {
      {"id", "INTEGER", "1"}, {"measurement", "REAL", "1"}, {"chemical", "INTEGER", "1"},
      {"lightCondition", "INTEGER", "1"}, {"waterOrigin", "INTEGER", "1"}, {"temperature", "REAL", "0"},
      {"label", "TEXT", "1"}, {"latitude", "REAL", "0"}, {"longitude", "REAL", "0"},
      {"shouldSubmit", "INTEGER", "1"}, {"submitted", "INTEGER", "1"}, {"time", "INTEGER", "1"},
      {"color", "INTEGER", "1"}, {"colorCorrection", "REAL", "1"}, {"concentration", "REAL", "1"},
      {"concentrationUncorrected", "REAL", "1"}, {"deltaEMethod", "INTEGER", "1"},
      {"referenceColors", "TEXT", "1"}, {"referenceConcentrations", "TEXT", "1"}, {"sampleColors", "TEXT", "1"},
      {"originalPhotoUrl", "TEXT", "0"}, {"croppedPhotoUrl", "TEXT", "0"}, {"selectedPixels", "TEXT", "0"},
      {"submitPhotos", "INTEGER", "0"}};

  /**
   * Volatile so the double-checked lock in measurementDao publishes a fully built instance to
   * other threads.
   */
  private volatile MeasurementDao _measurementDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        final StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS `Measurement` (");
        for (String[] column : COLUMNS) {
          sql.append('`').append(column[0]).append("` ").append(column[1]);
          // For example, id gives `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, temperature
          // (flag "0") gives `temperature` REAL, and label gives `label` TEXT NOT NULL, each
          // followed by ", ".
          sql.append(column[0].equals("id") ? " PRIMARY KEY AUTOINCREMENT NOT NULL, " : column[2].equals("1") ? " NOT NULL, " : ", ");
        }
        // Cuts the trailing ", " of the last column before closing the parenthesis; IF NOT EXISTS
        // leaves an existing table and its rows alone.
        db.execSQL(sql.substring(0, sql.length() - 2) + ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, ?)", new Object[] {IDENTITY_HASH});
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `Measurement`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        final Map<String, TableInfo.Column> columns = new LinkedHashMap<>();
        for (String[] column : COLUMNS) {
          // Same rules as createAllTables: notNull from the "1" flag, primary-key position 1 only
          // for id, and no default value.
          columns.put(column[0], new TableInfo.Column(column[0], column[1], column[2].equals("1"),
              column[0].equals("id") ? 1 : 0, null, TableInfo.CREATED_FROM_ENTITY));
        }
        // No foreign keys and no indices are expected, so a file carrying either fails the
        // comparison.
        final TableInfo expected = new TableInfo("Measurement", columns, new HashSet<>(0), new HashSet<>(0));
        final TableInfo existing = TableInfo.read(db, "Measurement");
        if (!expected.equals(existing)) {
          return new RoomOpenHelper.ValidationResult(false, "Measurement(MeasurementEntity).\n Expected:\n" + expected + "\n Found:\n" + existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration config = SupportSQLiteOpenHelper.Configuration
        .builder(configuration.context).name(configuration.name).callback(callback).build();
    return configuration.sqliteOpenHelperFactory.create(config);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only Measurement is tracked; the empty maps mean no shadow tables and no views.
    return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "Measurement");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      db.execSQL("DELETE FROM `Measurement`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public MeasurementDao measurementDao() {
    // The unlocked read skips the lock once the field is set, and the second check inside the lock
    // stops two threads that both saw null from building two instances.
    if (_measurementDao == null) {
      synchronized (this) {
        if (_measurementDao == null) _measurementDao = new MeasurementDao_Impl(this);
      }
    }
    return _measurementDao;
  }
}
