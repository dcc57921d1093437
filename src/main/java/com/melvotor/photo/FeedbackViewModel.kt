/*
 * Sends a feedback bean to the repository on the IO dispatcher and, on success, publishes the
 * returned string through a LiveData for observers.
 */
package com.melvotor.photo

import androidx.lifecycle.MutableLiveData
import app.repository.remote.FeedbackRepository
import com.common.model.FeedbackBean
import com.common.model.Result
import com.melvotor.photo.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FeedbackViewModel(private val feedbackRepository: FeedbackRepository) : BaseViewModel() {

    val feedbackLiveData = MutableLiveData<String>()

    fun getFeedback(bean: FeedbackBean) = launchRequest {
        val result = withContext(Dispatchers.IO) {
            feedbackRepository.feedback(bean)
        }
        // Non-success results leave the LiveData unchanged, so observers get nothing on failure.
        if (result is Result.Success) {
            val userResult = result.data
            feedbackLiveData.value = userResult
        }
    }
}
