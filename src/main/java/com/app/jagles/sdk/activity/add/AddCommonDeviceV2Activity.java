package com.app.jagles.sdk.activity.add;

import android.view.View;
import android.widget.ImageView;

import com.app.jagles.R;

/**
 * AddCommonDeviceActivity with the newer look: the add text itself is the add button, the list
 * is shown only once a device is found, and the search icon starts the LAN search again.
 */
public class AddCommonDeviceV2Activity extends AddCommonDeviceActivity {

    ImageView mSearchIv;

    @Override
    protected int getLayoutId() {
        return R.layout.device_activity_add_common_device_v2;
    }

    @Override
    protected void bindAddButton() {
        mAddDeviceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddDeviceClicked();
            }
        });
        mSearchIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearch();
            }
        });
    }

    @Override
    protected void showDevices(boolean found) {
        mRecyclerView.setVisibility(found ? View.VISIBLE : View.GONE);
    }
}
