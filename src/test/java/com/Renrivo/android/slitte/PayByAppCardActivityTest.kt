/*
 * Robolectric tests of the pay-by-app card activity: showing an image and name passed as extras,
 * building a QR code from the signed-in account and the backend's time, and the gravity-sensor
 * helpers, rotation-setting observer and finishing rules. start builds an activity and drives it
 * to resumed; image and name read the two views the checks look at.
 */
package com.Renrivo.android.slitte

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Looper
import android.provider.Settings
import android.widget.ImageView
import android.widget.TextView
import com.Renrivo.android.backend.BackendServer
import com.Renrivo.android.helpers.initGravitySensor
import com.Renrivo.android.helpers.registerGravitySensor
import com.Renrivo.android.helpers.unregisterGravitySensor
import com.Renrivo.android.signin.SignInStandIn
import com.Renrivo.android.slitte.PayByAppCardActivity.Companion.INTENT_PBA_CREATE
import com.Renrivo.android.slitte.PayByAppCardActivity.Companion.INTENT_QR_CODE_DATA
import com.Renrivo.android.slitte.PayByAppCardActivity.Companion.INTENT_USERNAME_DATA
import com.Renrivo.android.slitte.PdfActivityTest.Companion.waitFor
import com.Renrivo.android.slitte.utils.Preferences
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSensor
import java.io.ByteArrayOutputStream
import java.time.Clock
import java.time.Instant
import java.time.ZoneOffset

@RunWith(RobolectricTestRunner::class)
class PayByAppCardActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * setClass fills in the component, so callers supply only the action and extras.
     */
    private fun start(intent: Intent) =
        Robolectric.buildActivity(PayByAppCardActivity::class.java, intent.setClass(app, PayByAppCardActivity::class.java)).setup()

    /**
     * The safe cast yields null while no bitmap is set, which waitFor polls on.
     */
    private fun PayByAppCardActivity.image() = (findViewById<ImageView>(R.id.ivQRCodeWidget).drawable as BitmapDrawable?)?.bitmap

    private fun PayByAppCardActivity.name() = findViewById<TextView>(R.id.tvQRCodeUserName).text.toString()

    @Test
    fun showsGivenImageAndName() {
        // An 8x8 PNG is passed as bytes; width 8 on screen shows the bytes were decoded and shown
        // as given.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val a = start(Intent().putExtra(INTENT_QR_CODE_DATA, png.toByteArray()).putExtra(INTENT_USERNAME_DATA, "Jane")).get()
        assertEquals(8, a.image()!!.width)
        assertEquals("Jane", a.name())
    }

    @Test
    fun createsCodeOfAccountAndBackendTime() {
        val backend = BackendServer()
        // A fixed clock at 1,700,000,000,000 ms makes the code's time part predictable; port 0
        // lets the system pick a free port.
        backend.setClock(Clock.fixed(Instant.ofEpochMilli(1_700_000_000_000), ZoneOffset.UTC))
        Preferences.setPreference(app, "PREF_BACKEND_URL", backend.start(0))
        SignInStandIn.signIn("ABC-12345", "Jane Doe")
        val a = start(Intent(INTENT_PBA_CREATE)).get()
        // The image appears later, so the test polls for it and only then stops the backend.
        waitFor { a.image() != null }
        backend.stop()
        val px = IntArray(400 * 400).also { a.image()!!.getPixels(it, 0, 400, 0, 0, 400, 400) }
        // Reads the top-left 400x400 pixels and decodes them with ZXing; the expected text is the
        // account id, a colon and the backend's epoch milliseconds.
        val value = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(400, 400, px)))).text
        assertEquals("ABC-12345:1700000000000", value)
        assertEquals("Jane Doe", a.name())
    }

    @Test
    fun sensorsRotationPauseAndNoAccount() {
        val c = start(Intent().putExtra(INTENT_USERNAME_DATA, "Jane"))
        val a = c.get()
        val sm = a.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // Gravity and accelerometer sensors are added to the shadow manager so getDefaultSensor
        // finds both for the helpers.
        for (type in listOf(Sensor.TYPE_GRAVITY, Sensor.TYPE_ACCELEROMETER)) shadowOf(sm).addSensor(ShadowSensor.newInstance(type))
        val listener = object : SensorEventListener {
            override fun onSensorChanged(event: SensorEvent?) {}
            override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
        }
        initGravitySensor(a)
        registerGravitySensor(listener)
        assertTrue(shadowOf(sm).hasListener(listener, sm.getDefaultSensor(Sensor.TYPE_GRAVITY)))
        assertTrue(shadowOf(sm).hasListener(listener, sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)))
        unregisterGravitySensor(listener)
        // Unregistering is expected to detach the listener from every sensor, not just one.
        assertFalse(shadowOf(sm).hasListener(listener))

        // Setting 1 should allow sensor rotation and 0 lock it; notifyChange fires the activity's
        // observer and idling runs its callback.
        for ((setting, orientation) in listOf(1 to ActivityInfo.SCREEN_ORIENTATION_SENSOR, 0 to ActivityInfo.SCREEN_ORIENTATION_NOSENSOR)) {
            Settings.System.putInt(a.contentResolver, Settings.System.ACCELEROMETER_ROTATION, setting)
            a.contentResolver.notifyChange(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), null)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(orientation, a.requestedOrientation)
        }

        c.pause()
        // Pausing is expected to finish the activity, and destroying it to unregister its rotation
        // observer.
        assertTrue(a.isFinishing)
        c.stop().destroy()
        assertTrue(shadowOf(a.contentResolver).getContentObservers(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION)).isEmpty())
        // A create request in a test that signed nobody in is expected to finish at once.
        assertTrue(start(Intent(INTENT_PBA_CREATE)).get().isFinishing)
    }
}
