/*
 * Inflates the device control layout and sizes its title bar to the navigation and status bar
 * heights; after the activity is created it calls an empty initView hook.
 */
package com.solvitix.urmet.fragment.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.solvitix.urmet.R;
import com.solvitix.urmet.utils.LuScreenUtil;

public class GroupControlMoreFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_control,container,false);
        initTitleView(view);
        return view;
    }

    /**
     * The cast requires the in_title view's parent to be a RelativeLayout.
     */
    void initTitleView(View view) {
        LinearLayout inTitle = (LinearLayout) view.findViewById(R.id.in_title);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inTitle.getLayoutParams();
        params.height = LuScreenUtil.getNavigationHeight(getContext(), 0);
        inTitle.setLayoutParams(params);
        inTitle.setPadding(0, LuScreenUtil.getStatusBarHeight(), 0, 0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    /**
     * Called from onActivityCreated once the view exists; it does nothing.
     */
    protected void initView() {

    }
}
