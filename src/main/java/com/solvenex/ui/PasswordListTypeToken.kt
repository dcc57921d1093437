/*
 * Holds the generic type List<PasswordInfo> so Gson can build typed lists from JSON.
 */
package com.solvenex.ui

import com.storage.model.PasswordInfo
import com.google.gson.reflect.TypeToken

class PasswordListTypeToken : TypeToken<List<PasswordInfo>>()
