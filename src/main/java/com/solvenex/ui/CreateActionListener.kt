package com.solvenex.ui

import com.common.util.loadInterstitialAd
import com.solvenex.fragments.WifiOptimizeActivity
import app.util.net.ClickBinder
import org.jetbrains.anko.support.v4.startActivity

class CreateActionListener(
    private val fragment: WifiHomeFragment
) : ClickBinder.PhotoRepository {
    
    override fun onAction() {
        fragment.requireActivity().loadInterstitialAd {
            // Passes fun_type = 1. DetailActionListener uses 2 for the same key.
            fragment.startActivity<WifiOptimizeActivity>(Pair("fun_type", 1))
        }
    }
}
