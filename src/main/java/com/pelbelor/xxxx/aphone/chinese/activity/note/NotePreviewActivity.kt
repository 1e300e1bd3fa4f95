/*
 * Shows a saved note read-only and lets the user print it, edit it or leave. The static start
 * method packs the editor type and the note entity into the intent, and onCreate unpacks them
 * before anything is drawn. The entity then drives three things: the course line, the title, and
 * either the rich-text content or a lone image. The activity registers on EventBus for its whole
 * life, so a NoteSavedEvent posted after editing closes this preview and the user does not come
 * back to stale content.
 */
package com.pelbelor.xxxx.aphone.chinese.activity.note

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.databinding.DataBindingUtil

import com.pelbelor.xxxx.aphone.R
import com.pelbelor.xxxx.aphone.chinese.entity.note.NoteListItemEntity
import com.pelbelor.xxxx.aphone.chinese.util.NoteTextUtil
import com.pelbelor.xxxx.aphone.common.activity.BaseStatisticsActivity
import com.pelbelor.xxxx.aphone.common.entity.PrintInfo
import com.pelbelor.xxxx.aphone.common.util.PrintHelper
import com.pelbelor.xxxx.aphone.databinding.NotePreviewActivityBinding
import com.pelbelor.xxxx.aphone.util.LogUtil2

import de.greenrobot.event.EventBus

import event.NoteSavedEvent

import zhl.common.base.BaseActivity

// 笔记预览页面

class NotePreviewActivity : BaseStatisticsActivity() {

    companion object {
        private const val inputTypeKey = "INPUT_TYPE"
        private const val inputEntityKey = "INPUT_ENTITY"

        @JvmStatic
        fun start(context: Context, type: EditorType, entity: NoteListItemEntity) {
            val intent = Intent(context, NotePreviewActivity::class.java).apply {
                // Any context that is not a BaseActivity gets FLAG_ACTIVITY_NEW_TASK. Android
                // requires this flag when an activity is started from a non-activity context.
                if (context !is BaseActivity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                putExtra(inputTypeKey, type)
                putExtra(inputEntityKey, entity)
            }
            context.startActivity(intent)
        }
    }

    /**
     * These defaults stay in force when the intent has no extras: the FROM_ADD type, which hides
     * the course line, and an empty entity.
     */
    private var editorType = EditorType.FROM_ADD
    private var noteEntity = NoteListItemEntity()
    private lateinit var previewBinding: NotePreviewActivityBinding

    //region: 生命周期 ==============================================================================

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        previewBinding = DataBindingUtil.inflate(layoutInflater, R.layout.note_preview_activity, null, false)
        setContentView(previewBinding.root)

        // Registration must come before the user can open the editor, and onDestroy undoes it.
        // Without the unregister, the bus would keep this finished activity alive.
        EventBus.getDefault().register(this)

        // 参数解析
        readIntentExtras()

        // 渲染内容
        renderContent()

        // 绑定事件
        bindListeners()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * EventBus calls this on the main thread because of its method name. A null event is ignored.
     */
    fun onEventMainThread(event: NoteSavedEvent?) {
        // 关闭当前页面
        event?.let {
            finish()
        }
    }

    //endregion

    //region: Listeners & Events ====================================================================

    // 绑定事件
    private fun bindListeners() {
        // 打印事件
        previewBinding.ivPrint.setOnClickListener { view: View? ->
            val printInfo = PrintInfo()
            printInfo.sourceType = 8
            // The print request carries only the id of the note being shown.
            printInfo.notes_id = noteEntity.id
            PrintHelper.startPrint(mContext, printInfo)
        }

        // 编辑
        previewBinding.ivEdit.setOnClickListener { view: View? ->
            NoteCreateActivity.start(this, editorType, noteEntity)
        }

        // 返回
        previewBinding.tvBack.setOnClickListener { view: View? -> finish() }
    }

    //endregion

    //region: Data Handle ===========================================================================

    private fun readIntentExtras() {
        val extras = intent.extras
        extras?.let {
            val extraEntity: NoteListItemEntity?
            editorType = it.getSerializable(inputTypeKey) as EditorType
            extraEntity = it.getParcelable(inputEntityKey)

            // If the parcelable is missing, the empty default entity is kept.
            extraEntity?.let { noteEntity = it }

            if (null == editorType) {
                toast("数据错误，请重试")
                finish()
                return
            }
        }
    }

    private fun renderContent() {
        // 笔记来源（添加）
        if (editorType == EditorType.FROM_ADD) {
            previewBinding.tvContentCourse.visibility = View.GONE
        } else {
            previewBinding.tvContentCourse.visibility = View.VISIBLE
            // The course text is set only when course_id or book_id is positive. For example,
            // course_id 0 and book_id 3 still builds the text, while 0 and 0 leaves the view
            // visible with its layout default.
            if (noteEntity.course_id > 0 || noteEntity.book_id > 0) {
                previewBinding.tvContentCourse.text = NoteTextUtil.buildCourseText(
                        noteEntity.subject_id,
                        noteEntity.course_name,
                        noteEntity.module_name,
                        noteEntity.add_source_type,
                        noteEntity.catalog_names)
            }
        }

        // 笔记标题
        if (!TextUtils.isEmpty(noteEntity.title)) {
            previewBinding.tvTitle.text = noteEntity.title
        }

        // 笔记图文内容
        if (!TextUtils.isEmpty(noteEntity.content)) {
            LogUtil2.log("yy-----预览 content:${noteEntity.content}")
            // The replacement is written back into noteEntity. The edit button later passes this
            // changed entity to NoteCreateActivity.
            noteEntity.content = noteEntity.content.replace("\'".toRegex(), "\"")
            previewBinding.richEditor.setContent(noteEntity.content)
        }

        // 没有content内容时才单独插入图片
        if (!TextUtils.isEmpty(noteEntity.img_url) && TextUtils.isEmpty(noteEntity.content)) {
            LogUtil2.log("yy-----预览插入图片:${noteEntity.img_url}")
            previewBinding.richEditor.insertImage(noteEntity.img_url)
        }
    }

    //endregion
}
