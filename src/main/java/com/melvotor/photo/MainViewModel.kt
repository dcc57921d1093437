/*
 * Fetches update info on the IO dispatcher, publishes it through a LiveData on success, and
 * otherwise shows a toast.
 */
package com.melvotor.photo

import androidx.lifecycle.MutableLiveData
import core.base.common.showToast
import app.repository.remote.MainRepository
import com.common.model.Result
import com.common.model.UpdateInfo
import com.common.model.UpdateRequest
import com.melvotor.photo.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MainViewModel(private val mainRepository: MainRepository) : BaseViewModel() {

    val updateLiveData = MutableLiveData<UpdateInfo>()

    fun getMainUpdate(body: UpdateRequest) = launchRequest {
        val result = withContext(Dispatchers.IO) {
            mainRepository.getUpdate(body)
        }
        // Any non-Success result, failures included, takes the toast branch.
        if (result is Result.Success) {
            val userResult = result.data
            // withContext resumes in the launching context, and LiveData value must be set on the
            // main thread.
            updateLiveData.value = userResult
        } else {
            showToast("您已是最新版本")
        }
    }
}
