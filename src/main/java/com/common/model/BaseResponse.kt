package com.common.model

/** The server's answer: code 200 with data on success. */
data class BaseResponse<T>(val code: Int, val msg: String?, val data: T?)
