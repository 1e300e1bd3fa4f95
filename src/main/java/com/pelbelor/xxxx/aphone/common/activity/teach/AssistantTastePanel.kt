/*
 * Builds a scrolling panel and attaches it to a courseware slide. The panel's header shows the
 * current book from BookShelfCache, and the list below shows up to three other books the user was
 * reading. A weakly held companion instance is reused for the same activity. Each show call
 * re-inflates the list, adapter and header and wires their listeners, and only then binds header
 * and list data from the cache, so setupRecyclerView has to run before the bind steps. Tapping buy
 * opens a membership or purchase flow and closes the activity; tapping a list item logs it, posts
 * BookSelectedEvent and opens one of two detail screens.
 */
package com.pelbelor.xxxx.aphone.common.activity.teach

import android.annotation.SuppressLint
import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.pelbelor.courseware.CoursewareSlideView
import com.pelbelor.xxxx.aphone.R
import com.pelbelor.xxxx.aphone.common.activity.CoursewareActivity
import com.pelbelor.xxxx.aphone.common.entity.ExerciseBookDetailInfoEntity
import com.pelbelor.xxxx.aphone.common.ui.PPTRecyclerView
import com.pelbelor.xxxx.aphone.common.util.BookShelfCache
import com.pelbelor.xxxx.aphone.qiaokao.adapter.BookTeachAssAdapter
import com.pelbelor.xxxx.aphone.qiaokao.entity.QKBookInfo
import com.pelbelor.xxxx.aphone.qiaokao.viewmodel.BookShelfViewModel
import com.pelbelor.xxxx.aphone.summer.utils.BookCoverTransform
import com.pelbelor.xxxx.aphone.summer.utils.RoundCornerTransform
import com.pelbelor.xxxx.aphone.ui.flowlayout.FlowLayout
import com.pelbelor.xxxx.aphone.ui.flowlayout.TagAdapter
import com.pelbelor.xxxx.aphone.ui.flowlayout.TagFlowLayout
import com.pelbelor.xxxx.aphone.util.PageControlListener
import com.pelbelor.xxxx.aphone.util.StatisticsUtil
import de.greenrobot.event.EventBus
import java.lang.ref.WeakReference
import java.math.BigDecimal
import events.BookSelectedEvent
import zhl.common.base.BaseActivity

class AssistantTastePanel(val activity: FragmentActivity, var data: Any) {

    /**
     * These constructor-time views and adapter are replaced by fresh ones on every show call, so
     * nothing bound to the old instances survives a second show.
     */
    private var recyclerView = View.inflate(activity, R.layout.assistant_taste_layout, null) as PPTRecyclerView
    private var adapter = BookTeachAssAdapter()
    private var headerView = View.inflate(activity, R.layout.assistant_taste_head_layout, null)

    companion object {
        // Because the static holder is weak, it does not by itself keep the panel reachable, nor
        // the activity the panel references.
        var instance: WeakReference<AssistantTastePanel>? = null

        // Reuses the existing panel while it still belongs to the same activity
        fun getOrCreate(activity: FragmentActivity, data: Any): AssistantTastePanel {
            val cur = instance?.get()
            // A panel built for a different activity is not reused; a new one replaces it in the
            // holder, so at most one panel is tracked at a time.
            if (cur != null && cur.activity == activity) {
                cur.data = data
                return cur
            }
            val new = AssistantTastePanel(activity, data)
            instance = WeakReference(new)
            return new
        }
    }

    /**
     * Re-inflating here means each call gets an unattached list, an empty adapter and a clean
     * header, which setupRecyclerView then wires before anything is bound.
     */
    fun show(slide: CoursewareSlideView) {
        recyclerView = View.inflate(
            activity, R.layout.assistant_taste_layout,
            null
        ) as PPTRecyclerView
        // The raised Z keeps the list drawn above slide children with lower elevation.
        recyclerView.translationZ = 10f
        adapter = BookTeachAssAdapter()
        headerView = View.inflate(activity, R.layout.assistant_taste_head_layout, null)
        setupRecyclerView(slide)
        // The panel is attached and filled only when the slide has no view with id rv_end_page;
        // otherwise the freshly wired views are never added or bound.
        if (slide.findViewById<View>(R.id.rv_end_page) == null){
            // A view can have only one parent, so it is detached from any previous one before
            // addView.
            if (recyclerView.parent != null){
                (recyclerView.parent as ViewGroup).removeView(recyclerView)
            }
            slide.addView(recyclerView)
            bindHeaderInfo()
            refreshContinueReading()
        }
    }

    // discount is given in percent, e.g. 85 -> "8.5折"
    private fun formatDiscount(discount: Int): String{
        // A value of 100 means no discount, so the label is empty, matching the header, which
        // hides the discount view in that case.
        if (discount == 100){
            return ""
        }
        // Whole tenths drop the decimal, e.g. 80 gives 8折; otherwise 85 gives 8 and 5, so 8.5折.
        if (discount % 10 == 0){
            return "${(discount / 10)}折"
        }
        return "${(discount / 10)}.${(discount % 10)}折"
    }

    // price is given in cents; trailing zeros after the decimal point are dropped
    private fun formatPrice(price: Int): String{
        // Converts cents to a two-place decimal string, e.g. 1250 gives 12.50 and 1200 gives
        // 12.00.
        var p = BigDecimal(price.toString()).divide(BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP).toString()
        // The two-zero check must come first, because 12.00 also ends in a single zero; it yields
        // 12, while 12.50 falls to the next branch and yields 12.5, and 12.34 is left as is.
        if (p.endsWith("00", true)){
            p = p.substring(0, p.indexOf("."))
        }else if(p.endsWith("0", true)){
            p = p.substring(0, p.indexOf(".") + 2)
        }
        return p
    }

    private fun refreshContinueReading(){
        // Without continue-read data the list keeps the empty adapter from show, and
        // tv_continue_read keeps its inflated visibility.
        if (BookShelfCache.instance.hasContinueRead()){
            bindContinueReadList(BookShelfCache.instance.getContinueReadList())
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupRecyclerView(label: CoursewareSlideView){
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        recyclerView.layoutParams = params
        val layoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        // Taps on the list toggle the courseware page controls, which requires the activity to be
        // a CoursewareActivity or the cast throws.
        recyclerView.pageControlListener = object : PageControlListener{
            override fun onClick() {
                (activity as CoursewareActivity).homeControl.showOrHidePageControl()
            }
        }
        adapter.addHeaderView(headerView)
        // The lambda's own adapter parameter shadows the field, so the item is read from
        // this.adapter explicitly; a null item does nothing.
        adapter.setOnItemClickListener { adapter, _, position ->
            run {
                val data = this.adapter.getItem(position)
                if (data != null){
                    StatisticsUtil.trackBookClick(data.id)
                    EventBus.getDefault().post(BookSelectedEvent())
                    // Books with material_source 1 open the digital assistant screen by id; all
                    // others open the detail screen, which also takes the name.
                    if (data.material_source == 1){
                        TeachingDigitalAssistantActivity.start(this.activity, data.id)
                    }else{
                        TeachingAssistantDetailActivity.start(this.activity, data.id, data.name)
                    }
                }
            }
        }
        headerView.findViewById<View>(R.id.tv_buy).setOnClickListener {
            val bookDetail = BookShelfCache.instance.getBookDetail()
            if (bookDetail != null){
                // Permission type 1 opens the membership flow and type 2 the purchase flow; the
                // activity is finished whenever a book detail exists, even for other types.
                if (bookDetail.ai_book_resource.permission_type == 1){
                    AIBookHelper.openVip(this.activity as BaseActivity, bookDetail)
                }
                if (bookDetail.ai_book_resource.permission_type == 2){
                    AIBookHelper.buyCourseware(this.activity as BaseActivity, bookDetail)
                }
                this.activity.finish()
            }
        }
    }

    private fun bindContinueReadList(list: MutableList<QKBookInfo>){
        // Filtering a copy leaves the cached list untouched.
        val tempList = ArrayList(list)
        val bookDetail = BookShelfCache.instance.getBookDetail()
        if (bookDetail != null) {
            // Every entry whose id matches the current book is removed, so the open book never
            // appears under continue reading.
            val i = tempList.iterator()
            while (i.hasNext()) {
                if (i.next().id == bookDetail.book_info.id) i.remove()
            }
        }
        if (tempList.size > 0){
            headerView.findViewById<View>(R.id.tv_continue_read).visibility = View.VISIBLE
        }else{
            headerView.findViewById<View>(R.id.tv_continue_read).visibility = View.GONE
        }
        // Only the first three remaining books are shown; e.g. five cached entries, one being the
        // current book, leave four and display three.
        val displayList = if (tempList.size >3){
            tempList.subList(0,3)
        }else {
            tempList
        }
        adapter.setNewData(displayList)
    }

    @SuppressLint("SetTextI18n")
    private fun bindHeaderInfo() {
        val bookDetail = BookShelfCache.instance.getBookDetail()
        if (bookDetail != null) {
            val imgTeach = headerView.findViewById<ImageView>(R.id.iv_teach)
            // Cover type 0 gets rounded corners; any other type gets the book-cover transform,
            // both with 8 as the argument and the same placeholder.
            if (bookDetail.book_info.cover_type == 0){
                val options = RequestOptions()
                    .transform(RoundCornerTransform(activity,8))
                    .placeholder(R.drawable.test)
                Glide.with(activity).asBitmap().load(bookDetail.book_info.cover_img_url).apply(options).into(imgTeach)
            }else{
                val options = RequestOptions()
                    .transform(BookCoverTransform(activity,8))
                    .placeholder(R.drawable.test)
                Glide.with(activity).asBitmap().load(bookDetail.book_info.cover_img_url).apply(options).into(imgTeach)
            }

            headerView.findViewById<TextView>(R.id.tv_title).text = bookDetail.book_info.name
            val tvGrade = headerView.findViewById<TextView>(R.id.tv_grade)
            // Grade and term names are joined with no separator.
            tvGrade.text = "${bookDetail.book_info.grade_name}${bookDetail.book_info.term_name}"
            val tflFunction = headerView.findViewById<TagFlowLayout>(R.id.tfl_function)
            val tvDisc = headerView.findViewById<AppCompatTextView>(R.id.tv_disc)
            // Material source 1 shows the text description in place of module tags, with darker
            // grade text; other sources show the tag row with lighter grade text.
            if (bookDetail.book_info.material_source == 1) {
                tvGrade.setTextColor(activity.resources.getColor(R.color.color_333333))
                tvDisc.visibility = View.VISIBLE
                tvDisc.text = bookDetail.book_info.description
                tflFunction.visibility = View.GONE
            } else {
                tvGrade.setTextColor(activity.resources.getColor(R.color.color_999999))
                tvDisc.visibility = View.GONE
                tflFunction.visibility = View.VISIBLE
                val moduleList = bookDetail.module_id_name_list
                tflFunction.adapter =
                    object : TagAdapter<ExerciseBookDetailInfoEntity.NameList>(moduleList) {
                        override fun getView(
                            layout: FlowLayout?,
                            position: Int,
                            t: ExerciseBookDetailInfoEntity.NameList?
                        ): View {
                            // A tag with an empty name falls back to the view model's name for its
                            // type_id, and a null entry shows as blank.
                            val moduleName = if (t != null) {
                                if (TextUtils.isEmpty(t.name)) {
                                    BookShelfViewModel.getModuleName(t.type_id)
                                } else {
                                    t.name
                                }
                            } else ""
                            val tv = View.inflate(activity, R.layout.item_ass_tv_module, null) as TextView
                            tv.text = moduleName
                            // cycle the tag colours green, blue, gold
                            when (position % 3) {
                                0 -> {
                                    tv.setTextColor(activity.resources.getColor(R.color.color_50B432))
                                    tv.setBackgroundResource(R.drawable.bg_border_green_r4_1dp)
                                }
                                1 -> {
                                    tv.setTextColor(activity.resources.getColor(R.color.color_12B6F1))
                                    tv.setBackgroundResource(R.drawable.bg_border_blue_r4_1dp)
                                }
                                2 -> {
                                    tv.setTextColor(activity.resources.getColor(R.color.color_E89900))
                                    tv.setBackgroundResource(R.drawable.bg_border_gold_r4_1dp)
                                }
                            }
                            return tv
                        }
                    }
            }
            val tvBuy: TextView = headerView.findViewById<AppCompatTextView>(R.id.tv_buy)
            // Type 1 hides the price block because membership makes the book free; any other type
            // shows the price and the buy-now label.
            if (bookDetail.ai_book_resource.permission_type == 1){
                headerView.findViewById<View>(R.id.ll_price).visibility = View.GONE
                tvBuy.text = "开通会员免费学"
            }else{
                headerView.findViewById<View>(R.id.ll_price).visibility = View.VISIBLE
                tvBuy.text = "立即购买"
                // Prices are in cents, e.g. a price of 1700 shows 17.
                headerView.findViewById<TextView>(R.id.tv_real_price).text = formatPrice(bookDetail.ai_book_resource.price)
                val tvOldPrice = headerView.findViewById<TextView>(R.id.tv_old_price)
                val tvDiscount = headerView.findViewById<TextView>(R.id.tv_discount)
                // With discount 100 only the real price shows; otherwise the struck-through
                // show_price and the discount label appear too, e.g. 2000 and 85 give ¥20 and
                // 8.5折.
                if (bookDetail.ai_book_resource.discount == 100){
                    tvOldPrice.visibility = View.GONE
                    tvDiscount.visibility = View.GONE
                }else{
                    tvOldPrice.visibility = View.VISIBLE
                    tvDiscount.visibility = View.VISIBLE
                    tvOldPrice.text = "¥${formatPrice(bookDetail.ai_book_resource.show_price)}"
                    // OR-ing in the strike-through flag keeps the paint's other flags.
                    tvOldPrice.paint.flags = tvOldPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                    tvDiscount.text = formatDiscount(bookDetail.ai_book_resource.discount)
                }
            }
        }
    }
}
