/*
 * Joystick-style direction pad: a rocker image follows the finger inside a round background and,
 * once dragged far enough, the drag angle is mapped to one of four directions. Touches arrive on
 * mBgTwoIv, and onTouch passes them to onTouchMove, which places the rocker, turns its centre into
 * an angle with calcAngle and has dispatchAction pick a direction index. update highlights the
 * matching arrow and reports a code from mAction to RemoteSensorActionListener, but only when the
 * index changes; release recentres the rocker and reports index -1. For right-to-left locales,
 * right and left are swapped in the images, resource arrays, action codes and angle mapping.
 */
package com.solvitix.urmet.jagles;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import com.app.jagles.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class JA_JARemoteSensorV2 extends RelativeLayout implements View.OnTouchListener {

    private View mArrowView;
    ImageView mRockerIv, mBgIv, mBgTwoIv;
    /**
     * Ordered up, down, left, right, then the rocker holder, which differs from the up, right,
     * down, left order of mArrowList, so the two lists cannot share indexes.
     */
    public List<View> mPtzActionFlList;
    public List<ImageView> mArrowList;

    /**
     * Indexed like mArrowList: 0 up, 1 right, 2 down, 3 left; init may swap entries 1 and 3.
     */
    private int[] mSelectedRes = new int[]{R.mipmap.arrow_top_table_icon, R.mipmap.arrow_right_table_icon,
            R.mipmap.arrow_bottom_table_icon,
            R.mipmap.arrow_left_table_icon};

    private int[] mUnSelectRes = new int[]{R.mipmap.arrow_top_icon, R.mipmap.arrow_right_icon,
            R.mipmap.arrow_bottom_icon,
            R.mipmap.arrow_left_icon};

    /**
     * Codes reported to the listener: indexes 0..3 follow the arrow order, and index 4 is used
     * when no direction is active (index -1).
     */
    private int[] mAction = new int[]{0, 3, 1, 2, 0XF};

    private View.OnTouchListener mOnTouchListener;
    /**
     * Starts at 0, so the update(-1) at the end of init counts as a change and paints every arrow
     * unselected.
     */
    private int mCurrentIndex;

    private RemoteSensorActionListener mListener;

    private Context mContext;
    private boolean mRTL;

    public JA_JARemoteSensorV2(Context context) {
        super(context);
        init(context);
    }

    public JA_JARemoteSensorV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public JA_JARemoteSensorV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mArrowView = LayoutInflater.from(context)
                .inflate(com.app.jagles.R.layout.main_item_remote_sensor_layout, this);
        bindSubviews(mArrowView);
        mBgTwoIv.setOnTouchListener(this);
        mRockerIv.setImageResource(com.app.jagles.R.mipmap.presetposition_side_icon);
        mBgTwoIv.setImageResource(com.app.jagles.R.mipmap.yuntai_bottom_icon);

        // The default locale is read once at construction; a later locale change does not affect
        // this instance.
        mRTL = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault())
                == ViewCompat.LAYOUT_DIRECTION_RTL;

        // After these swaps a rightward drag still reports the LTR code: dispatchAction returns
        // index 3, and mAction[3] now holds 3, the value mAction[1] held before.
        if (mRTL) {
            Drawable rightDrawable = mArrowList.get(1).getDrawable();
            Drawable leftDrawable = mArrowList.get(3).getDrawable();

            mArrowList.get(1).setImageDrawable(leftDrawable);
            mArrowList.get(3).setImageDrawable(rightDrawable);

            int selectTmp = mSelectedRes[1];
            mSelectedRes[1] = mSelectedRes[3];
            mSelectedRes[3] = selectTmp;

            int unSelectTmp = mUnSelectRes[1];
            mUnSelectRes[1] = mUnSelectRes[3];
            mUnSelectRes[3] = unSelectTmp;

            int actionTmp = mAction[1];
            mAction[1] = mAction[3];
            mAction[3] = actionTmp;
        }

        // mListener is still null at this point, so this call only resets the arrow images.
        update(-1);
    }

    private void bindSubviews(View arrowView) {
        mRockerIv = arrowView.findViewById(R.id.display_ptz_rocker_iv);
        mBgIv = arrowView.findViewById(R.id.display_ptz_bg_iv);
        mBgTwoIv = arrowView.findViewById(R.id.display_ptz_bg_two_iv);

        mPtzActionFlList = new ArrayList<>();
        mPtzActionFlList.add(arrowView.findViewById(R.id.display_ptz_up_fl));
        mPtzActionFlList.add(arrowView.findViewById(R.id.display_ptz_down_fl));
        mPtzActionFlList.add(arrowView.findViewById(R.id.display_ptz_left_fl));
        mPtzActionFlList.add(arrowView.findViewById(R.id.display_ptz_right_fl));
        mPtzActionFlList.add(arrowView.findViewById(R.id.display_ptz_rocker_holder_iv));

        mArrowList = new ArrayList<>();
        mArrowList.add(arrowView.findViewById(R.id.display_ptz_up_iv));
        mArrowList.add(arrowView.findViewById(R.id.display_ptz_right_iv));
        mArrowList.add(arrowView.findViewById(R.id.display_ptz_down_iv));
        mArrowList.add(arrowView.findViewById(R.id.display_ptz_left_iv));
    }

    @Override
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        // Not passed to super, so nothing is attached to this layout; the listener is consulted
        // first for touches on mBgTwoIv and takes over an event by returning true.
        mOnTouchListener = onTouchListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Sizes are read in a posted runnable so they come from the finished measure pass. The
        // rocker is centred by translating it by half the difference of the two widths and the two
        // heights, with the X value negated for RTL.
        mRockerIv.post(new Runnable() {
            @Override
            public void run() {
                if (mRTL) {
                    mRockerIv.setTranslationX(mRockerIv.getMeasuredWidth() / 2.0f - mBgTwoIv.getMeasuredWidth() / 2.0f);
                } else {
                    mRockerIv.setTranslationX(mBgTwoIv.getMeasuredWidth() / 2.0f - mRockerIv.getMeasuredWidth() / 2.0f);
                }
                mRockerIv.setTranslationY(mBgTwoIv.getMeasuredHeight() / 2.0f - mRockerIv.getMeasuredHeight() / 2.0f);

                // Made visible in a further post, so the visibility change comes after the
                // centring translation.
                mRockerIv.post(new Runnable() {
                    @Override
                    public void run() {
                        mRockerIv.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every path below returns true, so this view consumes the whole touch stream that starts
        // on mBgTwoIv.
        if (mOnTouchListener != null && mOnTouchListener.onTouch(v, event)) return true;

        // ACTION_UP and ACTION_CANCEL recentre the rocker and report no direction. Every other
        // action is treated as a move.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (mRTL) {
                mRockerIv.setTranslationX(mRockerIv.getMeasuredWidth() / 2.0f - mBgTwoIv.getMeasuredWidth() / 2.0f);
            } else {
                mRockerIv.setTranslationX(mBgTwoIv.getMeasuredWidth() / 2.0f - mRockerIv.getMeasuredWidth() / 2.0f);
            }
            mRockerIv.setTranslationY(mBgTwoIv.getMeasuredHeight() / 2.0f - mRockerIv.getMeasuredHeight() / 2.0f);

            update(-1);
        } else {
            // Coordinates are relative to mBgTwoIv, the view this listener is attached to, so its
            // centre in the same frame is (width/2, height/2).
            float offsetX = event.getX();
            float offsetY = event.getY();
            onTouchMove(offsetX, offsetY);
        }

        return true;
    }

    private void onTouchMove(float x, float y) {
        //点击位置跟中心点之间的距离
        float distance = (float) Math.sqrt(Math.pow(x - mBgTwoIv.getMeasuredWidth() / 2.0f, 2)
                + Math.pow(y - mBgTwoIv.getMeasuredHeight() / 2.0f, 2));

        //计算应该移动的距离
        //点击位置跟中心点连线的 x/距离连线 cosθ, y/距离连线 sinθ
        //按钮区域的图标的活动区域为整个父容器, 所以小球的位移方向是 (大背景直径/2 - 当前小球直径/2)
        //小球当前位移移动后的居中点 = (本view宽/2, 本view高/2) + (大背景半径 - 当前图标半径)*(前面算出来的cosθ, sinθ)
        //最终后的小球距离父容器左上角的偏移量 = 小球当前偏移量居中点 - 小球宽/2 或者 小球高/2

        //位移的角度方向的比例
        float scaleAngleX = (x - mBgTwoIv.getMeasuredWidth() / 2.0f) / distance;
        // A touch at the exact centre gives distance 0 and NaN ratios. When the background is
        // wider than the rocker, that touch takes the unclamped branch below, so the NaN ratios go
        // unused.
        float scaleAngleY = (y - mBgTwoIv.getMeasuredHeight() / 2.0f) / distance;

        //位移的比例
        float offsetTransScaleWidth = (mBgTwoIv.getMeasuredWidth() / 2.0f - mRockerIv.getMeasuredWidth() / 2.0f) / (mBgTwoIv.getMeasuredWidth() / 2.0f);
        // Multiplied with offsetTransWidth below, this reduces to scaleAngleX times (background
        // radius minus rocker radius), the largest distance the rocker centre may travel; both
        // scale factors are computed from widths.
        float offsetTransScaleHeight = (mBgTwoIv.getMeasuredWidth() / 2.0f - mRockerIv.getMeasuredWidth() / 2.0f) / (mBgTwoIv.getMeasuredWidth() / 2.0f);

        float offsetTransWidth = scaleAngleX * (mBgTwoIv.getMeasuredWidth() / 2.0f);
        float offsetTransHeight = scaleAngleY * (mBgTwoIv.getMeasuredHeight() / 2.0f);

        //activeCenterOffset 是小球的偏移量
        float activeCenterOffsetX;
        float activeCenterOffsetY;
        // Beyond the travel radius the rocker is clamped to the rim along the touch direction.
        // With background and view at 200 px, a 60 px rocker and a touch at (200,100): distance
        // 100 ≥ 70, so X = 100 + 70 − 30 = 140 and Y = 100 + 0 − 30 = 70, putting the rocker
        // centre at (170,100). Both ternary branches give the same value.
        if (distance >= (mBgTwoIv.getMeasuredWidth() / 2.0f - mRockerIv.getMeasuredWidth() / 2.0f)) {
            activeCenterOffsetX = x > getMeasuredWidth() / 2.0f ?
                    getMeasuredWidth() / 2.0f + (offsetTransWidth * offsetTransScaleWidth) - mRockerIv.getMeasuredWidth() / 2.0f
                    : getMeasuredWidth() / 2.0f + (offsetTransWidth * offsetTransScaleWidth) - mRockerIv.getMeasuredWidth() / 2.0f;
            activeCenterOffsetY = y > getMeasuredHeight() / 2.0f ?
                    getMeasuredHeight() / 2.0f + (offsetTransHeight * offsetTransScaleHeight)
                    : getMeasuredHeight() / 2.0f + (offsetTransHeight * offsetTransScaleHeight);
            activeCenterOffsetY -= mRockerIv.getMeasuredHeight() / 2.0f;
        } else {
            // Inside the travel radius the rocker centre sits under the finger.
            activeCenterOffsetX = x - mRockerIv.getMeasuredWidth() / 2.0f;
            activeCenterOffsetY = y - mRockerIv.getMeasuredHeight() / 2.0f;
        }

        if (mRTL) {
            // RTL shifts X by the width difference; with the sizes above, a touch at the centre
            // gives 70 − 140 = −70, the same value as the RTL rest position.
            mRockerIv.setTranslationX(activeCenterOffsetX - (mBgTwoIv.getMeasuredWidth() - mRockerIv.getMeasuredWidth()));
        } else {
            mRockerIv.setTranslationX(activeCenterOffsetX);
        }
        mRockerIv.setTranslationY(activeCenterOffsetY);

        // Dead zone: nothing is dispatched until the finger is at least half the rocker width
        // (integer division) from the centre, e.g. 30 px for a 60 px rocker, and the previous
        // direction stays active.
        if (mRockerIv.getMeasuredWidth() > 0 && distance >= mRockerIv.getMeasuredWidth() / 2) {
            // The angle is taken from the rocker's new centre, not from the raw touch; in the
            // example (170,100) gives w = 70, h = 0 and an angle of 0.
            float angle = calcAngle(activeCenterOffsetX + mRockerIv.getMeasuredWidth() / 2.0f,
                    activeCenterOffsetY + mRockerIv.getMeasuredHeight() / 2.0f);
            Log.d("distance", "distance:" + distance);
            dispatchAction(angle);
        }
    }

    private void dispatchAction(float angle) {
        int index;
        // Angles grow clockwise because screen y points down, so 225..315 is up (index 0), 45..135
        // is down (index 2) and 0 is to the right.
        if (angle > 225 && angle <= 315) {
            index = 0;
        } else if (angle > 315 && angle <= 360 || (angle >= 0 && angle <= 45)) {
            // In RTL a rightward drag gives index 3, matching the swapped entries set up in init.
            if (mRTL) {
                index = 3;
            } else {
                index = 1;
            }
        } else if (angle > 45 && angle <= 135) {
            index = 2;
        } else if (angle > 135 && angle <= 225) {
            if (!mRTL) {
                index = 3;
            } else {
                index = 1;
            }
        } else {
            // Reached only for angles outside 0..360, which calcAngle does not return for finite
            // input.
            index = -1;
        }

        update(index);
    }

    private void update(int curIndex) {
        // Repeated moves within the same sector stop here, so the listener hears each direction
        // once until it changes.
        if (curIndex != mCurrentIndex) {
            mCurrentIndex = curIndex;

            for (int i = 0; i < mArrowList.size(); i++) {
                if (i == curIndex) {
                    mArrowList.get(i).setImageResource(mSelectedRes[i]);
                } else {
                    mArrowList.get(i).setImageResource(mUnSelectRes[i]);
                }
            }

            if (mListener != null) {
                // Index -1 maps to mAction[4], the no-direction code.
                mListener.onActionChange(mAction[mCurrentIndex < 0 ? 4 : mCurrentIndex]);
            }
        }
    }

    /**
     * Picks the quadrant from the signs of w and h to give 0..360 degrees. A vertical offset (w ==
     * 0) gives 90 or 270.
     */
    private float calcAngle(float x, float y) {
        // Integer division on the background size: for an odd size the centre is rounded down by
        // half a pixel.
        float w = x - mBgTwoIv.getMeasuredWidth() / 2;
        float h = y - mBgTwoIv.getMeasuredHeight() / 2;
        double phi = 0;

        // When both w and h are 0, the else branch yields 270.
        if (w != 0) {
            double tanPhi = Math.abs(h / w);
            if (w > 0) {
                if (h >= 0) {
                    phi = Math.atan(tanPhi);
                } else {
                    phi = 2 * Math.PI - Math.atan(tanPhi);
                }
            } else {
                if (h >= 0) {
                    phi = Math.PI - Math.atan(tanPhi);
                } else {
                    phi = Math.PI + Math.atan(tanPhi);
                }
            }
        } else {
            if (h > 0) {
                phi = Math.PI / 2;
            } else {
                phi = 3 * Math.PI / 2;
            }
        }

        return (float) (180 * phi / Math.PI);
    }

    /**
     * Changes the image of mBgIv, not this layout's background; the touch area mBgTwoIv is set
     * through setBackgroundFront.
     */
    public void setBackground(int res) {
        if (mBgIv != null) {
            mBgIv.setImageResource(res);
        }
    }

    public void setBackgroundFront(int res) {
        if (mBgTwoIv != null) {
            mBgTwoIv.setImageResource(res);
        }
    }

    public void setRoundIcon(int res) {
        if (mRockerIv != null) {
            mRockerIv.setImageResource(res);
        }
    }

    public void setListener(RemoteSensorActionListener listener) {
        mListener = listener;
    }

    public interface RemoteSensorActionListener {
        void onActionChange(int action);
    }
}
