/*
 * Shows one note in a rich-text editor, either as a read-only preview or in edit mode, and saves
 * it back through a request. onCreate reads the launch extras into editorType and noteEntity,
 * builds the screen for that mode, then wires every toolbar and editor callback. Saving is a round
 * trip: a back or finish click calls richEditor.exit(), and the editor returns the HTML through
 * onContentExported. That callback stores the HTML on noteEntity and calls submitNote, which sends
 * a create or an update request. The saveAndExit flag, set by the click before exit(), is read
 * later by the result handlers to decide whether to reopen the note or just close.
 */
package com.pelbelor.xxxx.aphone.chinese.activity.note

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager

import androidx.databinding.DataBindingUtil

import com.alibaba.fastjson.JSON
import com.tencent.smtt.sdk.ValueCallback
import com.pelbelor.tsdvideo.activity.ImageShowActivity
import com.pelbelor.xxxx.aphone.R
import com.pelbelor.xxxx.aphone.chinese.entity.note.NoteConfigEntity
import com.pelbelor.xxxx.aphone.chinese.entity.note.NoteListItemEntity
import com.pelbelor.xxxx.aphone.chinese.entity.note.NoteResultEntity
import com.pelbelor.xxxx.aphone.chinese.util.Editor
import com.pelbelor.xxxx.aphone.chinese.util.KeyboardWatcher
import com.pelbelor.xxxx.aphone.chinese.util.NoteTextUtil
import com.pelbelor.xxxx.aphone.chinese.util.SoftKeyboardUtil
import com.pelbelor.xxxx.aphone.common.activity.BaseStatisticsActivity
import com.pelbelor.xxxx.aphone.common.dialog.CommomTipDialog
import com.pelbelor.xxxx.aphone.common.entity.PrintInfo
import com.pelbelor.xxxx.aphone.common.util.PrintHelper
import com.pelbelor.xxxx.aphone.databinding.NoteCreateActivityBinding
import com.pelbelor.xxxx.aphone.ui.seekbar.SignSeekBar
import com.pelbelor.xxxx.aphone.util.CourseResourceOpener
import com.pelbelor.xxxx.aphone.util.LogUtil2
import com.pelbelor.xxxx.aphone.util.StatisticsUtil

import kotlin.jvm.JvmStatic

import event.NoteSavedEvent

import de.greenrobot.event.EventBus

import zhl.common.base.BaseActivity
import zhl.common.request.AbsResult
import zhl.common.request.Request2
import zhl.common.request.RequestCallback
import zhl.common.request.RequestFactory
import zhl.richeditor.EditorFormatState
import zhl.richeditor.Format
import zhl.richeditor.HtmlUtil

/**
 * Holds the note being edited as a mutable noteEntity plus a few mode flags; every listener reads
 * or writes these fields.
 */
class NoteCreateActivity : BaseStatisticsActivity() {

    /**
     * Assigned in onCreate before any other method runs. Every other member goes through this
     * binding, so nothing here may be called before onCreate.
     */
    private lateinit var noteBiding: NoteCreateActivityBinding

    /**
     * True while the edit toolbar is shown. When true, back and tvBack route through
     * richEditor.exit() so the content is exported and saved; when false they simply finish. It
     * becomes true in initViews for NEW notes, or on the first keyboard appearance, and is never
     * set back to false.
     */
    private var editMode = false
    /**
     * Mirrors the title field's focus so the keyboard listener does not open the format toolbar
     * while the title is being typed.
     */
    private var titleFocused = false
    /**
     * Set once initial HTML or an image has been put into the editor. updateUndoRedo then needs an
     * undo count above 1 instead of above 0 to enable the undo button.
     */
    private var contentLoaded = false
    /**
     * Set to true only by tvFinish and to false by both back paths, always just before
     * richEditor.exit(). The submit result handlers read it: on success, true reopens the saved
     * note; on failure, true keeps the screen open with a toast, while false finishes.
     */
    private var saveAndExit = false
    /**
     * FROM_ADD unless the launch extras say otherwise. NEW selects the create request in
     * submitNote; a successful create switches it back to FROM_ADD, so the reopened screen updates
     * instead of creating again.
     */
    private var editorType = EditorType.FROM_ADD
    /**
     * Replaced by the entity extra when one is passed. The title watcher and the export callback
     * write into this same object, and it is the body of both save requests.
     */
    private var noteEntity = NoteListItemEntity()

    /**
     * Order matters: initViews reads editorType and noteEntity, so readExtras must run first, and
     * bindListeners attaches handlers only after the initial views are set up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        noteBiding = DataBindingUtil.inflate(layoutInflater, R.layout.note_create_activity, null, false)
        setContentView(noteBiding.root)
        readExtras()
        initViews()
        bindListeners()
    }

    /**
     * With no extras at all, the defaults stay in place: FROM_ADD and an empty entity. A missing
     * entity extra also keeps the empty entity.
     */
    private fun readExtras() {
        val args = intent.extras
        if (args != null) {
            editorType = args.getSerializable(inputTypeKey) as EditorType
            val entity = args.getParcelable<NoteListItemEntity>(inputEntityKey)
            if (entity != null) {
                noteEntity = entity
            }
            if (editorType == null) {
                toast("数据错误，请重试")
                finish()
            }
        }
    }

    /**
     * Builds the initial screen from noteEntity and editorType: the course label, the title, edit
     * mode or preview mode, then the editor content.
     */
    private fun initViews() {
        // A course or a book id above zero counts as linked. The label is then shown in its
        // clickable preview form.
        val hasCourse = noteEntity.course_id > 0 || noteEntity.book_id > 0
        if (!hasCourse) {
            noteBiding.tvContentCourse.visibility = View.GONE
            noteBiding.tvContentCoursePreview.visibility = View.GONE
        } else {
            setCourseVisible(true)
            val label = NoteTextUtil.buildCourseText(
                noteEntity.subject_id, noteEntity.course_name, noteEntity.module_name,
                noteEntity.add_source_type, noteEntity.catalog_names
            )
            noteBiding.tvContentCourse.text = label
            noteBiding.tvContentCoursePreview.text = label
        }

        if (!TextUtils.isEmpty(noteEntity.title)) {
            noteBiding.etTitle.setText(noteEntity.title)
            if (editorType == EditorType.NEW) {
                // Places the cursor at the end of the title, but at most at index 50. For example,
                // a 12-character title gives 12 and an 80-character title gives 50. The value
                // never exceeds the text length, so setSelection stays in range.
                val cursorPos = if (noteEntity.title.length < 50) noteEntity.title.length else 50
                noteBiding.etTitle.setSelection(cursorPos)
            }
        }

        // NEW opens straight into edit mode with the title focused and the keyboard forced
        // visible. Any other type opens as a preview with an empty editor placeholder.
        if (editorType == EditorType.NEW) {
            StatisticsUtil.logNewNoteStart()
            setPreviewBarVisible(false)
            setTopEditStateVisible(true)
            editMode = true
            noteBiding.etTitle.setTextSize(2, 25f)
            noteBiding.etTitle.setTextColor(-0x1000000)
            noteBiding.etTitle.requestFocus()
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        } else {
            StatisticsUtil.logViewStart()
            setPreviewBarVisible(true)
            setTopEditStateVisible(false)
            editMode = false
            noteBiding.richEditor.setPlaceholder("")
        }

        if (!TextUtils.isEmpty(noteEntity.content)) {
            LogUtil2.debug("yy-----设置 content:${noteEntity.content}")
            // Replaces every single quote in the stored content with a double quote, for example
            // src='a' becomes src="a". The change is written back to noteEntity, not only passed
            // to the editor.
            noteEntity.content = noteEntity.content.replace("'".toRegex(), "\"")
            LogUtil2.debug("yy-----设置 content after:${noteEntity.content}")
            noteBiding.richEditor.setContent(noteEntity.content)
            contentLoaded = true
        }

        // The image URL is inserted only when there is no HTML content. The divider line is hidden
        // whenever a URL is present, whether or not the image was inserted.
        if (!TextUtils.isEmpty(noteEntity.img_url)) {
            if (TextUtils.isEmpty(noteEntity.content)) {
                LogUtil2.debug("yy-----插入图片:${noteEntity.img_url}")
                noteBiding.richEditor.insertImage(noteEntity.img_url)
                contentLoaded = true
            }
            noteBiding.vLine.visibility = View.INVISIBLE
        } else {
            noteBiding.vLine.visibility = View.VISIBLE
        }
        noteBiding.richEditor.refresh()
    }

    /**
     * The flag does not hide both labels. true shows the clickable preview label and hides the
     * plain one, and false does the reverse.
     */
    private fun setCourseVisible(visible: Boolean) {
        if (visible) {
            noteBiding.tvContentCourse.visibility = View.GONE
            noteBiding.tvContentCoursePreview.visibility = View.VISIBLE
        } else {
            noteBiding.tvContentCourse.visibility = View.VISIBLE
            noteBiding.tvContentCoursePreview.visibility = View.GONE
        }
    }

    private fun setTopPreviewVisible(visible: Boolean) {
        if (visible) {
            noteBiding.llTopStatePreview.visibility = View.VISIBLE
        } else {
            noteBiding.llTopStatePreview.visibility = View.GONE
        }
    }

    private fun setTopEditStateVisible(visible: Boolean) {
        if (visible) {
            noteBiding.llTopStateEdit.visibility = View.VISIBLE
        } else {
            noteBiding.llTopStateEdit.visibility = View.GONE
        }
    }

    /**
     * Toggles the preview top bar. Mode switches always call this together with
     * setTopEditStateVisible using the opposite value.
     */
    private fun setPreviewBarVisible(visible: Boolean) {
        if (visible) {
            noteBiding.llTopStatePreview.visibility = View.VISIBLE
        } else {
            noteBiding.llTopStatePreview.visibility = View.GONE
        }
    }

    private fun setEditLayoutVisible(visible: Boolean) {
        if (visible) {
            noteBiding.flEditLayout.visibility = View.VISIBLE
        } else {
            noteBiding.flEditLayout.visibility = View.GONE
        }
    }

    /**
     * ivSize's selected state mirrors whether this panel is open, and the ivSize click toggles on
     * that state. Opening the panel hides the soft keyboard if it is showing, and the close icon
     * follows the panel.
     */
    private fun setSizeLayoutVisible(visible: Boolean) {
        noteBiding.ivSize.isSelected = visible
        if (visible) {
            if (SoftKeyboardUtil.isKeyboardShown(this)) {
                SoftKeyboardUtil.hideKeyboard(this)
            }
            noteBiding.llSizeLayout.visibility = View.VISIBLE
            setCloseIconVisible(true)
        } else {
            noteBiding.llSizeLayout.visibility = View.GONE
            setCloseIconVisible(false)
        }
    }

    /**
     * Works like setSizeLayoutVisible for the alignment panel. Hiding either panel also hides the
     * shared close icon, so the ivSize and ivAlign clicks close the other panel first, keeping at
     * most one open.
     */
    private fun setAlignLayoutVisible(visible: Boolean) {
        noteBiding.ivAlign.isSelected = visible
        if (visible) {
            if (SoftKeyboardUtil.isKeyboardShown(this)) {
                SoftKeyboardUtil.hideKeyboard(this)
            }
            noteBiding.llAlignLayout.visibility = View.VISIBLE
            setCloseIconVisible(true)
        } else {
            noteBiding.llAlignLayout.visibility = View.GONE
            setCloseIconVisible(false)
        }
    }

    private fun setCloseIconVisible(visible: Boolean) {
        if (visible) {
            noteBiding.ivExpClose.visibility = View.VISIBLE
        } else {
            noteBiding.ivExpClose.visibility = View.INVISIBLE
        }
    }

    /**
     * Closes only the panels that are open, then hides the close icon in every case.
     */
    private fun hideSizeAndAlignLayouts() {
        if (noteBiding.llSizeLayout.visibility == View.VISIBLE) {
            setSizeLayoutVisible(false)
        }
        if (noteBiding.llAlignLayout.visibility == View.VISIBLE) {
            setAlignLayoutVisible(false)
        }
        setCloseIconVisible(false)
    }

    private fun bindListeners() {
        // Each line-spacing button clears all eleven selections, selects itself, and sets one line
        // height for the whole document. The values match the ones applyConfig maps back to
        // buttons.
        noteBiding.tvRowSpace10.setOnClickListener {
            clearLineSpaceSelection()
            noteBiding.tvRowSpace10.isSelected = true
            noteBiding.richEditor.setLineHeightWhole(1.0f)
        }
        noteBiding.tvRowSpace15.setOnClickListener {
            clearLineSpaceSelection()
            noteBiding.tvRowSpace15.isSelected = true
            noteBiding.richEditor.setLineHeightWhole(1.5f)
        }
        noteBiding.tvRowSpace20.setOnClickListener {
            clearLineSpaceSelection()
            noteBiding.tvRowSpace20.isSelected = true
            noteBiding.richEditor.setLineHeightWhole(2.0f)
        }
        noteBiding.tvRowSpace25.setOnClickListener {
            clearLineSpaceSelection()
            noteBiding.tvRowSpace25.isSelected = true
            noteBiding.richEditor.setLineHeightWhole(2.5f)
        }
        noteBiding.tvRowSpace30.setOnClickListener {
            clearLineSpaceSelection()
            noteBiding.tvRowSpace30.isSelected = true
            noteBiding.richEditor.setLineHeightWhole(3.0f)
        }
        noteBiding.tvRowSpace35.setOnClickListener {
            clearLineSpaceSelection()
            noteBiding.tvRowSpace35.isSelected = true
            noteBiding.richEditor.setLineHeightWhole(3.5f)
        }
        noteBiding.tvRowSpace40.setOnClickListener {
            clearLineSpaceSelection()
            noteBiding.tvRowSpace40.isSelected = true
            noteBiding.richEditor.setLineHeightWhole(4.0f)
        }
        noteBiding.tvRowSpace45.setOnClickListener {
            clearLineSpaceSelection()
            noteBiding.tvRowSpace45.isSelected = true
            noteBiding.richEditor.setLineHeightWhole(4.5f)
        }
        noteBiding.tvRowSpace50.setOnClickListener {
            clearLineSpaceSelection()
            noteBiding.tvRowSpace50.isSelected = true
            noteBiding.richEditor.setLineHeightWhole(5.0f)
        }
        noteBiding.tvRowSpace55.setOnClickListener {
            clearLineSpaceSelection()
            noteBiding.tvRowSpace55.isSelected = true
            noteBiding.richEditor.setLineHeightWhole(5.5f)
        }
        noteBiding.tvRowSpace60.setOnClickListener {
            clearLineSpaceSelection()
            noteBiding.tvRowSpace60.isSelected = true
            noteBiding.richEditor.setLineHeightWhole(6.0f)
        }

        // Keeps noteEntity.title equal to the trimmed field text after every edit, so submitNote
        // always sees the current title.
        noteBiding.etTitle.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                noteEntity.title = s.toString().trim()
            }
        })

        noteBiding.richEditor.setEditorChangeListener(object : Editor.EditorChangeListener {
            // Fires when the editor page is ready. Undo and redo start disabled, and the config
            // JSON from the page sets the size, alignment and spacing controls.
            override fun onPageInit(config: String?) {
                LogUtil2.debug("yy-----page_init" + config)
                updateUndoRedo(0, 0)
                if (config != null) {
                    applyConfig(config)
                }
            }

            override fun onImageClick() {
                LogUtil2.debug("yy-----image_click")
                if (!TextUtils.isEmpty(noteEntity.img_url)) {
                    LogUtil2.debug("yy-----img_url:${noteEntity.img_url}")
                    ImageShowActivity.start(this@NoteCreateActivity, noteEntity.img_url)
                } else {
                    toast("图片地址为空")
                }
            }

            // The reply to richEditor.exit(). Non-null HTML is stored and submitted. Null finishes
            // the screen without any request.
            override fun onContentExported(content: String?) {
                if (content != null) {
                    noteEntity.content = content
                    LogUtil2.debug("yy-----export$content")
                    submitNote()
                } else {
                    finish()
                }
            }

            // A focus change inside the editor re-reads the active formats and the undo/redo
            // counts so the toolbar matches the cursor position.
            override fun onFocusChange(undoCount: Int, redoCount: Int, hasFocus: Boolean) {
                LogUtil2.debug("yy-----onFocusChange")
                refreshFormatState()
                updateUndoRedo(undoCount, redoCount)
            }
        })

        // In edit mode this saves with saveAndExit false, so the screen closes after the request
        // whether it succeeds or fails.
        noteBiding.tvBack.setOnClickListener {
            if (editMode) {
                saveAndExit = false
                noteBiding.richEditor.exit()
                StatisticsUtil.logButtonClick("返回")
            } else {
                finish()
            }
        }

        noteBiding.ivUndo.setOnClickListener {
            LogUtil2.debug("yy-----ivUndo")
            noteBiding.richEditor.undo()
            StatisticsUtil.logButtonClick("前撤退")
        }

        noteBiding.ivRedo.setOnClickListener {
            LogUtil2.debug("yy-----ivRedo")
            noteBiding.richEditor.redo()
            StatisticsUtil.logButtonClick("后撤退")
        }

        noteBiding.ivExpClose.setOnClickListener {
            hideSizeAndAlignLayouts()
        }

        // Flips the icon first, then passes the new state to the editor. refreshFormatState may
        // later overwrite the icon from the editor's real state.
        noteBiding.ivBold.setOnClickListener {
            noteBiding.ivBold.isSelected = !noteBiding.ivBold.isSelected
            noteBiding.richEditor.setBold(noteBiding.ivBold.isSelected)
            StatisticsUtil.logFormatClick("加粗")
        }

        noteBiding.ivItalics.setOnClickListener {
            noteBiding.ivItalics.isSelected = !noteBiding.ivItalics.isSelected
            noteBiding.richEditor.setItalic(noteBiding.ivItalics.isSelected)
            StatisticsUtil.logFormatClick("斜体")
        }

        noteBiding.ivUnderline.setOnClickListener {
            noteBiding.ivUnderline.isSelected = !noteBiding.ivUnderline.isSelected
            noteBiding.richEditor.setUnderline(noteBiding.ivUnderline.isSelected)
            StatisticsUtil.logFormatClick("下划线")
        }

        noteBiding.ivDeleteline.setOnClickListener {
            noteBiding.ivDeleteline.isSelected = !noteBiding.ivDeleteline.isSelected
            noteBiding.richEditor.setStrike(noteBiding.ivDeleteline.isSelected)
            StatisticsUtil.logFormatClick("删除线")
        }

        // Closes the alignment panel before toggling this one, so the two panels never stay open
        // together.
        noteBiding.ivSize.setOnClickListener {
            if (noteBiding.llAlignLayout.visibility == View.VISIBLE) {
                setAlignLayoutVisible(false)
            }
            setSizeLayoutVisible(!noteBiding.ivSize.isSelected)
            StatisticsUtil.logFormatClick("字体")
        }

        noteBiding.ivAlign.setOnClickListener {
            if (noteBiding.llSizeLayout.visibility == View.VISIBLE) {
                setSizeLayoutVisible(false)
            }
            setAlignLayoutVisible(!noteBiding.ivAlign.isSelected)
            StatisticsUtil.logFormatClick("段落调整")
        }

        noteBiding.ivAlignLeft.setOnClickListener {
            clearAlignSelection()
            noteBiding.ivAlignLeft.isSelected = true
            noteBiding.richEditor.alignLeft()
        }

        noteBiding.ivAlignCenter.setOnClickListener {
            clearAlignSelection()
            noteBiding.ivAlignCenter.isSelected = true
            noteBiding.richEditor.alignCenter()
        }

        noteBiding.ivAlignRight.setOnClickListener {
            clearAlignSelection()
            noteBiding.ivAlignRight.isSelected = true
            noteBiding.richEditor.alignRight()
        }

        noteBiding.ivIndentLeft.setOnClickListener {
            noteBiding.richEditor.indentLeft()
        }

        noteBiding.ivIndentRight.setOnClickListener {
            noteBiding.richEditor.indentRight()
        }

        // While the title has focus, the format toolbar and both panels are hidden. The toolbar
        // returns when focus leaves the title.
        noteBiding.etTitle.setOnFocusChangeListener { _, hasFocus ->
            titleFocused = hasFocus
            if (hasFocus) {
                setEditLayoutVisible(false)
                hideSizeAndAlignLayouts()
            } else {
                setEditLayoutVisible(true)
            }
        }

        noteBiding.sizeSeekBar.setOnProgressChangedListener(
            object : SignSeekBar.OnProgressChangedListener {
                override fun getProgressOnActionUp(signSeekBar: SignSeekBar, progress: Int, progressFloat: Float) {}
                override fun onProgressChanged(signSeekBar: SignSeekBar, progress: Int, progressFloat: Float, fromUser: Boolean) {}
                // The seek bar runs at twice the font-size scale, and integer division halves it.
                // For example, progress 7 gives size 3 and progress 8 gives size 4. applyConfig
                // does the inverse, so size 3 sets progress 6.
                override fun onStopTrackingTouch(signSeekBar: SignSeekBar, progress: Int, progressFloat: Float, fromUser: Boolean) {
                    noteBiding.richEditor.setFontSize(progress / 2, null)
                }
            })

        // Marks this as save-and-reopen, then starts the same export round trip that back uses.
        noteBiding.tvFinish.setOnClickListener {
            saveAndExit = true
            noteBiding.richEditor.exit()
        }

        // Prints the note identified by noteEntity.id through PrintHelper.
        noteBiding.ivPrint.setOnClickListener {
            val info = PrintInfo()
            info.sourceType = 8
            info.notes_id = noteEntity.id
            PrintHelper.startPrint(mContext, info)
            StatisticsUtil.logPreviewButtonClick("打印")
        }

        // The first keyboard appearance in preview mode switches to edit mode. Because editMode is
        // never reset, this runs at most once per screen.
        val watcher = KeyboardWatcher(this)
        watcher.setKeyboardListener(object : KeyboardWatcher.KeyboardListener {
            override fun onKeyboardShown(height: Int) {
                hideSizeAndAlignLayouts()
                if (!editMode) {
                    editMode = true
                    setPreviewBarVisible(false)
                    setTopEditStateVisible(true)
                    noteBiding.richEditor.setPlaceholder("开始书写笔记内容")
                    StatisticsUtil.logNewNoteStart()
                    if (!titleFocused) {
                        setEditLayoutVisible(true)
                    }
                    // Only course_id is checked here, so a note linked by book id alone keeps its
                    // preview label.
                    if (noteEntity.course_id > 0) {
                        setCourseVisible(false)
                    }
                }
            }

            override fun onKeyboardHidden(height: Int) {}
        })

        // Opens the linked course resource for this note.
        noteBiding.tvContentCoursePreview.setOnClickListener {
            CourseResourceOpener.open(this, noteEntity)
            StatisticsUtil.logPreviewClick()
        }
    }

    /**
     * Asks the editor asynchronously for the formats at the cursor and sets the four toggle icons.
     * A format missing from the list turns its icon off. A null state or null list leaves all
     * icons unchanged.
     */
    private fun refreshFormatState() {
        noteBiding.richEditor.getFormatState(object : ValueCallback<EditorFormatState?> {
            override fun onReceiveValue(state: EditorFormatState?) {
                val formats = state?.formats
                if (formats != null) {
                    var bold = false
                    var italic = false
                    var underline = false
                    var strike = false
                    for (format in formats) {
                        LogUtil2.debug("\tyy------getFormat:${format.name}")
                        if (format.name == Format.BOLD.name) {
                            bold = true
                        } else if (format.name == Format.ITALIC.name) {
                            italic = true
                        } else if (format.name == Format.UNDERLINE.name) {
                            underline = true
                        } else if (format.name == Format.STRIKE.name) {
                            strike = true
                        }
                    }
                    noteBiding.ivBold.isSelected = bold
                    noteBiding.ivItalics.isSelected = italic
                    noteBiding.ivUnderline.isSelected = underline
                    noteBiding.ivDeleteline.isSelected = strike
                }
            }
        })
    }

    private fun clearAlignSelection() {
        noteBiding.ivAlignLeft.isSelected = false
        noteBiding.ivAlignCenter.isSelected = false
        noteBiding.ivAlignRight.isSelected = false
    }

    private fun clearLineSpaceSelection() {
        noteBiding.tvRowSpace10.isSelected = false
        noteBiding.tvRowSpace15.isSelected = false
        noteBiding.tvRowSpace20.isSelected = false
        noteBiding.tvRowSpace25.isSelected = false
        noteBiding.tvRowSpace30.isSelected = false
        noteBiding.tvRowSpace35.isSelected = false
        noteBiding.tvRowSpace40.isSelected = false
        noteBiding.tvRowSpace45.isSelected = false
        noteBiding.tvRowSpace50.isSelected = false
        noteBiding.tvRowSpace55.isSelected = false
        noteBiding.tvRowSpace60.isSelected = false
    }

    /**
     * Malformed JSON falls back to a default NoteConfigEntity instead of throwing. An unknown
     * alignment selects left, and a line height that is not one of the eleven exact values selects
     * 1.5; for example, 1.75 highlights the 1.5 button.
     */
    private fun applyConfig(config: String) {
        val entity: NoteConfigEntity = try {
            JSON.parseObject(config, NoteConfigEntity::class.java)
        } catch (e: Exception) {
            NoteConfigEntity()
        }

        // Doubles the font size into the seek bar's scale, the inverse of the halving in
        // onStopTrackingTouch.
        noteBiding.sizeSeekBar.setProgress(entity.fontSize * 2f)
        clearAlignSelection()
        when (entity.textAlign) {
            "left" -> noteBiding.ivAlignLeft.isSelected = true
            "center" -> noteBiding.ivAlignCenter.isSelected = true
            "right" -> noteBiding.ivAlignRight.isSelected = true
            else -> noteBiding.ivAlignLeft.isSelected = true
        }

        clearLineSpaceSelection()
        when (entity.lineHeight) {
            1.0f -> noteBiding.tvRowSpace10.isSelected = true
            1.5f -> noteBiding.tvRowSpace15.isSelected = true
            2.0f -> noteBiding.tvRowSpace20.isSelected = true
            2.5f -> noteBiding.tvRowSpace25.isSelected = true
            3.0f -> noteBiding.tvRowSpace30.isSelected = true
            3.5f -> noteBiding.tvRowSpace35.isSelected = true
            4.0f -> noteBiding.tvRowSpace40.isSelected = true
            4.5f -> noteBiding.tvRowSpace45.isSelected = true
            5.0f -> noteBiding.tvRowSpace50.isSelected = true
            5.5f -> noteBiding.tvRowSpace55.isSelected = true
            6.0f -> noteBiding.tvRowSpace60.isSelected = true
            else -> noteBiding.tvRowSpace15.isSelected = true
        }
    }

    /**
     * Disabled buttons are made unclickable and drawn at half alpha. With contentLoaded true the
     * baseline is 1, so an undo count of 1 keeps undo disabled and a count of 2 enables it. Redo
     * is enabled for any count above 0.
     */
    private fun updateUndoRedo(undoCount: Int, redoCount: Int) {
        val baseline = if (contentLoaded) 1 else 0
        if (undoCount > baseline) {
            noteBiding.ivUndo.isClickable = true
            noteBiding.ivUndo.alpha = 1.0f
        } else {
            noteBiding.ivUndo.isClickable = false
            noteBiding.ivUndo.alpha = 0.5f
        }
        if (redoCount > 0) {
            noteBiding.ivRedo.isClickable = true
            noteBiding.ivRedo.alpha = 1.0f
        } else {
            noteBiding.ivRedo.isClickable = false
            noteBiding.ivRedo.alpha = 0.5f
        }
    }

    /**
     * Runs after the editor exports content. Title and content are passed through
     * NoteTextUtil.removeNonBmpUnicodes. If both the title and the HTML's plain text are empty,
     * the screen finishes with no request. Otherwise a loading dialog opens, and both result paths
     * close it.
     */
    private fun submitNote() {
        noteEntity.title = NoteTextUtil.removeNonBmpUnicodes(noteEntity.title)
        noteEntity.content = NoteTextUtil.removeNonBmpUnicodes(noteEntity.content)
        LogUtil2.debug("yy----------提交笔记结果title:${noteEntity.title}\ncontent:${noteEntity.content}")
        val plainContent = HtmlUtil.toText(noteEntity.content)
        if (TextUtils.isEmpty(noteEntity.title) && TextUtils.isEmpty(plainContent)) {
            finish()
            return
        }
        showLoadingDialog("提交中")
        if (editorType == EditorType.NEW) {
            submitNewNote()
        } else {
            sendSave()
        }
    }

    private fun placeholderHook() {}

    /**
     * On success, the returned notes_id is stored on the entity and editorType becomes FROM_ADD
     * before the shared success handling.
     */
    private fun submitNewNote() {
        val request = RequestFactory.create(804, noteEntity)
        execute(request, object : RequestCallback {
            override fun onSuccess(request: Request2, result: AbsResult<*>) {
                val resultEntity = result.t as NoteResultEntity
                editorType = EditorType.FROM_ADD
                noteEntity.id = resultEntity.notes_id
                onSubmitSuccess()
            }

            override fun onFailure(request: Request2, msg: String) {
                onSubmitFailed(msg)
            }
        })
    }

    private fun sendSave() {
        // Clears img_url when the exported HTML no longer contains that URL string anywhere, so
        // the update request does not keep an image that is gone from the content.
        if (!TextUtils.isEmpty(noteEntity.img_url) && !noteEntity.content.contains(noteEntity.img_url)) {
            noteEntity.img_url = ""
        }
        val request = RequestFactory.create(805, noteEntity)
        execute(request, object : RequestCallback {
            override fun onSuccess(request: Request2, result: AbsResult<*>) {
                onSubmitSuccess()
            }

            override fun onFailure(request: Request2, msg: String) {
                onSubmitFailed(msg)
            }
        })
    }

    /**
     * Order: close the dialog, optionally start a new instance showing the saved entity, post
     * NoteSavedEvent for any subscribers, then finish this instance.
     */
    private fun onSubmitSuccess() {
        hideLoadingDialog()
        if (saveAndExit) {
            start(this, editorType, noteEntity)
        }
        EventBus.getDefault().post(NoteSavedEvent())
        finish()
    }

    /**
     * After tvFinish the screen stays open and shows the message, so the user can try again. After
     * a back press it finishes without saving.
     */
    private fun onSubmitFailed(msg: String) {
        hideLoadingDialog()
        if (saveAndExit) {
            toast(msg)
        } else {
            finish()
        }
    }

    /**
     * Same routing as tvBack, without the button statistics.
     */
    override fun onBackPressed() {
        if (editMode) {
            saveAndExit = false
            noteBiding.richEditor.exit()
        } else {
            finish()
        }
    }

    private fun showExitDialog() {
        val plainContent = HtmlUtil.toText(noteEntity.content)
        if (TextUtils.isEmpty(noteEntity.title) && TextUtils.isEmpty(plainContent)) {
            finish()
            return
        }
        val dialog = CommomTipDialog.newInstance("", "是否保存编辑状态？", "否", "是")
        dialog.setConfirmListener(object : CommomTipDialog.ConfirmListener {
            override fun onConfirm() {
                finish()
            }

            override fun onCancel() {
                finish()
            }
        })
        dialog.show(supportFragmentManager)
    }

    /**
     * These keys are written by both start overloads and read by readExtras.
     */
    companion object {
        private const val inputTypeKey = "INPUT_TYPE"
        private const val inputEntityKey = "INPUT_ENTITY"

        /**
         * Opens the screen with no entity, so readExtras keeps the empty default entity.
         * FLAG_ACTIVITY_NEW_TASK is added when the context is not a BaseActivity, which Android
         * requires when starting an activity from outside one.
         */
        @JvmStatic
        fun start(context: Context, type: EditorType) {
            val intent = Intent(context, NoteCreateActivity::class.java)
            if (context !is BaseActivity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra(inputTypeKey, type)
            context.startActivity(intent)
        }

        /**
         * Also passes the note as a Parcelable extra. onSubmitSuccess calls this overload to
         * reopen the saved note.
         */
        @JvmStatic
        fun start(context: Context, type: EditorType, entity: NoteListItemEntity) {
            val intent = Intent(context, NoteCreateActivity::class.java)
            if (context !is BaseActivity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra(inputTypeKey, type)
            intent.putExtra(inputEntityKey, entity)
            context.startActivity(intent)
        }
    }
}
