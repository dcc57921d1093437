/*
 * Keeps List<PasswordInfo> as a runtime type, letting Gson deserialize JSON arrays into
 * PasswordInfo lists.
 */
package com.solvenex.ui

import com.storage.model.PasswordInfo
import com.google.gson.reflect.TypeToken

class PasswordListTypeToken2 : TypeToken<List<PasswordInfo>>()
