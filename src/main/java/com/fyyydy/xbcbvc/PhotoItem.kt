/*
 * Holds one gallery image's file path and whether the user has picked it.
 */
package com.fyyydy.xbcbvc

/**
 * 相册中的一张图片
 */
class PhotoItem {
    var path: String? = null
    var isChoose = false
}
