/*
 * Shows a pay-by-app QR card, either from a bitmap and user name passed in the launching intent's
 * extras, or by building a fresh code for the private account when the intent has no extras and
 * its action is INTENT_PBA_CREATE. In the create path, a background task fetches UTC time from
 * TimeManager, and onPostExecute combines it with the account's person ID through
 * QRCodeValueGenerator and renders the image. In both paths the card is turned to -90 degrees,
 * then scaled up and rotated back into place, after which the container background is dimmed. The
 * activity finishes whenever it pauses.
 */
package com.Renrivo.android.slitte

import android.app.Activity
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.Renrivo.android.barcode.core.BarcodeUtils
import com.Renrivo.android.helpers.QRCodeValueGenerator
import com.Renrivo.android.helpers.registerRotationSensor
import com.Renrivo.android.slitte.manager.AccountManager
import com.Renrivo.android.slitte.manager.LoginManager
import com.Renrivo.android.slitte.manager.TimeManager
import com.Renrivo.android.slitte.widgets.FontFitTextView
import com.Renrivo.android.utils.thread.TaskExecutor

class PayByAppCardActivity : Activity() {

    /**
     * The two extra keys select the display path; the action string selects the create path, and
     * the action is compared ignoring case.
     */
    companion object {
        const val INTENT_PBA_CREATE = "INTENT_PBA_CREATE"
        const val INTENT_QR_CODE_DATA = "INTENT_QR_CODE_DATA"
        const val INTENT_USERNAME_DATA = "INTENT_USERNAME_DATA"
    }

    internal var m_ivQRCodeWidget: ImageView? = null
    private var m_rlPBAIconUserNameContainer: RelativeLayout? = null
    private var m_rlPayByAppCard: LinearLayout? = null
    private var m_rlPayByAppContainer: RelativeLayout? = null
    private var m_tvQRCodeUserName: FontFitTextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        SlitteApp.setActivityRotation(this)
        registerRotationSensor(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_paybyappcard)

        m_rlPayByAppCard = findViewById(R.id.rlPayByAppCard)
        m_ivQRCodeWidget = findViewById(R.id.ivQRCodeWidget)
        m_tvQRCodeUserName = findViewById(R.id.tvQRCodeUserName)
        m_rlPayByAppContainer = findViewById(R.id.rlPayByAppContainer)
        m_rlPBAIconUserNameContainer = findViewById(R.id.rlPBAIconUserNameContainer)
        // Sets the show animation length: 500 ms when displaying passed-in data, 1 ms (effectively
        // instant) when a new code is created.
        var bScaleAnimationNeeded = true

        val b = intent?.extras
        if (b != null) {
            bScaleAnimationNeeded = true
            // Show dat stuff
            if (intent.hasExtra(INTENT_QR_CODE_DATA)) {
                val byteArray = intent.getByteArrayExtra(INTENT_QR_CODE_DATA)
                // The `!!` throws if the extra key is present but holds no byte array.
                val bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray!!.size)
                m_ivQRCodeWidget?.setImageBitmap(bmp)
            }

            if (intent.hasExtra(INTENT_USERNAME_DATA)) {
                m_tvQRCodeUserName?.text = intent.getStringExtra(INTENT_USERNAME_DATA)
            }


        } else // Create new QR Code
        {
            // Reached only when the intent carries no extras; with any other action, no image or
            // name is set and the card is animated in empty.
            if (intent != null) {
                val action = intent.action
                if (action != null && action.equals(INTENT_PBA_CREATE, ignoreCase = true)) {
                    bScaleAnimationNeeded = false

                    // Create and show a PBA Card
                    val account = AccountManager.getInstance().getAccount(AccountManager.ACCOUNT_TYPE.PRIVATE)
                    // Without a private account there is nothing to encode, so the screen closes
                    // at once.
                    if (account != null) {
                        val personName = LoginManager.getInstance()!!.name
                        m_tvQRCodeUserName?.text = personName

                        val task = object : AsyncTask<String, Void, Long>() {

                            // Runs on the UI thread after doInBackground, so the timestamp it
                            // receives is the UTC time fetched off the main thread.
                            override fun onPostExecute(timestamp: Long) {

                                val qrd = QRCodeValueGenerator()
                                qrd.PersonID = account.personId
                                qrd.Timestamp = timestamp

                                var width = 200
                                var height = 200
                                // API level 11 and above gets a 400x400 code; older levels get
                                // 200x200.
                                if (Build.VERSION.SDK_INT >= 11) {
                                    width = 400
                                    height = 400
                                }
                                m_ivQRCodeWidget?.setImageBitmap(BarcodeUtils.createQRCode(qrd.encodeForAccount(), width, height))
                            }

                            override fun doInBackground(vararg args: String): Long {
                                return TimeManager.getInstance().getUTCTime()
                            }
                        }
                        TaskExecutor.executeAsyncTask(task, "")
                    } else {
                        finish()
                    }
                }
            }
        }

        // Turns the card to -90 degrees about its centre over 1 ms, and fillAfter keeps that end
        // state.
        val rotationAnimation = RotateAnimation(0.0f, -90.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotationAnimation.setFillAfter(true)
        rotationAnimation.duration = 1

        m_rlPayByAppCard?.startAnimation(rotationAnimation)  // Hide

        // The set scales the card from 0 to full size about its centre while rotating it from -90
        // back to 0 degrees; the true argument makes the children share the set's interpolator.
        val asAnimateSet = AnimationSet(true)
        asAnimateSet.duration = if (bScaleAnimationNeeded) 500 else 1
        asAnimateSet.fillAfter = true
        asAnimateSet.addAnimation(ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f))
        asAnimateSet.addAnimation(RotateAnimation(-90.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f))
        asAnimateSet.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                // Dims the container behind the card with translucent black only after the card
                // has settled.
                m_rlPayByAppContainer!!.setBackgroundColor(Color.parseColor("#AA000000"))
            }

            override fun onAnimationRepeat(animation: Animation) {}

        })

        m_rlPayByAppCard?.startAnimation(asAnimateSet) // show

    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()

        // Closing on pause discards the card, so returning to it requires launching the activity
        // again.
        finish()
    }

}
