package com.pelbelor.xxxx.aphone.common.util

import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.pelbelor.xxxx.aphone.util.JumpOpHelper

/**
 * Opens a teaching-assistant (coaching) book by its id: the book's detail screen, named by class
 * name until that screen is in the app.
 */
class BookJumpHelper {
    companion object {
        private const val BOOK_DETAIL_ACTIVITY = "com.pelbelor.xxxx.aphone.common.activity.teach.TeachingAssistantDetailActivity"

        fun openBook(context: Context, bookId: Int) {
            val intent = Intent().setClassName(context.packageName, BOOK_DETAIL_ACTIVITY).putExtra("KEY_BOOK_ID", bookId)
            if (!JumpOpHelper.startIfDeclared(context, intent)) {
                Toast.makeText(context, "当前版本不支持该功能，请升级到最新版本", Toast.LENGTH_SHORT).show()
            }
        }

        fun jumpToBook(context: Context, bookId: Int) = openBook(context, bookId)
    }
}
