/*
 * Exercises the app's database in Robolectric through the MeasurementDao registered in
 * ServiceContainer. The first test writes a version-1 file by hand before anything opens it. It
 * then lets MySubmissionsActivity open that file and checks the row both on screen and through the
 * DAO. The others check the unsubmitted filter together with update, and the text format
 * Converters uses.
 */
package com.pi.nutrientapp

import android.database.sqlite.SQLiteDatabase
import com.pi.ioc.servicecontainer.ServiceContainer
import com.pi.nutrientapp.core.database.Converters
import com.pi.nutrientapp.core.database.dao.MeasurementDao
import com.pi.nutrientapp.core.database.entities.MeasurementEntity
import com.pi.nutrientapp.ui.submissions.MySubmissionsActivity
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DatabaseTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use looks the DAO up again in the container of the running application.
     */
    private val dao get() = ServiceContainer[MeasurementDao::class.java]

    @Test
    fun versionOneFileOpensAsVersionTwoWithItsRowsListed() {
        // The same name whose file StartTest expects after start-up, so the app finds this file
        // already present.
        val file = app.getDatabasePath("nutrient-db")
        file.parentFile!!.mkdirs()
        // Twenty columns, the first twenty rows of COLUMNS, without the four that version 2 adds.
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE measurement (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, measurement REAL NOT NULL, " +
                "chemical INTEGER NOT NULL, lightCondition INTEGER NOT NULL, waterOrigin INTEGER NOT NULL, temperature REAL, " +
                "label TEXT NOT NULL, latitude REAL, longitude REAL, shouldSubmit INTEGER NOT NULL, submitted INTEGER NOT NULL, " +
                "time INTEGER NOT NULL, color INTEGER NOT NULL, colorCorrection REAL NOT NULL, concentration REAL NOT NULL, " +
                "concentrationUncorrected REAL NOT NULL, deltaEMethod INTEGER NOT NULL, referenceColors TEXT NOT NULL, " +
                "referenceConcentrations TEXT NOT NULL, sampleColors TEXT NOT NULL)")
            // Values follow column order: id 7, measurement 3.25, shouldSubmit 1 and submitted 0,
            // so the row counts as public and unsubmitted.
            db.execSQL("INSERT INTO measurement VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", arrayOf(7, 3.25, 1, 0, 4,
                null, "old", null, null, 1, 0, DateTime(2019, 3, 2, 9, 0).millis, 0xFF00FF00.toInt(), 1.0, 3.25, 3.0, 0,
                "[[1,2,3]]", "[0.0,5.0]", "[[4,5,6]]"))
            db.execSQL("CREATE TABLE room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
            db.execSQL("INSERT INTO room_master_table VALUES (42, ?)", arrayOf("schema-1"))
            // Version 1 with a hash other than IDENTITY_HASH, so opening it as version 2 has to go
            // through the upgrade rather than create a fresh table.
            db.version = 1
        }

        // Starting the activity is what first opens the file; exactly one cell, the Public one, is
        // expected.
        val cell = listedCells(Robolectric.buildActivity(MySubmissionsActivity::class.java).setup().get(), 1).getValue("Public")
        assertEquals("02 Mar 2019", text(cell, R.id.tvDate))
        assertEquals("Wetland", text(cell, R.id.tvWaterOrigin))
        assertEquals(app.getString(R.string.value_milligram_per_liter, 3.25), text(cell, R.id.tvResult))

        val row = runBlocking { dao.getUnsubmittedMeasurements()!!.single() }
        // The kept id and label show the row survived the upgrade; the four added columns read
        // back null.
        assertEquals(listOf(7, "old", null, null, null, null), listOf(row.id, row.label, row.originalPhotoUrl,
            row.croppedPhotoUrl, row.selectedPixels, row.submitPhotos))
        assertArrayEquals(arrayOf(intArrayOf(1, 2, 3)), row.referenceColors)
        SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY).use { assertEquals(2, it.version) }
    }

    /**
     * Only label and the two flags vary; id 0 leaves the id to the database, and the four
     * version-2 fields are null.
     */
    private fun entity(label: String, shouldSubmit: Boolean, submitted: Boolean) = MeasurementEntity(0, 1.0, 0, 0, 0,
        null, label, null, null, shouldSubmit, submitted, 0L, 0, 1.0, 1.0, 1.0, 0, arrayOf(), doubleArrayOf(), arrayOf(),
        null, null, null, null)

    @Test
    fun unsubmittedHoldsOnlyPublicUnsentRowsAndUpdateMarksOneSubmitted() = runBlocking {
        dao.insert(entity("public", shouldSubmit = true, submitted = false))
        dao.insert(entity("private", shouldSubmit = false, submitted = false))
        dao.insert(entity("sent", shouldSubmit = true, submitted = true))
        val unsubmitted = dao.getUnsubmittedMeasurements()!!
        // Of the three flag pairs, only shouldSubmit true with submitted false qualifies.
        assertEquals(listOf("public"), unsubmitted.map { it.label })

        // The row read back carries its stored id, so update changes that row only.
        dao.update(unsubmitted[0].apply { submitted = true })
        // With nothing left, the query gives an empty list rather than null.
        assertEquals(emptyList<MeasurementEntity>(), dao.getUnsubmittedMeasurements())
        val all = dao.getAll().associateBy { it.label }
        assertEquals(listOf(true, false, true), listOf("public", "private", "sent").map { all.getValue(it).submitted })
        assertNull(all.getValue("public").selectedPixels)
    }

    @Test
    fun convertersRoundTripArraysAndNull() {
        val converters = Converters()
        val colors = arrayOf(intArrayOf(1, 2), intArrayOf(3))
        // Arrays are stored as bracketed, comma-separated text with no spaces.
        assertEquals("[[1,2],[3]]", converters.intArrayToString(colors))
        assertArrayEquals(colors, converters.stringToIntArray(converters.intArrayToString(colors)))
        assertArrayEquals(doubleArrayOf(0.5, 2.0), converters.stringToDoubleArray(converters.doubleArrayToString(doubleArrayOf(0.5, 2.0))), 0.0)
        // null converts to null in both directions for both array types.
        assertEquals(listOf(null, null, null, null), listOf(converters.intArrayToString(null), converters.stringToIntArray(null),
            converters.doubleArrayToString(null), converters.stringToDoubleArray(null)))
    }
}
