/*
 * Declares Koin dependency definitions. Each view model gets its constructor argument from get(),
 * which Koin resolves by type against the singletons in repositoryModule, so both modules must be
 * loaded together, as appModules provides.
 */
package types.registry

import app.repository.remote.ApiService
import app.repository.remote.FeedbackRepository
import app.repository.remote.MainRepository
import app.repository.remote.api.ApiClient
import com.melvotor.photo.FeedbackViewModel
import com.melvotor.photo.MainViewModel
import com.melvotor.photo.ScheduleViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * viewModel ties each instance to the Android ViewModel lifecycle instead of sharing one instance
 * app-wide.
 */
val viewModelModule = module {
    // FeedbackViewModel 등록
    viewModel { FeedbackViewModel(get()) }

    // MainViewModel 등록
    viewModel { MainViewModel(get()) }

    // ScheduleViewModel 등록
    viewModel { ScheduleViewModel(get()) }
}

/**
 * single keeps one shared instance per type for the whole Koin context, created on first request.
 */
val repositoryModule = module {

    // ApiClient 등록
    single { ApiClient() }

    // FeedbackRepository 등록
    single { FeedbackRepository(get()) }

    // MainRepository 등록
    single { MainRepository(get()) }

    // ApiService 등록
    single { ApiService() }
}

val appModules = listOf(viewModelModule, repositoryModule)
