package com.model.bean

/**
 * 优化步骤：名称与是否已完成。
 */
data class OptimizeItem(
    val name: String,
    var isComplete: Boolean
)
