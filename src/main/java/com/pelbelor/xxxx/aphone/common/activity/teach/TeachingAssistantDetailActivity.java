/*
 * Shows a book's detail page. On creation it reads the book id from the intent, fires request 771
 * for the book detail and asks SMViewModel for an extra module list, showing a loading view with
 * retry until the detail arrives. The shared onSuccess and onFailure methods handle requests 771,
 * 772 and 775 by request code: 771 fills the cover, the book facts and the function-module grid,
 * and 772 flips the collect flag and redraws the header. Taps on function modules and on the AI
 * courseware button can first pass through a storage-permission dialog before anything opens.
 * EventBus events refresh the detail, close the page or stamp the book id onto statistics.
 */
package com.pelbelor.xxxx.aphone.common.activity.teach;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.audio.AudioCommonActivity;
import com.pelbelor.xxxx.aphone.chinese.entity.CourseWareTemp;
import com.pelbelor.xxxx.aphone.common.activity.BaseStatisticsActivity;
import com.pelbelor.xxxx.aphone.common.activity.CoursewareActivity;
import com.pelbelor.xxxx.aphone.common.adapter.ExerciseBookModuleAdapter;
import com.pelbelor.xxxx.aphone.common.entity.AIBookResourceEntity;
import com.pelbelor.xxxx.aphone.common.entity.AnswerEntity;
import com.pelbelor.xxxx.aphone.common.entity.BookBasicInfoEntity;
import com.pelbelor.xxxx.aphone.common.entity.CoachingBookDetailEntity;
import com.pelbelor.xxxx.aphone.common.entity.ExerciseBookDetailInfoEntity;
import com.pelbelor.xxxx.aphone.common.entity.TeachingAssFunctionModuleEntity;
import com.pelbelor.xxxx.aphone.common.util.BookShelfCache;
import com.pelbelor.xxxx.aphone.common.util.PrintHelper;
import com.pelbelor.xxxx.aphone.databinding.ActivityTeachingAssistantDetailBinding;
import com.pelbelor.xxxx.aphone.dialog.PermissionPurposeDialog;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.ReadBookCampaignActivity;
import com.pelbelor.xxxx.aphone.qiaokao.adapter.SMAdapter;
import com.pelbelor.xxxx.aphone.qiaokao.entity.SMMultipleEntity;
import com.pelbelor.xxxx.aphone.qiaokao.lifecycle.PageLifecycle;
import com.pelbelor.xxxx.aphone.qiaokao.req.SMReq;
import com.pelbelor.xxxx.aphone.qiaokao.viewmodel.BookShelfViewModel;
import com.pelbelor.xxxx.aphone.qiaokao.viewmodel.SMViewModel;
import com.pelbelor.xxxx.aphone.summer.dialog.DialogParentBind;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.util.CourseResourceOpener;
import com.pelbelor.xxxx.aphone.util.DensityUtil2;
import com.pelbelor.xxxx.aphone.util.LogUtil2;
import com.pelbelor.xxxx.aphone.util.PermissionHelper;
import com.pelbelor.xxxx.aphone.util.StatisticsUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import de.greenrobot.event.EventBus;

import events.BookShelfChangedEvent;
import events.BookStatEvent;
import events.ClosePageEvent;
import events.RefreshBookDetailEvent;

import zhl.common.base.AppManager;
import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.utils.AppConfig;

/**
 * Serves as the RequestCallback for every request started with this, so onSuccess must dispatch on
 * request code; anonymous callbacks are used where one result needs its own handling.
 */
public class TeachingAssistantDetailActivity extends BaseStatisticsActivity implements RequestCallback, PageLifecycle {

    /**
     * Intent extra keys written by the static start helpers and read back in initMetadata.
     */
    private static final String KEY_BOOK_ID = "KEY_BOOK_ID";
    private static final String KEY_BOOK_NAME = "KEY_BOOK_NAME";
    /**
     * Read from the intent in initMetadata; it is -1 when the extra is missing, and that value is
     * then used in every request.
     */
    int bookId;
    /**
     * Starts as the optional intent extra and is replaced by book_info.name once the detail binds.
     */
    private String bookName;
    private ActivityTeachingAssistantDetailBinding binding;
    private ExerciseBookModuleAdapter moduleAdapter;
    /**
     * Null until request 771 succeeds; the collect buttons return early while it is null, and the
     * 772 branch edits its if_collect in place.
     */
    private ExerciseBookDetailInfoEntity bookDetail;
    private SMViewModel smViewModel;
    /**
     * Kept so onRequestPermissionsResult can forward the system result to the helper from the most
     * recent permission request.
     */
    public PermissionHelper permissionUtil;
    /**
     * Copied from book_info.period when request 771 returns a detail with book_info.
     */
    private int period = 0;
    private SMAdapter smAdapter;

    /**
     * Receives the list SMViewModel emits and fires request 801 with 2 and bookId. A non-empty
     * result is wrapped as one extra ModuleInfo(33) entry appended to that same list. On failure
     * the list is shown as received, so this request can only add to it.
     */
    private void loadSmModules(List<SMMultipleEntity> list) {
        execute(RequestFactory.create(801, Integer.valueOf(2), Integer.valueOf(bookId)), new RequestCallback() {
            @Override
            public void onFailure(Request2 request, String msg) {
                refreshSmList(list);
            }

            @Override
            public void onSuccess(Request2 request, AbsResult result2) {
                List l = (List) result2.getT();
                if (l != null && l.size() > 0) {
                    // Weight 1 places this entry after any module with a higher weight once
                    // sortByWeight orders the list heaviest first.
                    SMMultipleEntity.ModuleInfo moduleInfo = new SMMultipleEntity.ModuleInfo(33);
                    moduleInfo.weight = 1;
                    moduleInfo.teach_resource_list = new ArrayList<>();
                    moduleInfo.teach_resource_list.addAll(l);

                    SMMultipleEntity e = new SMMultipleEntity(moduleInfo);
                    list.add(e);
                }
                refreshSmList(list);
            }
        });
    }
    
    /**
     * Sends the current flag, not the wanted one; the 772 branch of onSuccess then flips
     * bookDetail.if_collect locally, so 0 becomes 1 and the header switches to the remove label.
     */
    private void toggleCollect(int bookId,int ifCollect){
        showLoadingDialog();
        execute(RequestFactory.create(772, Integer.valueOf(bookId), Integer.valueOf(ifCollect)),this);
    }

    /**
     * Fires request 750 with its own callback. A successful result whose code is 0 shows the
     * DialogParentBind dialog, and any other code opens the answer web page for bookId. A result
     * with getR() false does nothing.
     */
    private void checkAnswerAccess(ExerciseBookDetailInfoEntity bookDetail){
        execute(RequestFactory.create(750), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, AbsResult result) {
                if(result.getR()){
                    Integer code = (Integer) result.getT();
                    if(code.intValue() == 0){
                        // The current time in milliseconds serves as the fragment tag, giving each
                        // shown dialog its own tag.
                        DialogParentBind.newInstance().show(getSupportFragmentManager(), String.valueOf(System.currentTimeMillis()));
                    }else{
                        CommonWebViewActivity.start(TeachingAssistantDetailActivity.this,AppConfig.getHost() + "/app/views/answers/bookAnswer.html?book_id="+bookId,true);
                    }
                }
            }

            @Override
            public void onFailure(Request2 request, String msg) {
                toast(msg);
            }
        });
    }

    /**
     * Turns a whole-number price in hundredths into a two-decimal amount, rounding half up: 1999
     * becomes 19.99 and 5 becomes 0.05.
     */
    private BigDecimal formatPrice(int price) {
        BigDecimal bigDecimal = new BigDecimal(String.valueOf(price));
        return bigDecimal.divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Shows the loading dialog before request 775; the 775 branch of onSuccess hides it and opens
     * either the no-answer page or the answer web page.
     */
    private void loadAnswer() {
        showLoadingDialog();
        execute(RequestFactory.create(775, Integer.valueOf(bookId)), this);
    }

    /**
     * Maps season_type 1 to 4 to spring, autumn, winter-vacation and summer-vacation labels; any
     * other value gives the placeholder 暂无, which onSuccess compares against.
     */
    private String seasonName(int seasonType) {
        switch (seasonType) {
            case 1:
                return "春季";
            case 2:
                return "秋季";
            case 3:
                return "寒假";
            case 4:
                return "暑假";
            default:
                return "暂无";
        }
    }

    /**
     * Maps type 1 to 3 to textbook, supplementary-book and test-paper-set labels, with 暂无 for
     * anything else.
     */
    private String typeName(int type) {
        switch (type) {
            case 1:
                return "教材";
            case 2:
                return "教辅";
            case 3:
                return "套卷";
            default:
                return "暂无";
        }
    }

    /**
     * AI打开课件
     */
    private void openCourseware() {
        // Any exception from the chain below is printed and swallowed, so a failed open leaves the
        // user on this page with no message.
        try {
            AppManager.getInstance().finishAllExcept(CoursewareActivity.class);
            BookShelfCache.instance.saveDetail(bookDetail);

            StatisticsUtil.statCoursewareOpen();
            // Copies the four courseware fields from ai_book_resource into the object that
            // CourseResourceOpener takes.
            CourseWareTemp waveEntity = new CourseWareTemp();
            waveEntity.courseware_id = bookDetail.ai_book_resource.courseware_id;
            waveEntity.courseware_data_url = bookDetail.ai_book_resource.courseware_data_url;
            waveEntity.courseware_resource_url = bookDetail.ai_book_resource.courseware_resource_url;
            waveEntity.guid = bookDetail.ai_book_resource.guid;
            CourseResourceOpener.open(TeachingAssistantDetailActivity.this, waveEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the courseware at once when the shelf cache is already loaded or the book counts as
     * VIP. Otherwise it loads shelf page 1 through BookShelfViewModel and opens the courseware
     * after either the data or an error arrives, so a failed load still lets it open.
     */
    private void prepareCourseware() {
        if (BookShelfCache.instance.isLoaded() || AIBookHelper.isVip(bookDetail)) {
            openCourseware();
        } else {
            BookShelfViewModel viewModel = ViewModelProviders.of(TeachingAssistantDetailActivity.this).get(BookShelfViewModel.class);
            // The hasObservers checks stop repeated taps from adding a second observer to the same
            // LiveData, which would open the courseware twice for one load.
            if (!viewModel.getBooks(1).hasObservers()) {
                viewModel.getBooks(1).observe(this, qkBookInfos -> {
                    BookShelfCache cache = BookShelfCache.instance;
                    // Marked as loaded even when the list is empty, so later taps skip the reload.
                    cache.setLoaded(true);
                    if(qkBookInfos != null && !qkBookInfos.isEmpty()){
                        cache.saveList(qkBookInfos);
                    }
                    openCourseware();
                });
            }

            if (!viewModel.getErrorData().hasObservers()) {
                viewModel.getErrorData().observe(this, stringResource -> {
                    openCourseware();
                });
            }

            viewModel.loadBooks(viewModel.getParams());
        }
    }

    /**
     * Shows either the module list or the publishing-info block, never both. A non-empty list is
     * sorted by weight into rvSm and hides clPublish; an empty one does the reverse. Returns at
     * once while binding is null.
     */
    private void refreshSmList(List<SMMultipleEntity> list) {
        if (binding == null) return;
        if (list.size() > 0) {
            binding.rvSm.setVisibility(View.VISIBLE);
            binding.clPublish.setVisibility(View.GONE);
            if (smAdapter != null) {
                // The new data is skipped while no adapter exists yet, though the visibility
                // change above still applies.
                smAdapter.setNewData(sortByWeight(list));
            }
            LogUtil2.d("yy---multipleEntities:" + list.get(0).moduleInfo.teach_resource_list);
        } else {
            binding.rvSm.setVisibility(View.GONE);
            binding.clPublish.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates the adapter and view model, then asks for modules with SMReq(0, bookId). Each
     * emitted list goes through loadSmModules, which may add one entry before it is shown.
     * initMetadata calls this on every retry, so the observer guard keeps a single observer on
     * modules.
     */
    private void initSmList() {
        SMReq smReq = new SMReq(0, bookId);

        smAdapter = new SMAdapter();
        binding.rvSm.setLayoutManager(new LinearLayoutManager(this));
        binding.rvSm.setAdapter(smAdapter);
        smViewModel = ViewModelProviders.of(this).get(SMViewModel.class);
        if (!smViewModel.modules.hasObservers()) {
            smViewModel.modules.observe(this, multipleEntities -> {
                loadSmModules(multipleEntities);
            });
        }

        smViewModel.loadModules(smReq);
    }

    /**
     * 功能跳转
     */
    private void onFunctionClick(BaseQuickAdapter adapter, int position) {
        // Below API 33 without read-storage permission, a purpose dialog explains the need; on
        // confirm it requests read and write storage and hands the open step to PermissionHelper
        // as a Runnable. Cancelling does nothing. From API 33 on, or once the permission is held,
        // the module opens directly.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
        ) {
            // The tapped item's module name is put into the dialog message.
            PermissionPurposeDialog.newInstance("开启存储权限", "如需正常使用" + ((TeachingAssFunctionModuleEntity) adapter.getItem(position)).module_name + "功能，需开启存储权限,用于缓存数据"
                    , new PermissionPurposeDialog.PermissionPurposeListener() {
                        @Override
                        public void onConfirm() {
                            permissionUtil = PermissionHelper.request(TeachingAssistantDetailActivity.this, new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                            }, "储存权限", "缓存数据", new Runnable() {
                                @Override
                                public void run() {
                                    TeachingAssFunctionModuleEntity entity = (TeachingAssFunctionModuleEntity) adapter.getItem(position);
                                    openModule(position, entity.module_id, bookId, entity.module_name);
                                }
                            });
                        }

                        @Override
                        public void onCancel() {
                        }
                    }).show(getSupportFragmentManager());
        } else {
            TeachingAssFunctionModuleEntity entity = (TeachingAssFunctionModuleEntity) adapter.getItem(position);
            openModule(position, entity.module_id, bookId, entity.module_name);

        }
    }

    /**
     * 功能跳转
     *
     * @param moduleId 模块ID
     */
    final void openModule(int position, int moduleId, int bookId, String moduleName) {
        // Dispatches on module id. 5 goes to PrintHelper, 6 and 10 open ReadBookCampaignActivity
        // with if_listen_speak_exercise 0 and 1, 8 opens the answers, 13 opens audio, and 9, 11,
        // 12 and 100 open DigitalTeachingActivity. Any other id, including 14, does nothing.
        switch (moduleId) {

            case 5: {
                PrintHelper.openModule(this, bookId, moduleName);
                break;
            }
            case 6: {
                // This local shadows the field; only periods 1, 2 and 3 open the campaign, and any
                // other period ignores the tap.
                int period = bookDetail.book_info.period;
                if (period == 1 || period == 2 || period == 3) {
                    CoachingBookDetailEntity detailEntity = new CoachingBookDetailEntity();
                    detailEntity.grade_id = bookDetail.book_info.grade_id;
                    detailEntity.volume = bookDetail.book_info.volume;
                    detailEntity.id = bookId;
                    detailEntity.if_listen_speak_exercise =0;
                    ReadBookCampaignActivity.start(TeachingAssistantDetailActivity.this, detailEntity);
                }
                break;
            }

            case 8://习题答案
                // Taps that isFastClick reports for this position within 1000 ms are ignored.
                if (!DensityUtil2.isFastClick(position, 1000)) {
                    // Books with only_parent 1 go through the request 750 check first; others open
                    // the answer page directly, passing the module name as its title.
                    if(bookDetail.only_parent == 1){
                        checkAnswerAccess(bookDetail);
                    }else{
                        CommonWebViewActivity.start(TeachingAssistantDetailActivity.this, AppConfig.getHost() + "/app/views/answers/bookAnswer.html?book_id=" + bookId + "&title=" + moduleName, true, true);
                    }

                }
                break;

            case 10:
                // 听说训练
                CoachingBookDetailEntity detailEntity = new CoachingBookDetailEntity();
                detailEntity.grade_id = bookDetail.book_info.grade_id;
                detailEntity.volume = bookDetail.book_info.volume;
                detailEntity.id = bookId;
                detailEntity.if_listen_speak_exercise =1;
                ReadBookCampaignActivity.start(TeachingAssistantDetailActivity.this, detailEntity);
                break;

            case 13:
                AudioCommonActivity.startFromBookType(this, bookId, -1, -1);

                break;
            case 9:
            case 11:
            case 12:
            case 100:
                DigitalTeachingActivity.start(TeachingAssistantDetailActivity.this, bookId, moduleId, moduleName);
                break;
        }
    }

    /**
     * Redraws the header from bookDetail on first load and after each collect toggle; it does
     * nothing until a detail with book_info is present.
     */
    private void bindBookInfo() {
        if (bookDetail != null && bookDetail.book_info != null) {
            bookName = bookDetail.book_info.name;
            //圆角
            RequestOptions myOptions = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil2.dip2px(mContext, 10)));
            Glide.with(mContext).asBitmap().load(bookDetail.book_info.cover_img_url).apply(myOptions).into(binding.ivPic);
            binding.tvName.setText(bookDetail.book_info.name);
            binding.tvGrade.setText(bookDetail.book_info.grade_name + bookDetail.book_info.term_name);

            // if_collect 0 shows the add label and icon, and 1 shows the remove ones; any other
            // value leaves the views as they were.
            switch (bookDetail.if_collect) {
                case 0:
                    binding.tvAddOrRemove.setText("加入书架");
                    binding.ivAddOrRemove.setImageResource(R.drawable.ic_assistant_add);
                    break;
                case 1:
                    binding.tvAddOrRemove.setText("移出书架");
                    binding.ivAddOrRemove.setImageResource(R.drawable.ic_assistant_remove);
                    break;
            }
            // The AI assistant row and summary appear only when ai_book_resource has a non-empty
            // courseware_data_url; onSuccess uses the same test to drop module 14 for such books.
            if (bookDetail == null || bookDetail.ai_book_resource == null || TextUtils.isEmpty(bookDetail.ai_book_resource.courseware_data_url)) {
                binding.tvAiAssistant.setVisibility(View.GONE);
                binding.tvAssistantSummary.setVisibility(View.GONE);
            } else {
                AIBookResourceEntity resourceEntity = bookDetail.ai_book_resource;
                // VIP books get the open button. Otherwise permission_type 1 shows the VIP-free
                // offer, 2 shows the price (990 shows as ¥9.90), and any other type shows the open
                // button with no VIP block.
                if(AIBookHelper.isVip(bookDetail)){
                    binding.tvAiAssistant.setVisibility(View.VISIBLE);
                    binding.llVip.setVisibility(View.GONE);
                }else{
                    switch (resourceEntity.permission_type) {
                        case 1:
                            binding.tvAiAssistant.setVisibility(View.GONE);
                            binding.llVip.setVisibility(View.VISIBLE);
                            binding.llOraginPrice.setVisibility(View.GONE);
                            binding.tvVipFree.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            binding.tvAiAssistant.setVisibility(View.GONE);
                            binding.llVip.setVisibility(View.VISIBLE);
                            binding.llOraginPrice.setVisibility(View.VISIBLE);
                            binding.tvVipFree.setVisibility(View.GONE);
                            binding.tvPrice.setText("¥"+formatPrice(resourceEntity.price));
                            break;
                        default:
                            binding.tvAiAssistant.setVisibility(View.VISIBLE);
                            binding.llVip.setVisibility(View.GONE);
                            break;
                    }

                }

                binding.tvAssistantSummary.setVisibility(View.VISIBLE);
                // An empty remark keeps whatever text the view already holds.
                if (!TextUtils.isEmpty(bookDetail.ai_book_resource.remark)) {
                    binding.tvAssistantSummary.setText(bookDetail.ai_book_resource.remark);
                }
            }
        }
    }

    //权重排序
    private List<SMMultipleEntity> sortByWeight(List<SMMultipleEntity> list) {
        // Sorts in place, heaviest first: weights 3, 1, 5 become 5, 3, 1. Collections.sort is
        // stable, so equal weights keep their order, and null or one-element lists are returned
        // untouched.
        if (list == null) {
            return list;
        }
        if (list.size() < 2) return list;

        Collections.sort(list, new Comparator<SMMultipleEntity>() {
            @Override
            public int compare(SMMultipleEntity o1, SMMultipleEntity o2) {
                return o2.moduleInfo.weight - o1.moduleInfo.weight;
            }
        });
        return list;
    }

    private void initData() {
        // The result arrives in this activity's onSuccess; a RefreshBookDetailEvent also comes
        // through here and rebuilds the module grid.
        execute(RequestFactory.create(771, Integer.valueOf(bookId)), this);
    }

    /**
     * Runs on create and on each retry from the loading view: shows the loading state, re-reads
     * the extras, restarts both loads and records the open and page-view statistics again.
     */
    private void initMetadata() {
        binding.loadingView.rlLoading.showLoading();

        bookId = getIntent().getIntExtra(KEY_BOOK_ID, -1);
        bookName = getIntent().getStringExtra(KEY_BOOK_NAME);
        initData();
        initSmList();

        StatisticsUtil.statBookOpen(bookId);
        StatisticsUtil.statPageView();
    }

    private void initView() {
        binding.ivBackBlack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        binding.tvAddOrRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until the detail has loaded, since the toggle needs the current
                // if_collect.
                if (bookDetail == null) return;
                toggleCollect(bookId, bookDetail.if_collect);
                StatisticsUtil.statCollectClick();

            }
        });
        // The icon repeats the label's action, so either one toggles the collect state.
        binding.ivAddOrRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bookDetail == null) return;
                toggleCollect(bookId, bookDetail.if_collect);
                StatisticsUtil.statCollectClick();

            }
        });
        binding.tvAiAssistant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same storage gate as onFunctionClick, with prepareCourseware as the step that
                // runs once permission is granted.
                if (ContextCompat.checkSelfPermission(TeachingAssistantDetailActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                ) {
                    PermissionPurposeDialog.newInstance("开启存储权限", "如需正常使用该功能，需开启存储权限,用于缓存数据"
                            , new PermissionPurposeDialog.PermissionPurposeListener() {
                                @Override
                                public void onConfirm() {
                                    permissionUtil = PermissionHelper.request(TeachingAssistantDetailActivity.this, new String[]{
                                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    }, "储存权限", "缓存数据", new Runnable() {
                                        @Override
                                        public void run() {
                                            prepareCourseware();
                                        }
                                    });
                                }

                                @Override
                                public void onCancel() {
                                }
                            }).show(getSupportFragmentManager());
                } else {
                    prepareCourseware();
                }
            }
        });

        binding.tvFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button calls prepareCourseware directly, with no permission dialog.
                prepareCourseware();
            }
        });

        binding.llOraginPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both purchase paths receive the current bookDetail, which is null until request
                // 771 succeeds.
                AIBookHelper.buyCourseware(TeachingAssistantDetailActivity.this,bookDetail);
            }
        });
        binding.tvVipFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AIBookHelper.openVip(TeachingAssistantDetailActivity.this,bookDetail);
            }
        });

    }

    /**
     * Starts the page without a name; bookName stays null until the detail binds.
     */
    public static void start(Context context, int bookId) {
        Intent intent = new Intent(context, TeachingAssistantDetailActivity.class);
        intent.putExtra(KEY_BOOK_ID, bookId);
        context.startActivity(intent);
    }

    public static void start(Context context, int bookId, String bookName) {
        Intent intent = new Intent(context, TeachingAssistantDetailActivity.class);
        intent.putExtra(KEY_BOOK_ID, bookId);
        intent.putExtra(KEY_BOOK_NAME, bookName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        hasVideoConfig = false;
        hasBookReadConfig = false;
        super.onCreate(savedInstanceState);
        // Inflated with no parent and then set as the content view, so the binding's views are the
        // ones on screen.
        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_teaching_assistant_detail, null, false);
        setContentView(binding.getRoot());
        // Registered here and unregistered in onDestroy; the three onEventMainThread methods
        // receive their events on the main thread.
        EventBus.getDefault().register(this);
        // Retry reruns initMetadata, which restarts both loads.
        binding.loadingView.rlLoading.setRetryListener(new RequestLoadingView.RetryListener() {
            @Override
            public void retry() {
                initMetadata();
            }
        });
        initMetadata();
        initView();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(BookStatEvent eventBean) {
        // Stamps this page's book id, as a string, onto the event's bean before recording it.
        if (eventBean != null) {
            eventBean.bean.book_id = String.valueOf(bookId);
            StatisticsUtil.statBookEvent(eventBean.bean);
        }
    }

    @Override
    public void onFailure(Request2 request, String msg) {
        hideLoadingDialog();
        toast(msg);
        if (request.getRequestCode() == 771) {
            binding.loadingView.rlLoading.showError(msg);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result only to the most recent helper, which is null until a permission
        // dialog has been confirmed.
        if (permissionUtil != null) {
            permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onSuccess(Request2 request, AbsResult result) {
        // A result with getR() false is treated like a failure: a toast, plus the error state for
        // request 771.
        if (result.getR()) {
            switch (request.getRequestCode()) {
                case 771:
                    hideLoadingDialog();
                    binding.loadingView.rlLoading.hideLoading();
                    // Stored before bindBookInfo, which reads the field rather than a parameter.
                    bookDetail = (ExerciseBookDetailInfoEntity) result.getT();
                    if (bookDetail != null && bookDetail.book_info != null) {
                        period = bookDetail.book_info.period;
                    }
                    bindBookInfo();
                    if (bookDetail != null) {
                        List<TeachingAssFunctionModuleEntity> moduleList = new ArrayList<>();
                        // Builds one grid entry per id in module_id_list and names each from
                        // module_name_list by its id as a string key, so id 8 looks up key "8".
                        if (bookDetail.module_id_list != null && bookDetail.module_id_list.size() > 0) {
                            for (int i = 0; i < bookDetail.module_id_list.size(); i++) {
                                TeachingAssFunctionModuleEntity entity = new TeachingAssFunctionModuleEntity();

                                entity.module_id = bookDetail.module_id_list.get(i);
                                entity.module_name = bookDetail.module_name_list.get(String.valueOf(entity.module_id));
                                if (entity.module_id == 14) {
                                    // only listed when the book has no AI courseware
                                    AIBookResourceEntity resourceEntity = bookDetail.ai_book_resource;
                                    if (resourceEntity == null || TextUtils.isEmpty(resourceEntity.courseware_data_url)) {
                                        moduleList.add(entity);
                                    }
                                } else {
                                    moduleList.add(entity);
                                }
                            }
                        }

                        moduleAdapter = new ExerciseBookModuleAdapter(moduleList);
                        moduleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                TeachingAssistantDetailActivity.this.onFunctionClick(adapter, position);
                            }
                        });
                        binding.rvFunction.setAdapter(moduleAdapter);
                    }

                    if (bookDetail != null && bookDetail.book_info != null) {
                        BookBasicInfoEntity bookBasicInfoEntity = bookDetail.book_info;
                        binding.tvPublish.setText("出版社：" + (TextUtils.isEmpty(bookBasicInfoEntity.press_name) ? "暂无" : bookBasicInfoEntity.press_name));
                        binding.tvTime.setText("版    次：" + (TextUtils.isEmpty(bookBasicInfoEntity.edition_number) ? "暂无" : bookBasicInfoEntity.edition_number));
                        binding.tvIsbn.setText("I S B N：" + (TextUtils.isEmpty(bookBasicInfoEntity.isbn) ? "暂无" : bookBasicInfoEntity.isbn));

                        // A page_count of 0 shows the placeholder; otherwise 120 becomes 120页.
                        String pageName = bookBasicInfoEntity.page_count == 0 ? "暂无" : bookBasicInfoEntity.page_count + "页";
                        binding.tvPage.setText("页    码：" + pageName);

                        // The type label is appended only for a known season: season_type 2 with
                        // type 1 gives 秋季教材, while an unknown season shows just 暂无.
                        String kindName = seasonName(bookBasicInfoEntity.season_type);
                        if (!kindName.equals("暂无")) {
                            kindName += typeName(bookBasicInfoEntity.type);
                        }
                        binding.tvKind.setText("分    类：" + kindName);
                    }


                    break;
                case 775:
                    hideLoadingDialog();
                    AnswerEntity entity = (AnswerEntity) result.getT();
                    if (entity != null) {
                        if (TextUtils.isEmpty(entity.content)) {
                            PrintHelper.openNoAnswer(this, bookId, bookName);
                        } else {
                            String url = AppConfig.getHost() + "/app/views/answers/bookAnswer.html";
                            CommonWebViewActivity.start(TeachingAssistantDetailActivity.this, url, true);
                        }
                    }
                    break;

                case 772:
                    hideLoadingDialog();
                    // The call succeeded, so the local flag is flipped rather than refetched,
                    // BookShelfChangedEvent is posted for other listeners, and the header is
                    // redrawn.
                    if(bookDetail.if_collect == 0){
                        bookDetail.if_collect = 1;
                        toast("已加入");
                    }else{
                        bookDetail.if_collect = 0;
                        toast("已移出");
                    }
                    EventBus.getDefault().post(new BookShelfChangedEvent());
                    bindBookInfo();

                    break;
            }
        } else {
            hideLoadingDialog();
            toast(result.getMsg());
            if (request.getRequestCode() == 771) {
                binding.loadingView.rlLoading.showError(result.getMsg());
            }
        }

    }

    @SuppressWarnings("unused")
    public void onEventMainThread(RefreshBookDetailEvent eventBus) {
        // Refetches only the book detail; the SM module list is not reloaded.
        initData();
    }
    @SuppressWarnings("unused")
    public void onEventMainThread(ClosePageEvent e){
        // Any ClosePageEvent posted while this page is registered finishes it.
        finish();
    }
}
