/*
 * Sends a FeedbackBean through ApiClient and hands back the Result it returns.
 */
package app.repository.remote

import app.repository.remote.api.ApiClient
import com.common.model.FeedbackBean
import com.common.model.Result

class FeedbackRepository(private val feedbackRemoteDataSource: ApiClient) {
    suspend fun feedback(feedbackDto: FeedbackBean): Result<String> {
        // also passes the same result through, so the Success branch cannot change what the caller
        // receives.
        return feedbackRemoteDataSource.feedback(feedbackDto).also { result ->
            if (result is Result.Success) {
            }
        }
    }
}
