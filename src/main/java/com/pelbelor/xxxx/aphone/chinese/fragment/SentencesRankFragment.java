/*
 * Shows one tab of a module's sentence-work ranking as a list. newInstance puts the tab kind and
 * the module id into the fragment's arguments, and initData reads them to send request 902. The
 * callback fills the adapter and switches the loading view between its loading, data, empty and
 * error states. Tapping a row opens that work's detail dialog, and the loading view's retry sends
 * the request again.
 */
package com.pelbelor.xxxx.aphone.chinese.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.adapter.SentenceWorksAdapter;
import com.pelbelor.xxxx.aphone.chinese.dialog.SentenceSingleDetailDialog;
import com.pelbelor.xxxx.aphone.chinese.entity.SentenceWorksInfoEntity;
import com.pelbelor.xxxx.aphone.common.fragment.BaseVpFragment;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;

import java.util.List;

import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;

/**
 * One tab of the sentence ranking (type 0 the week's works, 1 the good ones) of a module: its works
 * from request 902; a work opens SentenceSingleDetailDialog.
 */
public class SentencesRankFragment extends BaseVpFragment implements RequestCallback {
    /**
     * These keys are shared by newInstance and initData.
     */
    private static final String TYPE_KEY = "key_type";
    private static final String MODULE_KEY = "key_module";

    private RequestLoadingView rlLoading;
    private SentenceWorksAdapter adapter;

    /**
     * This is the path that sets the arguments initData reads; getArguments() returns null for a
     * fragment made without them.
     */
    public static SentencesRankFragment newInstance(int type, int module) {
        SentencesRankFragment fragment = new SentencesRankFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE_KEY, type);
        args.putInt(MODULE_KEY, module);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.sentences_rank_fragment;
    }

    @Override
    public void initView() {
        RecyclerView rvRank = rootView.findViewById(R.id.rv_rank);
        rlLoading = rootView.findViewById(R.id.rl_loading);
        rvRank.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SentenceWorksAdapter();
        rvRank.setAdapter(adapter);
        // The tapped work gives the dialog both its own id and its author's uid; a position with
        // no item does nothing.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                SentenceWorksInfoEntity works = adapter.getItem(position);
                if (works != null) {
                    SentenceSingleDetailDialog.newInstance(works.id, works.uid).show(getChildFragmentManager());
                }
            }
        });
        // Retry repeats the whole load, including the loading indicator.
        rlLoading.setRetryListener(new RequestLoadingView.RetryListener() {
            @Override
            public void retry() {
                initData();
            }
        });
    }

    @Override
    public void initData() {
        rlLoading.showLoading("正在加载，请稍候...");
        // The request takes its parameters in this order: tab type, then module id.
        execute(RequestFactory.create(902, getArguments().getInt(TYPE_KEY), getArguments().getInt(MODULE_KEY)), this);
    }

    @Override
    public void onSuccess(Request2 request, AbsResult result) {
        // A false getR means the server refused the request; its message is shown in the error
        // state.
        if (result.getR()) {
            List<SentenceWorksInfoEntity> works = (List<SentenceWorksInfoEntity>) result.getT();
            // The adapter gets the list first, then showData receives the same list together with
            // the text shown when there are no works.
            adapter.setNewData(works);
            rlLoading.showData(works, "暂无作品");
        } else {
            rlLoading.showError(result.getMsg());
        }
    }

    @Override
    public void onFailure(Request2 request, String message) {
        // Transport failures show their message in the same error state, from which retry can
        // reload.
        rlLoading.showError(message);
    }
}
