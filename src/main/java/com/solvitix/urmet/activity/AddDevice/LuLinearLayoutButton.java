/*
 * Custom button view that inflates a title and two image views into itself, shows one of the
 * images depending on a mode, and swaps image resources or tints and the title color as the
 * enabled or selected state changes. Constructors read XML attributes into fields with initAttrs
 * before Init inflates the layout and applies them, so that order must be kept. setEnabled and
 * setSelected write the same image views and title color, so whichever is called last decides what
 * is shown. setImageResource replaces the three stored resource ids that those two methods use.
 */
package com.solvitix.urmet.activity.AddDevice;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solvitix.urmet.R;

public class LuLinearLayoutButton extends LuBasicView {
    /**
     * Skips initAttrs, so every field keeps its zero or null default: a null mOrientation picks
     * the vertical layout, and mode 0 shows the right image rather than the left.
     */
    public LuLinearLayoutButton(Context context)
    {
        super(context);
        Init(context);
    }

    public LuLinearLayoutButton(Context context, AttributeSet attrs)
    {
        super(context,attrs);
        // Attributes must be read before Init, because Init uses these fields to choose the layout
        // and to set the text, colors and images.
        initAttrs(context,attrs);
        Init(context);
    }


    public LuLinearLayoutButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context,attrs,defStyleAttr);
        initAttrs(context, attrs);
        Init(context);
    }

    private Context m_context = null;
    private TextView mTitleTextView = null;
    private ImageView mLeftImageView = null;
    private ImageView mRightImageView = null;

    private String mTitle = null;
    private String mOrientation = null;
    private int mSelectTextColor = 0;
    private int mDisableTextColor = 0;
    private int mNormalResid = 0;
    private int mDisableResid = 0;
    private int mSelectedResid = 0;
    private int mMode = 0;
    private int mTextColor = 0;
    private int mTextBackgroundColor = 0;


    private void initAttrs(Context context, AttributeSet attrs)
    {
        //获取XML中相关属性列表
        TypedArray attributes =  getContext().obtainStyledAttributes(attrs, R.styleable.LuLinearLayoutButton);
        //获取具体值
        mOrientation = attributes.getString(R.styleable.LuLinearLayoutButton_orientation);
        // A missing orientation falls back to vertical; any other string selects the non-vertical
        // layout in Init.
        if (mOrientation == null)
        {mOrientation = "vertical";}
        // Mode defaults to 1, which shows the left image. A resource id of -1 means not set, and
        // makes setEnabled and setSelected tint the images with a color instead of swapping them.
        mMode = attributes.getInt(R.styleable.LuLinearLayoutButton_mode,1);
        mNormalResid = attributes.getResourceId(R.styleable.LuLinearLayoutButton_normalResid,-1);
        mDisableResid =  attributes.getResourceId(R.styleable.LuLinearLayoutButton_disableResid, -1);
        mSelectedResid = attributes.getResourceId(R.styleable.LuLinearLayoutButton_selectedResid,-1);
        mTitle = attributes.getString(R.styleable.LuLinearLayoutButton_title);
        mTextBackgroundColor = attributes.getColor(R.styleable.LuLinearLayoutButton_textBackgroundColor, ContextCompat.getColor(context, R.color.clearColor));
        mTextColor = attributes.getColor(R.styleable.LuLinearLayoutButton_textColor, ContextCompat.getColor(context, R.color.generalTextColor));
        mSelectTextColor = attributes.getColor(R.styleable.LuLinearLayoutButton_selectTextColor, ContextCompat.getColor(context, R.color.theamcolor));
        mDisableTextColor = attributes.getColor(R.styleable.LuLinearLayoutButton_disableTextColor,ContextCompat.getColor(context, R.color.generalSplitColor));
        attributes.recycle();//回收
    }

    private void Init(Context context)
    {
        m_context = context;
        int layoutId = R.layout.view_lu_linearlayout_button;
        if(mOrientation == null || mOrientation.equals("vertical"))
            layoutId = R.layout.view_lu_linearlayout_button_v;

        // With attachToRoot true, inflate returns this view itself, so the findViewById calls
        // below search the children just added to it.
        View view = LayoutInflater.from(context).inflate(layoutId,this,true);

        mTitleTextView = view.findViewById(R.id.title_textview);
        if (mTitle != null)
        {
            mTitleTextView.setText(mTitle);
        }
        // The color is applied even when no title was given, so text set later through
        // setTitleText uses mTextColor until a state change replaces it.
        mTitleTextView.setTextColor(mTextColor);

        mTitleTextView.setBackgroundColor(mTextBackgroundColor);

        mLeftImageView = view.findViewById(R.id.left_imageview);
        mRightImageView = view.findViewById(R.id.right_imageview);

        // Both images get the same resource; setContentMode only decides which one is visible.
        if (mNormalResid != -1)
        {
            mLeftImageView.setImageResource(mNormalResid);
            mRightImageView.setImageResource(mNormalResid);
        }

        setContentMode(mMode);
    }

    /**
     * Any mode other than 1 shows the right image and hides the left one; GONE also removes the
     * hidden image from layout.
     */
    public void setContentMode(int mode)
    {
        if(mode == 1)
        {
            mRightImageView.setVisibility(GONE);
            mLeftImageView.setVisibility(VISIBLE);
        }
        else
        {
            mRightImageView.setVisibility(VISIBLE);
            mLeftImageView.setVisibility(GONE);
        }
    }

    /**
     * Enabled restores mTextColor and the normal image, clearing any tint first; disabled uses
     * mDisableTextColor and the disabled image. When the matching resource id is -1, the current
     * images are tinted with the same color as the title instead.
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        int color = 0;
        if(enabled == true)
        {
            color = mTextColor;
            if (mNormalResid != -1)
            {
                mLeftImageView.clearColorFilter();
                mRightImageView.clearColorFilter();
                mLeftImageView.setImageResource(mNormalResid);
                mRightImageView.setImageResource(mNormalResid);
            }
            else
            {
                mLeftImageView.setColorFilter(color);
                mRightImageView.setColorFilter(color);
            }
        }
        else
        {
            color = mDisableTextColor;
            if(mDisableResid!=-1)
            {
                mLeftImageView.setImageResource(mDisableResid);
                mRightImageView.setImageResource(mDisableResid);
            }
            else
            {
                mLeftImageView.setColorFilter(color);
                mRightImageView.setColorFilter(color);
            }
        }

        mTitleTextView.setTextColor(color);
    }

    /**
     * Works like setEnabled: selected uses mSelectTextColor and the selected image, unselected
     * goes back to mTextColor and the normal image, and -1 ids fall back to tinting.
     */
    @Override
    public void setSelected(boolean selected)
    {
        super.setSelected(selected);
        int color = 0;
        if(selected == false)
        {
            color = mTextColor;
            if (mNormalResid != -1)
            {
                mLeftImageView.setImageResource(mNormalResid);
                mRightImageView.setImageResource(mNormalResid);
            }
            else
            {
                mLeftImageView.setColorFilter(color);
                mRightImageView.setColorFilter(color);
            }
        }
        else
        {
            color = mSelectTextColor;
            if(mSelectedResid!=-1)
            {
                mLeftImageView.setImageResource(mSelectedResid);
                mRightImageView.setImageResource(mSelectedResid);
            }
            else
            {
                mLeftImageView.setColorFilter(color);
                mRightImageView.setColorFilter(color);
            }
        }

        mTitleTextView.setTextColor(color);
    }


    public void setTitleText(int id)
    {
        mTitleTextView.setText(id);
    }

    /**
     * Stores all three ids for later state changes but shows only the normal one now, whatever the
     * current enabled or selected state is.
     */
    public void setImageResource(int normalResId,int disableResid,int selectedResid)
    {
        mNormalResid = normalResId;
        mDisableResid = disableResid;
        mSelectedResid = selectedResid;

        mLeftImageView.setImageResource(normalResId);
        mRightImageView.setImageResource(normalResId);
    }
}
