/*
 * Profile page that fits a custom title bar to the screen, shows the app version and routes taps.
 * onCreateView sizes the in_title bar to the navigation height and pads its top by the status bar
 * height. initView then binds the version text and the click targets. Tapping the about row opens
 * AboutUsActivity, the push message row opens PushMessageActivity, and the app name shares the
 * debug log file when one exists.
 */
package com.solvitix.urmet.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvitix.urmet.R;
import com.solvitix.urmet.activity.AboutUsActivity;
import com.solvitix.urmet.activity.PushMessageActivity;
import com.solvitix.urmet.utils.LuScreenUtil;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;

import java.io.File;

public class MyFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "MyFragment";
    private LinearLayout ll_about_us;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        // Runs inside onCreateView, where getView() is still null, so the freshly inflated view is
        // passed in directly.
        initTitleView(view);
        return view;
    }

    void initTitleView(View v) {
        LinearLayout inTitle = v.findViewById(R.id.in_title);
        // The cast requires in_title's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams inTitleParams = (RelativeLayout.LayoutParams) inTitle.getLayoutParams();
        inTitleParams.height = LuScreenUtil.getNavigationHeight(getContext(), 0);
        inTitle.setLayoutParams(inTitleParams);
        // Top padding keeps the title content below the status bar while the bar keeps its full
        // navigation height.
        inTitle.setPadding(0, LuScreenUtil.getStatusBarHeight(), 0, 0);
    }

    @Override
    protected void initView() {
        hideLeftOperate();
        hideRightOperate();
        tv_page_title.setText(getString(R.string.my));
        ll_about_us = getView().findViewById(R.id.ll_about_us);
        TextView version_textview = getView().findViewById(R.id.verstion_textview);
        version_textview.setText(Utils.getVersion(getContext()));
        ll_about_us.setOnClickListener(this);
        getView().findViewById(R.id.ll_push_message).setOnClickListener(this);
        getView().findViewById(R.id.tv_appname).setOnClickListener(this);
    }

    @Override
    protected void setUpView() {

    }

    @Override
    public void onClick(View v) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.ll_about_us) {
            Intent go_about_us = new Intent(getActivity(), AboutUsActivity.class);
            startActivity(go_about_us);
        } else if (id == R.id.ll_push_message) {
            Intent push_message = new Intent(getActivity(), PushMessageActivity.class);
            startActivity(push_message);
        } else if (id == R.id.tv_appname) {
            // No log is shared when the log path was never set or the file does not exist.
            if(null == MyLog.debugLogPath) return;
            File file = new File(MyLog.debugLogPath);
            if (file.exists()) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // The file is shared through a content Uri from Utils.getFileUriForPath rather
                // than a raw path, and is labelled plain text for the chooser.
                shareIntent.putExtra(Intent.EXTRA_STREAM, Utils.getFileUriForPath(getActivity(), MyLog.debugLogPath));
                shareIntent.setType("text/plain");
                startActivity(Intent.createChooser(shareIntent, "Share"));
            }
        }
    }
}
