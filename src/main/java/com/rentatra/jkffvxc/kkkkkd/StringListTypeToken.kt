package com.rentatra.jkffvxc.kkkkkd

import com.google.gson.reflect.TypeToken

/**
 * 字符串列表的 Gson 类型
 */
class StringListTypeToken : TypeToken<List<String>>()
