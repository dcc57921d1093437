package app.util.net

import com.common.model.Result

suspend fun <T> safeApiCall(call: suspend () -> Result<T>): Result<T> {
    return try {
        call.invoke()
    } catch (e: Exception) {
        // Exceptions from call become an Error result; other Throwables still propagate.
        Result.Error(e)
    }
}
