/*
 * Runs the startup screen: it stores the four agreement page URLs in prefs and gates entry to
 * MainActivity on privacy consent. initView starts the URL lookup, which is either fixed per
 * channel or fetched in the background, and then the consent check. Once consent is already stored
 * or the user agrees, the splash image is shown and jumpRunnable opens MainActivity three seconds
 * later. Disagreeing closes the screen, and onDestroy drops the pending jump so it cannot fire
 * after the activity is gone.
 */
package com.qs.wifi.fxllzs.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import app.common.tools.ChannelUtils
import app.util.net.Prefs as PrefsUtils
import util.AgreementPrefs
import app.repository.remote.api.ApiClient
import app.widget.dialog.common.privacy.agreement.PrivacyDialog
import app.widget.dialog.common.privacy.agreement.PrivacyDialogCallback
import com.app.dialog.MainActivity
import com.app.dialog.base.BaseActivity
import com.main.app.App
import com.bumptech.glide.Glide
import com.qs.wifi.fxllzs.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashActivityZs : BaseActivity() {
    val mainHandler = Handler(Looper.getMainLooper())
    val handler: Handler = Handler()
    /**
     * Posted by showSplashImage, this runnable reaches startMainActivity through the companion's
     * goToMain.
     */
    val jumpRunnable: Runnable = object : Runnable {
        override fun run() {
            goToMain(this@SplashActivityZs)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout._splash
    }

    override fun onDestroy() {
        super.onDestroy()
        // This clears the pending jumpRunnable, so MainActivity is not started from a destroyed
        // splash screen.
        mainHandler.removeCallbacksAndMessages(null)
        handler.removeCallbacksAndMessages(null)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Consuming the back key keeps the user from leaving during the splash image or the
        // consent dialog.
        if (event!!.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The URL fetch is launched but not awaited, so the consent check runs at the same time.
        getAgreementList()
        checkPrivacyAndStart()
    }

    fun showSplashImage() {
        val ivSplash = findViewById<ImageView>(R.id.fznn_kmzyd)
        ivSplash.setVisibility(View.VISIBLE)
        // The image load is skipped when the activity is finishing or destroyed, but the delayed
        // jump below is still posted.
        if (!isDestroyed && !isFinishing()) {
            Glide.with(this)
                .load(R.mipmap.splash_red_packet)
                .into(findViewById<ImageView>(R.id.fznn_kmzyd))
        }

        // Open the main screen after the splash image has been shown for 3 seconds
        handler.postDelayed(jumpRunnable, 3000)
    }

    override fun onResumeHook() {
    }

    fun getAgreementList() {
        // The baidu channel uses fixed agreement pages; other channels load them from the server
        if (ChannelUtils.getChannel(this) == "baidu") {
            PrefsUtils.putString("privacy_agreement", "https://h5.agreements.example/protocol-config/app/privacy.html")
            PrefsUtils.putString("user_agreement", "https://h5.agreements.example/protocol-config/app/user.html")
            PrefsUtils.putString("sdk_list_agreement", "https://h5.agreements.example/protocol-config/app/sdk-list.html")
            PrefsUtils.putString("detailed_list_agreement", "https://h5.agreements.example/protocol-config/app/detailed-list.html")
            return
        }
        // This scope is not tied to the activity, so the request can complete after the splash
        // screen has closed.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val repo = ApiClient(
                    ApiClient.HOST_CONFIG
                )
                val result = repo.getApiService().getProtocolList()
                // Prefs are written only for a 200 code with non-null data, and any exception is
                // caught, so earlier stored URLs stay in place otherwise.
                if (result.code == 200 && result.data != null) {
                    // Types 1, 2, 7 and 8 map to the four pref keys, and other types are ignored;
                    // if two items share a type, the later one's URL wins.
                    for (item in result.data!!) {
                        if (item != null && item.protocolType == 1) {
                            PrefsUtils.putString(
                                "privacy_agreement",
                                item.protocolUrl
                            )
                        }
                        if (item != null && item.protocolType == 2) {
                            PrefsUtils.putString(
                                "user_agreement",
                                item.protocolUrl
                            )
                        }
                        if (item != null && item.protocolType == 7) {
                            PrefsUtils.putString(
                                "sdk_list_agreement",
                                item.protocolUrl
                            )
                        }
                        if (item != null && item.protocolType == 8) {
                            PrefsUtils.putString(
                                "detailed_list_agreement",
                                item.protocolUrl
                            )
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    fun startMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing MainActivity in the task and clears the
        // activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        // Finishing means back from MainActivity does not return to the splash screen.
        finish()
    }

    fun checkPrivacyAndStart() {
        if (AgreementPrefs.getAgreementStatus()) {
            showSplashImage()
        } else {
            PrivacyDialog.show(this, object : PrivacyDialogCallback {
                override fun onAgree() {
                    // Consent is saved first, then the app-level initialization runs, and only
                    // then does the splash continue toward MainActivity.
                    AgreementPrefs.setAgreementStatus(true)
                    (App.getAppContext() as App).initAfterAgreement()
                    showSplashImage()
                }

                override fun onDisagree() {
                    finish()
                }
            })
        }
    }

    companion object {
        /**
         * This static entry point lets jumpRunnable call the activity's startMainActivity.
         */
        fun goToMain(activity: SplashActivityZs) {
            activity.startMainActivity()
        }
    }
}
