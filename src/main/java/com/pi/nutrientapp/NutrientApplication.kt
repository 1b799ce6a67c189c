/*
 * Sets up app-wide services once, when the process starts. onCreate starts crash reporting before
 * registerServices, so Bugsnag is initialised before any service is built. registerServices then
 * starts the network client and opens the Room database. It registers preferences, the measurement
 * DAO and the measurement repository in the service container, each keyed by its interface class.
 * The repository is built from that database's DAO and the network API.
 */
package com.pi.nutrientapp

import android.app.Application
import androidx.room.Room
import com.bugsnag.android.Bugsnag
import com.pi.ioc.servicecontainer.ServiceContainer
import com.pi.nutrientapp.core.database.AppDatabase
import com.pi.nutrientapp.core.database.dao.MeasurementDao
import com.pi.nutrientapp.core.database.migrations.MIGRATION_1_2
import com.pi.nutrientapp.core.logging.BugsnagTree
import com.pi.nutrientapp.core.network.NetworkInstance
import com.pi.nutrientapp.core.preferences.AppPreferences
import com.pi.nutrientapp.core.preferences.impl.AppPreferencesImpl
import com.pi.nutrientapp.core.repositories.MeasurementRepo
import com.pi.nutrientapp.core.repositories.impl.MeasurementRepoImpl
import timber.log.Timber

class NutrientApplication : Application() {

    override fun onCreate() {
        super.onCreate()

        initBugsnag()
        registerServices()
    }

    /**
     * Starts Bugsnag
     */
    private fun initBugsnag() {
        Bugsnag.init(this)
        Bugsnag.setReleaseStage("production")

        Timber.plant(BugsnagTree())
    }

    /**
     * Registers Services with Service Container.
     */
    private fun registerServices() {
        // Runs first because NetworkInstance.API is read below when the repository is constructed.
        NetworkInstance.init()

        // init database
        val db = initDatabase()

        // register app preferences impl
        ServiceContainer.register(AppPreferences::class.java, AppPreferencesImpl(this))

        // register measurement service
        ServiceContainer.register(MeasurementDao::class.java, db.measurementDao())
        ServiceContainer.register<MeasurementRepo>(
            MeasurementRepo::class.java,
            MeasurementRepoImpl(db.measurementDao(), NetworkInstance.API)
        )
    }

    /**
     * Inits Room database via Room builder.
     * @return AppDatabase instance.
     */
    private fun initDatabase() : AppDatabase {
        // The name nutrient-db picks the database file, and MIGRATION_1_2 lets an existing
        // version-1 file open at version 2 while keeping its rows.
        return Room.databaseBuilder(
            this,
            AppDatabase::class.java,
            "nutrient-db"
        ).addMigrations(MIGRATION_1_2)
            .build()
    }
}
