package com.torvenex.manicurecalendar

import android.app.Application
import androidx.work.Configuration
import app.booking.WordRepository
import app.helper.DatabaseProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/**
 * Holds the database and repository for the whole app (DatabaseProvider modes 0 and 1) and gives
 * WorkManager its configuration.
 */
class ManicureCalendarApp : Application(), Configuration.Provider {

    val applicationScope = CoroutineScope(SupervisorJob())

    val lazyDatabase: Lazy<Any?> = lazy(DatabaseProvider(this, 0))

    val repository by lazy { DatabaseProvider(this, 1).invoke() as WordRepository }

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()
}
