package app.model.data.entity

/**
 * 可选中的两位数列项：十位、个位与选中状态。
 */
data class SelectableItem(
    var tens: String = "",
    var units: String = "",
    var isSelected: Boolean = false
)
