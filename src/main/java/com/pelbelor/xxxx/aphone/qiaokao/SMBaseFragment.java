/*
 * Builds the page of home modules for one second menu: a RecyclerView fed by SMViewModel.modules
 * and an ad pager filled by request 200. onCreateView makes the SMReq, passes it to SMAdapter,
 * observes the modules and starts their load, then calls initView and initData. Subclasses may
 * override these, along with getLayoutId, addLocalSM and onVisibleLazy. Each module list goes
 * through addLocalSM and is sorted by weight before it reaches the adapter. onResume reloads when
 * the request's refresh is set, and onDestroyView stops the adapter's timers and drops the root
 * view.
 */
package com.pelbelor.xxxx.aphone.qiaokao;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseAdEntity;
import com.pelbelor.xxxx.aphone.entity.JumpOpEntity;
import com.pelbelor.xxxx.aphone.qiaokao.adapter.SMAdapter;
import com.pelbelor.xxxx.aphone.qiaokao.entity.MenuInfo;
import com.pelbelor.xxxx.aphone.qiaokao.entity.SMMultipleEntity;
import com.pelbelor.xxxx.aphone.qiaokao.req.SMReq;
import com.pelbelor.xxxx.aphone.qiaokao.viewmodel.SMViewModel;
import com.pelbelor.xxxx.aphone.util.JumpOpHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import butterknife.Unbinder;
import zhl.common.base.BaseFragment;
import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.utils.JsonHp;

/**
 * A second menu's page of modules: the menu's modules (SMViewModel, SMReq(menuId, 0)) and the
 * page's own (addLocalSM), highest weight first, in SMAdapter; the ads of the menu's ad_type
 * (request 200) above them in vp_ad. The page reloads its modules when shown again after an
 * item asked for it (SMReq.refresh).
 */
public class SMBaseFragment extends BaseFragment {
    protected View rootView;
    protected Unbinder unbinder;
    protected View adLayout;
    protected ViewPager adViewPager;
    protected LinearLayout pointsLayout;
    protected View touchOutsideLayout;
    protected SMAdapter adapter;
    /**
     * Zero means not yet set. onCreateView then reads it from the secondMenu argument, which
     * covers a fragment the system re-creates without calling setMenuId.
     */
    protected int menuId;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A new request is made for each view and passed to SMAdapter; onResume checks its refresh
     * flag.
     */
    private SMReq request;
    private SMViewModel viewModel;

    public static SMBaseFragment newInstance(MenuInfo.SecondMenuListBean secondMenu) {
        SMBaseFragment fragment = new SMBaseFragment();
        fragment.setMenuId(secondMenu.id);
        Bundle bundle = new Bundle();
        bundle.putSerializable("secondMenu", secondMenu);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    public int getLayoutId() {
        return R.layout.fragment_sm_base;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is only inflated when it is null. onDestroyView clears it, so each new
        // view gets a fresh inflation.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        // A new adapter is made for each view, replacing the one whose timers onDestroyView
        // cancelled.
        adapter = new SMAdapter();
        RecyclerView recyclerView = rootView.findViewById(R.id.rv_sm);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        if (menuId == 0 && getArguments() != null) {
            MenuInfo.SecondMenuListBean secondMenu = (MenuInfo.SecondMenuListBean) getArguments().getSerializable("secondMenu");
            if (secondMenu != null) {
                menuId = secondMenu.id;
            }
        }
        // The request is re-made for every view, so a refresh flag set on the old one is not
        // carried over.
        request = new SMReq(menuId, 0);
        adapter.setRequest(request);
        viewModel = ViewModelProviders.of(this).get(SMViewModel.class);
        // The list is observed with the view's lifecycle, so no list reaches the adapter of a
        // destroyed view, and a new view does not add observers on top of old ones.
        viewModel.modules.observe(getViewLifecycleOwner(), list -> {
            List<SMMultipleEntity> data = addLocalSM(list);
            // The sort puts the highest weight first: weights 5, 20, 10 come out as 20, 10, 5.
            // Collections.sort is stable, so modules of equal weight keep the order addLocalSM
            // returned.
            Collections.sort(data, (a, b) -> b.moduleInfo.weight - a.moduleInfo.weight);
            adapter.setNewData(data);
        });
        // the modules are asked for before the page's own requests, which attach to them
        viewModel.loadModules(request);
        initView();
        // initView runs first so adLayout and adViewPager are found before loadAd's answer can use
        // them.
        initData();
        return rootView;
    }

    public void initView() {
        adLayout = rootView.findViewById(R.id.rl_ad);
        adViewPager = rootView.findViewById(R.id.vp_ad);
    }

    public void initData() {
        MenuInfo.SecondMenuListBean secondMenu = getArguments() == null ? null
                : (MenuInfo.SecondMenuListBean) getArguments().getSerializable("secondMenu");
        if (secondMenu != null) {
            // An ad_type of 0 or less is dropped inside loadAd.
            loadAd(secondMenu.ad_type);
        }
    }

    /** The page's own modules, added to the server's (none here). */
    public List<SMMultipleEntity> addLocalSM(List<SMMultipleEntity> data) {
        return data;
    }

    /** Shows the ads of an ad place in vp_ad; a tap follows the ad's jump_op. */
    @SuppressWarnings("unchecked")
    public void loadAd(int adType) {
        // An adType of 0 or less sends no request and leaves the ad area as the layout sets it.
        if (adType <= 0) {
            return;
        }
        sendRequest(RequestFactory.create(200, adType), new RequestCallback() {
            @Override
            public void onSuccess(Request2 r, AbsResult result) {
                // A failed result or a null list counts as no ads, which hides the ad area below.
                List<CourseAdEntity> ads = result.getR() && result.getT() != null ? (List<CourseAdEntity>) result.getT() : new ArrayList<>();
                // The answer may arrive after the view is gone, or after an initView override that
                // did not find these views; either way nothing is shown.
                if (adLayout == null || adViewPager == null) {
                    return;
                }
                // GONE rather than INVISIBLE, so an empty ad place takes no room above the
                // modules.
                adLayout.setVisibility(ads.isEmpty() ? View.GONE : View.VISIBLE);
                adViewPager.setAdapter(new PagerAdapter() {
                    @Override
                    public int getCount() {
                        return ads.size();
                    }

                    @Override
                    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                        // Each page's key object is the ImageView that instantiateItem returns.
                        return view == object;
                    }

                    @NonNull
                    @Override
                    public Object instantiateItem(@NonNull ViewGroup container, int position) {
                        CourseAdEntity ad = ads.get(position);
                        ImageView image = new ImageView(container.getContext());
                        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        Glide.with(image).load(ad.image_url).placeholder(R.drawable.test).into(image);
                        image.setOnClickListener(v -> {
                            // An ad without jump_op does nothing on tap; a present jump_op is JSON
                            // text parsed into a JumpOpEntity.
                            if (!TextUtils.isEmpty(ad.jump_op)) {
                                JumpOpHelper.jump(getActivity(), JsonHp.getGson().fromJson(ad.jump_op, JumpOpEntity.class), false);
                            }
                        });
                        container.addView(image);
                        return image;
                    }

                    @Override
                    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                        // This removes the view that instantiateItem added, using the key it
                        // returned.
                        container.removeView((View) object);
                    }
                });
            }

            @Override
            public void onFailure(Request2 r, String msg) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // refresh is cleared before reloading, so a request for it causes one reload, not one on
        // every later resume.
        if (request != null && request.refresh) {
            request.refresh = false;
            viewModel.loadModules(request);
        }
        // The hook runs on every resume, after any reload has started.
        onVisibleLazy();
    }

    /** Hook: the page is shown. */
    protected void onVisibleLazy() {
    }

    public void showToast(String text) {
        toast(text);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timers belong to this view's adapter, so cancelling them here stops them before a
        // new view makes a new adapter.
        adapter.cancelTimers();
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Cleared so the next onCreateView inflates a new view instead of reusing the detached
        // one.
        rootView = null;
    }
}
