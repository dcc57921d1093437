package app.repository.remote

import app.repository.remote.api.ApiClient as PhotoRepository
import com.common.model.FeedbackBean
import com.common.model.Result

class FeedbackRepository(private val feedbackRemoteDataSource: PhotoRepository) {
    suspend fun feedback(feedbackDto: FeedbackBean): Result<String> {
        // The data source result is returned unchanged, since also only observes it.
        return feedbackRemoteDataSource.feedback(feedbackDto).also { result ->
            if (result is Result.Success) {
            }
        }
    }
}
