package com.common.model

/** What the user sends as feedback. */
data class FeedbackBean(val content: String, val contact: String = "")
