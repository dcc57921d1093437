package app.repository.remote

import com.melvotor.entity.Note as PhotoDao
import com.storage.db.PhotoApi

class ApiService {
    /**
     * Built on first use rather than at construction; the default lazy lock makes create() run
     * only once.
     */
    private val api: PhotoApi by lazy { PhotoApi.create() }

    suspend fun fetchRange(startId: Long, endId: Long): List<PhotoDao> = api.dao().fetchRange(startId, endId)

    suspend fun insertItem(item: PhotoDao): Long = api.dao().insertItem(item)

    suspend fun updateItem(item: PhotoDao) {
        api.dao().updateItem(item)
    }

    suspend fun deleteItem(item: PhotoDao) {
        api.dao().deleteItem(item)
    }

    suspend fun fetchItems(page: Int): PhotoDao? = api.dao().fetchItems(page)
}
