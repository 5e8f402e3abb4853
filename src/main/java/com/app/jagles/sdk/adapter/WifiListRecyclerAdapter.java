/*
 * Backs a RecyclerView with its own copy of scan results, showing each network's SSID and band and
 * highlighting at most one marked row. mSelectedPosition is the shared mark: setData and
 * cancelSelect clear it, and a tap in WifiItemHolder sets it. Each change rebinds all rows, so
 * only the new mark is coloured.
 */
package com.app.jagles.sdk.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.app.jagles.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi networks the phone found, with their band. Tapping one marks it and reports its
 * ScanResult to OnWifiItemClickListener.
 */
public class WifiListRecyclerAdapter extends RecyclerView.Adapter<WifiListRecyclerAdapter.WifiItemHolder> {

    private Context mContext;
    /**
     * The adapter keeps its own list, so later changes to the list passed to setData don't reach
     * it.
     */
    private List<ScanResult> mData = new ArrayList<>();
    /**
     * -1 means no row is marked; any other value is an index into mData.
     */
    private int mSelectedPosition = -1;
    private OnWifiItemClickListener mListener;

    public WifiListRecyclerAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the list with a copy of data and clears the mark.
     */
    public void setData(List<ScanResult> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        mSelectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * The scanned network named ssid, or null when none is.
     */
    public ScanResult getResult(String ssid) {
        // When several access points share a name, the first match in list order is returned; a
        // null ssid matches nothing.
        for (ScanResult result : mData) {
            if (result.SSID != null && result.SSID.equals(ssid)) {
                return result;
            }
        }
        return null;
    }

    public void cancelSelect() {
        mSelectedPosition = -1;
        notifyDataSetChanged();
    }

    public void setOnWifiItemClickListener(OnWifiItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public WifiItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so the RecyclerView adds the row itself while the
        // parent's layout params still apply.
        return new WifiItemHolder(LayoutInflater.from(mContext).inflate(R.layout.device_item_wifi_list, parent, false));
    }

    @Override
    public void onBindViewHolder(WifiItemHolder holder, int position) {
        ScanResult result = mData.get(position);
        holder.SSIDTv.setText(result.SSID);
        // Above 5000 MHz is the 5 GHz band.
        holder.frequencyTv.setText(result.frequency > 5000 ? "5G" : "2.4G");
        // Every row sets its colour on bind, so a recycled view never keeps an old highlight.
        holder.itemRl.setBackgroundColor(mContext.getResources().getColor(
                position == mSelectedPosition ? R.color.src_c4 : R.color.src_white));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface OnWifiItemClickListener {
        void OnWifiItemClick(View view, Object object);
    }

    public class WifiItemHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemRl;
        TextView SSIDTv;
        TextView frequencyTv;

        public WifiItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void onItemClicked(View view) {
            int position = getAdapterPosition();
            // NO_POSITION (-1) comes while the row is being removed or before layout; such taps
            // are dropped.
            if (position < 0) {
                return;
            }
            mSelectedPosition = position;
            // Rebinds every row so the row marked before loses its colour.
            notifyDataSetChanged();
            // The listener is optional; without one, a tap only marks the row.
            if (mListener != null) {
                mListener.OnWifiItemClick(view, mData.get(position));
            }
        }
    }
}
