/*
 * Base for fragments whose layout contains a shared page header. onActivityCreated looks up the
 * header views by id, sets a default title, and makes the left control call backAction, which
 * finishes the host activity by default. It then calls the subclass hooks initView and setUpView
 * in that order, so both can rely on the header fields already being bound. The show, hide and
 * modify helpers each skip their view when it is null, so a layout may leave out the optional
 * header parts.
 */
package com.solvitix.urmet.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvitix.urmet.R;

/**
 * Subclasses must return an inflated view from onCreateView, because every lookup here goes
 * through getView().
 */
public abstract class BaseFragment extends Fragment{

    protected LinearLayout ll_page_header;
    protected LinearLayout ll_page_title;
    protected TextView tv_page_title;
    protected TextView tv_page_device;
    protected TextView tv_page_group;
    protected LinearLayout left_operate;
    protected ImageView left_operate_refresh;
    protected ImageView left_operate_img;
    protected TextView right_operate;
    protected TextView right_cut_operate;

    /**
     * Runs after onCreateView has returned, so getView() is non-null here. The layout must contain
     * tv_page_title and left_operate, since those two are used below without a null check; the
     * other header views may be absent and stay null.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ll_page_header = (LinearLayout) getView().findViewById(R.id.ll_page_header);
        ll_page_title = (LinearLayout) getView().findViewById(R.id.ll_page_title);
        tv_page_title = (TextView) getView().findViewById(R.id.tv_page_title);
        tv_page_device = (TextView) getView().findViewById(R.id.tv_page_device);
        tv_page_group = (TextView) getView().findViewById(R.id.tv_page_group);
        left_operate = (LinearLayout) getView().findViewById(R.id.left_operate);
        left_operate_refresh = (ImageView) getView().findViewById(R.id.left_operate_refresh);
        left_operate_img = (ImageView) getView().findViewById(R.id.left_operate_img);
        right_operate = (TextView) getView().findViewById(R.id.right_operate);
        right_cut_operate = (TextView) getView().findViewById(R.id.right_cut_operate);
        tv_page_title.setText(getString(R.string.title));
        // Pressing the left header area goes through backAction, so a subclass can override that
        // method to change what back means instead of rebinding the listener.
        left_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backAction();
            }
        });
        // initView runs before setUpView, so views bound in initView are ready when setUpView
        // wires adapters and listeners.
        initView();
        setUpView();
    }

    protected abstract void initView();
    protected abstract void setUpView();

    /**
     * Default back behaviour ends the whole host activity, not only this fragment.
     */
    public void backAction() {
        getActivity().finish();
    }

    public void showTitle(){
        if (null != ll_page_header){
            ll_page_header.setVisibility(View.VISIBLE);
        }
    }

    public void hideTitle(){
        if (null != ll_page_header){
            ll_page_header.setVisibility(View.GONE);
        }
    }

    public void showLeftOperate() {
        if (null != left_operate){
            left_operate.setVisibility(View.VISIBLE);
        }
    }

    public void hideLeftOperate() {
        if (null != left_operate){
            left_operate.setVisibility(View.GONE);
        }
    }

    public void showRightOperate(){
        if (null != right_operate){
            right_operate.setVisibility(View.VISIBLE);
        }
    }

    public void hideRightOperate(){
        if (null != right_operate){
            right_operate.setVisibility(View.GONE);
        }
    }
    /**
     * resId must be a valid drawable id; getDrawable throws Resources.NotFoundException otherwise.
     */
    public void modifyLeftImage(int resId) {
        if (null != left_operate_img){
            Drawable drawable = getResources().getDrawable(resId);
            left_operate_img.setImageDrawable(drawable);
        }
    }
    public void modifyLeftReflush(int resId) {
        if (null != left_operate_refresh){
            Drawable drawable = getResources().getDrawable(resId);
            left_operate_refresh.setImageDrawable(drawable);
        }
    }

    /**
     * Optional strings are positional: parm[0] is the text, parm[1] the width and parm[2] the
     * height, both in pixels. For example modifyRightImage(0, "Save", "120") leaves the background
     * unchanged, sets the text to Save and the width to 120.
     */
    public void modifyRightImage(int resId, String... parm) {
        if (null != right_operate){
            // Only a positive id changes the background, so passing 0 updates just the text or
            // size.
            if(resId > 0) {
                Drawable drawable = getResources().getDrawable(resId);
                right_operate.setBackground(drawable);
            }
            if(null != parm && parm.length > 0) {
                right_operate.setText(parm[0]);
            }
            if(null != parm && parm.length > 1) {
                // The cast requires right_operate's parent to be a LinearLayout, otherwise it
                // throws ClassCastException. parseInt throws NumberFormatException for a
                // non-numeric size string.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) right_operate.getLayoutParams();
                params.width = Integer.parseInt(parm[1]);
                if (parm.length > 2) {
                    params.height = Integer.parseInt(parm[2]);
                }
            }
        }
    }

    public void modifyRightCutImage(int resId) {
        if (null != right_cut_operate){
            Drawable drawable = getResources().getDrawable(resId);
            right_cut_operate.setBackground(drawable);
        }
    }

    public void showRightCutOperate(){
        if (null != right_cut_operate){
            right_cut_operate.setVisibility(View.VISIBLE);
        }
    }

    public void hideRightCutOperate(){
        if (null != right_cut_operate){
            right_cut_operate.setVisibility(View.GONE);
        }
    }
}
