/*
 * Binds the activity's title text, scan list, add-device frame and text, list container and
 * loading image into its fields, and clears them on unbind. No click listeners are attached.
 */
package com.app.jagles.sdk.activity.add;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.jagles.R;

public class AddCommonDeviceActivity_ViewBinding implements Unbinder {
    private AddCommonDeviceActivity target;

    /**
     * Looks the views up in the activity's decor view, so the content layout must already be set
     * when this runs.
     */
    public AddCommonDeviceActivity_ViewBinding(AddCommonDeviceActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public AddCommonDeviceActivity_ViewBinding(AddCommonDeviceActivity target, View source) {
        this.target = target;
        // Each lookup throws IllegalStateException naming the quoted field if the id is missing or
        // the view has another type, so binding fails fast on a mismatched layout.
        target.mCommonTitleTv = (TextView) Utils.findRequiredViewAsType(source, R.id.common_title_tv, "field 'mCommonTitleTv'", TextView.class);
        target.mRecyclerView = (RecyclerView) Utils.findRequiredViewAsType(source, R.id.scan_list_rv, "field 'mRecyclerView'", RecyclerView.class);
        target.mAddDeviceFl = (FrameLayout) Utils.findRequiredViewAsType(source, R.id.add_device_fl, "field 'mAddDeviceFl'", FrameLayout.class);
        target.mAddDeviceTv = (TextView) Utils.findRequiredViewAsType(source, R.id.add_device_tv, "field 'mAddDeviceTv'", TextView.class);
        target.mListLl = (LinearLayout) Utils.findRequiredViewAsType(source, R.id.list_ll, "field 'mListLl'", LinearLayout.class);
        target.mLoadingIv = (ImageView) Utils.findRequiredViewAsType(source, R.id.loading_iv, "field 'mLoadingIv'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Reading target and then nulling it makes unbind one-shot; a second call throws instead
        // of repeating the clearing.
        AddCommonDeviceActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mCommonTitleTv = null;
        target.mRecyclerView = null;
        target.mAddDeviceFl = null;
        target.mAddDeviceTv = null;
        target.mListLl = null;
        target.mLoadingIv = null;
    }
}
