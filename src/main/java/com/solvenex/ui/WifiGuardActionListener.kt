/*
 * Handles the home screen's Wi-Fi guard button: it opens WifiOptimizeActivity with fun_type 2
 * inside the block given to loadInterstitialAd on the host activity.
 */
package com.solvenex.ui

import util.loadInter as loadInterstitialAd
import com.solvenex.fragments.WifiOptimizeActivity
import app.util.net.ClickBinder
import org.jetbrains.anko.support.v4.startActivity

class WifiGuardActionListener(
    private val fragment: WifiHomeFragment
) : ClickBinder.ClickListener {
    
    override fun onClick() {
        fragment.requireActivity().loadInterstitialAd {
            // Passes fun_type = 2. SignalBoostActionListener uses 1 for the same key.
            fragment.startActivity<WifiOptimizeActivity>(Pair("fun_type", 2))
        }
    }
}
