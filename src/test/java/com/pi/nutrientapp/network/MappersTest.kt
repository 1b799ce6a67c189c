/*
 * Checks the mappers that convert between network Sample records and the app's models. sample()
 * builds a Sample in which only the date text, the latitude text and the origin text vary. The
 * response mapper must parse each of these, and the request mappers must produce the codes the
 * server expects. The last test sends every OriginOfWater through the request mapper and back
 * through the response mapper, and expects the same value to come out.
 */
package com.pi.nutrientapp.network

import com.pi.nutrientapp.core.mappers.RequestMappers
import com.pi.nutrientapp.core.mappers.ResponseMappers
import com.pi.nutrientapp.core.measurementcalculator.ChemicalType
import com.pi.nutrientapp.core.measurementcalculator.DeltaEMethod
import com.pi.nutrientapp.core.models.LightCondition
import com.pi.nutrientapp.core.models.OriginOfWater
import com.pi.nutrientapp.core.network.models.Sample
import org.joda.time.DateTimeZone
import org.junit.Assert.assertEquals
import org.junit.Test

class MappersTest {

    /**
     * The fixed longitude "-106.5" and the 12.5 come back as the mapped longitude and
     * concentration in the first test.
     */
    private fun sample(date: String, lat: String, origin: String) =
        Sample(true, "1.0", 1, date, "", "label", lat, 1, "-106.5", 12.5, 27.3, origin, "")

    @Test
    fun responseMapperReadsDateCoordinatesAndOrigin() {
        // "n/a" is not a number and is expected to map to a latitude of 0.0; the mixed-case
        // "river/STREAM" is expected to map to RIVER_STREAM.
        val mapped = ResponseMappers.mapSample(ChemicalType.PHOSPHATE, sample("Tue, 3 Mar 2020 14:05:09 UTC", "n/a", "river/STREAM"))
        // The date is given in UTC, and converting back to UTC before reading the year and hour
        // keeps the check independent of the machine's default time zone.
        assertEquals(2020, mapped.date.withZone(DateTimeZone.UTC).year)
        assertEquals(14, mapped.date.withZone(DateTimeZone.UTC).hourOfDay)
        assertEquals(0.0, mapped.latitude, 0.0)
        assertEquals(-106.5, mapped.longitude, 0.0)
        assertEquals(OriginOfWater.RIVER_STREAM, mapped.originOfWater)
        assertEquals(12.5, mapped.concentration, 0.0)
    }

    /**
     * An origin text that matches no OriginOfWater fails with IllegalArgumentException instead of
     * falling back to a default.
     */
    @Test(expected = IllegalArgumentException::class)
    fun responseMapperRejectsAnUnknownOrigin() {
        ResponseMappers.mapSample(ChemicalType.NITRATE, sample("Tue, 3 Mar 2020 14:05:09 UTC", "1", "ocean"))
    }

    @Test
    fun requestMappersSendTheServerCodes() {
        // Codes follow enum declaration order: chemicals become lowercase words, while delta E
        // methods and light conditions become numbers counting up from 1.
        assertEquals(listOf("nitrate", "phosphate", "custom"), ChemicalType.values().map { RequestMappers.mapChemicalType(it) })
        assertEquals(listOf(1, 2, 3), DeltaEMethod.values().map { RequestMappers.mapDeltaEMethod(it) })
        assertEquals(listOf(1, 2, 3, 4), LightCondition.values().map { RequestMappers.mapLightCondition(it) })
        // Every origin survives a round trip, so each request code is text that the response
        // mapper reads back as the same enum value.
        assertEquals(OriginOfWater.values().map { ResponseMappers.mapSample(ChemicalType.NITRATE, sample("Tue, 3 Mar 2020 14:05:09 UTC", "1", RequestMappers.mapOriginOfWater(it))).originOfWater },
            OriginOfWater.values().toList())
    }
}
