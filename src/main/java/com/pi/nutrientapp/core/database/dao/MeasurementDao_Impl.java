/*
 * Stores and loads measurement records in the Measurement table through Room, behind the suspend
 * methods of MeasurementDao. The constructor builds two statement adapters once, one for insert
 * and one for update, and both bind an entity's twenty-four fields to positional parameters in the
 * same column order. Each write runs inside a database transaction through CoroutinesRoom. Each
 * read acquires a pooled query, walks a cursor, rebuilds MeasurementEntity objects column by
 * column, and releases the cursor and the query in a finally block. Booleans travel as 1 or 0,
 * nullable numbers keep NULL apart from zero, and array fields pass through a shared Converters
 * instance as strings.
 */
package com.pi.nutrientapp.core.database.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pi.nutrientapp.core.database.Converters;
import com.pi.nutrientapp.core.database.entities.MeasurementEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Silences unchecked and deprecation warnings for the whole class, so new warnings caused by edits
 * here will not show up at build time either.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MeasurementDao_Impl implements MeasurementDao {
  // The database that every adapter and query in this class runs against; writes use its
  // transaction methods and reads pass it to DBUtil.query, so all members share this one instance.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by every insert call; it holds the INSERT text and
  // the binding of an entity to its parameters.
  private final EntityInsertionAdapter<MeasurementEntity> __insertionAdapterOfMeasurementEntity;

  // Built once in the constructor and used by update; its statement finds a row by id and rewrites
  // every column of it.
  private final EntityDeletionOrUpdateAdapter<MeasurementEntity> __updateAdapterOfMeasurementEntity;

  // One Converters instance shared by both adapters and all three row readers; array fields go
  // through it to and from strings, so a change to its string format also changes how rows already
  // stored are read back.
  private final Converters __converters = new Converters();

  // Takes the database handed in by Room and attaches both adapters to it; no statement is
  // executed here.
  public MeasurementDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Each call binds one entity to parameters 1 through 24 in the order of the column list below;
    // moving a column in the SQL without moving its bind call would store values in the wrong
    // columns.
    this.__insertionAdapterOfMeasurementEntity = new EntityInsertionAdapter<MeasurementEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an entity built with id 0 is inserted with a
        // NULL id instead of 0, while a nonzero id such as 7 is inserted as 7. OR ABORT means that
        // a conflict, such as a second row with id 7, makes the statement fail and throw rather
        // than replace the existing row.
        return "INSERT OR ABORT INTO `Measurement` (`id`,`measurement`,`chemical`,`lightCondition`,`waterOrigin`,`temperature`,`label`,`latitude`,`longitude`,`shouldSubmit`,`submitted`,`time`,`color`,`colorCorrection`,`concentration`,`concentrationUncorrected`,`deltaEMethod`,`referenceColors`,`referenceConcentrations`,`sampleColors`,`originalPhotoUrl`,`croppedPhotoUrl`,`selectedPixels`,`submitPhotos`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MeasurementEntity value) {
        // Parameter 1 feeds the nullif in the INSERT text, so the id getter is bound even for new
        // entities, yet an id of 0 never reaches the table as 0.
        stmt.bindLong(1, value.getId());
        stmt.bindDouble(2, value.getMeasurement());
        stmt.bindLong(3, value.getChemical());
        stmt.bindLong(4, value.getLightCondition());
        stmt.bindLong(5, value.getWaterOrigin());
        // Temperature, label, latitude and longitude are nullable, so each one is checked first
        // and gets SQL NULL, because the typed bind would need an unboxed value and would throw on
        // null.
        if (value.getTemperature() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindDouble(6, value.getTemperature());
        }
        if (value.getLabel() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLabel());
        }
        if (value.getLatitude() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindDouble(8, value.getLatitude());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.getLongitude());
        }
        // Both flags are stored as 1 for true and 0 for false; getUnsubmittedMeasurements filters
        // on exactly these two values, so another encoding here would hide rows from that query.
        final int _tmp = value.getShouldSubmit() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        final int _tmp_1 = value.getSubmitted() ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
        // Time is bound as a long, so its full 64-bit value is kept in the table.
        stmt.bindLong(12, value.getTime());
        stmt.bindLong(13, value.getColor());
        stmt.bindDouble(14, value.getColorCorrection());
        stmt.bindDouble(15, value.getConcentration());
        stmt.bindDouble(16, value.getConcentrationUncorrected());
        stmt.bindLong(17, value.getDeltaEMethod());
        // Array fields are turned into strings by the shared converter; when it hands back null
        // the column gets NULL, otherwise the string is stored as text.
        final String _tmp_2 = __converters.intArrayToString(value.getReferenceColors());
        if (_tmp_2 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_2);
        }
        final String _tmp_3 = __converters.doubleArrayToString(value.getReferenceConcentrations());
        if (_tmp_3 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, _tmp_3);
        }
        final String _tmp_4 = __converters.intArrayToString(value.getSampleColors());
        if (_tmp_4 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_4);
        }
        // Photo paths are bound as plain text or NULL; nothing here checks their form.
        if (value.getOriginalPhotoUrl() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getOriginalPhotoUrl());
        }
        if (value.getCroppedPhotoUrl() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getCroppedPhotoUrl());
        }
        final String _tmp_5 = __converters.doubleArrayToString(value.getSelectedPixels());
        if (_tmp_5 == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, _tmp_5);
        }
        // submitPhotos is a nullable Boolean with three states: null becomes SQL NULL, true
        // becomes 1 and false becomes 0, so an unset choice stays distinct from a false one after
        // a round trip through the table.
        final Integer _tmp_6 = value.getSubmitPhotos() == null ? null : (value.getSubmitPhotos() ? 1 : 0);
        if (_tmp_6 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, _tmp_6);
        }
      }
    };
    // Binds the same twenty-four values as the insert adapter in the same order, plus the id once
    // more for the WHERE clause; the two bind methods must be changed together to stay in step
    // with the table.
    this.__updateAdapterOfMeasurementEntity = new EntityDeletionOrUpdateAdapter<MeasurementEntity>(__db) {
      @Override
      public String createQuery() {
        // Parameter 1 rewrites id with the same value that parameter 25 matches on, so the row
        // keeps its key. If no row has that id, the statement changes nothing and raises no error,
        // so update cannot create a row. OR ABORT makes a constraint failure throw instead of
        // being skipped.
        return "UPDATE OR ABORT `Measurement` SET `id` = ?,`measurement` = ?,`chemical` = ?,`lightCondition` = ?,`waterOrigin` = ?,`temperature` = ?,`label` = ?,`latitude` = ?,`longitude` = ?,`shouldSubmit` = ?,`submitted` = ?,`time` = ?,`color` = ?,`colorCorrection` = ?,`concentration` = ?,`concentrationUncorrected` = ?,`deltaEMethod` = ?,`referenceColors` = ?,`referenceConcentrations` = ?,`sampleColors` = ?,`originalPhotoUrl` = ?,`croppedPhotoUrl` = ?,`selectedPixels` = ?,`submitPhotos` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MeasurementEntity value) {
        // Unlike the insert binding, id is bound here without nullif, so an entity with id 0
        // targets a row whose id is 0.
        stmt.bindLong(1, value.getId());
        stmt.bindDouble(2, value.getMeasurement());
        stmt.bindLong(3, value.getChemical());
        stmt.bindLong(4, value.getLightCondition());
        stmt.bindLong(5, value.getWaterOrigin());
        if (value.getTemperature() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindDouble(6, value.getTemperature());
        }
        if (value.getLabel() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLabel());
        }
        if (value.getLatitude() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindDouble(8, value.getLatitude());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.getLongitude());
        }
        final int _tmp = value.getShouldSubmit() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        final int _tmp_1 = value.getSubmitted() ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
        stmt.bindLong(12, value.getTime());
        stmt.bindLong(13, value.getColor());
        stmt.bindDouble(14, value.getColorCorrection());
        stmt.bindDouble(15, value.getConcentration());
        stmt.bindDouble(16, value.getConcentrationUncorrected());
        stmt.bindLong(17, value.getDeltaEMethod());
        final String _tmp_2 = __converters.intArrayToString(value.getReferenceColors());
        if (_tmp_2 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_2);
        }
        final String _tmp_3 = __converters.doubleArrayToString(value.getReferenceConcentrations());
        if (_tmp_3 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, _tmp_3);
        }
        final String _tmp_4 = __converters.intArrayToString(value.getSampleColors());
        if (_tmp_4 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_4);
        }
        if (value.getOriginalPhotoUrl() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getOriginalPhotoUrl());
        }
        if (value.getCroppedPhotoUrl() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getCroppedPhotoUrl());
        }
        final String _tmp_5 = __converters.doubleArrayToString(value.getSelectedPixels());
        if (_tmp_5 == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, _tmp_5);
        }
        final Integer _tmp_6 = value.getSubmitPhotos() == null ? null : (value.getSubmitPhotos() ? 1 : 0);
        if (_tmp_6 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, _tmp_6);
        }
        // Parameter 25 is the value for WHERE id = ?, the key used to find the row to rewrite; for
        // an entity with id 12 this is 12.
        stmt.bindLong(25, value.getId());
      }
    };
  }

  // Suspend function seen from Java: the returned Object is either the Unit result or the
  // coroutine suspension marker, and the caller's continuation receives the result when the write
  // finishes.
  @Override
  public Object insert(final MeasurementEntity measurement,
      final Continuation<? super Unit> continuation) {
    // The true flag tells Room that this callable runs in a transaction, so Room dispatches it on
    // its transaction executor rather than on the caller's thread.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The explicit transaction wraps the single insert so that a failure leaves nothing
        // written: if insert throws, setTransactionSuccessful is skipped and endTransaction rolls
        // back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfMeasurementEntity.insert(measurement);
          // Marks success only after the insert has returned; the commit itself happens in
          // endTransaction.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // endTransaction must run on every path to close the transaction begun above; without
          // the finally block an exception would leave that transaction open.
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Rewrites the row that matches the entity's id, with the same transaction and dispatch pattern
  // as insert.
  @Override
  public Object update(final MeasurementEntity measurement,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds the entity and executes the UPDATE; the count of changed rows it reports
          // is dropped, so the caller cannot tell whether any row matched.
          __updateAdapterOfMeasurementEntity.handle(measurement);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Loads every row of the Measurement table as a new list of entities; an empty table gives an
  // empty list, not null.
  @Override
  public Object getAll(final Continuation<? super List<MeasurementEntity>> continuation) {
    // Selects every column, and each one is then located by name on the cursor.
    final String _sql = "SELECT * FROM Measurement";
    // Acquired from Room's shared pool with zero argument slots; it has to be released once the
    // cursor is done, which the finally block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false flag means a plain read outside a transaction, run on Room's query executor.
    return CoroutinesRoom.execute(__db, false, new Callable<List<MeasurementEntity>>() {
      @Override
      public List<MeasurementEntity> call() throws Exception {
        // false means the cursor is used as returned rather than first copied into memory, and
        // null means no cancellation signal is passed to the query.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the loop, so decoding does not
          // depend on the order of columns in the table; a missing column makes
          // getColumnIndexOrThrow throw before any row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMeasurement = CursorUtil.getColumnIndexOrThrow(_cursor, "measurement");
          final int _cursorIndexOfChemical = CursorUtil.getColumnIndexOrThrow(_cursor, "chemical");
          final int _cursorIndexOfLightCondition = CursorUtil.getColumnIndexOrThrow(_cursor, "lightCondition");
          final int _cursorIndexOfWaterOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "waterOrigin");
          final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfShouldSubmit = CursorUtil.getColumnIndexOrThrow(_cursor, "shouldSubmit");
          final int _cursorIndexOfSubmitted = CursorUtil.getColumnIndexOrThrow(_cursor, "submitted");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfColorCorrection = CursorUtil.getColumnIndexOrThrow(_cursor, "colorCorrection");
          final int _cursorIndexOfConcentration = CursorUtil.getColumnIndexOrThrow(_cursor, "concentration");
          final int _cursorIndexOfConcentrationUncorrected = CursorUtil.getColumnIndexOrThrow(_cursor, "concentrationUncorrected");
          final int _cursorIndexOfDeltaEMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "deltaEMethod");
          final int _cursorIndexOfReferenceColors = CursorUtil.getColumnIndexOrThrow(_cursor, "referenceColors");
          final int _cursorIndexOfReferenceConcentrations = CursorUtil.getColumnIndexOrThrow(_cursor, "referenceConcentrations");
          final int _cursorIndexOfSampleColors = CursorUtil.getColumnIndexOrThrow(_cursor, "sampleColors");
          final int _cursorIndexOfOriginalPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "originalPhotoUrl");
          final int _cursorIndexOfCroppedPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "croppedPhotoUrl");
          final int _cursorIndexOfSelectedPixels = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedPixels");
          final int _cursorIndexOfSubmitPhotos = CursorUtil.getColumnIndexOrThrow(_cursor, "submitPhotos");
          // The list is presized to the row count, so adding each entity does not need to grow it.
          final List<MeasurementEntity> _result = new ArrayList<MeasurementEntity>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits each row exactly once and
          // the loop body never runs for an empty result.
          while(_cursor.moveToNext()) {
            final MeasurementEntity _item;
            final int _tmpId;
            // id was written with bindLong but is read as an int, matching the int the entity
            // constructor takes here.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final double _tmpMeasurement;
            _tmpMeasurement = _cursor.getDouble(_cursorIndexOfMeasurement);
            final int _tmpChemical;
            _tmpChemical = _cursor.getInt(_cursorIndexOfChemical);
            final int _tmpLightCondition;
            _tmpLightCondition = _cursor.getInt(_cursorIndexOfLightCondition);
            final int _tmpWaterOrigin;
            _tmpWaterOrigin = _cursor.getInt(_cursorIndexOfWaterOrigin);
            final Double _tmpTemperature;
            // The isNull check keeps a NULL temperature apart from zero, since getDouble on a NULL
            // column returns 0.0: a row with no temperature gives null, and a stored 0.0 gives
            // 0.0.
            if (_cursor.isNull(_cursorIndexOfTemperature)) {
              _tmpTemperature = null;
            } else {
              _tmpTemperature = _cursor.getDouble(_cursorIndexOfTemperature);
            }
            final String _tmpLabel;
            // Label is read without an isNull check; Android's cursor getString returns null for a
            // NULL column, so a missing label still comes back as null.
            _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
            final Double _tmpLatitude;
            if (_cursor.isNull(_cursorIndexOfLatitude)) {
              _tmpLatitude = null;
            } else {
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            }
            final Double _tmpLongitude;
            if (_cursor.isNull(_cursorIndexOfLongitude)) {
              _tmpLongitude = null;
            } else {
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            }
            final boolean _tmpShouldSubmit;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfShouldSubmit);
            // Any nonzero value reads as true, so a stored 1 becomes true and 0 becomes false.
            _tmpShouldSubmit = _tmp != 0;
            final boolean _tmpSubmitted;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSubmitted);
            _tmpSubmitted = _tmp_1 != 0;
            final long _tmpTime;
            // getLong keeps the 64-bit width of the stored time; getInt would truncate values
            // beyond the int range.
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            final int _tmpColor;
            _tmpColor = _cursor.getInt(_cursorIndexOfColor);
            final double _tmpColorCorrection;
            _tmpColorCorrection = _cursor.getDouble(_cursorIndexOfColorCorrection);
            final double _tmpConcentration;
            _tmpConcentration = _cursor.getDouble(_cursorIndexOfConcentration);
            final double _tmpConcentrationUncorrected;
            _tmpConcentrationUncorrected = _cursor.getDouble(_cursorIndexOfConcentrationUncorrected);
            final int _tmpDeltaEMethod;
            _tmpDeltaEMethod = _cursor.getInt(_cursorIndexOfDeltaEMethod);
            final int[][] _tmpReferenceColors;
            final String _tmp_2;
            // The raw text of each array column is handed to the converter, NULL included, and
            // whatever the converter returns becomes the entity's field.
            _tmp_2 = _cursor.getString(_cursorIndexOfReferenceColors);
            _tmpReferenceColors = __converters.stringToIntArray(_tmp_2);
            final double[] _tmpReferenceConcentrations;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfReferenceConcentrations);
            _tmpReferenceConcentrations = __converters.stringToDoubleArray(_tmp_3);
            final int[][] _tmpSampleColors;
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfSampleColors);
            _tmpSampleColors = __converters.stringToIntArray(_tmp_4);
            final String _tmpOriginalPhotoUrl;
            if (_cursor.isNull(_cursorIndexOfOriginalPhotoUrl)) {
              _tmpOriginalPhotoUrl = null;
            } else {
              _tmpOriginalPhotoUrl = _cursor.getString(_cursorIndexOfOriginalPhotoUrl);
            }
            final String _tmpCroppedPhotoUrl;
            if (_cursor.isNull(_cursorIndexOfCroppedPhotoUrl)) {
              _tmpCroppedPhotoUrl = null;
            } else {
              _tmpCroppedPhotoUrl = _cursor.getString(_cursorIndexOfCroppedPhotoUrl);
            }
            final double[] _tmpSelectedPixels;
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfSelectedPixels);
            _tmpSelectedPixels = __converters.stringToDoubleArray(_tmp_5);
            final Boolean _tmpSubmitPhotos;
            final Integer _tmp_6;
            // submitPhotos is decoded in two steps so that all three stored states survive: NULL
            // gives null, 0 gives false and 1 gives true.
            if (_cursor.isNull(_cursorIndexOfSubmitPhotos)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfSubmitPhotos);
            }
            _tmpSubmitPhotos = _tmp_6 == null ? null : _tmp_6 != 0;
            // Arguments are passed by position, so their order must match the MeasurementEntity
            // constructor exactly; two swapped fields of the same type, such as concentration and
            // concentrationUncorrected, would still compile and silently exchange values.
            _item = new MeasurementEntity(_tmpId,_tmpMeasurement,_tmpChemical,_tmpLightCondition,_tmpWaterOrigin,_tmpTemperature,_tmpLabel,_tmpLatitude,_tmpLongitude,_tmpShouldSubmit,_tmpSubmitted,_tmpTime,_tmpColor,_tmpColorCorrection,_tmpConcentration,_tmpConcentrationUncorrected,_tmpDeltaEMethod,_tmpReferenceColors,_tmpReferenceConcentrations,_tmpSampleColors,_tmpOriginalPhotoUrl,_tmpCroppedPhotoUrl,_tmpSelectedPixels,_tmpSubmitPhotos);
            _result.add(_item);
          }
          // The list goes back through CoroutinesRoom, which resumes the caller's continuation
          // with it.
          return _result;
        } finally {
          // Closing the cursor and releasing the query run whether decoding succeeds or throws;
          // release returns the statement to Room's pool so a later acquire can reuse it.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Looks up one measurement by id, returning the entity, or null when no row matches.
  @Override
  public Object get(final int measurementId,
      final Continuation<? super MeasurementEntity> continuation) {
    // LIMIT 1 stops after the first match, so at most one row is decoded.
    final String _sql = "SELECT * FROM Measurement WHERE id LIKE ? LIMIT 1";
    // Acquired with one argument slot, matching the single ? in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound here, before the callable is scheduled, because the pooled statement is
    // filled now and only executed later inside call.
    _statement.bindLong(_argIndex, measurementId);
    return CoroutinesRoom.execute(__db, false, new Callable<MeasurementEntity>() {
      @Override
      public MeasurementEntity call() throws Exception {
        // Uses the same uncopied cursor and the same absent cancellation signal as getAll.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMeasurement = CursorUtil.getColumnIndexOrThrow(_cursor, "measurement");
          final int _cursorIndexOfChemical = CursorUtil.getColumnIndexOrThrow(_cursor, "chemical");
          final int _cursorIndexOfLightCondition = CursorUtil.getColumnIndexOrThrow(_cursor, "lightCondition");
          final int _cursorIndexOfWaterOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "waterOrigin");
          final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfShouldSubmit = CursorUtil.getColumnIndexOrThrow(_cursor, "shouldSubmit");
          final int _cursorIndexOfSubmitted = CursorUtil.getColumnIndexOrThrow(_cursor, "submitted");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfColorCorrection = CursorUtil.getColumnIndexOrThrow(_cursor, "colorCorrection");
          final int _cursorIndexOfConcentration = CursorUtil.getColumnIndexOrThrow(_cursor, "concentration");
          final int _cursorIndexOfConcentrationUncorrected = CursorUtil.getColumnIndexOrThrow(_cursor, "concentrationUncorrected");
          final int _cursorIndexOfDeltaEMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "deltaEMethod");
          final int _cursorIndexOfReferenceColors = CursorUtil.getColumnIndexOrThrow(_cursor, "referenceColors");
          final int _cursorIndexOfReferenceConcentrations = CursorUtil.getColumnIndexOrThrow(_cursor, "referenceConcentrations");
          final int _cursorIndexOfSampleColors = CursorUtil.getColumnIndexOrThrow(_cursor, "sampleColors");
          final int _cursorIndexOfOriginalPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "originalPhotoUrl");
          final int _cursorIndexOfCroppedPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "croppedPhotoUrl");
          final int _cursorIndexOfSelectedPixels = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedPixels");
          final int _cursorIndexOfSubmitPhotos = CursorUtil.getColumnIndexOrThrow(_cursor, "submitPhotos");
          final MeasurementEntity _result;
          // moveToFirst returns false for an empty result, which is how a missing id leads to the
          // null result below rather than to an exception.
          if(_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final double _tmpMeasurement;
            _tmpMeasurement = _cursor.getDouble(_cursorIndexOfMeasurement);
            final int _tmpChemical;
            _tmpChemical = _cursor.getInt(_cursorIndexOfChemical);
            final int _tmpLightCondition;
            _tmpLightCondition = _cursor.getInt(_cursorIndexOfLightCondition);
            final int _tmpWaterOrigin;
            _tmpWaterOrigin = _cursor.getInt(_cursorIndexOfWaterOrigin);
            final Double _tmpTemperature;
            if (_cursor.isNull(_cursorIndexOfTemperature)) {
              _tmpTemperature = null;
            } else {
              _tmpTemperature = _cursor.getDouble(_cursorIndexOfTemperature);
            }
            final String _tmpLabel;
            _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
            final Double _tmpLatitude;
            if (_cursor.isNull(_cursorIndexOfLatitude)) {
              _tmpLatitude = null;
            } else {
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            }
            final Double _tmpLongitude;
            if (_cursor.isNull(_cursorIndexOfLongitude)) {
              _tmpLongitude = null;
            } else {
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            }
            final boolean _tmpShouldSubmit;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfShouldSubmit);
            _tmpShouldSubmit = _tmp != 0;
            final boolean _tmpSubmitted;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSubmitted);
            _tmpSubmitted = _tmp_1 != 0;
            final long _tmpTime;
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            final int _tmpColor;
            _tmpColor = _cursor.getInt(_cursorIndexOfColor);
            final double _tmpColorCorrection;
            _tmpColorCorrection = _cursor.getDouble(_cursorIndexOfColorCorrection);
            final double _tmpConcentration;
            _tmpConcentration = _cursor.getDouble(_cursorIndexOfConcentration);
            final double _tmpConcentrationUncorrected;
            _tmpConcentrationUncorrected = _cursor.getDouble(_cursorIndexOfConcentrationUncorrected);
            final int _tmpDeltaEMethod;
            _tmpDeltaEMethod = _cursor.getInt(_cursorIndexOfDeltaEMethod);
            final int[][] _tmpReferenceColors;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfReferenceColors);
            _tmpReferenceColors = __converters.stringToIntArray(_tmp_2);
            final double[] _tmpReferenceConcentrations;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfReferenceConcentrations);
            _tmpReferenceConcentrations = __converters.stringToDoubleArray(_tmp_3);
            final int[][] _tmpSampleColors;
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfSampleColors);
            _tmpSampleColors = __converters.stringToIntArray(_tmp_4);
            final String _tmpOriginalPhotoUrl;
            if (_cursor.isNull(_cursorIndexOfOriginalPhotoUrl)) {
              _tmpOriginalPhotoUrl = null;
            } else {
              _tmpOriginalPhotoUrl = _cursor.getString(_cursorIndexOfOriginalPhotoUrl);
            }
            final String _tmpCroppedPhotoUrl;
            if (_cursor.isNull(_cursorIndexOfCroppedPhotoUrl)) {
              _tmpCroppedPhotoUrl = null;
            } else {
              _tmpCroppedPhotoUrl = _cursor.getString(_cursorIndexOfCroppedPhotoUrl);
            }
            final double[] _tmpSelectedPixels;
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfSelectedPixels);
            _tmpSelectedPixels = __converters.stringToDoubleArray(_tmp_5);
            final Boolean _tmpSubmitPhotos;
            final Integer _tmp_6;
            if (_cursor.isNull(_cursorIndexOfSubmitPhotos)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfSubmitPhotos);
            }
            _tmpSubmitPhotos = _tmp_6 == null ? null : _tmp_6 != 0;
            // Same positional constructor call as in getAll; any change to the entity's fields has
            // to be made in all three readers.
            _result = new MeasurementEntity(_tmpId,_tmpMeasurement,_tmpChemical,_tmpLightCondition,_tmpWaterOrigin,_tmpTemperature,_tmpLabel,_tmpLatitude,_tmpLongitude,_tmpShouldSubmit,_tmpSubmitted,_tmpTime,_tmpColor,_tmpColorCorrection,_tmpConcentration,_tmpConcentrationUncorrected,_tmpDeltaEMethod,_tmpReferenceColors,_tmpReferenceConcentrations,_tmpSampleColors,_tmpOriginalPhotoUrl,_tmpCroppedPhotoUrl,_tmpSelectedPixels,_tmpSubmitPhotos);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Cursor and statement are released here as well, including when the id was not found.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns the measurements marked for submission that are not yet submitted; as with getAll, no
  // match gives an empty list.
  @Override
  public Object getUnsubmittedMeasurements(final Continuation<? super List<MeasurementEntity>> continuation) {
    // The filter relies on the 1/0 encoding used by both adapters: a row saved with shouldSubmit
    // true and submitted false matches, and once update stores submitted as true that row drops
    // out of this query.
    final String _sql = "SELECT * FROM Measurement WHERE shouldSubmit = 1 AND submitted = 0";
    // No parameters are bound, since both filter values are written into the SQL text.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(__db, false, new Callable<List<MeasurementEntity>>() {
      @Override
      public List<MeasurementEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMeasurement = CursorUtil.getColumnIndexOrThrow(_cursor, "measurement");
          final int _cursorIndexOfChemical = CursorUtil.getColumnIndexOrThrow(_cursor, "chemical");
          final int _cursorIndexOfLightCondition = CursorUtil.getColumnIndexOrThrow(_cursor, "lightCondition");
          final int _cursorIndexOfWaterOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "waterOrigin");
          final int _cursorIndexOfTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "temperature");
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfShouldSubmit = CursorUtil.getColumnIndexOrThrow(_cursor, "shouldSubmit");
          final int _cursorIndexOfSubmitted = CursorUtil.getColumnIndexOrThrow(_cursor, "submitted");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfColorCorrection = CursorUtil.getColumnIndexOrThrow(_cursor, "colorCorrection");
          final int _cursorIndexOfConcentration = CursorUtil.getColumnIndexOrThrow(_cursor, "concentration");
          final int _cursorIndexOfConcentrationUncorrected = CursorUtil.getColumnIndexOrThrow(_cursor, "concentrationUncorrected");
          final int _cursorIndexOfDeltaEMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "deltaEMethod");
          final int _cursorIndexOfReferenceColors = CursorUtil.getColumnIndexOrThrow(_cursor, "referenceColors");
          final int _cursorIndexOfReferenceConcentrations = CursorUtil.getColumnIndexOrThrow(_cursor, "referenceConcentrations");
          final int _cursorIndexOfSampleColors = CursorUtil.getColumnIndexOrThrow(_cursor, "sampleColors");
          final int _cursorIndexOfOriginalPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "originalPhotoUrl");
          final int _cursorIndexOfCroppedPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "croppedPhotoUrl");
          final int _cursorIndexOfSelectedPixels = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedPixels");
          final int _cursorIndexOfSubmitPhotos = CursorUtil.getColumnIndexOrThrow(_cursor, "submitPhotos");
          final List<MeasurementEntity> _result = new ArrayList<MeasurementEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MeasurementEntity _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final double _tmpMeasurement;
            _tmpMeasurement = _cursor.getDouble(_cursorIndexOfMeasurement);
            final int _tmpChemical;
            _tmpChemical = _cursor.getInt(_cursorIndexOfChemical);
            final int _tmpLightCondition;
            _tmpLightCondition = _cursor.getInt(_cursorIndexOfLightCondition);
            final int _tmpWaterOrigin;
            _tmpWaterOrigin = _cursor.getInt(_cursorIndexOfWaterOrigin);
            final Double _tmpTemperature;
            if (_cursor.isNull(_cursorIndexOfTemperature)) {
              _tmpTemperature = null;
            } else {
              _tmpTemperature = _cursor.getDouble(_cursorIndexOfTemperature);
            }
            final String _tmpLabel;
            _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
            final Double _tmpLatitude;
            if (_cursor.isNull(_cursorIndexOfLatitude)) {
              _tmpLatitude = null;
            } else {
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            }
            final Double _tmpLongitude;
            if (_cursor.isNull(_cursorIndexOfLongitude)) {
              _tmpLongitude = null;
            } else {
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            }
            final boolean _tmpShouldSubmit;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfShouldSubmit);
            // For rows returned here shouldSubmit always reads as true, because the WHERE clause
            // only admits shouldSubmit = 1; the decoding is kept the same as in the other readers.
            _tmpShouldSubmit = _tmp != 0;
            final boolean _tmpSubmitted;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSubmitted);
            // Likewise submitted reads as false for every returned row, since only submitted = 0
            // passes the filter.
            _tmpSubmitted = _tmp_1 != 0;
            final long _tmpTime;
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            final int _tmpColor;
            _tmpColor = _cursor.getInt(_cursorIndexOfColor);
            final double _tmpColorCorrection;
            _tmpColorCorrection = _cursor.getDouble(_cursorIndexOfColorCorrection);
            final double _tmpConcentration;
            _tmpConcentration = _cursor.getDouble(_cursorIndexOfConcentration);
            final double _tmpConcentrationUncorrected;
            _tmpConcentrationUncorrected = _cursor.getDouble(_cursorIndexOfConcentrationUncorrected);
            final int _tmpDeltaEMethod;
            _tmpDeltaEMethod = _cursor.getInt(_cursorIndexOfDeltaEMethod);
            final int[][] _tmpReferenceColors;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfReferenceColors);
            _tmpReferenceColors = __converters.stringToIntArray(_tmp_2);
            final double[] _tmpReferenceConcentrations;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfReferenceConcentrations);
            _tmpReferenceConcentrations = __converters.stringToDoubleArray(_tmp_3);
            final int[][] _tmpSampleColors;
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfSampleColors);
            _tmpSampleColors = __converters.stringToIntArray(_tmp_4);
            final String _tmpOriginalPhotoUrl;
            if (_cursor.isNull(_cursorIndexOfOriginalPhotoUrl)) {
              _tmpOriginalPhotoUrl = null;
            } else {
              _tmpOriginalPhotoUrl = _cursor.getString(_cursorIndexOfOriginalPhotoUrl);
            }
            final String _tmpCroppedPhotoUrl;
            if (_cursor.isNull(_cursorIndexOfCroppedPhotoUrl)) {
              _tmpCroppedPhotoUrl = null;
            } else {
              _tmpCroppedPhotoUrl = _cursor.getString(_cursorIndexOfCroppedPhotoUrl);
            }
            final double[] _tmpSelectedPixels;
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfSelectedPixels);
            _tmpSelectedPixels = __converters.stringToDoubleArray(_tmp_5);
            final Boolean _tmpSubmitPhotos;
            final Integer _tmp_6;
            if (_cursor.isNull(_cursorIndexOfSubmitPhotos)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfSubmitPhotos);
            }
            _tmpSubmitPhotos = _tmp_6 == null ? null : _tmp_6 != 0;
            // Third copy of the positional constructor call; keep it in step with getAll and get.
            _item = new MeasurementEntity(_tmpId,_tmpMeasurement,_tmpChemical,_tmpLightCondition,_tmpWaterOrigin,_tmpTemperature,_tmpLabel,_tmpLatitude,_tmpLongitude,_tmpShouldSubmit,_tmpSubmitted,_tmpTime,_tmpColor,_tmpColorCorrection,_tmpConcentration,_tmpConcentrationUncorrected,_tmpDeltaEMethod,_tmpReferenceColors,_tmpReferenceConcentrations,_tmpSampleColors,_tmpOriginalPhotoUrl,_tmpCroppedPhotoUrl,_tmpSelectedPixels,_tmpSubmitPhotos);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Cursor and pooled statement are freed on every exit, as in the other two readers.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }
}
