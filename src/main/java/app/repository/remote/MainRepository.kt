/*
 * Requests update info from ApiClient with the given UpdateRequest and returns the Result as
 * received.
 */
package app.repository.remote

import app.repository.remote.api.ApiClient
import com.common.model.Result
import com.common.model.UpdateInfo
import com.common.model.UpdateRequest

class MainRepository(private val mainDatasource: ApiClient) {
    suspend fun getUpdate(request: UpdateRequest): Result<UpdateInfo> {
        // also yields the original result, so callers get Error and Success results alike.
        return mainDatasource.getUpdate(request).also { result ->
            if (result is Result.Success) {
            }
        }
    }
}
