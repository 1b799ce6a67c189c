@file:JvmName("MoreFragmentKt")

package com.pi.nutrientapp.ui.home

/**
 * Used by both MoreFragment and NewMeasurementFragment, so editing it changes both entry points.
 */
const val GUIDELINES_LINK = "https://docs.example/documents/data-documents/nutrient_doc.pdf"
