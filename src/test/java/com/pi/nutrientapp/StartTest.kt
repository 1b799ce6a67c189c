/*
 * Checks what start-up leaves behind before any screen opens. NutrientApplication is the app, its
 * services sit in ServiceContainer, the first-launch flag is set, the database and the submissions
 * list are empty, and the database file exists. launch then opens the activity the manifest marks
 * as launcher, which must be SplashActivity. StartApp uses the same helper.
 */
package com.pi.nutrientapp

import android.app.Activity
import com.pi.ioc.servicecontainer.ServiceContainer
import com.pi.nutrientapp.core.database.dao.MeasurementDao
import com.pi.nutrientapp.core.preferences.AppPreferences
import com.pi.nutrientapp.core.repositories.MeasurementRepo
import com.pi.nutrientapp.ui.landing.SplashActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun startRegistersServicesAndOpensTheLauncher() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is NutrientApplication)
        assertTrue(ServiceContainer.get(AppPreferences::class.java).isFirstLaunch)
        assertEquals(0, runBlocking { ServiceContainer.get(MeasurementDao::class.java).getAll() }.size)
        assertEquals(0, runBlocking { ServiceContainer.get(MeasurementRepo::class.java).getMySubmissions() }.size)
        assertTrue(app.getDatabasePath("nutrient-db").exists())

        val activity = launch()
        assertTrue(activity is SplashActivity)
    }
}

/** Starts the manifest's launcher activity, as the home screen would. */
fun launch(): Activity {
    val app = RuntimeEnvironment.getApplication()
    // Null, and so a failure here, if the manifest declares no launcher activity.
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    @Suppress("UNCHECKED_CAST")
    val type = Class.forName(intent.component!!.className) as Class<Activity>
    return Robolectric.buildActivity(type, intent).setup().get()
}
