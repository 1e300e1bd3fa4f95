/*
 * Wraps the activity_connect_device layout. inflate builds the view tree, bind finds its fourteen
 * child views by id and checks each one, and the private constructor stores them in the public
 * fields that callers read. bind is the only path to an instance, so every binding holds all
 * fourteen views or none is made.
 */
package com.pelbelor.xxxx.aphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pelbelor.xxxx.aphone.R;
import com.youth.banner.Banner;

/** View binding of layout activity_connect_device, written by hand as the Android Gradle plugin would generate it. */
public final class ActivityConnectDeviceBinding implements ViewBinding {
    /**
     * The layout's top view, given back by getRoot; bind casts it to LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvFAQ;

    @NonNull
    public final FrameLayout flBanner;

    /**
     * Its type comes from the com.youth.banner library, not from the Android framework.
     */
    @NonNull
    public final Banner banner;

    @NonNull
    public final LinearLayout llOpenBluetooth;

    @NonNull
    public final TextView tvOpenBluetooth;

    @NonNull
    public final LinearLayout llContent;

    @NonNull
    public final LinearLayout llSearchDevices;

    @NonNull
    public final ImageView ivRefresh;

    @NonNull
    public final RecyclerView rvDevices;

    @NonNull
    public final LinearLayout llSearchFailed;

    @NonNull
    public final TextView tvResearch;

    @NonNull
    public final TextView tvScanToConnect;

    /**
     * Only stores the views; all lookups and null checks have already happened in bind before this
     * runs.
     */
    private ActivityConnectDeviceBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack, @NonNull TextView tvTitle, @NonNull TextView tvFAQ, @NonNull FrameLayout flBanner, @NonNull Banner banner, @NonNull LinearLayout llOpenBluetooth, @NonNull TextView tvOpenBluetooth, @NonNull LinearLayout llContent, @NonNull LinearLayout llSearchDevices, @NonNull ImageView ivRefresh, @NonNull RecyclerView rvDevices, @NonNull LinearLayout llSearchFailed, @NonNull TextView tvResearch, @NonNull TextView tvScanToConnect) {
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.tvTitle = tvTitle;
        this.tvFAQ = tvFAQ;
        this.flBanner = flBanner;
        this.banner = banner;
        this.llOpenBluetooth = llOpenBluetooth;
        this.tvOpenBluetooth = tvOpenBluetooth;
        this.llContent = llContent;
        this.llSearchDevices = llSearchDevices;
        this.ivRefresh = ivRefresh;
        this.rvDevices = rvDevices;
        this.llSearchFailed = llSearchFailed;
        this.tvResearch = tvResearch;
        this.tvScanToConnect = tvScanToConnect;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Same as inflate(inflater, null, false), for a tree that is set as content or added to a
     * parent later.
     */
    @NonNull
    public static ActivityConnectDeviceBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the inflated tree stays detached and its root gets no layout params
        // from a container.
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent decides whether the new tree is added to parent; in both cases the returned
     * binding wraps the layout's own root.
     */
    @NonNull
    public static ActivityConnectDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false so the parent only supplies layout params. The attach
        // below is done by hand so that bind always receives the layout root, since inflating with
        // true would return the parent instead.
        View root = inflater.inflate(R.layout.activity_connect_device, parent, false);
        if (attachToParent) {
            // attachToParent true needs a non-null parent, or this call throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Also usable on a root inflated elsewhere, as by setContentView, because it only looks views
     * up and never inflates.
     */
    @NonNull
    public static ActivityConnectDeviceBinding bind(@NonNull View rootView) {
        // Each lookup is checked at once, and the first missing id in field order throws a
        // NullPointerException. getResourceName puts the full resource name in its message, in the
        // form package:id/iv_back.
        ImageView ivBack = rootView.findViewById(R.id.iv_back);
        if (ivBack == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_back));
        }
        TextView tvTitle = rootView.findViewById(R.id.tv_title);
        if (tvTitle == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_title));
        }
        TextView tvFAQ = rootView.findViewById(R.id.tv_FAQ);
        if (tvFAQ == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_FAQ));
        }
        FrameLayout flBanner = rootView.findViewById(R.id.fl_banner);
        if (flBanner == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.fl_banner));
        }
        // findViewById is generic, so a view with this id but another type fails with
        // ClassCastException at this assignment, before the null check.
        Banner banner = rootView.findViewById(R.id.banner);
        if (banner == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.banner));
        }
        LinearLayout llOpenBluetooth = rootView.findViewById(R.id.ll_open_bluetooth);
        if (llOpenBluetooth == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ll_open_bluetooth));
        }
        TextView tvOpenBluetooth = rootView.findViewById(R.id.tv_open_bluetooth);
        if (tvOpenBluetooth == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_open_bluetooth));
        }
        LinearLayout llContent = rootView.findViewById(R.id.ll_content);
        if (llContent == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ll_content));
        }
        LinearLayout llSearchDevices = rootView.findViewById(R.id.ll_search_devices);
        if (llSearchDevices == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ll_search_devices));
        }
        ImageView ivRefresh = rootView.findViewById(R.id.iv_refresh);
        if (ivRefresh == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_refresh));
        }
        RecyclerView rvDevices = rootView.findViewById(R.id.rv_devices);
        if (rvDevices == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.rv_devices));
        }
        LinearLayout llSearchFailed = rootView.findViewById(R.id.ll_search_failed);
        if (llSearchFailed == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ll_search_failed));
        }
        TextView tvResearch = rootView.findViewById(R.id.tv_research);
        if (tvResearch == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_research));
        }
        // This is the last required view; passing this check means all fourteen were found.
        TextView tvScanToConnect = rootView.findViewById(R.id.tv_scan_to_connect);
        if (tvScanToConnect == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_scan_to_connect));
        }
        // The root cast throws ClassCastException if the given view is not a LinearLayout, after
        // all child checks have passed.
        return new ActivityConnectDeviceBinding((LinearLayout) rootView, ivBack, tvTitle, tvFAQ, flBanner, banner, llOpenBluetooth, tvOpenBluetooth, llContent, llSearchDevices, ivRefresh, rvDevices, llSearchFailed, tvResearch, tvScanToConnect);
    }
}
