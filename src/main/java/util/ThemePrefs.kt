package util

import com.google.gson.Gson
import com.tencent.mmkv.MMKV

/*
 * 主题配置读取工具。
 *
 * 概念：
 * - 使用 MMKV 读取当前主题资源ID，供 Activity/页面应用主题。
 *
 * 结构：
 * - 提供默认主题常量（`DEFAULT_THEME`）。
 * - `getThemeId()`：从 MMKV 读取主题值并返回。
 *
 * 使用示例：
 * `setTheme(getThemeId())`
 *
 * 注意：
 * - 该文件仅负责读取，不负责写入或主题生效控制。
 */

private val gson by lazy { Gson() }

private const val DEFAULT_THEME = 2131820552

fun getThemeId(): Int {
    val kv = MMKV.defaultMMKV()
    // Returns DEFAULT_THEME when the "theme" key has never been written to the default MMKV
    // instance.
    return kv.getInt("theme", DEFAULT_THEME)
}
