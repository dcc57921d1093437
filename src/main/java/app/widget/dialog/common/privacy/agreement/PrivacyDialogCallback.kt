package app.widget.dialog.common.privacy.agreement

/** The user's answer to the privacy dialog. */
interface PrivacyDialogCallback {
    fun onAgree()

    fun onDisagree()
}
