/*
 * Resolves the ten views of layout activity_device_manage once and keeps them in final fields.
 * inflate creates the tree from the layout and delegates to bind, and bind works equally on a root
 * created elsewhere. Lookups run in declaration order, and the first missing id aborts with a
 * NullPointerException carrying its resource name, so no half-filled binding is ever returned.
 * Nothing here writes to the views; setting texts, colours and listeners is left to callers.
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
import androidx.viewbinding.ViewBinding;

import com.pelbelor.xxxx.aphone.R;

/** View binding of layout activity_device_manage, written by hand as the Android Gradle plugin would generate it. */
public final class ActivityDeviceManageBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivBack;

    /**
     * Declared as plain View, so any view class under v_connect_status_point is accepted and no
     * cast can fail for it.
     */
    @NonNull
    public final View vConnectStatusPoint;

    @NonNull
    public final TextView tvConnectStatusText;

    @NonNull
    public final FrameLayout flRename;

    @NonNull
    public final TextView tvDeviceName;

    @NonNull
    public final TextView tvDeviceMac;

    @NonNull
    public final TextView tvVersion;

    @NonNull
    public final TextView tvElectricQuantity;

    @NonNull
    public final TextView tvDeleteDevice;

    /**
     * Called only from bind, after every lookup has succeeded, so each field it stores is
     * non-null.
     */
    private ActivityDeviceManageBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack, @NonNull View vConnectStatusPoint, @NonNull TextView tvConnectStatusText, @NonNull FrameLayout flRename, @NonNull TextView tvDeviceName, @NonNull TextView tvDeviceMac, @NonNull TextView tvVersion, @NonNull TextView tvElectricQuantity, @NonNull TextView tvDeleteDevice) {
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.vConnectStatusPoint = vConnectStatusPoint;
        this.tvConnectStatusText = tvConnectStatusText;
        this.flRename = flRename;
        this.tvDeviceName = tvDeviceName;
        this.tvDeviceMac = tvDeviceMac;
        this.tvVersion = tvVersion;
        this.tvElectricQuantity = tvElectricQuantity;
        this.tvDeleteDevice = tvDeleteDevice;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDeviceManageBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflate(inflater, null, false): without a parent, the inflater creates no layout
        // params for the root from the layout's size attributes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDeviceManageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so the returned view is the layout's root and not parent.
        // Attaching happens below through addView, which requires parent to be non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.activity_device_manage, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDeviceManageBinding bind(@NonNull View rootView) {
        // Ids such as iv_back and tv_device_name also occur in activity_device_list, but they are
        // searched only within this root, so the equal ids do not clash.
        ImageView ivBack = rootView.findViewById(R.id.iv_back);
        if (ivBack == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.iv_back));
        }
        View vConnectStatusPoint = rootView.findViewById(R.id.v_connect_status_point);
        if (vConnectStatusPoint == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.v_connect_status_point));
        }
        // Each found view is cast to the local variable's declared type; a view of an unrelated
        // class under the id throws ClassCastException at this point, before the null check.
        TextView tvConnectStatusText = rootView.findViewById(R.id.tv_connect_status_text);
        if (tvConnectStatusText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_connect_status_text));
        }
        FrameLayout flRename = rootView.findViewById(R.id.fl_rename);
        if (flRename == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.fl_rename));
        }
        TextView tvDeviceName = rootView.findViewById(R.id.tv_device_name);
        if (tvDeviceName == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_device_name));
        }
        TextView tvDeviceMac = rootView.findViewById(R.id.tv_device_mac);
        if (tvDeviceMac == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_device_mac));
        }
        TextView tvVersion = rootView.findViewById(R.id.tv_version);
        if (tvVersion == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_version));
        }
        TextView tvElectricQuantity = rootView.findViewById(R.id.tv_electric_quantity);
        if (tvElectricQuantity == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_electric_quantity));
        }
        TextView tvDeleteDevice = rootView.findViewById(R.id.tv_delete_device);
        if (tvDeleteDevice == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_delete_device));
        }
        // The constructor arguments follow declaration order. The root cast to LinearLayout is the
        // last check and throws ClassCastException for any other root type.
        return new ActivityDeviceManageBinding((LinearLayout) rootView, ivBack, vConnectStatusPoint, tvConnectStatusText, flRename, tvDeviceName, tvDeviceMac, tvVersion, tvElectricQuantity, tvDeleteDevice);
    }
}
