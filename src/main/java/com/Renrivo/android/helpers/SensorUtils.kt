/*
 * Keeps one process-wide SensorManager with gravity and accelerometer sensors, and ties an
 * activity's requested orientation to the system auto-rotate setting. initGravitySensor must run
 * first, because registering does nothing while the shared fields are still null. One listener is
 * attached to whichever of the two sensors the device has, and unregistering detaches it from all
 * sensors at once. The rotation observer and its lifecycle callback are removed when the given
 * activity is destroyed.
 */
package com.Renrivo.android.helpers

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.ActivityInfo
import android.database.ContentObserver
import android.hardware.Sensor
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.os.Handler
import android.provider.Settings

private var sensorManager: SensorManager? = null
var gravitySensor: Sensor? = null
private var accelerometer: Sensor? = null

/**
 * Each field is filled only while it is null, so repeated calls keep the first lookups.
 * getDefaultSensor returns null when the device lacks that sensor type, and registration then
 * skips that sensor.
 */
fun initGravitySensor(activity: Activity) {
    if (sensorManager == null) {
        sensorManager = activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }
    if (gravitySensor == null) {
        gravitySensor = sensorManager?.getDefaultSensor(Sensor.TYPE_GRAVITY)
    }
    if (accelerometer == null) {
        accelerometer = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    }
}

fun registerGravitySensor(sensorEventListener: SensorEventListener) {
    try {
        gravitySensor?.let {
            sensorManager?.registerListener(sensorEventListener, gravitySensor, SensorManager.SENSOR_DELAY_NORMAL)
        }
        accelerometer?.let {
            sensorManager?.registerListener(sensorEventListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun unregisterGravitySensor(sensorEventListener: SensorEventListener) {
    try {
        sensorManager?.unregisterListener(sensorEventListener)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun registerRotationSensor(activity: Activity) {
    // The observer holds the activity, so it is unregistered when that activity is destroyed.
    val rotationObserver = object : ContentObserver(Handler()) {
        // Runs only after the setting changes. Nothing applies the setting at registration, so the
        // activity keeps its earlier orientation until the first change.
        override fun onChange(selfChange: Boolean) {
            // follow the system auto-rotate setting
            val autoRotate = Settings.System.getInt(activity.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1
            activity.requestedOrientation = if (autoRotate) ActivityInfo.SCREEN_ORIENTATION_SENSOR else ActivityInfo.SCREEN_ORIENTATION_NOSENSOR
        }
    }
    val uri = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION)
    activity.contentResolver.registerContentObserver(uri, true, rotationObserver)
    activity.application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
        override fun onActivityDestroyed(destroyed: Activity) {
            // The callback is application-wide, so it sees every activity being destroyed and must
            // ignore all but the one that registered.
            if (destroyed !== activity) return
            activity.contentResolver.unregisterContentObserver(rotationObserver)
            activity.application.unregisterActivityLifecycleCallbacks(this)
        }
        override fun onActivityCreated(created: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(started: Activity) {}
        override fun onActivityResumed(resumed: Activity) {}
        override fun onActivityPaused(paused: Activity) {}
        override fun onActivityStopped(stopped: Activity) {}
        override fun onActivitySaveInstanceState(saved: Activity, outState: Bundle) {}
    })
}
