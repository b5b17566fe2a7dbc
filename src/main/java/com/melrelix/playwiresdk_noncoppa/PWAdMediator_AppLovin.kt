/*
 * Exposes a registration hook that makes this empty PWAdMediator subclass the mediator for the
 * AppLovin mediator type. All mediation behaviour comes from the base class, and register must be
 * called before the SDK needs an AppLovin mediator.
 */
package com.melrelix.playwiresdk_noncoppa

import android.content.Context

import com.melrelix.playwiresdk.PWAdMediatorType
import com.melrelix.playwiresdk.RallavelSDK
import com.melrelix.playwiresdk.mediation.PWAdMediator

import java.lang.reflect.InvocationTargetException

class PWAdMediator_AppLovin : PWAdMediator() {

    companion object {
        /**
         * Register this class for when the ad mediator type is AppLovin.
         *
         * @param context Application context.
         */
        @Throws(
            IllegalAccessException::class,
            InstantiationException::class,
            NoSuchMethodException::class,
            InvocationTargetException::class,
        )
        fun register(context: Context) {
            // The class reference is stored so that an instance can be built later; the declared
            // reflection exceptions point to that construction step.
            RallavelSDK.setMediatorClassForMediatorType(
                PWAdMediator_AppLovin::class,
                PWAdMediatorType.AppLovin,
            )
        }
    }
}
