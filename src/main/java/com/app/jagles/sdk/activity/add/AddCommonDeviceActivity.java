/*
 * Lists the IDs of devices that answer a LAN search while the screen is in front, and starts
 * adding the one the user taps. The search runs from onResume to onPause. ScanDeviceUtil reports
 * each reply through onTaskChanged, which takes the ID after "&ID", keeps it once in mDeviceIds,
 * inserts a row and shows the list. A tapped row becomes a DeviceSetupInfo for
 * ConfirmScanDeviceActivity, while the add button leads to CodeScanV2Activity. A subclass changes
 * the layout, the button and how the list is shown by overriding getLayoutId, bindAddButton and
 * showDevices.
 */
package com.app.jagles.sdk.activity.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.app.jagles.R;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.dev.DeviceSetupTag;
import com.app.jagles.sdk.pojo.DeviceSetupInfo;
import com.app.jagles.sdk.task.ScanDeviceUtil;
import com.app.jagles.sdk.task.listener.OnTaskChangedListener;
import com.app.jagles.sdk.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Start of adding a device: lists the devices found on the LAN while the screen is shown, each by
 * its ID. Tapping one goes on to ConfirmScanDeviceActivity with it; the add button scans the
 * device's QR code instead (CodeScanV2Activity).
 */
public class AddCommonDeviceActivity extends BaseActivity implements OnTaskChangedListener {

    TextView mCommonTitleTv;
    RecyclerView mRecyclerView;
    FrameLayout mAddDeviceFl;
    TextView mAddDeviceTv;
    LinearLayout mListLl;
    ImageView mLoadingIv;

    /**
     * IDs in the order they were first heard; the adapter reads its rows straight from this list.
     * It is kept across pauses, so devices found earlier stay listed when the search starts again.
     */
    private final List<String> mDeviceIds = new ArrayList<>();
    private DeviceAdapter mAdapter;

    protected int getLayoutId() {
        return R.layout.device_activity_add_common_device;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        bindBack();
        mCommonTitleTv.setText(SrcStringManager.SRC_device_connect_LAN);
        mAddDeviceTv.setText(SrcStringManager.SRC_add);
        bindAddButton();
        mAdapter = new DeviceAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        // The list starts hidden and appears with the first device found.
        showDevices(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the search starts again after another screen was
        // in front.
        startSearch();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the search begun in onResume, so no replies arrive while another screen is in
        // front.
        ScanDeviceUtil.stop();
        mLoadingIv.setVisibility(View.GONE);
    }

    protected void bindAddButton() {
        mAddDeviceFl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddDeviceClicked();
            }
        });
    }

    /**
     * Shows the list once a device is found.
     */
    protected void showDevices(boolean found) {
        mListLl.setVisibility(found ? View.VISIBLE : View.GONE);
    }

    protected final void startSearch() {
        mLoadingIv.setVisibility(View.VISIBLE);
        // This activity is passed twice: as the context and as the listener that gets the replies.
        ScanDeviceUtil.start(this, this);
    }

    protected final void onAddDeviceClicked() {
        startActivity(new Intent(this, CodeScanV2Activity.class));
    }

    private void onDeviceClicked(String deviceId) {
        // The found ID is used both as the ESee ID and as the device ID, as CodeScanV2Activity
        // does with a scanned code.
        DeviceSetupInfo setupInfo = new DeviceSetupInfo();
        setupInfo.setEseeId(deviceId);
        setupInfo.setDeviceId(deviceId);
        Intent intent = new Intent(this, ConfirmScanDeviceActivity.class);
        intent.putExtra(ConnectDeviceActivity.INTENT_SETUP_INFO, setupInfo);
        startActivity(intent);
    }

    /**
     * A device answered the search, as "JAIP&lt;address&gt;&amp;ID&lt;device id&gt;". Each device
     * answers every search, so it is listed once.
     */
    @Override
    public void onTaskChanged(DeviceSetupTag tag, Object extra, boolean finish) {
        String reply = String.valueOf(extra);
        int index = reply.indexOf("&ID");
        if (index < 0) {
            return;
        }
        String deviceId = reply.substring(index + 3);
        if (!deviceId.isEmpty() && !mDeviceIds.contains(deviceId)) {
            mDeviceIds.add(deviceId);
            // The insert comes after the add, so the new row's position is the last index of the
            // list.
            mAdapter.notifyItemInserted(mDeviceIds.size() - 1);
            showDevices(true);
        }
    }

    @Override
    public void onTaskError(DeviceSetupTag tag, Object extra) {
        mLoadingIv.setVisibility(View.GONE);
    }

    @Override
    public boolean onTaskTimeout(DeviceSetupTag tag, Object extra, long usedTime) {
        return false;
    }

    private class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            int padding = DisplayUtil.dip2px(parent.getContext(), 16);
            textView.setPadding(padding, padding, padding, padding);
            textView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass around the
            // bare TextView.
            return new RecyclerView.ViewHolder(textView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(mDeviceIds.get(position));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time rather than taken from the bind, since rows
                    // can move after binding. NO_POSITION (-1), which comes while the row is being
                    // laid out or removed, is ignored.
                    int position = holder.getAdapterPosition();
                    if (position >= 0) {
                        onDeviceClicked(mDeviceIds.get(position));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDeviceIds.size();
        }
    }
}
