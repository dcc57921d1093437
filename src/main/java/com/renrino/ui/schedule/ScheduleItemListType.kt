package com.renrino.ui.schedule

import com.fyyydy.xbcbvc.ScheduleItem
import com.google.gson.reflect.TypeToken

// Gson type token for a list of schedule items
class ScheduleItemListType : TypeToken<List<ScheduleItem>>()
