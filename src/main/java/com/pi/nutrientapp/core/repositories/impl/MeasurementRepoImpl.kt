/*
 * Serves remote samples through NutrientApi and the user's own submissions from the local
 * MeasurementDao. Both calls switch to the IO dispatcher, so callers may invoke them from any
 * coroutine. Remote samples become domain Samples ordered by concentration, and stored entities
 * are mapped field by field to UserSample.
 */
package com.pi.nutrientapp.core.repositories.impl

import com.pi.nutrientapp.core.database.dao.MeasurementDao
import com.pi.nutrientapp.core.database.entities.MeasurementEntity
import com.pi.nutrientapp.core.mappers.ResponseMappers
import com.pi.nutrientapp.core.measurementcalculator.ChemicalType
import com.pi.nutrientapp.core.models.OriginOfWater
import com.pi.nutrientapp.core.models.Sample
import com.pi.nutrientapp.core.models.UserSample
import com.pi.nutrientapp.core.network.NutrientApi
import com.pi.nutrientapp.core.network.models.REQUEST_CHEMICAL_TYPE_NITRATE
import com.pi.nutrientapp.core.network.models.REQUEST_CHEMICAL_TYPE_PHOSPHATE
import com.pi.nutrientapp.core.network.response.GetSamplesResponse
import com.pi.nutrientapp.core.repositories.MeasurementRepo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.joda.time.DateTime

class MeasurementRepoImpl(
    private val dao: MeasurementDao,
    private val api: NutrientApi
) : MeasurementRepo {

    override suspend fun getSamples(chemicalType: ChemicalType): List<Sample> = withContext(Dispatchers.IO) {
        // Only nitrate and phosphate map to a request type, and any other ChemicalType throws
        // IllegalArgumentException before the request is sent.
        val type = when(chemicalType) {
            ChemicalType.NITRATE -> REQUEST_CHEMICAL_TYPE_NITRATE
            ChemicalType.PHOSPHATE -> REQUEST_CHEMICAL_TYPE_PHOSPHATE
            else -> throw IllegalArgumentException("Chemical type not supported")
        }

        // execute the request
        val response = api.getSamples(type)

        val data: GetSamplesResponse? = response.data
        // Sorted highest concentration first, so concentrations 2.0, 5.0 and 0.5 come back as 5.0,
        // 2.0 and 0.5.
        data?.samples?.let { samples ->
            return@withContext samples.map { ResponseMappers.mapSample(chemicalType, it) }.sortedByDescending { it.concentration }
        }

        // Reached when the payload or its samples are null, giving an empty list.
        return@withContext listOf()
    }

    override suspend fun getMySubmissions(): List<UserSample> = withContext(Dispatchers.IO) {
        return@withContext dao.getAll().map { mapUserSample(it) }
    }

    /**
     * Missing coordinates become 0.0, the stored time is passed to DateTime, and shouldSubmit
     * becomes isPublic.
     */
    private fun mapUserSample(source: MeasurementEntity) = UserSample(
        chemicalType = ChemicalType.fromValue(source.chemical),
        concentration = source.measurement,
        date = DateTime(source.time),
        latitude = source.latitude ?: 0.0,
        longitude = source.longitude ?: 0.0,
        originOfWater = OriginOfWater.fromValue(source.waterOrigin),
        color = source.color,
        isPublic = source.shouldSubmit
    )
}
