/*
 * Runs loadInterstitialAd on the host fragment's activity when clicked, and starts
 * PasswordEditFragment through Anko's startActivity from inside the callback given to it.
 */
package com.solvenex.ui

import util.loadInter as loadInterstitialAd
import com.solvenex.fragments.PasswordEditFragment
import app.util.net.ClickBinder
import org.jetbrains.anko.support.v4.startActivity

class AddPasswordActionListener(
    private val fragment: WifiHomeFragment
) : ClickBinder.ClickListener {
    
    override fun onClick() {
        // The launch lives in the callback, so it happens only if loadInterstitialAd invokes that
        // block.
        fragment.requireActivity().loadInterstitialAd {
            fragment.startActivity<PasswordEditFragment>()
        }
    }
}
