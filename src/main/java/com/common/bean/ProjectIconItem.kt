package com.common.bean

/** One project icon in the icon picker; iconColorLevel 0 draws it uncoloured. */
class ProjectIconItem {
    var iconLevel: Int = 0
    var iconColorLevel: Int = 0
}
