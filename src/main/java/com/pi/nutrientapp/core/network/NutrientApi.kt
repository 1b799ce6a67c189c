/*
 * Declares the HTTP calls as Retrofit suspend functions, resolved against the base URL chosen in
 * NetworkInstance. Each one returns a generic Response wrapper parsed by the shared Gson.
 */
package com.pi.nutrientapp.core.network

import com.pi.nutrientapp.core.network.request.SubmitSampleRequest
import com.pi.nutrientapp.core.network.response.GetSamplesResponse
import com.pi.nutrientapp.core.network.response.Response
import com.pi.nutrientapp.core.network.response.SubmitSampleResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The interface that presents the structure of the HTTP requests
 */
interface NutrientApi {

    /**
     * The argument is added as a query string, for example type "nitrate" yields
     * samples?type=nitrate.
     */
    @GET("samples")
    suspend fun getSamples(
        @Query("type") type : String
    ): Response<GetSamplesResponse>

    /**
     * The request object is serialized to a JSON body.
     */
    @POST("samples/collect_data")
    suspend fun submitSample(
        @Body request : SubmitSampleRequest
    ): Response<SubmitSampleResponse>

    /**
     * This call takes the same request type as submitSample and differs only in path.
     */
    @POST("samples/collect_data_and_images")
    suspend fun submitSampleAndImages(
        @Body request : SubmitSampleRequest
    ): Response<SubmitSampleResponse>

}
