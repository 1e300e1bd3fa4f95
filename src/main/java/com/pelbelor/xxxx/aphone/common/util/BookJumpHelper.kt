package com.pelbelor.xxxx.aphone.common.util

import android.content.Context
import com.pelbelor.xxxx.aphone.common.activity.teach.TeachingAssistantDetailActivity

/**
 * Opens a teaching-assistant (coaching) book by its id: the book's detail screen.
 */
class BookJumpHelper {
    companion object {
        fun openBook(context: Context, bookId: Int) {
            TeachingAssistantDetailActivity.start(context, bookId)
        }
    }
}
