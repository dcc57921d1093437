package com.common.model

/** A newer version offered by the server. */
data class UpdateInfo(val versionCode: Int, val versionName: String, val content: String)
