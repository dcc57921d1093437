package com.storage.model

/**
 * 保存的WiFi密码：网络名称与密码，以JSON列表形式存入偏好存储。
 */
data class PasswordInfo(
    var name: String = "",
    var password: String = ""
)
