/*
 * Binds the activity's title text, add-device text, loading image, scan list and search image into
 * its fields, and clears them on unbind. Like the other add-device binding, it attaches no
 * listeners.
 */
package com.app.jagles.sdk.activity.add;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.jagles.R;

public class AddCommonDeviceV2Activity_ViewBinding implements Unbinder {
    private AddCommonDeviceV2Activity target;

    /**
     * Uses the decor view as the lookup root, so the content layout must be in place before
     * binding.
     */
    public AddCommonDeviceV2Activity_ViewBinding(AddCommonDeviceV2Activity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Any of these ids missing from source, or bound to a view of another type, throws
     * IllegalStateException with the quoted field name.
     */
    public AddCommonDeviceV2Activity_ViewBinding(AddCommonDeviceV2Activity target, View source) {
        this.target = target;
        target.mCommonTitleTv = (TextView) Utils.findRequiredViewAsType(source, R.id.common_title_tv, "field 'mCommonTitleTv'", TextView.class);
        target.mAddDeviceTv = (TextView) Utils.findRequiredViewAsType(source, R.id.add_device_tv, "field 'mAddDeviceTv'", TextView.class);
        target.mLoadingIv = (ImageView) Utils.findRequiredViewAsType(source, R.id.loading_iv, "field 'mLoadingIv'", ImageView.class);
        target.mRecyclerView = (RecyclerView) Utils.findRequiredViewAsType(source, R.id.scan_list_rv, "field 'mRecyclerView'", RecyclerView.class);
        target.mSearchIv = (ImageView) Utils.findRequiredViewAsType(source, R.id.search_iv, "field 'mSearchIv'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Nulling target after the check makes unbind one-shot; a second call throws.
        AddCommonDeviceV2Activity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mCommonTitleTv = null;
        target.mAddDeviceTv = null;
        target.mLoadingIv = null;
        target.mRecyclerView = null;
        target.mSearchIv = null;
    }
}
