package com.melvotor.photo

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.melvotor.entity.Note
import app.repository.remote.ApiService
import com.melvotor.photo.base.BaseViewModel
import kotlinx.coroutines.launch

class ScheduleViewModel(
    private val apiService: ApiService
) : BaseViewModel() {

    var schedules = MutableLiveData<List<Note>>()

    var schedule = MutableLiveData<Note?>()

    // 插入、删除、更新事件
    var keyEvent = MutableLiveData<String>()


    fun querySchedule(id: Int) = launch {
        // Each call swaps in a new LiveData, so observers must attach to schedule after calling; one
        // taken before gets no further value.
        schedule = MutableLiveData()
        viewModelScope.launch {
            schedule.value = apiService.fetchItems(id)
        }
    }

    /**
     * 插入一条照片
     * @param keyEvent String 插入事件
     */
    fun insertSchedule(note: Note,keyEvent:String) = launch {
        this.keyEvent = MutableLiveData()
        setIdData(MutableLiveData())
        viewModelScope.launch {
            apiService.insertItem(note)
            // Posted only after insertItem returns, so an observer of keyEvent hears the event
            // once the insert has finished; viewModelScope runs this on the main thread, where
            // value may be set.
            this@ScheduleViewModel.keyEvent.value = keyEvent
        }
    }

    /**
     * 删除一条照片
     * @param keyEvent String 删除事件
     */
    fun deleteSchedule(note: Note,keyEvent:String) = launch {
        this.keyEvent = MutableLiveData()
        viewModelScope.launch {
            apiService.deleteItem(note)
            this@ScheduleViewModel.keyEvent.value = keyEvent
        }
    }

    fun setIdData(data: MutableLiveData<Long>) {
        // The passed value is not kept.
    }

    /**
     * 更新一条照片
     * @param keyEvent String 更新事件
     */
    fun updateSchedule(note: Note,keyEvent:String) = launch {
        this.keyEvent = MutableLiveData()
        viewModelScope.launch {
            apiService.updateItem(note)
            this@ScheduleViewModel.keyEvent.value = keyEvent
        }
    }

    /**
     *查询某一段时间的照片
     */
    fun queryScheduleByTime(startDayTime: Long, endDayTime: Long) = launch {
        // As with schedule, schedules is replaced per query, so observe it after calling.
        schedules = MutableLiveData()
        viewModelScope.launch {
            schedules.value = apiService.fetchRange(startDayTime, endDayTime)
        }
    }
}
