package com.common.bean

/** One colour in the colour picker; isSelector marks the chosen one. */
class ThemeBackgroundWrapper {
    var iconColorLevel: Int = 0
    var isSelector: Boolean = false
}
