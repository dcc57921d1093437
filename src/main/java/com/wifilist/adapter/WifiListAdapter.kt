/*
 * Binds scanned networks to rows: the name is shown in the accent color when connected, and a
 * state line goes under it. The state string is picked by priority. A connected network reads as
 * connected whatever its security, an unconnected open one reads as open, and any WEP or WPA one
 * reads as secured.
 */
package com.wifilist.adapter

import android.content.Context
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qs.wifi.fxllzs.R
import core.wifi.common.WifiConnectCallback

/** One section of the Wi-Fi list: a row per network, the connected one marked. */
class WifiListAdapter(private val mContext: Context, section: Int, callback: WifiConnectCallback) :
    BaseQuickAdapter<WifiItem, BaseViewHolder>(R.layout.item_wifi_connect_xhh) {

    override fun convert(holder: BaseViewHolder, item: WifiItem) {
        holder.setText(R.id.tv_wifi_name, item.ssid())
        holder.setTextColor(
            R.id.tv_wifi_name,
            ContextCompat.getColor(mContext, if (item.isConnected()) R.color.wifi_accent else R.color.wifi_text_main)
        )
        holder.setText(
            R.id.tv_wifi_state,
            mContext.getString(
                when {
                    item.isConnected() -> R.string.wifi_connected
                    item.type() == WifiItem.TYPE_OPEN -> R.string.wifi_open_network
                    else -> R.string.wifi_secured
                }
            )
        )
    }
}
