/*
 * Shows a book's learning catalog as an expandable list for one of four modules (9, 11, 12 or
 * 100). It reads a book id, module id and optional QR entity from saved state or launch extras,
 * then asks CoachingBookViewModel for the catalog. The catalog arrives through LiveData observers,
 * which bind book info, build LearnMenuAdapter and then select and scroll to the last studied item
 * or the item named by the QR code. Clicking a model saves a study record through the view model.
 * The ReqStudyRecord events received on EventBus are matched against the same catalog. Module 100
 * adds two tabs that swap bookId and reload.
 */
package com.pelbelor.xxxx.aphone.common.activity.teach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.adapter.teach.LearnMenuAdapter;
import com.pelbelor.xxxx.aphone.common.base.QKBaseActivity;
import com.pelbelor.xxxx.aphone.common.entity.teach.BookInfo;
import com.pelbelor.xxxx.aphone.common.entity.teach.LearnMenuEntity;
import com.pelbelor.xxxx.aphone.common.entity.teach.MemberCenterEnum;
import com.pelbelor.xxxx.aphone.common.entity.teach.QuesQrHttpEntity;
import com.pelbelor.xxxx.aphone.common.entity.teach.ReqStudyRecord;
import com.pelbelor.xxxx.aphone.common.entity.teach.RspDigitalTeaching;
import com.pelbelor.xxxx.aphone.common.entity.teach.SkipMemberCenterEntity;
import com.pelbelor.xxxx.aphone.common.util.PrintHelper;
import com.pelbelor.xxxx.aphone.common.viewmodel.CoachingBookViewModel;
import com.pelbelor.xxxx.aphone.common.viewmodel.MediatorViewModel;
import com.pelbelor.xxxx.aphone.common.viewmodel.Resource;
import com.pelbelor.xxxx.aphone.data.PeriodChecker;
import com.pelbelor.xxxx.aphone.databinding.ActivityDigitalTeachingBinding;
import com.pelbelor.xxxx.aphone.qiaokao.MediatorFragment;
import com.pelbelor.xxxx.aphone.qiaokao.entity.MyCustomTabEntity;
import com.pelbelor.xxxx.aphone.util.AppVersionUtils;
import com.pelbelor.xxxx.aphone.util.PermissionHelper;

import de.greenrobot.event.EventBus;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import events.CollectionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DigitalTeachingActivity extends QKBaseActivity {

    /**
     * Bundle keys shared by the static launchers, readArguments and onSaveInstanceState, so a
     * value written under one key is read back under the same key after recreation.
     */
    private static String EXTRA_BOOK_ID = "KEY_BOOK_ID";
    private static String EXTRA_MODULE_ID = "KEY_MODULE_ID";
    private static String EXTRA_QR_ENTITY = "KEY_QR_ENTITY";
    private static String EXTRA_PAGE_SOURCE = "KEY_PAGE_SOURCE";
    private static String EXTRA_SUBJECT_ID = "KEY_SUBJECT_ID";
    private static String EXTRA_IS_FROM_COLLECT = "KEY_IS_FROM_COLLECT";
    private static String EXTRA_TITLE = "KEY_TITLE";

    /**
     * Fallback book ids: the two lookups below return these when subjectId is neither 4 nor 5.
     */
    private static final long DEFAULT_BOOK_ID = 1774974;
    //老版本
    private static final long LEGACY_BOOK_ID = 1774999;
    private static final long LEGACY_BOOK_ID_B = 1775000;
    //新版本书本id
    private static final long DIFFICULT_BOOK_ID = 1775001;
    private static final long SUBJECT_BOOK_ID_A = 1775002;
    private static final long SUBJECT_BOOK_ID_B = 1775003;

    /**
     * Created in initView; loadData and every observer callback use it, so initView must run
     * before any load is started.
     */
    private ActivityDigitalTeachingBinding binding;

    // 9. 重难点视频
    // 11. 数字教辅
    // 12. 听说训练
    // 100. 公式定理
    private int moduleId;//模块
    /**
     * Read from the launch or saved state, and also overwritten by the module 100 tab listener
     * before it reloads.
     */
    private long bookId; //教材id

    private View emptyView;
    private LearnMenuAdapter menuAdapter;
    private CoachingBookViewModel coachingBookViewModel;
    private MediatorViewModel mediatorViewModel;
    /**
     * Used by the first catalog load only: restoreQrPosition sets it to null, so later reloads
     * fall back to the normal study-record path.
     */
    private QuesQrHttpEntity qrEntity;
    /**
     * Shared flag read by findModelByRecord; handleStudyRecord and skipToStudyInner set it before
     * searching. When it is true the first model found in the catalog counts as the match.
     */
    private boolean noResourceMatch; // 没有资源匹配
    /**
     * Defaults to -1 when absent and is passed to the adapter through setPosition.
     */
    private int pageSource; // 页面来源

    private int subjectId;
    /**
     * When true, loadData asks for the collected catalog by subjectId, and the module 100 tabs
     * stay hidden.
     */
    private boolean isFromCollect = false; // 是否是收藏页进入
    private String title;

    private LinearLayoutManager layoutManager;
	/**
	 * Created lazily on the first smooth scroll and reused for later scrolls.
	 */
	private LinearSmoothScroller smoothScroller;
	
    /**
     * Chooses the book id from the version type and subject. For example, subjectId 4 gives
     * SUBJECT_BOOK_ID_A when getVersionType() returns 3 and LEGACY_BOOK_ID otherwise.
     */
    private static long resolveBookId(int subjectId) {
        if (AppVersionUtils.getVersionType() != 3) {
            return getLegacyBookId(subjectId);
        }
        return getCurrentBookId(subjectId);
    }

    /**
     * Also used by tab position 0 in setupTabs.
     */
    private static long getLegacyBookId(int subjectId) {
        if(subjectId == 4){
            return LEGACY_BOOK_ID;
        }else if(subjectId == 5){
            return LEGACY_BOOK_ID_B;
        }
        return DEFAULT_BOOK_ID;
    }

    /**
     * Also used by tab position 1 in setupTabs.
     */
    private static long getCurrentBookId(int subjectId) {
        if(subjectId == 4){
            return SUBJECT_BOOK_ID_A;
        }else if(subjectId == 5){
            return SUBJECT_BOOK_ID_B;
        }
        return DIFFICULT_BOOK_ID;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the guard below, because the guard checks the fields it fills.
        readArguments(savedInstanceState);
        // Missing extras leave bookId and moduleId at their -1 defaults, so a launch without them
        // shows a toast and closes before any view or observer is set up.
        if(bookId <= 0 || moduleId < 0){
            toast("书本信息异常");
            finish();
            return;
        }
        // Observers are registered and the binding is built before loadData, because loadData
        // touches binding.loadingLayout and its results arrive only through these observers.
        observeViewModels();
        initView();
        MediatorFragment.attach(this);
        loadData();
        // EventBus delivers ReqStudyRecord and CollectionEvent to the onEventMainThread methods
        // below on the main thread.
        EventBus.getDefault().register(this);
    }

	@Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void observeViewModels() {
        // ViewModelProviders.of(this) scopes the view models to this activity. The observers are
        // tied to its lifecycle, so callbacks stop after destruction.
        coachingBookViewModel = ViewModelProviders.of(this).get(CoachingBookViewModel.class);
        coachingBookViewModel.teaching.observe(this, this::onTeachingLoaded);
        coachingBookViewModel.teachingList.observe(this, this::onTeachingsLoaded);
        coachingBookViewModel.getLoadingState().observe(this, this::onLoadingState);
        mediatorViewModel = ViewModelProviders.of(this).get(MediatorViewModel.class);
    }
	
    private void readArguments(Bundle savedInstanceState) {
        // Saved state takes priority over the intent. This way a bookId changed by a tab switch
        // survives recreation instead of reverting to the launch value.
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getIntent().getExtras();
        }
        if (bundle != null) {
            // The -1 defaults make the onCreate guard reject a missing book or module.
            bookId = bundle.getLong(EXTRA_BOOK_ID, -1);
            moduleId = bundle.getInt(EXTRA_MODULE_ID, -1);
            qrEntity = bundle.getParcelable(EXTRA_QR_ENTITY);
            pageSource = bundle.getInt(EXTRA_PAGE_SOURCE, -1);
            // Defaults to 0, which the book-id lookups map to their fallback ids.
            subjectId = bundle.getInt(EXTRA_SUBJECT_ID, 0);
            isFromCollect = bundle.getBoolean(EXTRA_IS_FROM_COLLECT);
            title = bundle.getString(EXTRA_TITLE);
        }
    }
	
    private void initView() {
        // Inflated without a parent and then set as the content view.
        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_digital_teaching, null, false);

        setContentView(binding.getRoot());
        binding.setLifecycleOwner(this);
        binding.setAct(this);
        // Retry runs loadData again with the current bookId and moduleId.
        binding.loadingLayout.setErrorClickListener(view -> loadData());

        // Only module 100 hides the book header and installs the two tabs; the other known modules
        // only set the title.
        switch (moduleId) {
            case 9: //重难点视频
                binding.tvTitle.setText("重难点视频");
                break;
            case 100: //定理公式精讲
                binding.tvTitle.setText("公式定理");
                binding.viewBookHeader.setVisibility(View.GONE);
                if (isFromCollect) {
                    binding.tabLayout.setVisibility(View.GONE);
                } else {
                    binding.tabLayout.setVisibility(View.VISIBLE);
                }
                setupTabs();
                break;
            case 11:// 数字教辅
                binding.tvTitle.setText("数字教辅");
                break;
            case 12:// 听说训练
                binding.tvTitle.setText("听说训练");
                break;
            default:
                break;
        }
        // A title passed by the caller replaces the module title set above.
        if(!TextUtils.isEmpty(title)){
            binding.tvTitle.setText(title);
        }
        layoutManager = new LinearLayoutManager(this);
        binding.rvContent.setLayoutManager(layoutManager);

        // Inflated with rvContent only for layout params and not attached; setupMenu hands it to
        // the adapter when the catalog is empty.
        emptyView = getLayoutInflater().inflate(R.layout.layout_empty, binding.rvContent, false);
    }

    /**
     * @param isFromCollect 是否是从收藏页进入
     */
    public static void startTheorem(Context context, int subjectId, boolean isFromCollect) {
        // The book id is derived from the subject and version type, and the module is fixed at
        // 100.
        Intent intent = new Intent(context, DigitalTeachingActivity.class);
        intent.putExtra(EXTRA_BOOK_ID, resolveBookId(subjectId));
        intent.putExtra(EXTRA_MODULE_ID, 100);
        intent.putExtra(EXTRA_SUBJECT_ID, subjectId);
        intent.putExtra(EXTRA_IS_FROM_COLLECT, isFromCollect);
        context.startActivity(intent);
    }

    public static void start(Context context, long bookId, int moduleId, String title) {
        Intent intent = new Intent(context, DigitalTeachingActivity.class);
        intent.putExtra(EXTRA_BOOK_ID, bookId);
        intent.putExtra(EXTRA_MODULE_ID, moduleId);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    public static void start(Context context, QuesQrHttpEntity qkHttpEntity) {
        Intent intent = new Intent(context, DigitalTeachingActivity.class);
        // Cast to long so that bundle.getLong in readArguments finds it; an int extra would be
        // read back as the -1 default.
        intent.putExtra(EXTRA_BOOK_ID, (long) qkHttpEntity.book_id);
        // Maps fid 5 to module 9, fid 4 to module 12 and fid 6 to module 11. Any other fid puts no
        // module extra, so onCreate reads -1 and finishes.
        if (qkHttpEntity.fid == 5)//重难点视频
        {
            intent.putExtra(EXTRA_MODULE_ID, 9);
        } else if (qkHttpEntity.fid == 4) //听说训练
        {
            intent.putExtra(EXTRA_MODULE_ID, 12);
        } else if (qkHttpEntity.fid == 6)//数字教辅
        {
            intent.putExtra(EXTRA_MODULE_ID, 11);
        }
        // Kept so that the first catalog load can scroll to the QR code's part, catalog or page.
        intent.putExtra(EXTRA_QR_ENTITY, qkHttpEntity);
        context.startActivity(intent);
    }

    public static void start(Context context, long bookId, int moduleId, int pageSource) {
        Intent intent = new Intent(context, DigitalTeachingActivity.class);
        intent.putExtra(EXTRA_BOOK_ID, bookId);
        intent.putExtra(EXTRA_MODULE_ID, moduleId);
        intent.putExtra(EXTRA_PAGE_SOURCE, pageSource);
        context.startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Written under the same keys that readArguments reads, so a recreated activity restores
        // the same book, module, QR target and tab choice.
        outState.putParcelable(EXTRA_QR_ENTITY, qrEntity);
        outState.putInt(EXTRA_MODULE_ID, moduleId);
        outState.putLong(EXTRA_BOOK_ID, bookId);
        outState.putInt(EXTRA_SUBJECT_ID, subjectId);
        outState.putBoolean(EXTRA_IS_FROM_COLLECT, isFromCollect);
        outState.putInt(EXTRA_PAGE_SOURCE, pageSource);
        outState.putString(EXTRA_TITLE, title);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void loadData() {
        // Made visible here and hidden again by bindBookInfo once a response with book info
        // arrives.
        binding.loadingLayout.setVisibility(View.VISIBLE);
        binding.loadingLayout.showLoading();
        if(isFromCollect){ //收藏页获取目录
            // The collected catalog is keyed only by subjectId; moduleId and bookId are not sent
            // on this path.
            coachingBookViewModel.loadCollectedCatalog(subjectId);
        }else {
            coachingBookViewModel.loadCatalog(moduleId, bookId);
        }
    }

    public void onEventMainThread(ReqStudyRecord event) {
        try {
            // Events for a different book are ignored.
            if (coachingBookViewModel != null && event.bookId == bookId) {
                RspDigitalTeaching value = coachingBookViewModel.teaching.getValue();
                if (value != null) {
                    List<LearnMenuEntity> list = value.catalog_list_back;

                    // Rebuilds a StudyRecord from the event so that the same matcher used for
                    // server records can locate the model. Its result uses whatever
                    // noResourceMatch was last set to, and may be null.
                    RspDigitalTeaching.StudyRecord record = new RspDigitalTeaching.StudyRecord();
                    record.study_id = event.studyId;
                    record.resource_id = event.resourceId;
                    record.type = event.type;
                    record.study_type = event.studyType;
                    LearnMenuEntity.Model selectedModel = findModelByRecord(record, list);
                    coachingBookViewModel.saveStudyRecord(event, selectedModel);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

	private void scrollToModel(LearnMenuEntity.Model model) {
        scrollToEntity(model.parent);
    }
	
    /**
     * Walks up the parent links so that temp holds the chain outermost first. For a chain A > B >
     * C, temp is [A, B, C]. Expanding A inserts B into the flat adapter list, expanding B inserts
     * C, and the backward scan then scrolls to the deepest of C, B, A that is present. A null
     * entity leaves temp empty and nothing happens.
     */
    private void scrollToEntity(LearnMenuEntity entity) {
        List<LearnMenuEntity> temp = new ArrayList<>();
        // 把 各个父wrapper 存到list里面, 从第0个到最后
        while (entity != null) {
            temp.add(0, entity);
            entity = entity.parent;
        }
        // 一次展开最外到里
        for (LearnMenuEntity wrapper : temp) {
            // lastIndexOf searches the adapter's flat list, which includes the rows inserted by
            // earlier expansions.
            int lastIndex = menuAdapter.getData().lastIndexOf(wrapper);
            if (lastIndex >= 0) {
                menuAdapter.expand(lastIndex, true);
            }
        }
        // 从后向前看, 哪个先出现了, 滚动到哪个
        int posToScroll = -1;
        for (int i = temp.size() - 1; i >= 0; i--) {
            LearnMenuEntity wrapper = temp.get(i);
            int lastIndex = menuAdapter.getData().lastIndexOf(wrapper);
            if (lastIndex >= 0) {
                posToScroll = lastIndex;
                break;
            }
        }
        if (posToScroll >= 0) {
            smoothScrollToPosition(posToScroll);
        }
    }
	
    /**
     * Runs after a catalog is shown. The QR target takes priority over the saved record, and
     * without a usable record the first branch is opened instead.
     */
    private void handleStudyRecord(RspDigitalTeaching data) {
        RspDigitalTeaching.StudyRecord studyRecord = data.study_record;
        List<LearnMenuEntity> catalog_list_back = data.catalog_list_back;
        if (catalog_list_back != null) {
            // 没有学习记录或没有resource_id时, 取第一个知识点
            noResourceMatch = studyRecord == null || studyRecord.resource_id == 0;
            LearnMenuEntity.Model selectedModel = findModelByRecord(studyRecord, catalog_list_back);
            if (qrEntity != null) {
                menuAdapter.setSelectedModel(selectedModel);
                restoreQrPosition(data);
            } else { // 常规解析
                // Both checks are needed: a model found only through the first-model rule still
                // expands the first levels, because studyRecord is null.
                if (selectedModel != null && studyRecord != null) {
                    menuAdapter.setSelectedModel(selectedModel);
                    scrollToModel(selectedModel);
                } else {
                    expandFirstLevels();
                }
            }
        }
    }
	
    /**
     * Depth-first search: for each wrapper it checks top_model_list, then model_list, then
     * recurses into children_list, returning the first hit. Module 9 compares study_id to
     * model.id; the other modules compare it to model_id as text, so study_id "42" matches
     * model_id 42. record is dereferenced only when noResourceMatch is false.
     */
    private LearnMenuEntity.Model findModelByRecord(RspDigitalTeaching.StudyRecord record,
                                                    List<LearnMenuEntity> list) {
        for (LearnMenuEntity wrapper : list) {
            if (wrapper.top_model_list != null) {
                for (LearnMenuEntity.Model model : wrapper.top_model_list) {
                    if (noResourceMatch // 没有资源id为匹配模式
                            || (moduleId == 9 ? !TextUtils.isEmpty(record.study_id) && record.study_id.equals(model.id)
                            : !TextUtils.isEmpty(record.study_id) && (record.study_id.equals(String.valueOf(model.model_id))))
                    ) {
                        return model;
                    }
                }
            }
            if (wrapper.model_list != null) {
                for (LearnMenuEntity.Model model : wrapper.model_list) {
                    if (noResourceMatch //没有资源id为匹配模式
                            || (moduleId == 9 ? !TextUtils.isEmpty(record.study_id) && record.study_id.equals(model.id) :
                            !TextUtils.isEmpty(record.study_id) && (record.study_id.equals(String.valueOf(model.model_id))))
                    ) {
                        return model;
                    }
                }
            }
            if (wrapper.children_list != null) {
                LearnMenuEntity.Model model = findModelByRecord(record, wrapper.children_list);
                if (model != null) {
                    return model;
                }
            }
        }
        return null;
    }
	
    /**
     * Called for each new teaching value. A null value shows the empty state.
     */
    private void onTeachingLoaded(RspDigitalTeaching data) {
        if (data == null) {
            binding.loadingLayout.showEmpty();
            return;
        }
        bindBookInfo(data);

        // The comparison is by reference: a new catalog_list object rebuilds the adapter. Getting
        // the same list back only re-runs the study-record selection on the existing adapter.
        if (menuAdapter == null || menuAdapter.getData().isEmpty() || data.catalog_list != menuAdapter.getData()) {
            setupMenu(data);
        } else {
            // 同一份menu数据
            handleStudyRecord(data);
        }
    }

    /**
     * Receives one teaching per tab. The tab bar is shown only when there are at least two.
     */
    private void onTeachingsLoaded(List<RspDigitalTeaching> teachings) {
        if (teachings == null || teachings.size() == 0) {
            binding.loadingLayout.showEmpty();
            return;
        }

        if (teachings.size() <= 1) {
            binding.tabLayout.setVisibility(View.GONE);
        } else {
            binding.tabLayout.setVisibility(View.VISIBLE);
        }

        // Any tab index above 0 picks the second teaching if it exists, otherwise the first. For
        // example, with two teachings and tab 1 selected, teachings.get(1) is shown.
        if (binding.tabLayout.getCurrentTab() > 0) {
            if (teachings.size() >= 2) {
                onTeachingLoaded(teachings.get(1));
            } else if (teachings.size() == 1) {
                onTeachingLoaded(teachings.get(0));
            } else {// teachings.size() <= 0
                onTeachingLoaded(null);
            }
        } else {// binding.tabLayout.getCurrentTab() <= 0
            if (teachings.size() >= 1) {
                onTeachingLoaded(teachings.get(0));
            } else {// teachings.size() == 0
                onTeachingLoaded(null);
            }
        }
    }

    /**
     * Every loading-state value shows the error view with its retry; the resource content is not
     * examined.
     */
    private void onLoadingState(Resource<String> resource) {
        binding.loadingLayout.setVisibility(View.VISIBLE);
        binding.loadingLayout.showError();
    }
	
    /**
     * Copies response-level fields onto BookInfo so that the layout can bind to one object. The
     * loading layout is hidden only when book info is present.
     */
    private void bindBookInfo(RspDigitalTeaching data) {
        if (data == null || data.book_info == null) {
            return;
        }
        binding.loadingLayout.setVisibility(View.GONE);
        BookInfo bookInfo = data.book_info;
        bookInfo.studyCount = data.study_count;
        bookInfo.permission = data.permission;
        bookInfo.ifPay = data.if_pay;
        bookInfo.studyRecord = data.study_record;
        // A permission of 1 with a period that PeriodChecker accepts marks the book as paid for
        // display.
        if (bookInfo.permission == 1 && PeriodChecker.isAvailable(data.period)) {
            data.book_info.ifPay = 1;
        }
        binding.setBook(data.book_info);
    }

	/**
	 * After expand(0), the first child of row 0 sits at row 1, and so on. Each step opens the
	 * first child of the row just opened, going down at most four levels, and stops at the first
	 * row without sub-items.
	 */
	private void expandFirstLevels() {
        if (menuAdapter.getData().size() == 0) {
            return;
        }
		
        // 展开到第四层
        menuAdapter.expand(0);
        List<LearnMenuEntity> children = menuAdapter.getItem(1) != null ? menuAdapter.getItem(1).getSubItems() : null;
        if (children != null && children.size() > 0) {
            menuAdapter.expand(1);
            List<LearnMenuEntity> children2 = menuAdapter.getItem(2).getSubItems();
            if (children2 != null && children2.size() > 0) {
                menuAdapter.expand(2);
                List<LearnMenuEntity> children3 = menuAdapter.getItem(3).getSubItems();
                if (children3 != null && children3.size() > 0) {
                    menuAdapter.expand(3);
                }
            }
        }
    }
	
	/**
	 * The location key is looked up only when its type is at least 0 and its id is positive.
	 * qrEntity is then cleared, so this scroll happens once.
	 */
	private void restoreQrPosition(RspDigitalTeaching data) {
        if (qrEntity == null) {
            return;
        }
        long[] locationKey = buildLocationKey(qrEntity);
        if (locationKey[0] >= 0 && locationKey[1] > 0) {
            LearnMenuEntity entity = findMatchingEntity(locationKey, data.catalog_list_back);
            scrollToEntity(entity);
        }
        qrEntity = null;
    }
	
    /**
     * Re-runs the record match against the current teaching value. It does nothing before data has
     * loaded or when the backup catalog is empty.
     */
    private void skipToStudyInner(RspDigitalTeaching.StudyRecord record) {
        RspDigitalTeaching data = coachingBookViewModel.teaching.getValue();
        if (data == null) {
            return;
        }

        noResourceMatch = record == null || record.resource_id == 0;

        List<LearnMenuEntity> catalog_list_back = data.catalog_list_back;
        if (catalog_list_back == null || catalog_list_back.isEmpty()) {
            return;
        }

        LearnMenuEntity.Model selected = findModelByRecord(record, catalog_list_back);
        if (selected != null) {
            menuAdapter.setSelectedModel(selected);
            scrollToModel(selected);
        }
    }
	
    /**
     * 构建一个内部数据, 用于跟RspDigitalTeaching中的数据进行对比
     */
    private long[] buildLocationKey(QuesQrHttpEntity entity) {
        // Returns [type, id] with priority part, then catalog, then page, using types 2, 1 and 0.
        // For example, part_id 0 and catalog_id 7 give [1, 7]. When no id is positive the id stays
        // 0, and restoreQrPosition skips the lookup.
        long[] result = new long[2];
        Arrays.fill(result, 0L);

        if (entity.part_id > 0) {
            result[0] = 2;
            result[1] = entity.part_id;
        } else if (entity.catalog_id > 0) {
            result[0] = 1;
            result[1] = entity.catalog_id;
        } else if (entity.page_id > 0) {
            result[0] = 0;
            result[1] = entity.page_id;
        }

        return result;
    }
	
    /**
     * Depth-first with the parent checked before its children. The first entity whose type and
     * resource_id both equal the key is returned.
     */
    private LearnMenuEntity findMatchingEntity(final long[] locationKey, List<LearnMenuEntity> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        for (LearnMenuEntity wrapper : list) {
            if (wrapper.type == locationKey[0] && wrapper.resource_id == locationKey[1]) {
                return wrapper;
            }
            LearnMenuEntity fromChildren = findMatchingEntity(locationKey, wrapper.children_list);
            if (fromChildren != null) {
                return fromChildren;
            }
        }
        return null;
    }
	
    /**
     * Used only by module 100. Tab 0 loads the legacy book id for the subject, and tab 1 loads the
     * current one.
     */
    private void setupTabs() {
        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        mTabEntities.add(new MyCustomTabEntity("初中必备"));
        mTabEntities.add(new MyCustomTabEntity("高中必备"));
        binding.tabLayout.setTabData(mTabEntities);
        binding.tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabReselect(int position) {

            }

            @Override
            public void onTabSelect(int position) {
                if (position == 0) {
                    // bookId is changed before loadData, so both the request and any later
                    // onSaveInstanceState use the id of the selected tab.
                    bookId = getLegacyBookId(subjectId);
                } else if (position == 1) {
                    bookId = getCurrentBookId(subjectId);
                }
                // The reload is posted 200 ms later on the tab layout's handler rather than run
                // inside the select callback.
                binding.tabLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                    }
                }, 200);
            }
        });
        // The starting tab follows the same version-type test as resolveBookId, so it matches the
        // book id that startTheorem passed.
        if(AppVersionUtils.getVersionType() != 3){
            binding.tabLayout.setCurrentTab(0);
        }else{
            binding.tabLayout.setCurrentTab(1);
        }

    }

    /**
     * Builds a new adapter for each new catalog. The adapter's study type depends on the module,
     * and the study record is applied only after the list is attached.
     */
    private void setupMenu(RspDigitalTeaching data) {
        if (data == null) {
            return;
        }
        // Falls back to this screen's subjectId when the book info carries none.
        if (TextUtils.isEmpty(data.book_info.subject_id)) {
            data.book_info.subject_id = subjectId + "";
        }
        menuAdapter = new LearnMenuAdapter();
        menuAdapter.setMediatorViewModel(mediatorViewModel);
        menuAdapter.setNewData(data.catalog_list);
        menuAdapter.setBookInfo(data.book_info);
        menuAdapter.setPosition(pageSource);
        menuAdapter.setSource2(4);

        switch (moduleId) {
            case 9:// 重难点视频
                menuAdapter.setStudyType(12);
                break;
            case 11:// 数字教辅
                menuAdapter.setStudyType(100);
                break;
            case 12:// 听说训练
                menuAdapter.setStudyType(11);
                break;
            case 100:// 公式定理
                menuAdapter.setStudyType(4);
                break;
            default:
                break;
        }
        menuAdapter.setPermissionMode(data.permission); //课本权限

        if (data.catalog_list == null || data.catalog_list.size() == 0) {
            // A view can have only one parent, so the shared empty view is detached from a
            // previous adapter before it is reused.
            if (emptyView.getParent() != null) {
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
            menuAdapter.setEmptyView(emptyView);
        }

        menuAdapter.setFlag(PeriodChecker.isAvailable(data.period));

        binding.rvContent.setAdapter(menuAdapter);
        // Only items with myItemType 2 toggle on click. Positions are shifted by the header count
        // because expand, collapse and notify use adapter positions that include headers.
        menuAdapter.setOnItemClickListener((adapter, view, position) -> {
            LearnMenuEntity item = (LearnMenuEntity) adapter.getItem(position);
            if (item == null || item.myItemType != 2) {
                return;
            }
            if (item.isExpanded()) {
                adapter.collapse(adapter.getHeaderLayoutCount() + position);
            } else {
                adapter.expandAll(adapter.getHeaderLayoutCount() + position, false);
            }
            adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
        });
        menuAdapter.setOnItemChildClickListener((adapter, view, position) -> {

        });
        // Records a study entry for every model except types 21 and 4 whose question_mode is not
        // 5; for example, type 4 with question_mode 5 is recorded. Returning false in both cases
        // lets the adapter's own navigation continue.
        menuAdapter.setSkipInterceptor((wrapper, model) -> {

            if (model.question_mode != 5 && (model.type == 21 || model.type == 4)) {
                return false;
            }
            saveStudyRecord(model);

            return false;
        });

        // 学习记录
        binding.rvContent.postDelayed(() -> handleStudyRecord(data), 100);
    }
	
    private void smoothScrollToPosition(int position) {
        if (smoothScroller == null) {
            // SNAP_TO_START aligns the target row with the top of the list instead of just
            // bringing it into view.
            smoothScroller = new LinearSmoothScroller(this) {
                @Override
                protected int getVerticalSnapPreference() {
                    return LinearSmoothScroller.SNAP_TO_START;
                }
            };
        }
        smoothScroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(smoothScroller);
    }

    /**
     * Keeps expanding the last row while it has children. data is the adapter's live list, so its
     * size grows after each expansion and the next check reads the newly last row. It then scrolls
     * to that row.
     */
    private void expandToLastItem() {
        List<LearnMenuEntity> data = menuAdapter.getData();
        if (data.isEmpty()) {
            return;
        }

        List<LearnMenuEntity> children = data.get(data.size() - 1).children_list;
        while (children != null && !children.isEmpty()) {
            // 一次展开多个层级
            menuAdapter.expand(data.size() - 1, true);

            children = data.get(data.size() - 1).children_list;
        }

        smoothScrollToPosition(data.size() - 1);
    }
	
    private void saveStudyRecord(LearnMenuEntity.Model model) {
        ReqStudyRecord reqStudyRecord = new ReqStudyRecord();
        reqStudyRecord.bookId = this.bookId;
        // Module 9 identifies the study by model.id with type 3. Modules 11 and 100 use model_id
        // with type 1, and module 12 uses model_id with type 2. Other modules leave both unset.
        switch (moduleId) {
            case 9:// 重难点视频
                reqStudyRecord.studyId = model.id;
                reqStudyRecord.studyType = 3;
                break;
            case 11:// 数字教辅
            case 100:// 公式定理
                reqStudyRecord.studyId = String.valueOf(model.model_id);
                reqStudyRecord.studyType = 1;
                break;
            case 12:// 听说训练
                reqStudyRecord.studyId = String.valueOf(model.model_id);
                reqStudyRecord.studyType = 2;
                break;
            default:
                break;
        }

        LearnMenuEntity part = model.parent;
        if (part != null) {
            //资源id
            reqStudyRecord.resourceId = part.resource_id;
            //type
            reqStudyRecord.type = part.type + 1;
        }

        coachingBookViewModel.saveStudyRecord(reqStudyRecord, model);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to PermissionHelper through the fragment manager so that pending
        // permission requests receive it.
        PermissionHelper.onRequestPermissionsResult(getSupportFragmentManager(), requestCode, permissions, grantResults);
    }

    /**
     * Public entry point that jumps to the given study record in the current catalog.
     */
    public void skipToStudy(RspDigitalTeaching.StudyRecord record) {
        skipToStudyInner(record);
    }

    /**
     * Opens the member center with the source id for the current module. Modules other than the
     * four handled here do nothing.
     */
    public void skipToVip() {
        switch (moduleId) {
            case 9:// 重难点视频
                PrintHelper.skipToMemberCenter(this, new SkipMemberCenterEntity(MemberCenterEnum.CENTER_DIFFICULT.sourceId));
                break;
            case 11:// 数字教辅
                PrintHelper.skipToMemberCenter(this, new SkipMemberCenterEntity(MemberCenterEnum.CENTER_ASSISTANT_BOOK.sourceId));
                break;
            case 12:// 听说训练
                PrintHelper.skipToMemberCenter(this, new SkipMemberCenterEntity(MemberCenterEnum.CENTER_LISTEN_SPEAK.sourceId));
                break;
            case 100:// 公式定理
                PrintHelper.skipToMemberCenter(this, new SkipMemberCenterEntity(MemberCenterEnum.CENTER_THEOREM.sourceId));
                break;
        }
    }

    public void skipToPay() {
        toast("付款" + bookId);
    }

    public void onEventMainThread(CollectionEvent event) {
        // Only type 2 collection events are applied, and only on module 9 screens, where the
        // adapter updates its collection state.
        if (event.type == 2 && moduleId == 9) { // 重难点视频
            menuAdapter.updateCollection(event);
        }
    }
}
