package com.solvenex.ui

import com.common.util.loadInterstitialAd
import com.solvenex.fragments.PasswordEditFragment
import app.util.net.ClickBinder
import org.jetbrains.anko.support.v4.startActivity

class EditActionListener(
    private val fragment: WifiHomeFragment
) : ClickBinder.PhotoRepository {
    
    /**
     * Opens PasswordEditFragment with no extras, wrapped in loadInterstitialAd like the other
     * actions.
     */
    override fun onAction() {
        fragment.requireActivity().loadInterstitialAd {
            fragment.startActivity<PasswordEditFragment>()
        }
    }
}
