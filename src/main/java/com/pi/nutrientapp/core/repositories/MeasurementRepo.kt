/*
 * Contract for loading remote samples of one chemical type and the user's locally stored
 * submissions.
 */
package com.pi.nutrientapp.core.repositories

import com.pi.nutrientapp.core.measurementcalculator.ChemicalType
import com.pi.nutrientapp.core.models.Sample
import com.pi.nutrientapp.core.models.UserSample

interface MeasurementRepo {
    suspend fun getSamples(chemicalType: ChemicalType): List<Sample>
    suspend fun getMySubmissions(): List<UserSample>
}
