package com.common.model

/** The installed version that the update check sends to the server. */
data class UpdateRequest(val versionCode: Int, val versionName: String, val channel: String)
