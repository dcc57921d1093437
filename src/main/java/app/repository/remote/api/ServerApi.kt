package app.repository.remote.api

import com.common.model.BaseResponse
import com.common.model.FeedbackBean
import com.common.model.ProtocolBean
import com.common.model.UpdateInfo
import com.common.model.UpdateRequest
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/** The app's server calls. */
interface ServerApi {
    @GET("protocol/list")
    suspend fun getProtocolList(): BaseResponse<List<ProtocolBean?>>

    @POST("app/update")
    suspend fun getUpdate(@Body request: UpdateRequest): BaseResponse<UpdateInfo>

    @POST("feedback")
    suspend fun feedback(@Body bean: FeedbackBean): BaseResponse<String>
}
