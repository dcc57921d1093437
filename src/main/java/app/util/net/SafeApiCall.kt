package app.util.net

import com.common.model.Result
import kotlin.coroutines.cancellation.CancellationException

suspend fun <T> safeApiCall(call: suspend () -> Result<T>): Result<T> {
    return try {
        call.invoke()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Exceptions from call become an Error result; a cancellation and other Throwables still
        // propagate, so a cancelled caller stops.
        Result.Error(e)
    }
}
