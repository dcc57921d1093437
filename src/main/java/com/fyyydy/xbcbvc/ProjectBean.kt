package com.fyyydy.xbcbvc

/** A project tag: name, icon level, colour level; isCheck marks the one picked in a list. */
class ProjectBean(
    var projectName: String = "",
    var iconLevel: Int = 0,
    var iconColorLevel: Int = 0,
    var isCheck: Boolean = false,
    var createTime: Long = 0L
)
