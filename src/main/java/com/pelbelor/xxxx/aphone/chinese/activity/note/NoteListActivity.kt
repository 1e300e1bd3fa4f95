/*
 * Shows the user's notes as a paged, searchable list and lets them open, share, delete or add
 * notes. onCreate reads an optional starting keyword from the intent, binds the views and triggers
 * the first load. After that, each listener updates the shared pageIndex and searchKeyword and
 * calls loadNotes. That request's callback replaces or appends adapter data. It also drops
 * responses whose captured page or keyword no longer match. EventBus registration, paired between
 * onCreate and onDestroy, reloads page 0 whenever a NoteSavedEvent is posted.
 */
package com.pelbelor.xxxx.aphone.chinese.activity.note

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.inputmethod.EditorInfo

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager

import com.pelbelor.xxxx.aphone.OwnApplicationLike
import com.pelbelor.xxxx.aphone.R
import com.pelbelor.xxxx.aphone.chinese.adapter.note.NoteListAdapter
import com.pelbelor.xxxx.aphone.chinese.entity.note.NoteListItemEntity
import com.pelbelor.xxxx.aphone.chinese.util.NoteTextUtil
import com.pelbelor.xxxx.aphone.chinese.util.SoftKeyboardUtil
import com.pelbelor.xxxx.aphone.common.activity.BaseStatisticsActivity
import com.pelbelor.xxxx.aphone.common.dialog.CommomTipDialog
import com.pelbelor.xxxx.aphone.common.entity.SocializeShareEntity
import com.pelbelor.xxxx.aphone.common.share.ShareCallback
import com.pelbelor.xxxx.aphone.common.share.ShareDialogHelper
import com.pelbelor.xxxx.aphone.common.util.PrintHelper
import com.pelbelor.xxxx.aphone.databinding.NoteListActivityBinding
import com.pelbelor.xxxx.aphone.ui.normal.ClearEditText
import com.pelbelor.xxxx.aphone.util.CourseResourceOpener
import com.pelbelor.xxxx.aphone.util.ShareEntityUtil
import com.pelbelor.xxxx.aphone.util.StatisticsUtil

import de.greenrobot.event.EventBus

import content.ContentUtils

import event.NoteSavedEvent

import zhl.common.base.BaseActivity
import zhl.common.request.AbsResult
import zhl.common.request.Request2
import zhl.common.request.RequestCallback
import zhl.common.request.RequestFactory
import zhl.richeditor.HtmlUtil

class NoteListActivity : BaseStatisticsActivity() {

    /**
     * Assigned in onCreate; because it is lateinit, touching it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var noteBiding: NoteListActivityBinding

    lateinit var noteAdapter: NoteListAdapter
    /**
     * Zero-based page sent with request 802. Every search, text edit, refresh or save event resets
     * it to 0, and only the load-more listener increments it.
     */
    private var pageIndex: Int = 0
    /**
     * Shared by the listeners and loadNotes, which strips non-BMP characters from it before each
     * request.
     */
    private var searchKeyword: String = ""

    companion object {

        /**
         * Extra key under which the second start overload stores the keyword that onCreate reads
         * back into the search box.
         */
        private const val EXTRA_INPUT_TYPE = "INPUT_TYPE"

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, NoteListActivity::class.java)

            // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a context
            // that is not an activity, so any non-BaseActivity context gets it.
            if (context !is BaseActivity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            context.startActivity(intent)
        }

        @JvmStatic
        fun start(context: Context, search: String) {
            val intent = Intent(context, NoteListActivity::class.java)

            if (context !is BaseActivity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            intent.putExtra(EXTRA_INPUT_TYPE, search)
            context.startActivity(intent)
        }
    }

    fun closeInput() {

        // Hides the keyboard only while the search field or one of its descendants holds focus.
        if (noteBiding.searchEdit.findFocus() != null) {
            SoftKeyboardUtil.hideKeyboard(this)
        }
    }

    fun initData() {
        // Shows the full-screen loading overlay; the overlay's retry listener also comes back
        // here, restarting from page 0.
        noteBiding.layoutIncludeLoading.rlLoading.showLoading("正在加载数据，请稍候...")
        pageIndex = 0
        loadNotes()
    }

    public override fun onBackPressed() {

        closeInput()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        noteBiding = DataBindingUtil.inflate(layoutInflater, R.layout.note_list_activity, null, false)
        setContentView(noteBiding.root)
        EventBus.getDefault().register(this)

        // With no extra, searchKeyword keeps its default of an empty string.
        if (intent != null) {
            if (intent.getStringExtra(EXTRA_INPUT_TYPE) != null) {
                searchKeyword = intent.getStringExtra(EXTRA_INPUT_TYPE)!!
            }
        }
        noteBiding.tvTitle.text = "学习笔记"
        // setListeners later replaces this listener with one that also closes the keyboard.
        noteBiding.tvBack.setOnClickListener { v -> finish() }
        noteAdapter = NoteListAdapter(R.layout.note_list_item)
        val linearLayoutManager = LinearLayoutManager(this)
        noteBiding.detailRecyclerView.layoutManager = linearLayoutManager
        noteBiding.detailRecyclerView.adapter = noteAdapter
        noteBiding.layoutIncludeLoading.rlLoading.setRetryListener { initData() }
        // The first load runs before setText below. Since the text listener is already installed
        // by then, a launch keyword triggers afterTextChanged and a second page-0 load.
        this.initData()
        this.setListeners()
        if (!TextUtils.isEmpty(searchKeyword)) {
            noteBiding.searchEdit.setText(searchKeyword)
        }
    }

    public override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * With this EventBus, a method named onEventMainThread is called on the main thread for each
     * posted NoteSavedEvent. Here it reloads page 0 with the current keyword, without the loading
     * overlay.
     */
    fun onEventMainThread(event: NoteSavedEvent?) {
        if (event != null) {
            pageIndex = 0
            loadNotes()
        }
    }

    private fun setListeners() {

        noteBiding.tvBack.setOnClickListener {
            closeInput()
            finish()
        }

        noteAdapter.setOnItemClickListener { _, _, position ->
            noteAdapter.resetLoadMore()
            val item = noteAdapter.getItem(position) as NoteListItemEntity
            PrintHelper.openNote(this@NoteListActivity, item.id, false)
            StatisticsUtil.recordNoteAction()
        }

        noteAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as NoteListItemEntity
            when (view.id) {
                R.id.tv_tip_course -> {
                    noteAdapter.resetLoadMore()
                    CourseResourceOpener.open(this@NoteListActivity, item)
                    StatisticsUtil.recordTipCourse()
                }

                R.id.iv_share -> {
                    noteAdapter.resetLoadMore()
                    // ShareNoteCallback calls hideLoadingDialog on both success and failure.
                    executeLoadingCanStop(RequestFactory.create(27, 69), ShareNoteCallback(this@NoteListActivity, item))

                    StatisticsUtil.recordEvent("分享")
                }

                R.id.iv_delete -> {
                    val dialog = CommomTipDialog.newInstance("确认删除？", "删除后无法恢复", "取消", "确认")
                    // Nothing is deleted until the user confirms. The listener receives the item
                    // and its adapter position at click time.
                    dialog.setConfirmListener(DeleteConfirmListener(this@NoteListActivity, item, position))
                    dialog.show(supportFragmentManager)
                    StatisticsUtil.recordEvent("删除")
                }
            }
        }

        // The page is incremented before loading, so the success path takes its append branch for
        // any page above 0.
        noteAdapter.setOnLoadMoreListener {
            pageIndex++
            loadNotes()
        }

        // A search runs only for IME_ACTION_SEARCH with non-empty text. The local variable shadows
        // the field, so this.searchKeyword is what stores it. Returning true consumes every editor
        // action.
        noteBiding.searchEdit.setOnEditorActionListener { v, actionId, event ->
            val searchKeyword = v.text.toString()
            if (!TextUtils.isEmpty(searchKeyword)) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    noteAdapter.resetLoadMore()
                    this.searchKeyword = searchKeyword
                    pageIndex = 0
                    loadNotes()
                }
            }
            true
        }

        noteBiding.searchEdit.setTextChangedListener(object : ClearEditText.TextChangedListener {
            override fun onLengthChanged(state: Int) {

            }

            // Every edit reloads page 0, including clearing the box, which sends an empty keyword.
            override fun afterTextChanged(s: Editable) {
                noteAdapter.resetLoadMore()
                searchKeyword = noteBiding.searchEdit.text.toString()

                pageIndex = 0
                loadNotes()
            }
        })
        noteBiding.ivNoteAdd.setOnClickListener {
            noteAdapter.resetLoadMore()
            PrintHelper.openNote(this@NoteListActivity, 0, true)
            StatisticsUtil.recordEvent("新增")
        }

    }

    fun deleteNote(note_id: Int, position: Int) {

        // On success it removes the row at the position captured when delete was clicked, without
        // reloading the list.
        execute(RequestFactory.create(803, note_id), object : RequestCallback {
            override fun onSuccess(request: Request2, result: AbsResult<*>) {
                noteAdapter.removeItem(position)
            }

            override fun onFailure(request: Request2, msg: String) {
                toast(msg)
            }
        })
    }

    private fun loadNotes() {

        searchKeyword = NoteTextUtil.removeNonBmpUnicodes(searchKeyword)
        // The page and keyword are captured at send time so the callback can tell whether the
        // screen has moved on. For example, typing "a" then "ab" makes the "a" response stale.
        val requestPage = pageIndex
        val requestKeyword = searchKeyword
        execute(RequestFactory.create(802, pageIndex, searchKeyword), object : RequestCallback {
            override fun onFailure(request: Request2, msg: String) {
                // The error replaces the overlay, and its retry restarts through initData.
                noteBiding.layoutIncludeLoading.rlLoading.showError(msg)
            }

            @Suppress("UNCHECKED_CAST")
            override fun onSuccess(request: Request2, result: AbsResult<*>) {
                // A response for an older page or keyword is dropped.
                if (requestPage != pageIndex || requestKeyword != searchKeyword) {
                    return
                }
                val list = result.t as List<NoteListItemEntity>
                val size = list.size
                if (size > 0) {
                    noteBiding.layoutIncludeLoading.rlLoading.hideLoading()
                    // Page 0 replaces the list, while later pages are appended to it.
                    if (pageIndex == 0) {
                        noteAdapter.setNewData(list)
                    } else {
                        noteAdapter.addData(list)
                    }
                    // A full page of 20 means more notes may follow
                    if (list.size == 20) {
                        noteAdapter.loadMoreComplete()
                    } else {
                        // A short page, e.g. 13 notes, means nothing follows, so load-more stops.
                        noteAdapter.loadMoreEnd(true)
                    }

                } else {

                    // An empty first page shows the empty state and clears the adapter. An empty
                    // later page only hides the overlay.
                    if (pageIndex == 0) {
                        noteBiding.layoutIncludeLoading.rlLoading.showEmpty(list, "暂无数据", R.drawable.icon_empty_training)
                        noteAdapter.setNewData(null)
                    } else {
                        noteBiding.layoutIncludeLoading.rlLoading.hideLoading()
                    }

                    // Load-more stops after any empty page.
                    noteAdapter.loadMoreEnd(true)

                }

            }
        })
    }

    /**
     * A nested class rather than an inner one, so it reaches the activity only through the
     * reference passed in.
     */
    class ShareNoteCallback(private val activity: NoteListActivity, private val noteItem: NoteListItemEntity) : RequestCallback {

        override fun onFailure(request: Request2, msg: String) {
            activity.hideLoadingDialog()
        }

        @Suppress("UNCHECKED_CAST")
        override fun onSuccess(request: Request2, result: AbsResult<*>) {
            activity.hideLoadingDialog()
            val shareEntities = result.t as List<SocializeShareEntity>
            if (shareEntities.isNotEmpty()) {

                // Only the first entity is filled in and shown.
                val shareEntity = shareEntities[0]

                val userInfo = OwnApplicationLike.getUserInfo()
                // The real name is preferred, with the nickname used when real_name is empty.
                val username = if (TextUtils.isEmpty(userInfo.real_name)) {
                    userInfo.nick_name
                } else {
                    userInfo.real_name
                }

                shareEntity.title = ContentUtils.fillPlaceholder(shareEntity.title, username, 1)

                var content = HtmlUtil.toText(noteItem.content)
                if (TextUtils.isEmpty(content)) {
                    // Blank or markup-only note content becomes a single space, so content is
                    // never empty.
                    content = " "
                }
                shareEntity.content = content
                ShareEntityUtil.syncShareEntity(shareEntity)

                // Appended with "&", so share_url is expected to already hold a query, e.g.
                // "...?a=1" with id 7 becomes "...?a=1&notes_id=7".
                shareEntity.share_url = shareEntity.share_url + "&notes_id=" + noteItem.id
                // shareEntities[0] is the same object as shareEntity, so the edits above are what
                // the dialog shows.
                ShareDialogHelper.showShareDialog(shareEntities[0], activity, ShareCallback("note_id_${noteItem.id}", "学习笔记"))

            } else {

                // An empty result list only shows a toast, and no dialog opens.
                activity.toast("分享内容获取失败，请重试！")
            }
        }

    }
}
