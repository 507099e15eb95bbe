/*
 * Creates view models in one of two modes fixed by the constructor: from initializers matched by
 * class, or as a BillingViewModel built from an Application. Both a and b switch on the mode and
 * cast source to what that constructor stored.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.d1
import androidx.lifecycle.f1_2
import app.billing.BillingViewModel

class ViewModelFactory : f1_2 {

    /**
     * 0 means source holds the initializer array, 1 means it holds the Application.
     */
    val mode: Int
    val source: Any

    /**
     * Creates view models from the given initializers.
     *
     * @param [initializers] a list of [Initializer]s.
     */
    constructor(vararg initializers: Initializer) {
        mode = 0
        source = initializers
    }

    /**
     * Creates [BillingViewModel] instances.
     *
     * @param [application] an application to pass in [BillingViewModel]
     */
    constructor(application: Application) {
        mode = 1
        source = application
    }

    /**
     * Mode 1 accepts any requested class that BillingViewModel is assignable to, such as
     * BillingViewModel itself or a supertype; mode 0 always throws.
     */
    override fun a(modelClass: Class<*>): d1 {
        return when (mode) {
            1 -> {
                when {
                    modelClass.isAssignableFrom(BillingViewModel::class.java) -> {
                        BillingViewModel(source as Application)
                    }
                    else -> {
                        throw IllegalArgumentException("Unknown ViewModel class")
                    }
                }
            }
            else -> {
                throw UnsupportedOperationException("Factory.create(String) is unsupported.  This Factory requires " +
                        "`CreationExtras` to be passed into `create` method.")
            }
        }
    }

    override fun b(modelClass: Class<*>, extras: MutableExtras): d1 {
        return when (mode) {
            0 -> {
                val initializers = source as Array<out Initializer>
                // Every initializer whose clazz equals modelClass is invoked and the last match
                // wins; with no match the fold stays null and the exception below is thrown.
                return initializers.fold<Initializer, d1?>(null) {
                    result, viewModelInitializer ->

                    if (viewModelInitializer.clazz == modelClass) {
                        viewModelInitializer.initializer(extras) as d1
                    } else {
                        result
                    }
                } ?: throw IllegalArgumentException(
                    "No initializer set for given class ${modelClass.name}"
                )
            }
            else -> a(modelClass)
        }
    }
}
