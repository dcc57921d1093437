/*
 * Runs loadInterstitialAd on the host fragment's activity when clicked, and starts
 * PasswordSettingsFragment through Anko's startActivity from inside the callback given to it.
 */
package com.solvenex.ui

import util.loadInter as loadInterstitialAd
import com.solvenex.fragments.PasswordSettingsFragment
import app.util.net.ClickBinder
import org.jetbrains.anko.support.v4.startActivity

class SettingsActionListener(
    private val fragment: WifiHomeFragment
) : ClickBinder.ClickListener {
    
    override fun onClick() {
        // The settings screen opens only if loadInterstitialAd invokes this block.
        fragment.requireActivity().loadInterstitialAd {
            fragment.startActivity<PasswordSettingsFragment>()
        }
    }
}
