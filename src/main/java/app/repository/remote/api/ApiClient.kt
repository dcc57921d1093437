package app.repository.remote.api

import android.content.pm.PackageManager
import app.util.net.safeApiCall
import com.common.model.BaseResponse
import com.common.model.FeedbackBean
import com.common.model.Result
import com.common.model.UpdateInfo
import com.common.model.UpdateRequest
import com.main.app.App
import java.io.IOException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app's client of its server, and the remote data source of the repositories. [host] picks the
 * server part: [HOST_API] (update, feedback) or [HOST_CONFIG] (agreement links).
 */
class ApiClient(private val host: Int = HOST_API) {

    private val service: ServerApi by lazy {
        Retrofit.Builder()
            .baseUrl(baseUrl() + if (host == HOST_CONFIG) "config/" else "api/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ServerApi::class.java)
    }

    fun getApiService(): ServerApi = service

    suspend fun feedback(bean: FeedbackBean): Result<String> = safeApiCall { service.feedback(bean).toResult() }

    suspend fun getUpdate(request: UpdateRequest): Result<UpdateInfo> = safeApiCall { service.getUpdate(request).toResult() }

    private fun <T> BaseResponse<T>.toResult(): Result<T> =
        if (code == 200 && data != null) Result.Success(data) else Result.Error(IOException(msg))

    companion object {
        const val HOST_API = 1
        const val HOST_CONFIG = 2

        /** The server's address: the manifest's `SERVER_URL` meta-data. */
        fun baseUrl(): String {
            val context = App.getContext()
            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            return info.metaData.getString("SERVER_URL")!!
        }
    }
}
