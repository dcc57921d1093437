package com.main.app

import android.app.Application
import android.content.Context
import com.tencent.mmkv.MMKV
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import types.registry.appModules

/**
 * The app's Application: one class behind every `App` import. What waits for the user's consent
 * runs in [initAfterAgreement].
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        MMKV.initialize(this)
        // One Koin per process; a test host makes a new App for each test, so the last one goes first.
        stopKoin()
        startKoin {
            androidContext(this@App)
            modules(appModules)
        }
    }

    fun getContext(): Context = this

    /** Initialises what may only start once the privacy agreement is accepted. */
    fun initAfterAgreement() {
    }

    companion object {
        lateinit var instance: App

        fun getContext(): Context = instance

        fun getAppContext(): Context = instance
    }
}
