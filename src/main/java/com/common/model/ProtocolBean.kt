package com.common.model

/** One agreement link: its type (1 privacy, 2 user, 7 SDK list, 8 detailed list) and address. */
data class ProtocolBean(val protocolType: Int, val protocolUrl: String)
