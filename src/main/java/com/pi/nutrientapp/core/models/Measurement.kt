/*
 * Holds one nutrient measurement: the chemical measured, the sample and reference colors, the
 * computed concentrations and the context of location, light, water source and time. It moves
 * between Android components as a Parcelable. writeToParcel flattens every field in a fixed order,
 * and CREATOR.createFromParcel reads them back in that same order to rebuild the object, so the
 * two must always be changed together. Most fields are mutable, so code holding an instance can
 * change them after it is built.
 */
package com.pi.nutrientapp.core.models

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import com.pi.nutrientapp.core.measurementcalculator.ChemicalType
import com.pi.nutrientapp.core.measurementcalculator.DeltaEMethod

import org.joda.time.DateTime

class Measurement(
    val chemicalType: ChemicalType,
    var color: Int = 0,
    var colorCorrection: Double,
    var concentration: Double = 0.0,
    var concentrationUncorrected: Double = 0.0,
    var croppedPhotoUri: Uri? = null,
    val deltaEMethod: DeltaEMethod,
    var date: DateTime,
    var isPublic: Boolean = false,
    var label: String,
    var latitude: Double? = null,
    var lightCondition: LightCondition,
    var longitude: Double? = null,
    var originalPhotoUri: Uri? = null,
    var referenceColors: Array<IntArray>,
    var referenceConcentrations: DoubleArray,
    var sampleColors: Array<IntArray>,
    var selectedPixels: DoubleArray? = null,
    var submitPhotos: Boolean,
    var temperature: Double? = null,
    var waterOrigin: OriginOfWater
) : Parcelable {

    // Fresh measurement with neutral color correction, taken now
    constructor(chemicalType: ChemicalType, deltaEMethod: DeltaEMethod) : this(
        chemicalType,
        0,
        1.0,
        0.0,
        0.0,
        null,
        deltaEMethod,
        DateTime.now(),
        false,
        "",
        null,
        LightCondition.OUTDOOR_SUNNY,
        null,
        null,
        arrayOf(),
        doubleArrayOf(),
        arrayOf(),
        null,
        false,
        null,
        OriginOfWater.LAKE
    )

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here is the wire format: createFromParcel reads in exactly this sequence, so
     * adding, removing or reordering a write without mirroring it shifts every later read. Enums
     * are written by name, so reading back depends on valueOf finding a constant with that name.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(chemicalType.name)
        parcel.writeInt(color)
        parcel.writeDouble(colorCorrection)
        parcel.writeDouble(concentration)
        parcel.writeDouble(concentrationUncorrected)
        parcel.writeParcelable(croppedPhotoUri, flags)
        parcel.writeString(deltaEMethod.name)
        parcel.writeSerializable(date)
        // Booleans go as 1 or 0 ints and are read back as value != 0.
        parcel.writeInt(if (isPublic) 1 else 0)
        parcel.writeString(label)
        // writeDouble cannot encode null, so nullable doubles get a presence flag: 1 followed by
        // the value, or 0 alone. Longitude and temperature use the same scheme.
        if (latitude != null) {
            parcel.writeInt(1)
            parcel.writeDouble(latitude!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(lightCondition.name)
        if (longitude != null) {
            parcel.writeInt(1)
            parcel.writeDouble(longitude!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeParcelable(originalPhotoUri, flags)
        // Rows are written as a count, then each row through writeIntArray, which adds its own
        // length. Two rows of three ints become 2, then 3,a,b,c, then 3,d,e,f.
        parcel.writeInt(referenceColors.size)
        for (i in referenceColors.indices) {
            parcel.writeIntArray(referenceColors[i])
        }
        parcel.writeDoubleArray(referenceConcentrations)
        parcel.writeInt(sampleColors.size)
        for (i in sampleColors.indices) {
            parcel.writeIntArray(sampleColors[i])
        }
        // Parcel writes a null array as length -1, and createDoubleArray turns that back into
        // null.
        parcel.writeDoubleArray(selectedPixels)
        parcel.writeInt(if (submitPhotos) 1 else 0)
        if (temperature != null) {
            parcel.writeInt(1)
            parcel.writeDouble(temperature!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(waterOrigin.name)
    }

    /**
     * CREATOR is the static name Android looks up to rebuild Parcelable instances of this class.
     */
    companion object CREATOR : Parcelable.Creator<Measurement> {
        override fun createFromParcel(parcel: Parcel): Measurement {
            val chemicalType = ChemicalType.valueOf(parcel.readString())
            val color = parcel.readInt()
            val colorCorrection = parcel.readDouble()
            val concentration = parcel.readDouble()
            val concentrationUncorrected = parcel.readDouble()
            val croppedPhotoUri = parcel.readParcelable<Uri>(Measurement::class.java.classLoader)
            val deltaEMethod = DeltaEMethod.valueOf(parcel.readString())
            // DateTime travels as a Java-serialized object, so a cast restores the type that
            // readSerializable erases.
            val date = parcel.readSerializable() as DateTime
            val isPublic = parcel.readInt() != 0
            val label = parcel.readString()
            val latitude = if (parcel.readInt() != 0) parcel.readDouble() else null
            val lightCondition = LightCondition.valueOf(parcel.readString())
            val longitude = if (parcel.readInt() != 0) parcel.readDouble() else null
            val originalPhotoUri = parcel.readParcelable<Uri>(Measurement::class.java.classLoader)
            // Array(n) runs its initializer once per index, in order, so each createIntArray call
            // consumes the next row that writeToParcel wrote.
            val referenceColors = Array(parcel.readInt()) { parcel.createIntArray() }
            val referenceConcentrations = parcel.createDoubleArray()
            val sampleColors = Array(parcel.readInt()) { parcel.createIntArray() }
            val selectedPixels = parcel.createDoubleArray()
            val submitPhotos = parcel.readInt() != 0
            val temperature = if (parcel.readInt() != 0) parcel.readDouble() else null
            val waterOrigin = OriginOfWater.valueOf(parcel.readString())
            return Measurement(
                chemicalType,
                color,
                colorCorrection,
                concentration,
                concentrationUncorrected,
                croppedPhotoUri,
                deltaEMethod,
                date,
                isPublic,
                label,
                latitude,
                lightCondition,
                longitude,
                originalPhotoUri,
                referenceColors,
                referenceConcentrations,
                sampleColors,
                selectedPixels,
                submitPhotos,
                temperature,
                waterOrigin
            )
        }

        /**
         * Supplies an empty typed array of the requested size when Parcel reads arrays of
         * measurements.
         */
        override fun newArray(size: Int): Array<Measurement?> {
            return arrayOfNulls(size)
        }
    }
}
