package com.melvotor.photo.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Base of the app's view models: runs work in the view model's scope. */
open class BaseViewModel : ViewModel() {

    /** Runs [block] in the view model's scope. */
    fun launch(block: suspend () -> Unit): Job = viewModelScope.launch { block() }

    /** Runs a server request; its outcome comes back as a Result from the repository. */
    fun launchRequest(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch { block() }
}
