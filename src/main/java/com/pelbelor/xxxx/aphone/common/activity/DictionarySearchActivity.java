/*
 * Runs the dictionary search screen for one category, English (1) or Chinese (2), chosen by the
 * "category" intent extra. Each change of the search box text sends a search request, and
 * onSuccess turns each response into SearchResultEntity rows kept per category. refreshResultView
 * then picks which of three panels is visible: results while the box has text, stored history for
 * the current category when it is empty, or the server's recommendation list when there is no such
 * history. Tapping a result saves it through SearchHistoryDao and requests the word detail, whose
 * response opens an English or Chinese detail activity. historyList mirrors the stored history and
 * is reloaded after each save or delete.
 */
package com.pelbelor.xxxx.aphone.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.adapter.SearchHistoryAdapter;
import com.pelbelor.xxxx.aphone.common.adapter.SearchRecommendAdapter;
import com.pelbelor.xxxx.aphone.common.adapter.SearchResultAdapter;
import com.pelbelor.xxxx.aphone.common.entity.SearchResultChineseEntity;
import com.pelbelor.xxxx.aphone.common.entity.SearchResultEnglishEntity;
import com.pelbelor.xxxx.aphone.common.entity.WordInfoChineseEntity;
import com.pelbelor.xxxx.aphone.common.entity.WordInfoEnglishEntity;
import com.pelbelor.xxxx.aphone.dao.SearchHistoryDao;
import com.pelbelor.xxxx.aphone.dialog.ClearHistoryDialog;
import com.pelbelor.xxxx.aphone.english.activity.study.DictionarySearchChineseResultActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.DictionarySearchEnglishResultActivity;
import com.pelbelor.xxxx.aphone.entity.SearchHistoryEntity;
import com.pelbelor.xxxx.aphone.entity.SearchRecommendEntity;
import com.pelbelor.xxxx.aphone.entity.SearchResultEntity;
import com.pelbelor.xxxx.aphone.ui.normal.ClearEditText;
import com.pelbelor.xxxx.aphone.util.StatisticsUtil;

import java.util.ArrayList;
import java.util.List;

import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;

/**
 * 对应产品：搜索
 */
public class DictionarySearchActivity extends BaseStatisticsActivity implements RequestCallback {

    /**
     * Intent extra key for a preset query; the three-argument start writes it and
     * initComponentEvent reads it.
     */
    private static final String QUERY_KEY = "QUERY_KEY";

    /**
     * ButterKnife fills these views during onCreate, so they are null until ButterKnife.bind runs
     * and must not be touched before it.
     */
    @BindView(R.id.search_edit)
    ClearEditText searchEdit;
    @BindView(R.id.search_group)
    RadioGroup searchGroup;
    @BindView(R.id.search_english)
    RadioButton searchEnglish;
    @BindView(R.id.search_chinese)
    RadioButton searchChinese;
    @BindView(R.id.result_recycleView)
    RecyclerView resultRecycleView;
    @BindView(R.id.history_recycleView)
    RecyclerView historyRecycleView;
    @BindView(R.id.clear_history)
    TextView clearHistory;
    @BindView(R.id.history_layout)
    RelativeLayout historyLayout;
    @BindView(R.id.search_recommend_layout)
    RelativeLayout searchRecommendLayout;
    @BindView(R.id.search_recommend_recycleView)
    RecyclerView searchRecommendRecycleView;

    /**
     * In-memory copy of the stored history records of both categories; getHistoryOfType filters it
     * by searchType on each read, and it is cleared and refilled from SearchHistoryDao after each
     * save or delete.
     */
    private List<SearchHistoryEntity> historyList = new ArrayList<>();
    /**
     * Rows built from the latest English search response; cleared at the start of each 622
     * response, so an index here matches the row position in resultAdapter while English results
     * are shown.
     */
    private List<SearchResultEntity> englishResults = new ArrayList<>();
    /**
     * Rows built from the latest Chinese search response, rebuilt on each 621 response the same
     * way as the English list.
     */
    private List<SearchResultEntity> chineseResults = new ArrayList<>();
    /**
     * Suggested words from the 631 response; shown only when the box is empty and there is no
     * English history.
     */
    private List<String> englishRecommends = new ArrayList<>();
    private List<String> chineseRecommends = new ArrayList<>();
    // 1：英文，2：中文
    private int searchType = 1;

    private static final int TYPE_NONE = 0;
    /**
     * True while the search box holds text; refreshResultView uses it to choose the result panel
     * over history and recommendations.
     */
    private boolean hasInput = false;
    private SearchHistoryAdapter historyAdapter;
    private SearchResultAdapter resultAdapter;
    /**
     * Placeholder that resultAdapter shows when the current category has no result rows.
     */
    private View emptyView;
    private SearchRecommendAdapter recommendAdapter;

    /**
     * 跳转该Activity
     * @param context 上下文
     */
    public static void start(Context context,int category) {
        // Opens the screen without a preset query; category 1 selects English and 2 Chinese, and
        // initComponentEvent falls back to 1 when the extra is absent.
        Intent intent = new Intent(context, DictionarySearchActivity.class);
        intent.putExtra("category",category);
        context.startActivity(intent);
    }

    /**
     * 跳转该Activity
     * @param context 上下文
     */
    public static void start(Context context,int category,String query) {
        // Like the two-argument start, plus a query that initComponentEvent puts in the box and
        // searches at once; a null or empty query behaves as if none were given.
        Intent intent = new Intent(context, DictionarySearchActivity.class);
        intent.putExtra("category",category);
        intent.putExtra(QUERY_KEY,query);
        context.startActivity(intent);
    }

    /**
     * Hides the soft keyboard through the decor view's window token; peekDecorView returns null
     * when the window has no decor yet, and then nothing is done.
     */
    protected void hideKeyboard() {
        InputMethodManager manager = ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE));
        View view = getWindow().peekDecorView();
        if (view != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be set and bound before initComponentEvent touches the
        // views, and initComponentEvent must create the adapters before initComponentValue calls
        // refreshResultView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictionary_search);
        ButterKnife.bind(this);
        StatisticsUtil.trackDictionarySearchOpen();
        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void initComponentEvent() {
        // A value other than 1 or 2 sends no search, detail or recommendation request, because
        // those switches have no case for it.
        searchType = getIntent().getIntExtra("category",1);

        // 传入查询字段
        if(!TextUtils.isEmpty(getIntent().getStringExtra(QUERY_KEY))){
            queryText = getIntent().getStringExtra(QUERY_KEY);
            // The change listener is only attached later in setListener, so this preset text does
            // not fire it; the search for it is started here instead.
            searchEdit.setText(queryText);
            // Setting hasInput here makes the first refreshResultView in initComponentValue show
            // the result panel instead of history while the preset search is pending.
            hasInput = true;
            requestSearchResults(queryText);
        }

        // 获取焦点
        searchEdit.requestFocus();

        // 搜索历史界面
        historyAdapter = new SearchHistoryAdapter(R.layout.dictionary_history_item, null);
        // Each adapter starts with null data; refreshResultView and refreshHistoryView supply the
        // lists later through setNewData.
        historyRecycleView.setLayoutManager(new LinearLayoutManager(this));
        historyRecycleView.setAdapter(historyAdapter);

        // 搜索结果界面
        resultAdapter = new SearchResultAdapter(R.layout.dictionary_result_item, null);
        resultRecycleView.setLayoutManager(new LinearLayoutManager(this));
        resultRecycleView.setAdapter(resultAdapter);
        // Passing the parent with attachToRoot false applies the layout params from
        // search_empty_view without adding the view to that parent.
        emptyView = getLayoutInflater().inflate(R.layout.search_empty_view, ((ViewGroup) resultRecycleView.getParent()), false);

        // 搜索推荐界面
        recommendAdapter = new SearchRecommendAdapter(R.layout.dictionary_recommend_item, null);
        searchRecommendRecycleView.setLayoutManager(new LinearLayoutManager(this));
        searchRecommendRecycleView.setAdapter(recommendAdapter);

        // 监听
        setListener();
    }

    @Override
    public void initComponentValue() {
        // The stored history is drawn at once; the recommendation list requested here calls
        // refreshResultView again when it arrives.
        loadHistory();
        refreshResultView();
        switch (searchType) {
            case 1:  // 英文
                // The response comes back in onSuccess under the same code, 631 for English and
                // 630 for Chinese recommendations; only the current category's list is fetched.
                execute(RequestFactory.create(631), this);
                break;
            case 2:  // 中文
                execute(RequestFactory.create(630), this);
                break;
            default:
                break;
        }
    }


    /**
     * 加载数据
     */
    private void loadHistory() {
        // Records are appended, so callers clear historyList first to avoid duplicates:
        // saveHistoryAndOpen and deleteHistoryOfType do, and initComponentValue calls it while the
        // list is still empty.
        if (SearchHistoryDao.getInstance().findAll() != null && SearchHistoryDao.getInstance().findAll().size() > 0) {
            historyList.addAll(SearchHistoryDao.getInstance().findAll());
        }
    }

    /**
     * 刷新history布局view
     */
    private void refreshHistoryView() {
        // Reached only through refreshResultView when the box is empty. With no history of the
        // current category, results and history are hidden and the recommendation layout is shown
        // only if that category's recommendations have arrived; otherwise its visibility is left
        // as it was. With history, the history panel replaces the other two.
        List<SearchHistoryEntity> list = getHistoryOfType();
        if (list.size() == 0) {
            resultRecycleView.setVisibility(View.GONE);
            historyLayout.setVisibility(View.GONE);
            switch (searchType) {
                case 1:
                    if (englishRecommends.size() > 0) {
                        searchRecommendLayout.setVisibility(View.VISIBLE);
                        recommendAdapter.setNewData(englishRecommends);
                    }
                    break;
                case 2:
                    if (chineseRecommends.size() > 0) {
                        searchRecommendLayout.setVisibility(View.VISIBLE);
                        recommendAdapter.setNewData(chineseRecommends);
                    }
                    break;
                default:
                    break;
            }

        } else {
            resultRecycleView.setVisibility(View.GONE);
            historyLayout.setVisibility(View.VISIBLE);
            searchRecommendLayout.setVisibility(View.GONE);
            historyAdapter.setNewData(list);
        }
    }

    /**
     * 删除单个类型所有历史记录
     */
    private void deleteHistoryOfType() {
        // Deletes from storage only the records whose type equals searchType, then rebuilds
        // historyList from what remains, so the other category's history survives; with an empty
        // historyList nothing is deleted or redrawn.
        if (historyList.size() <= 0) {
            return;
        }
        List<SearchHistoryEntity> list = new ArrayList<>();
        for (int i = 0; i < historyList.size(); i++) {
            if (searchType == historyList.get(i).type) {
                list.add(historyList.get(i));
            }
        }
        SearchHistoryDao.getInstance().deleteAll(list);
        historyList.clear();
        loadHistory();
        // With an empty box this redraw now falls through to the recommendations, if any have
        // arrived.
        refreshResultView();
    }

    /**
     * 获取某一种类型的历史记录数据
     *
     * @return 记录列表
     */
    private List<SearchHistoryEntity> getHistoryOfType() {
        // Builds a new filtered list on every call; the history click handler calls it again so
        // that a tapped position maps to the same list refreshHistoryView gave the adapter.
        List<SearchHistoryEntity> list = new ArrayList<>();
        for (int i = 0; i < historyList.size(); i++) {
            if (searchType == historyList.get(i).type) {
                list.add(historyList.get(i));
            }
        }
        return list;
    }

    /**
     * 获取当前分类的推荐列表
     *
     * @return 推荐列表
     */
    private List<String> getRecommendList() {
        // Any searchType other than 1 falls through to the Chinese list.
        if (1 == searchType) {
            return englishRecommends;
        } else {
            return chineseRecommends;
        }
    }

    /**
     * 根据查询条件获取查询结果
     *
     * @param query 查询条件
     */
    private void requestSearchResults(String query) {
        // Called for every text change, so several requests can be pending; each response rebuilds
        // the whole result list of its category in onSuccess, and the last one to arrive is what
        // stays on screen.
        switch (searchType) {
            case 2:  // 中文搜索
                execute(RequestFactory.create(621, query), this);
                break;
            case 1:  // 英文搜索
                execute(RequestFactory.create(622, query), this);
                break;
            default:
                break;
        }
    }

    /**
     * 查询词条详细内容
     *
     * @param query 查询条件
     */
    private void requestWordDetail(String query) {
        // queryText keeps the last word whose detail was requested. Detail requests go through
        // executeLoadingCanStop, and the 623 and 624 branches of onSuccess and onFailure each call
        // hideLoadingDialog to match.
        queryText=query;
        switch (searchType) {
            case 2:  // 中文词条
                executeLoadingCanStop(RequestFactory.create(623, query), this);
                break;
            case 1:  // 英文词条
                executeLoadingCanStop(RequestFactory.create(624, query), this);
                break;
            default:
                break;
        }
    }

    /**
     * 刷新结果布局view
     */
    private void refreshResultView() {
        // With text in the box the result list of the current category is shown, falling back to
        // emptyView when that category has no rows, for example before its first response arrives;
        // with an empty box it defers to refreshHistoryView.
        if (hasInput) {
            resultRecycleView.setVisibility(View.VISIBLE);
            historyLayout.setVisibility(View.GONE);
            searchRecommendLayout.setVisibility(View.GONE);
            switch (searchType) {
                case 2:
                    if (chineseResults.size() == 0) {
                        resultAdapter.clearData();
                        resultAdapter.setEmptyView(emptyView);
                    } else {
                        resultAdapter.setNewData(chineseResults);
                    }
                    break;
                case 1:
                    if (englishResults.size() == 0) {
                        resultAdapter.clearData();
                        resultAdapter.setEmptyView(emptyView);
                    } else {
                        resultAdapter.setNewData(englishResults);
                    }
                    break;
            }
        } else {
            refreshHistoryView();
        }
    }

    /**
     * 保存记录并打开
     */
    private void saveHistoryAndOpen(List<SearchResultEntity> results, int position) {
        // Guards the index: pressing search before any results exist gives position 0 with an
        // empty list, so nothing is saved or requested. Otherwise the row is saved with the
        // current time and category, historyList is reloaded, and a non-empty title is passed to
        // requestWordDetail.
        if (results.size() > position) {
            SearchHistoryEntity entity = new SearchHistoryEntity();
            entity.add_time = System.currentTimeMillis();
            entity.type = searchType;
            entity.title = results.get(position).title;
            entity.content = results.get(position).content;
            SearchHistoryDao.getInstance().saveOrUpdate(entity);
            historyList.clear();
            loadHistory();
            //保存并打开
            if (!TextUtils.isEmpty(results.get(position).title)) {
                requestWordDetail(results.get(position).title);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports the category label and whatever text remains in the box when the screen closes;
        // a searchType other than 1 or 2 is reported with an empty label.
        String searchTypeString = "";
        switch (searchType) {
            case 2:
                searchTypeString = "中文";
                break;
            case 1:
                searchTypeString = "英文";
                break;
            default:
                break;
        }
        if (searchEdit != null && searchEdit.getText() != null) {
            StatisticsUtil.trackDictionarySearch(searchTypeString, searchEdit.getText().toString());
        }
    }

    @Override
    public void onFailure(Request2 request, String error) {
        // Every code toasts the error; only the detail requests 624 and 623 also hide the loading
        // dialog, matching requestWordDetail's use of executeLoadingCanStop.
        switch (request.getRequestCode()) {
            case 622:
                toast(error);
                break;
            case 621:
                toast(error);
                break;
            case 624:
                toast(error);
                hideLoadingDialog();
                break;
            case 623:
                toast(error);
                hideLoadingDialog();
                break;
            default:
                toast(error);
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(Request2 request, AbsResult result) {
        // When getR is false, the getMsg text is toasted and the loading dialog hidden whatever
        // the request code was; otherwise the getT payload is cast to the entity type of that
        // request code.
        if (result.getR()) {
            switch (request.getRequestCode()) {
                case 622:  // 英文搜索结果
                    // English rows are suggested words first, then related words, each in response
                    // order; a null payload leaves the previous rows and view untouched.
                    SearchResultEnglishEntity englishEntity = (SearchResultEnglishEntity) result.getT();
                    if (englishEntity == null) {
                        break;
                    }
                    //清除界面上的数据
                    englishResults.clear();
                    //添加推荐词
                    if (englishEntity.getSuggest_words() != null && englishEntity.getSuggest_words().size() > 0) {
                        for (int i = 0; i < englishEntity.getSuggest_words().size(); i++) {
                            SearchResultEntity resultEntity = new SearchResultEntity();
                            resultEntity.type = 1;
                            resultEntity.title = englishEntity.getSuggest_words().get(i).getWord();
                            // content is the part of speech joined with no space to the first
                            // meaning of the first sense, for example pos "n." and meaning "apple"
                            // give "n.apple"; with no senses both parts stay "" and content is
                            // empty.
                            String pos = "";
                            String description = "";
                            if (englishEntity.getSuggest_words().get(i).getMeanings() != null && englishEntity.getSuggest_words().get(i).getMeanings().size() > 0) {
                                pos = englishEntity.getSuggest_words().get(i).getMeanings().get(0).getPos();
                                description = englishEntity.getSuggest_words().get(i).getMeanings().get(0).getMeaning() != null && englishEntity.getSuggest_words().get(i).getMeanings().get(0).getMeaning().size() > 0 ? englishEntity.getSuggest_words().get(i).getMeanings().get(0).getMeaning().get(0) : "";
                            }
                            resultEntity.content = pos + description;
                            resultEntity.image =englishEntity.getSuggest_words().get(i).getImage();
                            englishResults.add(resultEntity);
                        }
                    }
                    //相关单词
                    if (englishEntity.getRelate_word_infos() != null && englishEntity.getRelate_word_infos().size() > 0) {
                        // Same mapping as for suggested words; related words follow them, so
                        // tapping position i opens englishResults.get(i) in this combined order.
                        for (int i = 0; i < englishEntity.getRelate_word_infos().size(); i++) {
                            SearchResultEntity resultEntity = new SearchResultEntity();
                            resultEntity.type = 1;
                            resultEntity.title = englishEntity.getRelate_word_infos().get(i).getWord();
                            String pos = "";
                            String description = "";
                            if (englishEntity.getRelate_word_infos().get(i).getMeanings() != null && englishEntity.getRelate_word_infos().get(i).getMeanings().size() > 0) {
                                pos = englishEntity.getRelate_word_infos().get(i).getMeanings().get(0).getPos();
                                description = englishEntity.getRelate_word_infos().get(i).getMeanings().get(0).getMeaning() != null && englishEntity.getRelate_word_infos().get(i).getMeanings().get(0).getMeaning().size() > 0 ? englishEntity.getRelate_word_infos().get(i).getMeanings().get(0).getMeaning().get(0) : "";
                            }
                            resultEntity.content = pos + description;
                            resultEntity.image = englishEntity.getRelate_word_infos().get(i).getImage();
                            englishResults.add(resultEntity);
                        }
                    }
                    refreshResultView();
                    break;
                case 621:  // 中文搜索结果
                    // Chinese rows are built in the order single characters, words, idioms, and a
                    // null payload leaves the previous rows untouched.
                    SearchResultChineseEntity chineseEntity = (SearchResultChineseEntity) result.getT();
                    if (chineseEntity == null) {
                        break;
                    }
                    //清除界面上的数据
                    chineseResults.clear();
                    //单字
                    if (chineseEntity.getChars() != null && chineseEntity.getChars().size() > 0) {
                        for (int i = 0; i < chineseEntity.getChars().size(); i++) {
                            SearchResultEntity resultEntity = new SearchResultEntity();
                            resultEntity.type = 2;
                            resultEntity.title = chineseEntity.getChars().get(i).getCharacter();
                            // content is pinyin and meaning separated by one space, for example
                            // "hao" and "good" give "hao good"; single-character rows get no image
                            // assigned.
                            resultEntity.content = chineseEntity.getChars().get(i).getPinyin() + " " + chineseEntity.getChars().get(i).getMeaning();
                            chineseResults.add(resultEntity);
                        }
                    }
                    //词语
                    if (chineseEntity.getWord() != null && chineseEntity.getWord().size() > 0) {
                        for (int i = 0; i < chineseEntity.getWord().size(); i++) {
                            SearchResultEntity resultEntity = new SearchResultEntity();
                            resultEntity.type = 2;
                            resultEntity.title = chineseEntity.getWord().get(i).getCharacter();
                            resultEntity.content = chineseEntity.getWord().get(i).getPinyin() + " " + chineseEntity.getWord().get(i).getMeaning();
                            resultEntity.image = chineseEntity.getWord().get(i).getImage();
                            chineseResults.add(resultEntity);
                        }
                    }
                    //成语
                    if (chineseEntity.getIdiom() != null && chineseEntity.getIdiom().size() > 0) {
                        for (int i = 0; i < chineseEntity.getIdiom().size(); i++) {
                            SearchResultEntity resultEntity = new SearchResultEntity();
                            resultEntity.type = 2;
                            resultEntity.title = chineseEntity.getIdiom().get(i).getCharacter();
                            resultEntity.content = chineseEntity.getIdiom().get(i).getPinyin() + " " + chineseEntity.getIdiom().get(i).getMeaning();
                            resultEntity.image = chineseEntity.getIdiom().get(i).getImage();
                            chineseResults.add(resultEntity);
                        }
                    }
                    refreshResultView();
                    break;
                case 624:  // 英文词条详情
                    // The dialog is hidden before the payload check so it closes on both the toast
                    // path and the navigation path; a missing word_info or empty word shows a
                    // no-data toast instead of opening the English detail screen.
                    hideLoadingDialog();
                    WordInfoEnglishEntity wordEnglish = (WordInfoEnglishEntity) result.getT();
                    if (wordEnglish == null || wordEnglish.word_info == null || TextUtils.isEmpty(wordEnglish.word_info.word)) {
                        toast("暂无数据");
                        break;
                    }
                    DictionarySearchEnglishResultActivity.start(this, wordEnglish);
                    break;
                case 623:  // 中文词条详情
                    // Same as the English branch, but the check is on word_info.character before
                    // opening the Chinese detail screen.
                    hideLoadingDialog();
                    WordInfoChineseEntity wordChinese = (WordInfoChineseEntity) result.getT();
                    if (wordChinese == null || wordChinese.word_info == null || TextUtils.isEmpty(wordChinese.word_info.character)) {
                        toast("暂无数据");
                        break;
                    }
                    DictionarySearchChineseResultActivity.start(this, wordChinese);
                    break;
                case 631:  // 英文默认推荐
                    // The English recommendations are replaced and the view redrawn; they appear
                    // only when the box is empty and there is no English history, as decided in
                    // refreshHistoryView.
                    SearchRecommendEntity entity = (SearchRecommendEntity) result.getT();
                    if (entity != null) {
                        englishRecommends.clear();
                        englishRecommends.addAll(entity.getSuggest_words());
                        refreshResultView();
                    }
                    break;
                case 630:  // 中文默认推荐
                    SearchRecommendEntity entity2 = (SearchRecommendEntity) result.getT();
                    // Chinese counterpart of the 631 branch, filling chineseRecommends.
                    if (entity2 != null) {
                        chineseRecommends.clear();
                        chineseRecommends.addAll(entity2.getSuggest_words());
                        refreshResultView();
                    }
                    break;
                default:
                    break;

            }
        } else {
            toast(result.getMsg());
            hideLoadingDialog();
        }
    }

    /**
     * Last query placed by a preset extra, a detail request or a recommendation tap.
     */
    private String queryText = "";

    /**
     * 设置监听事件
     */
    private void setListener() {
        //软键盘搜索点击事件
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An empty box consumes the action and does nothing. The search action opens the
                // first row of the current category, using whatever rows the most recent response
                // left in the list.
                if (TextUtils.isEmpty(v.getText().toString())) {
                    return true;
                }
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    switch (searchType) {
                        case 1:
                            saveHistoryAndOpen(englishResults, 0);
                            break;
                        case 2:
                            saveHistoryAndOpen(chineseResults, 0);
                            break;
                        default:
                            break;
                    }
                }
                // Returning true for every action marks the editor event as handled.
                return true;
            }
        });
        //输入框字符变化事件
        searchEdit.setTextChangedListener(new ClearEditText.TextChangedListener() {
            @Override
            public void onLengthChanged(int i) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 根据搜索框的字段是否为空来处理业务逻辑
                if (s.toString().length() > 0) {
                    hasInput = true;
                    String inputText = searchEdit.getText().toString();
                    requestSearchResults(inputText);
                } else {
                    hasInput = false;
                    refreshResultView();
                }
            }
        });
        //切换中英文检索事件
        searchGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            }
        });
        //点击搜索结果条目事件
        resultAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the list refreshResultView gave the adapter for this category;
                // saveHistoryAndOpen ignores a position past its end.
                switch (searchType) {
                    case 1:
                        saveHistoryAndOpen(englishResults, position);
                        break;
                    case 2:
                        saveHistoryAndOpen(chineseResults, position);
                        break;
                    default:
                        break;
                }
            }
        });
        //点击推荐项事件
        recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The size check guards against a position beyond the current list; a tap only
                // fills the box and moves the cursor to the end, and any search for it comes from
                // the box's change listener.
                if (getRecommendList().size() > position) {
                    queryText = getRecommendList().get(position);
                    searchEdit.setText(queryText);
                    searchEdit.setSelection(queryText.length());
                }
            }
        });
        //点击历史词条事件
        historyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping history requests the detail directly without saving a new record, so the
                // stored time of that entry is not changed here.
                List<SearchHistoryEntity> list = getHistoryOfType();
                if (list.size() > position && !TextUtils.isEmpty(list.get(position).title)) {
                    requestWordDetail(list.get(position).title);
                }
            }
        });
    }

    @OnClick({R.id.clear_history,R.id.tv_exit})
    public void onViewClicked(View view) {
        // Clearing history asks for confirmation first and then deletes only the current
        // category's records; the exit button hides the keyboard before finishing.
        switch (view.getId()) {
            case R.id.clear_history:
                ClearHistoryDialog.newInstance(new ClearHistoryDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        deleteHistoryOfType();
                    }
                }).show(this);
                break;
            case R.id.tv_exit:
                hideKeyboard();
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 实现将自动弹出软键盘，此功能可行
     */
    public void showInput(final EditText view) {
        // Focuses the given field and asks the input method to show the keyboard; SHOW_IMPLICIT
        // marks the request as not made directly by the user, so the system may decline to show
        // it.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

}
