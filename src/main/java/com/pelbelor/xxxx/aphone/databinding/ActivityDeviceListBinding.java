/*
 * Holds typed references to the eight views of layout activity_device_list, found once by id so
 * callers skip repeated findViewById calls. Either inflate overload builds the tree from the
 * layout and hands its root to bind, and bind can also wrap a tree inflated elsewhere. bind
 * resolves the ids in a fixed order and throws a NullPointerException naming the first one that is
 * missing, so every field of a returned instance is non-null. The binding holds no other state and
 * sets no listeners on its views.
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

/** View binding of layout activity_device_list, written by hand as the Android Gradle plugin would generate it. */
public final class ActivityDeviceListBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot, which narrows ViewBinding's View return type to
     * LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final FrameLayout flConnectDevice;

    @NonNull
    public final TextView tvDeviceName;

    @NonNull
    public final ImageView ivElectricity;

    @NonNull
    public final FrameLayout flDeviceSetting;

    @NonNull
    public final FrameLayout flNoConnectDevice;

    @NonNull
    public final RecyclerView rvBoundedDevice;

    @NonNull
    public final TextView tvAddDevice;

    private ActivityDeviceListBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack, @NonNull FrameLayout flConnectDevice, @NonNull TextView tvDeviceName, @NonNull ImageView ivElectricity, @NonNull FrameLayout flDeviceSetting, @NonNull FrameLayout flNoConnectDevice, @NonNull RecyclerView rvBoundedDevice, @NonNull TextView tvAddDevice) {
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.flConnectDevice = flConnectDevice;
        this.tvDeviceName = tvDeviceName;
        this.ivElectricity = ivElectricity;
        this.flDeviceSetting = flDeviceSetting;
        this.flNoConnectDevice = flNoConnectDevice;
        this.rvBoundedDevice = rvBoundedDevice;
        this.tvAddDevice = tvAddDevice;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflating without a parent: the root gets no layout params from a parent
        // and is attached nowhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDeviceListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always passes false to the inflater and attaches by hand, so root is the layout's own
        // root; passing parent still lets the inflater build layout params of parent's type.
        // parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_device_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDeviceListBinding bind(@NonNull View rootView) {
        // findViewById searches the whole subtree, the root included, and its result is cast to
        // the declared type; a view of another class under this id throws ClassCastException at
        // this line.
        ImageView ivBack = rootView.findViewById(R.id.iv_back);
        if (ivBack == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_back));
        }
        FrameLayout flConnectDevice = rootView.findViewById(R.id.fl_connect_device);
        if (flConnectDevice == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.fl_connect_device));
        }
        TextView tvDeviceName = rootView.findViewById(R.id.tv_device_name);
        if (tvDeviceName == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_device_name));
        }
        ImageView ivElectricity = rootView.findViewById(R.id.iv_electricity);
        if (ivElectricity == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_electricity));
        }
        FrameLayout flDeviceSetting = rootView.findViewById(R.id.fl_device_setting);
        if (flDeviceSetting == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.fl_device_setting));
        }
        FrameLayout flNoConnectDevice = rootView.findViewById(R.id.fl_no_connect_device);
        if (flNoConnectDevice == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.fl_no_connect_device));
        }
        // The RecyclerView is only found here; this class sets neither an adapter nor a layout
        // manager on it.
        RecyclerView rvBoundedDevice = rootView.findViewById(R.id.rv_bounded_device);
        if (rvBoundedDevice == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.rv_bounded_device));
        }
        TextView tvAddDevice = rootView.findViewById(R.id.tv_add_device);
        if (tvAddDevice == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_add_device));
        }
        // A root that is not a LinearLayout fails this cast with ClassCastException, after all ids
        // have already been found.
        return new ActivityDeviceListBinding((LinearLayout) rootView, ivBack, flConnectDevice, tvDeviceName, ivElectricity, flDeviceSetting, flNoConnectDevice, rvBoundedDevice, tvAddDevice);
    }
}
