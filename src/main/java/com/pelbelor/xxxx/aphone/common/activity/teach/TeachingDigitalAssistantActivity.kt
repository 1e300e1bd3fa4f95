/*
 * Shows the detail page for one book's digital teaching courseware, identified by the bookId
 * extra. onCreate sets up the view models and then requests the book detail. Each detail emission
 * flows into refreshUI, which rebinds the score and purchase sections every time but binds the
 * cover, introduction, highlights, catalog and click listeners only on the first emission. A
 * second list is loaded through smViewModel plus a follow-up request, and both that path and the
 * detail path end in updateEmptyView. Opening courseware goes through openCoursewareWithCheck,
 * which may first fetch the bookshelf into BookShelfCache before handing a CourseWareTemp to
 * CourseResourceOpener.
 */
package com.pelbelor.xxxx.aphone.common.activity.teach

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RatingBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.pelbelor.xxxx.aphone.R
import com.pelbelor.xxxx.aphone.chinese.entity.CourseWareTemp
import com.pelbelor.xxxx.aphone.common.activity.BaseStatisticsActivity
import com.pelbelor.xxxx.aphone.common.activity.CoursewareActivity
import com.pelbelor.xxxx.aphone.common.adapter.teach.TeachingDigitalAssistantAdapter
import com.pelbelor.xxxx.aphone.common.dialog.TeachingDigitalScoreDialog
import com.pelbelor.xxxx.aphone.common.entity.ExerciseBookDetailInfoEntity
import com.pelbelor.xxxx.aphone.common.entity.teach.TeachCatalogEntity
import com.pelbelor.xxxx.aphone.common.util.BookShelfCache
import com.pelbelor.xxxx.aphone.common.viewmodel.TeachingDigitalAssistantViewModel
import com.pelbelor.xxxx.aphone.databinding.ActivityDigitalAssistantBinding
import com.pelbelor.xxxx.aphone.qiaokao.adapter.SMAdapter
import com.pelbelor.xxxx.aphone.qiaokao.entity.SMMultipleEntity
import com.pelbelor.xxxx.aphone.qiaokao.req.SMReq
import com.pelbelor.xxxx.aphone.qiaokao.viewmodel.BookShelfViewModel
import com.pelbelor.xxxx.aphone.qiaokao.viewmodel.SMViewModel
import com.pelbelor.xxxx.aphone.summer.utils.RoundCornerTransform
import com.pelbelor.xxxx.aphone.util.CourseResourceOpener
import com.pelbelor.xxxx.aphone.util.DensityUtil2
import com.pelbelor.xxxx.aphone.util.StatisticsUtil
import com.pelbelor.xxxx.aphone.util.zhltime.DateFormatUtil
import de.greenrobot.event.EventBus
import events.BookRefreshEvent
import zhl.common.base.AppManager
import zhl.common.request.RequestFactory
import java.math.BigDecimal

/**
 * Screen for a single book. Most state lives in view models; the fields below hold the adapters,
 * the rating dialog and the one-shot flag that refreshUI and the click handlers share.
 */
class TeachingDigitalAssistantActivity : BaseStatisticsActivity() {

    lateinit var binding: ActivityDigitalAssistantBinding
    /**
     * Book id from the launching intent, or -1 when the extra is absent. It is passed unchanged to
     * the detail, shelf-toggle and list requests and to statistics events.
     */
    var mBookId = 0
    var smAdapter: SMAdapter? = null
    /**
     * Created on the first non-empty catalog in bindCatalog; later catalogs replace its data
     * through setNewData.
     */
    var mAdapter: TeachingDigitalAssistantAdapter? = null
    /**
     * Set only while a rating dialog is open. The next detail emission dismisses it, shows the
     * success toast and clears it.
     */
    var scoreDialog: TeachingDigitalScoreDialog? = null
    lateinit var smViewModel: SMViewModel
    lateinit var viewModel: TeachingDigitalAssistantViewModel

    /** 标题滚动渐变距离 */
    val maxScrollY = 500

    /**
     * True until the first detail arrives. refreshUI then clears it, so later emissions from
     * retries or a BookRefreshEvent rebind only the score and purchase sections.
     */
    var isNeedUpdata = true

    companion object {
        /**
         * Stores the id under the "bookId" key that onCreate reads back.
         */
        fun start(context: Context, bookId: Int) {
            val intent = Intent(context, TeachingDigitalAssistantActivity::class.java)
            intent.putExtra("bookId", bookId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding =
            DataBindingUtil.inflate(layoutInflater, R.layout.activity_digital_assistant, null, false)
        setContentView(binding.root)

        mBookId = intent.getIntExtra("bookId", -1)
        EventBus.getDefault().register(this)

        // Retrying from the error state reruns the same detail request.
        binding.loadingView.rlLoading.setRetryListener { initData() }

        // initSmList runs before initData, so smViewModel is initialised before the detail path
        // reaches updateEmptyView, which reads it.
        initViewModel()
        initView()
        initSmList()
        initData()
        bindScrollListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * EventBus calls this on the main thread for each BookRefreshEvent while registered. It
     * reloads the detail, but because of isNeedUpdata only the score and purchase parts are
     * redrawn.
     */
    fun onEventMainThread(event: BookRefreshEvent?) {
        initData()
    }

    /**
     * Sends dotId with the book id as a string attribute; any exception is swallowed so statistics
     * cannot break the page.
     */
    private fun reportStatistics(bookId: Int, dotId: String) {
        try {
            val eventAttrs = HashMap<String, Any>()
            eventAttrs["book_id"] = bookId.toString()
            StatisticsUtil.trackEvent(dotId, eventAttrs)
        } catch (e: Exception) {
            // 统计失败不影响页面
        }
    }

    // ==================== 私有工具方法 ====================

    /** 更新顶部标题透明度 */
    private fun updateTitleAlpha(scrollY: Int) {
        // Linear fade over maxScrollY pixels: scrollY 250 gives 255*250/500 = 127, and 500 or more
        // gives opaque white.
        val alpha = if (scrollY >= maxScrollY) 255 else (255f * scrollY / maxScrollY).toInt()
        binding.flTitle.setBackgroundColor(Color.argb(alpha, 255, 255, 255))
    }

    private fun isVipBook(): Boolean {
        return AIBookHelper.isVip(viewModel.detailLiveData.value)
    }

    private fun updateEmptyView() {
        // The empty view is shown only when the description, highlights, catalog and SM list are
        // all empty, and hidden otherwise. Because both the detail path and the SM path call
        // this, whichever finishes last decides.
        val detail = viewModel.detailLiveData.value ?: return
        binding.flEmpty.visibility = View.GONE
        if (!detail.book_info.description.isNullOrEmpty()) return
        if (!detail.book_info.book_sparkle.isNullOrEmpty()) return
        if (!detail.catalog_list.isNullOrEmpty()) return
        if (!smViewModel.modules.value.isNullOrEmpty()) return
        binding.flEmpty.visibility = View.VISIBLE
        binding.ilEmpty.tvEmpty.text = "暂无数据"
    }

    /** 分转元（整数除100，保留2位小数） */
    private fun centsToYuan(cents: Int): BigDecimal {
        // Exact decimal division rounded half-up to two places: 1999 becomes 19.99, and 5 becomes
        // 0.05.
        return BigDecimal(cents.toString()).divide(BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP)
    }

    /**
     * Flattens the two-level catalog into one adapter list: each unit, then its children, then a
     * divider entry.
     */
    private fun buildCatalogList(detail: ExerciseBookDetailInfoEntity): List<TeachCatalogEntity> {
        val list = ArrayList<TeachCatalogEntity>()
        val isVip = AIBookHelper.isVip(detail)
        val isBuy = AIBookHelper.isPaid(detail)
        // Page codes above this count are locked; a missing resource gives 0, so any positive page
        // code counts as locked.
        val freePageCount = detail.ai_book_resource?.free_page_count ?: 0

        detail.catalog_list?.forEachIndexed { position, entity ->
            // 一级目录
            val isLock = entity.getPage_code() > freePageCount
            // Locks are written only when the book counts as paid and not VIP; otherwise each
            // entity keeps the lock value it already carries.
            if (isBuy && !isVip) entity.setLock(isLock)
            // Positions are 1-based within their own level, so the first unit and the first child
            // of every unit both get 1.
            entity.setCurrentPosition(position + 1)
            list.add(entity)

            var isExistChapter2 = false
            // 二级目录
            entity.children.forEachIndexed { index2, entity2 ->
                entity2.setCurrentPosition(index2 + 1)
                if (isBuy && !isVip) {
                    // A child of a locked unit stays locked; otherwise it is judged by its own
                    // page code. With 10 free pages, a unit at page 8 is open while its child at
                    // page 12 is locked.
                    if (isLock) entity2.setLock(isLock)
                    else entity2.setLock(entity2.getPage_code() > freePageCount)
                }
                list.add(entity2)

                isExistChapter2 = true
            }

            // 若有二级目录、且目录中尚有未循环到的unit目录,则添加分割线
            if (isExistChapter2 && position != detail.catalog_list.size - 1) {
                // 添加-1表示分割线
                val entity2 = TeachCatalogEntity()
                // The divider carries level -1, which the click handler in bindCatalog ignores; no
                // divider follows the last unit.
                entity2.setLevel(-1)
                list.add(entity2)
            }
        }
        return list
    }

    /** 直接打开课件 */
    private fun openCourseware(needJumpToPage: Boolean, jumpToPage: Int) {
        try {
            // Any open CoursewareActivity is finished first, so only the newly opened one
            // remains.
            AppManager.getInstance().finishActivity(AppManager.getInstance().findActivity(CoursewareActivity::class.java))
            // The current detail is cached before opening.
            BookShelfCache.instance.saveDetail(viewModel.detailLiveData.value)
            StatisticsUtil.statCoursewareOpen()
            val courseWareTemp = CourseWareTemp()
            val ai = viewModel.detailLiveData.value
            // A missing detail or resource falls back to id 0, and to empty strings for the URLs
            // and guid.
            courseWareTemp.courseware_id = if (ai != null && ai.ai_book_resource != null) ai.ai_book_resource.courseware_id else 0L
            courseWareTemp.courseware_data_url =
                viewModel.detailLiveData.value?.ai_book_resource?.courseware_data_url ?: ""
            courseWareTemp.courseware_resource_url =
                viewModel.detailLiveData.value?.ai_book_resource?.courseware_resource_url ?: ""
            courseWareTemp.guid = viewModel.detailLiveData.value?.ai_book_resource?.guid ?: ""
            // Without a jump, the page number stays at CourseWareTemp's own default.
            if (needJumpToPage) {
                courseWareTemp.courseware_page_no = jumpToPage
            }
            CourseResourceOpener.open(this, courseWareTemp)
        } catch (e: Exception) {
            // Failures are only printed, so the tap then has no visible effect.
            e.printStackTrace()
        }
    }

    /**
     * 打开课件前检查：书架未加载且非会员书籍时，先查询书架再打开课件。
     */
    private fun openCoursewareWithCheck(needJumpToPage: Boolean, jumpToPage: Int) {
        // Opens at once when the shelf is already cached or the book counts as VIP; otherwise the
        // first shelf page is fetched first.
        if (BookShelfCache.instance.isLoaded() || AIBookHelper.isVip(viewModel.detailLiveData.value)) {
            openCourseware(needJumpToPage, jumpToPage)
            return
        }
        val bookShelfViewModel = ViewModelProviders.of(this).get(BookShelfViewModel::class.java)
        // A shelf result marks the cache loaded, stores the list only when it is non-empty, then
        // opens the courseware.
        bookShelfViewModel.getBooks(1).observe(this) { bookList ->
            BookShelfCache.instance.setLoaded(true)
            if (bookList.isNotEmpty()) {
                BookShelfCache.instance.saveList(bookList)
            }
            openCourseware(needJumpToPage, jumpToPage)
        }
        // A shelf error still opens the courseware, without marking the cache loaded.
        bookShelfViewModel.errorData.observe(this) {
            openCourseware(needJumpToPage, jumpToPage)
        }
        bookShelfViewModel.loadBooks(bookShelfViewModel.params)
    }

    private fun openCatalogItem(item: TeachCatalogEntity?) {
        // Locked entries show a purchase toast instead of opening.
        if (item != null && item.isLock()) {
            toast("请购买后阅读")
            return
        }
        // Page codes are 1-based and the courseware page is 0-based: page code 5 opens page 4, and
        // a null item opens page 0.
        openCoursewareWithCheck(true, (item?.getPage_code() ?: 1) - 1)
        reportStatistics(mBookId, "DigitalTeachAssistantDetailsPageClickCatalogue")
    }

    private fun setIntroduction(content: String) {
        binding.tvIntroductDes.setContent(content)
    }

    // ==================== ViewModel ====================

    private fun initViewModel() {
        viewModel = ViewModelProviders.of(this).get(TeachingDigitalAssistantViewModel::class.java)
        // Each detail emission ends both loading states. If a rating dialog is still held, its
        // result is reported as a success.
        viewModel.detailLiveData.observe(this) { detail ->
            hideLoadingDialog()
            binding.loadingView.rlLoading.hideLoading()
            scoreDialog?.apply {
                dismiss()
                toast("评分成功")
                scoreDialog = null
            }
            refreshUI(detail)
        }
        viewModel.stateLiveData.observe(this) { state ->
            hideLoadingDialog()
            // Status 1 draws the button as "remove from shelf" and 0 as "add to shelf". The toast
            // appears only when the state's enabled flag is set.
            when (state.status) {
                0 -> {
                    binding.tvAddOrRemove.text = "加入书架"
                    binding.ivAddOrRemove.setImageResource(R.drawable.ic_assistant_add)
                    if (state.enabled) toast("已移除")
                }
                1 -> {
                    binding.tvAddOrRemove.text = "移出书架"
                    binding.ivAddOrRemove.setImageResource(R.drawable.ic_assistant_remove)
                    if (state.enabled) toast("已加入")
                }
            }
        }
        // Error emissions switch the page to the retryable error state, showing the resource's
        // message.
        viewModel.loadingLiveData.observe(this) { resource ->
            hideLoadingDialog()
            binding.loadingView.rlLoading.showError(resource.message)
        }
    }

    /**
     * Called once, from the first refreshUI, so every handler has a loaded detail to act on.
     */
    private fun bindClickListeners() {
        // Ignored until a shelf state exists. The current status is sent with the book id, and the
        // resulting state comes back through stateLiveData.
        val addOrRemoveClickListener: View.OnClickListener = View.OnClickListener {
            viewModel.stateLiveData.value?.let {
                showLoadingDialog()
                val lastStatus = viewModel.stateLiveData.value!!.status
                viewModel.submitExercise(mBookId, viewModel.stateLiveData.value!!.status)
                reportStatistics(mBookId, "DigitalTeachAssistantDetailsPageClickAddToBookshelf")
            }
        }
        binding.tvAddOrRemove.setOnClickListener(addOrRemoveClickListener)
        binding.ivAddOrRemove.setOnClickListener(addOrRemoveClickListener)
        binding.tvAiAssistant.setOnClickListener {
            openCoursewareWithCheck(false, 0)
            reportStatistics(mBookId, "DigitalTeachAssistantDetailsPageClick")
        }
        binding.rlFree.setOnClickListener {
            openCoursewareWithCheck(false, 0)
            reportStatistics(mBookId, "DigitalTeachAssistantDetailsPageClickFreeTrial")
        }
        binding.llOraginPrice.setOnClickListener {
            AIBookHelper.buyCourseware(this, viewModel.detailLiveData.value)

            reportStatistics(mBookId, "DigitalTeachAssistantDetailsPageClickPaidPurchase")
        }

        binding.tvVipFree.setOnClickListener {
            AIBookHelper.openVip(this, viewModel.detailLiveData.value)

            reportStatistics(mBookId, "DigitalTeachAssistantDetailsPageClickMembersFree")
        }
    }

    /** 刷新 UI（主入口） */
    fun refreshUI(exerciseBookDetailInfoEntity: ExerciseBookDetailInfoEntity) {
        // These two run on every detail emission, so the score and purchase state follow each
        // reload.
        bindScoreAndRecommend(exerciseBookDetailInfoEntity)
        bindPurchaseButtons(exerciseBookDetailInfoEntity)
        if (isNeedUpdata) {
            isNeedUpdata = false
            bindClickListeners()
            bindBookInfo(exerciseBookDetailInfoEntity)
            bindIntroduction(exerciseBookDetailInfoEntity)
            bindHighlights(exerciseBookDetailInfoEntity)
            bindCatalog(exerciseBookDetailInfoEntity)
            updateTeachingTypeIcon(exerciseBookDetailInfoEntity)
            updateEmptyView()
        }
    }

    /** 更新教学类型标记（免费/会员免费/付费） */
    private fun updateTeachingTypeIcon(detail: ExerciseBookDetailInfoEntity) {
        // The icon shows when module id 14 is listed or an AI resource exists; INVISIBLE keeps its
        // layout space when hidden.
        val hasModule = detail.module_id_list.contains(14)
        val hasAiResource = detail.ai_book_resource != null
        val showIcon = hasModule || hasAiResource
        binding.ivTeachingType.visibility = if (showIcon) View.VISIBLE else View.INVISIBLE
        if (binding.ivTeachingType.visibility == View.VISIBLE) {
            detail.ai_book_resource?.apply {
                // Permission types other than 0, 1 and 2 leave the previous image in place.
                when (permission_type) {
                    0 -> binding.ivTeachingType.setImageResource(R.drawable.icon_teach_free)
                    1 -> binding.ivTeachingType.setImageResource(R.drawable.icon_teach_vipfree)
                    2 -> binding.ivTeachingType.setImageResource(R.drawable.icon_teach_vippay)
                }
            }
            // The cover opens the courseware only when the type icon is visible.
            binding.rlPic.setOnClickListener {
                openCoursewareWithCheck(false ,0)
                reportStatistics(mBookId, "DigitalTeachAssistantDetailsPageClickBookCover")
            }
        }
    }

    /** 绑定书籍基本信息（封面、名称、出品社） */
    private fun bindBookInfo(detail: ExerciseBookDetailInfoEntity) {
        // Seeds the shelf button from if_collect, so the stateLiveData observer draws it before
        // any click.
        viewModel.stateLiveData.value = TeachingDigitalAssistantViewModel.ActionState(detail.if_collect)
        detail.book_info?.run {
            // cover_type 1 switches the cover to a 184 x 130 dp frame; other types keep the
            // layout's size.
            if (cover_type == 1) {
                val layoutParams = binding.ivPic.getLayoutParams()
                layoutParams.width = DensityUtil2.dip2px(this@TeachingDigitalAssistantActivity, 184.0f)
                layoutParams.height = DensityUtil2.dip2px(this@TeachingDigitalAssistantActivity, 130.0f)
                binding.ivPic.layoutParams = layoutParams
            }
            Glide.with(this@TeachingDigitalAssistantActivity)
                .asBitmap()
                .load(detail.book_info.cover_img_url)
                .apply(
                    RequestOptions().transform(RoundCornerTransform(this@TeachingDigitalAssistantActivity, 10))
                        .placeholder(R.drawable.ic_load_book).error(R.drawable.ic_load_book)
                )
                .into(binding.ivPic)
            binding.tvName.text = detail.book_info.name
            // Grade and term are joined with no separator.
            binding.tvGrade.text = detail.book_info.grade_name + detail.book_info.term_name

            // A non-empty press name gets "出品" appended; an empty one hides the row.
            if (detail.book_info.press_name.isNotEmpty()) {
                binding.tvProducer.visibility = View.VISIBLE
                binding.tvProducer.text = "${detail.book_info.press_name}出品"
            } else binding.tvProducer.visibility = View.GONE
        }
    }

    /** 绑定评分、推荐星级、出版时间 */
    private fun bindScoreAndRecommend(detail: ExerciseBookDetailInfoEntity) {
        // 评分
        if (detail.eval_score_info != null) {
            binding.llTeachingScore.visibility = View.VISIBLE
            detail.eval_score_info.run {
                // A total_count of zero means no ratings yet, so the no-score text replaces the
                // number.
                val valid = total_count != 0
                if (valid) {
                    binding.tvTeachingdigitalScore.visibility = View.VISIBLE
                    binding.tvTeachingdigitalScoreDes.visibility = View.VISIBLE
                    binding.tvTeachingdigitalNoscoreDes.visibility = View.GONE
                    val scoreValue = if (valid) avg_score else 0f
                    // Scores are stored at ten times scale: an avg_score of 45 shows as 4.5.
                    binding.tvTeachingdigitalScore.text = (scoreValue / 10).toString()
                } else {
                    binding.tvTeachingdigitalScore.visibility = View.INVISIBLE
                    binding.tvTeachingdigitalScoreDes.visibility = View.INVISIBLE
                    binding.tvTeachingdigitalNoscoreDes.visibility = View.VISIBLE
                }
            }
            // Re-set on each emission, replacing the previous listener.
            binding.llTeachingScore.setOnClickListener {
                showScoreDialog()
                reportStatistics(mBookId, "DigitalTeachAssistantDetailsPageClickScore")
            }
        } else binding.llTeachingScore.visibility = View.GONE

        // 推荐星级
        detail.book_info?.run {
            // A level of 3 shows three filled stars; 0 hides the row and its divider.
            if (recommend_level != 0) {
                binding.llTeachingStarcount.visibility = View.VISIBLE
                binding.viewTeachSplit1.visibility = View.VISIBLE
                binding.ratRecommend.numStars = recommend_level
                binding.ratRecommend.rating = recommend_level.toFloat()
            } else {
                binding.llTeachingStarcount.visibility = View.GONE
                binding.viewTeachSplit1.visibility = View.GONE
            }
            // publish_time is in seconds, so it is multiplied by 1000 to get milliseconds before
            // formatting as year.month.
            if (publish_time != 0) {
                binding.llTeachingPushtime.visibility = View.VISIBLE
                binding.viewTeachSplit2.visibility = View.VISIBLE
                binding.tvTeachingdigitalData.text =
                    DateFormatUtil.format(detail.book_info.publish_time.toLong() * 1000, "yyyy.MM")
            } else {
                binding.llTeachingPushtime.visibility = View.GONE
                binding.viewTeachSplit2.visibility = View.GONE
            }
        }
    }

    /** 绑定目录（设置 Adapter 点击事件） */
    private fun bindCatalog(detail: ExerciseBookDetailInfoEntity) {
        val list = buildCatalogList(detail)
        if (list.isEmpty()) {
            binding.recycler.visibility = View.GONE
            binding.tvTeachingdigitalCatetitle.visibility = View.GONE
        } else {
            binding.recycler.visibility = View.VISIBLE
            binding.tvTeachingdigitalCatetitle.visibility = View.VISIBLE
            // The adapter, layout manager and click listener are set up once; later calls only
            // swap the data.
            if (mAdapter == null) {
                mAdapter = TeachingDigitalAssistantAdapter(list)
                binding.recycler.layoutManager = LinearLayoutManager(this).also { it.orientation = RecyclerView.VERTICAL }
                binding.recycler.adapter = mAdapter
                mAdapter!!.setOnItemClickListener { _, _, position ->
                    val item = mAdapter!!.getItem(position)
                    // Divider rows are ignored, and no row responds unless the book has a
                    // courseware resource with a data URL.
                    if (null != item && item.level == -1) return@setOnItemClickListener
                    val courseware = viewModel.detailLiveData.value?.ai_book_resource
                    val urlOk = !TextUtils.isEmpty(viewModel.detailLiveData.value?.ai_book_resource?.courseware_data_url)
                    if (courseware == null || !urlOk) return@setOnItemClickListener
                    // 有子目录时只响应二级目录的点击
                    val children = item?.children
                    // A unit with children ignores its own taps; childless entries and level-2
                    // entries open at their page.
                    if (children.isNullOrEmpty()) openCatalogItem(item)
                    else if (item!!.level == 2) openCatalogItem(item)
                }
            } else mAdapter!!.setNewData(list)
        }
    }

    /** 绑定本书亮点 */
    private fun bindHighlights(detail: ExerciseBookDetailInfoEntity) {
        val sparkle = detail.book_info?.book_sparkle
        if (sparkle.isNullOrEmpty()) binding.lvBookHighlight.visibility = View.GONE
        else {
            binding.lvBookHighlight.visibility = View.VISIBLE
            binding.tvHighlightsDes.text = detail.book_info.book_sparkle
        }
    }

    /** 绑定本书简介 */
    private fun bindIntroduction(detail: ExerciseBookDetailInfoEntity) {
        val desc = detail.book_info?.description
        if (desc.isNullOrEmpty()) binding.lvBookIntroduction.visibility = View.GONE
        else {
            binding.lvBookIntroduction.visibility = View.VISIBLE
            setIntroduction(detail.book_info.description)
        }
    }

    /** 绑定底部购买/试用按钮（AI助教、VIP、原价、VIP免费） */
    private fun bindPurchaseButtons(detail: ExerciseBookDetailInfoEntity) {
        val aiResource = detail.ai_book_resource
        // Without a courseware data URL, the assistant button and summary are hidden and the
        // bottom bar is left as it was.
        if (aiResource == null || TextUtils.isEmpty(aiResource.courseware_data_url)) {
            binding.tvAiAssistant.visibility = View.GONE
            binding.tvAssistantSummary.visibility = View.GONE
            return
        }
        binding.flTeachingdigitalBottom.visibility = View.VISIBLE

        // A book that counts as VIP shows only the assistant button.
        if (AIBookHelper.isVip(detail)) {
            binding.tvAiAssistant.visibility = View.VISIBLE
            binding.llVip.visibility = View.GONE
            return
        }

        // Permission types outside 0, 1 and 2 fall to the else branch and are shown like free
        // books.
        when (aiResource.permission_type) {
            0 -> { // 免费
                binding.tvAiAssistant.visibility = View.VISIBLE
                binding.llVip.visibility = View.GONE
            }
            1 -> { // VIP免费
                binding.tvAiAssistant.visibility = View.GONE
                binding.llVip.visibility = View.VISIBLE
                binding.llOraginPrice.visibility = View.GONE
                binding.tvVipFree.visibility = View.VISIBLE
            }
            2 -> { // 付费
                binding.tvAiAssistant.visibility = View.GONE
                binding.llVip.visibility = View.VISIBLE
                binding.llOraginPrice.visibility = View.VISIBLE
                binding.tvVipFree.visibility = View.GONE
                // Price is in cents: 2990 shows as ¥29.90.
                binding.tvPrice.text = "¥${centsToYuan(aiResource.price)}"
            }
            else -> {
                binding.tvAiAssistant.visibility = View.VISIBLE
                binding.llVip.visibility = View.GONE
            }
        }
    }

    /** 显示评分弹窗 */
    private fun showScoreDialog() {
        // The dialog receives the view model; the detail observer in initViewModel closes it on
        // the next emission.
        scoreDialog =
            TeachingDigitalScoreDialog(viewModel.detailLiveData.value?.eval_score_info, viewModel)
        scoreDialog!!.show(supportFragmentManager)
    }

    private fun initSmList() {
        // The request carries mBookId and is passed to loadModules below.
        val smReq = SMReq(0, mBookId)
        smAdapter = SMAdapter()
        binding.rvSm.layoutManager = LinearLayoutManager(this)
        binding.rvSm.adapter = smAdapter
        smViewModel = ViewModelProviders.of(this).get(SMViewModel::class.java)
        // Each modules emission triggers loadSmData, which runs a second request before anything
        // is shown.
        smViewModel.modules.observe(this) { smList -> loadSmData(smList) }
        this.smViewModel.loadModules(smReq)
    }

    /**
     * The emitted list and this activity go to PostCallback. Only a successful result updates the
     * list; failures are ignored, so the list keeps its previous state.
     */
    private fun loadSmData(list: List<SMMultipleEntity>?) {
        //1.资源列表请求回调
        execute(
            RequestFactory.create(
                801, 2, mBookId
            ), object : PostCallback<MutableList<SMMultipleEntity>>(list, this) {
                override fun onSuccess(data: MutableList<SMMultipleEntity>) {
                    updateSmList(data)
                }

                override fun onFailure(message: String) {}
            })
    }

    internal fun updateSmList(smList: MutableList<SMMultipleEntity>?) {
        // A non-empty list is sorted in place and shown; a null or empty list hides the view. Both
        // cases then re-evaluate the empty view.
        if (smList != null && smList.size > 0) {
            binding.rvSm.visibility = View.VISIBLE
            if (smAdapter != null) {
                smAdapter!!.setNewData(sortSmList(smList))
            }
        } else {
            binding.rvSm.visibility = View.GONE
        }
        updateEmptyView()
    }

    /** 按权重降序排列（原地排序） */
    private fun sortSmList(list: MutableList<SMMultipleEntity>?): MutableList<SMMultipleEntity>? {
        // Null lists and lists with fewer than two items are returned unchanged.
        if (list == null || list.size < 2) return list
        list.sortWith(Comparator { item1, item2 -> compareByWeight(item1, item2) })
        return list
    }

    private fun compareByWeight(item1: SMMultipleEntity?, item2: SMMultipleEntity?): Int {
        val weight1 = item1?.moduleInfo?.weight ?: 0
        val weight2 = item2?.moduleInfo?.weight ?: 0
        // Subtracting weight1 from weight2 puts higher weights first: weights 3 and 7 give 4, so
        // the weight-7 item comes first. Missing module info counts as weight 0.
        return weight2 - weight1
    }

    private fun bindScrollListener() {
        // Only the vertical offset is used.
        binding.nsv.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            updateTitleAlpha(scrollY)
        })
    }

    private fun initData() {
        // The detail or error emission for this request ends the loading state.
        binding.loadingView.rlLoading.showLoading("")
        viewModel.loadExerciseDetail(mBookId)
    }

    private fun initView() {
        binding.ivBackBlack.setOnClickListener(View.OnClickListener { finish() })
        // The producer text uses a font bundled in assets.
        binding.tvProducer.typeface =
            Typeface.createFromAsset(getAssets(), "fonts/lora/Lora-Regular.ttf")
    }

    /**
     * Builds a standalone row showing the given date text, with wrap-content size for a
     * LinearLayout parent.
     */
    fun getIssueData(time: String): View {
        val view = layoutInflater.inflate(R.layout.layout_teachingdigital_issuedata, null, false)
        val tvDate = view.findViewById<View>(R.id.tv_teachingdigital_data) as AppCompatTextView
        tvDate.text = time
        view.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return view
    }

    /**
     * Same pattern as getIssueData, for a rating bar with starCount stars, all filled.
     */
    fun getRecommended(starCount: Int): View {
        val v = layoutInflater.inflate(R.layout.layout_teachingdigital_recommend, null, false)
        val ratRecommend = v.findViewById<View>(R.id.rat_recommend) as RatingBar
        ratRecommend.numStars = starCount
        ratRecommend.rating = starCount.toFloat()
        v.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return v
    }

    /**
     * Standalone version of the score block in bindScoreAndRecommend. totalScore uses the same
     * ten-times scale, and tapping the view opens the rating dialog.
     */
    fun getScoreLayout(totalScore: Float, showScore: Boolean): View {
        val view = layoutInflater.inflate(R.layout.layout_teachingdigital_score, null, false)
        val tvScore = view.findViewById<View>(R.id.tv_teachingdigital_score) as AppCompatTextView
        val tvScoreDes =
            view.findViewById<View>(R.id.tv_teachingdigital_score_des) as AppCompatTextView
        val tvNoSocreDes =
            view.findViewById<View>(R.id.tv_teachingdigital_noscore_des) as AppCompatTextView
        view.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        if (showScore) {
            tvScore.visibility = View.VISIBLE
            tvScoreDes.visibility = View.VISIBLE
            tvNoSocreDes.visibility = View.GONE
            tvScore.text = (totalScore / 10).toString()
            // Shown after the score, so 4.5 reads as 4.5/5.0.
            tvScoreDes.text = "/5.0"
        } else {
            tvScore.visibility = View.INVISIBLE
            tvScoreDes.visibility = View.INVISIBLE
            tvNoSocreDes.visibility = View.VISIBLE
        }

        view.setOnClickListener{
            showScoreDialog()
            reportStatistics(mBookId, "DigitalTeachAssistantDetailsPageClickScore")
        }

        return view
    }

    /**
     * Builds a wrap-content row showing contentSize as plain text.
     */
    fun getTextContentSize(contentSize: Int): View {
        val view = layoutInflater.inflate(R.layout.layout_teachingdigital_textcontent, null, false)
        val tvSize = view.findViewById<View>(R.id.tv_teachingdigital_size) as AppCompatTextView
        tvSize.text = contentSize.toString()
        view.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return view
    }

    /**
     * Vertical gray separator, 0.5 dp wide and 30 dp tall, centred vertically with 20 dp margins
     * on each side.
     */
    fun getSpitView(): View {
        val view = View(this)
        view.setBackgroundColor(Color.parseColor("#999999"))
        val lp = LinearLayout.LayoutParams(
            DensityUtil2.dip2px(this, 0.5f), DensityUtil2.dip2px(this, 30f)
        )
        lp.gravity = Gravity.CENTER_VERTICAL
        lp.leftMargin = DensityUtil2.dip2px(this, 20f)
        lp.rightMargin = DensityUtil2.dip2px(this, 20f)
        view.layoutParams = lp
        return view
    }

}
