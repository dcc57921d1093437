/*
 * Callback with a single action, run when a confirm dialog is accepted.
 */
package core.wifi.common

interface DialogCallback {

    fun onConfirm()
}
