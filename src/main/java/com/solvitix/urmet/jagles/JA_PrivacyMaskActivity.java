/*
 * Lets the user draw up to four privacy-mask rectangles over a live camera channel, then returns
 * the edited mask settings as JSON. onCreate binds the views, registers a local broadcast receiver
 * and parses the incoming remote_json and device_info extras. Once the GL surface exists the video
 * is opened, and the first connect broadcast with state 15 records the frame size and rebuilds
 * saved regions through addRect. Each region lives twice at the same index: a PrivacyMaskInfo in
 * mData for the list, and a ShadowRectView in mShadowRect over the video. Edits, color changes and
 * deletes keep both lists aligned, and finish() folds mData back into mRemoteInfo and sets it as
 * the result.
 */
package com.solvitix.urmet.jagles;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.TextUtilsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.jagles.R;
import com.app.jagles.connect.JAConnector;
import com.app.jagles.pojo.RemoteInfo;
import com.app.jagles.sdk.activity.base.BaseActivity;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.dialog.device.AlertDialog;
import com.app.jagles.sdk.pojo.DeviceInfo;
import com.app.jagles.sdk.pojo.PrivacyMaskInfo;
import com.app.jagles.sdk.utils.DisplayUtil;
import com.app.jagles.sdk.utils.JAGson;
import com.app.jagles.sdk.utils.JAToast;
import com.app.jagles.sdk.widget.JARecyclerView;
import com.app.jagles.sdk.widget.ShadowRectView;
import com.app.jagles.view.JAGLDisplay;
import com.app.jagles.view.OnGLDisplayCreateListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

/**
 * 隐私遮蔽
 */
public class JA_PrivacyMaskActivity extends BaseActivity {
    private static final String TAG = "PrivacyMask";
    /**
     * Intent extra key for the channel to show. initBase reads it with a default of 0, and the
     * value is used both to open the video and as the channel number written by saveData.
     */
    public static final String BUNDLE_CHANNEL_NUM = "bundle_channel_num";

    /**
     * List adapter over mData; it reports edit and color actions back through mEditListener.
     */
    private JA_PrivacyMaskAdapter mAdapter;
    /**
     * 遮蔽区域最大个数
     **/
    private static final int MAX_RECT = 4;
    /**
     * 背景
     */
    JAGLDisplay mJAGLDisplay;
    /**
     * Container holding the video view. Each ShadowRectView is added to it at full size, so the
     * rectangles share its coordinate space with the video.
     */
    FrameLayout mDisplayFl;
    JARecyclerView mPrivacyMaskRv;
    LinearLayout mMaskBottomAddLl, mPrivacyMaskLl;
    ImageView mPrivacyMaskColorOneIv, mPrivacyMaskColorTwoIv, mPrivacyMaskColorThreeIv;
    ImageView mPrivacyMaskColorOneBgIv, mPrivacyMaskColorTwoBgIv, mPrivacyMaskColorThreeBgIv;
    TextView mAddPrivacyMask, mPrivacyDescriptionTv, mPrivacyAddTv;

    /**
     * 遮蔽区域列表
     */
    private List<PrivacyMaskInfo> mData;
    /**
     * 添加的色块
     */
    private List<ShadowRectView> mShadowRect = new ArrayList<>();
    /**
     * 视频画面的宽高
     */
    private int mImageW, mImageH, mCurrentIndex = -1;
    /**
     * 遮蔽颜色
     */
    private int[] mColor;
    /**
     * Device settings parsed from the remote_json extra. restoreData reads its cover settings, and
     * saveData may replace them before finish() serialises the object back.
     */
    private RemoteInfo mRemoteInfo;
    /**
     * Parallel to mColor: entry i is the swatch for color i and its highlight ring, which
     * updateRectColor resizes and toggles.
     */
    private ImageView[] mColorItemBg, mColorItem;
    //删除提示dialog
    private AlertDialog mDeleteTipDialog;
    /**
     * Supplies the connect key and channel count used to open, match and close the video.
     */
    protected DeviceInfo mDeviceInfo;
    /**
     * 当前通道
     */
    private int mCurrentChannel = 0;
    /**
     * Set by restoreData so that the frame size is captured and saved regions are rebuilt only on
     * the first state-15 broadcast.
     */
    private boolean mIsRestore;

    /**
     * mColorItem and mColorItemBg are built after setupSubviews because they hold the swatch views
     * it binds. initBase must run before initView, which reads mRemoteInfo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_privacy_mask_layout);
        setupSubviews();
        register();
        mColor = new int[]{getResources().getColor(R.color.src_c26), getResources().getColor(R.color.src_c27),
                getResources().getColor(R.color.src_c28)};
        mColorItem = new ImageView[]{mPrivacyMaskColorOneIv, mPrivacyMaskColorTwoIv, mPrivacyMaskColorThreeIv};
        mColorItemBg = new ImageView[]{mPrivacyMaskColorOneBgIv, mPrivacyMaskColorTwoBgIv, mPrivacyMaskColorThreeBgIv};
        initBase();
        initView();
    }

    /**
     * 初始化控件
     */
    void setupSubviews() {
        // Binds every view field used later. The listeners below route both add buttons to add()
        // and all three swatches to onChangeColor.
        mDisplayFl = findViewById(R.id.display_container_fl);
        mJAGLDisplay = findViewById(R.id.display_view);
        mPrivacyMaskRv = findViewById(R.id.privacy_mask_rv);
        mMaskBottomAddLl = findViewById(R.id.privacy_mask_bottom_add_ll);
        mAddPrivacyMask = findViewById(R.id.add_privacy_mask_tv);
        mPrivacyDescriptionTv = findViewById(R.id.privacy_description_tv);
        mPrivacyAddTv = findViewById(R.id.privacy_add_tv);
        mPrivacyMaskLl = findViewById(R.id.privacy_mask_ll);

        //颜色
        mPrivacyMaskColorOneBgIv = findViewById(R.id.privacy_mask_color_one_bg_iv);
        mPrivacyMaskColorOneIv = findViewById(R.id.privacy_mask_color_one_iv);
        mPrivacyMaskColorTwoBgIv = findViewById(R.id.privacy_mask_color_two_bg_iv);
        mPrivacyMaskColorTwoIv = findViewById(R.id.privacy_mask_color_two_iv);
        mPrivacyMaskColorThreeBgIv = findViewById(R.id.privacy_mask_color_three_bg_iv);
        mPrivacyMaskColorThreeIv = findViewById(R.id.privacy_mask_color_three_iv);

        findViewById(R.id.privacy_mask_bottom_add_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                add();
            }
        });
        findViewById(R.id.add_privacy_mask_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                add();
            }
        });

        findViewById(R.id.privacy_mask_color_one_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onChangeColor(view);
            }
        });

        findViewById(R.id.privacy_mask_color_two_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onChangeColor(view);
            }
        });

        findViewById(R.id.privacy_mask_color_three_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onChangeColor(view);
            }
        });

        // The title back area goes through onClickBack, the same path as the system back key.
        findViewById(R.id.common_title_back_fl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickBack(view);
            }
        });
    }

    /**
     * Closes every channel whenever the screen stops being visible; the GL display itself is
     * released only in onDestroy.
     */
    @Override
    protected void onStop() {
        super.onStop();
        closeVideo();
    }

    /**
     * Routed through onClickBack so the render is torn down and finish() runs after the delay.
     */
    @Override
    public void onBackPressed() {
        onClickBack(null);
    }

    /**
     * Every way out of the screen ends here. The video is closed and mData is folded into
     * mRemoteInfo by saveData. The whole object is then returned as remote_json with RESULT_OK, so
     * the caller gets a result even when nothing changed.
     */
    @Override
    public void finish() {
        closeVideo();
        saveData();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("remote_json", JAGson.getInstance().toJson(mRemoteInfo));
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * Detaches and destroys the display, then unregisters the receiver added in register().
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyVideo();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mConnectResultReceiver);
    }

    /**
     * Destroys the render and closes the channels first, then calls finish() 180 ms later on the
     * main looper. view is null when called from onBackPressed and is not used.
     */
    void onClickBack(View view) {
        mJAGLDisplay.getRender().destroy();
        closeVideo();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 180);
    }

    /**
     * 修改颜色板
     *
     * @param view 颜色板
     */
    public void onChangeColor(View view) {
        // Maps the tapped swatch to color index 0, 1 or 2, and any other view falls back to 0. The
        // choice applies to every region, not just one.
        mCurrentIndex = view == mPrivacyMaskColorOneIv ? 0 : view == mPrivacyMaskColorTwoIv ? 1
                : view == mPrivacyMaskColorThreeIv ? 2 : 0;
        updateRectColor();
    }

    /**
     * Sets the title and texts, then prepares the video view and the region list. The video is
     * opened only once the GL surface reports it has been created.
     */
    private void initView() {
        setBaseTitle(getSourceString(SrcStringManager.SRC_devicesetting_privacy_set));
        // Returning true consumes every touch on the video, so the display's own touch handling
        // never runs under the rectangles.
        mJAGLDisplay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        mJAGLDisplay.setScrollEnable(false);
        mJAGLDisplay.setGLDisplayCreateListener(new OnGLDisplayCreateListener() {
            @Override
            public void onGLDisplayCreateCallBack(GL10 glUnused, long handle, int width, int height) {
                // Panorama mode 0, kept aspect ratio and this device's connection contexts are set
                // before openVideo on mCurrentChannel. The loading indicator shown here is hidden
                // by the receiver on state 10 or 15.
                mJAGLDisplay.setSwitchPanoramaMode(0);
                mJAGLDisplay.getRender().KeepAspect(true, 0);
                mJAGLDisplay.getRender().setConnectCtxs(JAConnector.getAllConnectCtx(mDeviceInfo.getDeviceConnectKey()));
                mJAGLDisplay.showLoading(0);
                mJAGLDisplay.openVideo(mDeviceInfo.getDeviceConnectKey(), 0, mCurrentChannel, 0, true);
            }
        });
        initAdapter();

        mPrivacyDescriptionTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_privacy_Description));
        mPrivacyAddTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_new_zone));
        mAddPrivacyMask.setText(getSourceString(SrcStringManager.SRC_devicesetting_new_zone));
        //添加底部已经设置才设置可见
        if (mRemoteInfo.getIPCam().getDevCoverSetting() != null
                && mRemoteInfo.getIPCam().getDevCoverSetting().size() > 0
                && mRemoteInfo.getIPCam().getDevCoverSetting().get(0).getRegions() != null
                && mRemoteInfo.getIPCam().getDevCoverSetting().get(0).getRegions().size() > 0) {
            // When saved regions already exist, the large empty-state add area is replaced by the
            // compact add button; addRect makes the same switch when the first new region is
            // added.
            mMaskBottomAddLl.setVisibility(View.GONE);
            mAddPrivacyMask.setVisibility(View.VISIBLE);
        }
        //适配右侧模式
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            View backImg = findViewById(R.id.common_title_back_fl);
            if (backImg != null) {
                backImg.setRotation(180);
            }
        }
    }

    /**
     * 初始化适配器
     **/
    private void initAdapter() {
        // mData is created once here and only mutated in place afterwards, so the adapter keeps
        // working on the same list reference.
        mData = new ArrayList<PrivacyMaskInfo>();
        mAdapter = new JA_PrivacyMaskAdapter(this, mData);
        mPrivacyMaskRv.setLayoutManager(new LinearLayoutManager(this));
        mPrivacyMaskRv.setAdapter(mAdapter);
        mPrivacyMaskRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                // The last row gets 58 dp of bottom space and every other row gets 8 dp.
                if (parent.getChildAdapterPosition(view) == mData.size() - 1) {
                    outRect.bottom = DisplayUtil.dip2px(JA_PrivacyMaskActivity.this, 58);
                } else {
                    outRect.bottom = DisplayUtil.dip2px(JA_PrivacyMaskActivity.this, 8);
                }
            }
        });
        mAdapter.setListener(mEditListener);
    }


    /**
     * 编辑监听
     **/
    JA_PrivacyMaskAdapter.OnEditListener mEditListener = new JA_PrivacyMaskAdapter.OnEditListener() {
        @Override
        public void onEdit(int position) {
            // Status 1 is the editing state, set on both the list item and the rectangle at the
            // same position; this relies on mData and mShadowRect sharing indexes.
            mData.get(position).setStatus(1);
            mAdapter.notifyItemChanged(position);
            mShadowRect.get(position).switchStatus(1);
        }

        @Override
        public void onColorChange(int position, int index) {
            // Changes the color of one region only, unlike onChangeColor, which recolors all of
            // them. Fill and border both use the half-transparent form from addAlpha.
            mData.get(position).setColorIndex(index);
            mAdapter.notifyItemChanged(position);
            mShadowRect.get(position).setBackgroundColor(addAlpha(mColor[index]));
            mShadowRect.get(position).setBorderColor(addAlpha(mColor[index]));
        }
    };


    /**
     * 获取传入的参数
     **/
    private void initBase() {
        // Any failure while reading the extras is printed, and the fields keep their defaults:
        // channel 0 and null objects.
        try {
            String remoteInfo = getIntent().getStringExtra("remote_json");
            mRemoteInfo = JAGson.getInstance().fromJson(remoteInfo, RemoteInfo.class);
            mDeviceInfo = (DeviceInfo) getIntent().getSerializableExtra("device_info");
            mCurrentChannel = getIntent().getIntExtra(BUNDLE_CHANNEL_NUM, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改已添加块颜色
     **/
    private void updateRectColor() {
        // Returns early until a color has been chosen and at least one region exists. Example:
        // with mCurrentIndex 1, swatch 1 is sized 18 dp with its ring shown, while swatches 0 and
        // 2 are 16 dp with their rings hidden.
        if (mCurrentIndex < 0 || mData.size() == 0) return;
        for (int i = 0; i < mColorItem.length; i++) {
            ViewGroup.LayoutParams params = mColorItem[i].getLayoutParams();
            int size = DisplayUtil.dip2px(this, 16);
            if (i == mCurrentIndex) {
                size = DisplayUtil.dip2px(this, 18);
                mColorItemBg[i].setVisibility(View.VISIBLE);
            } else {
                mColorItemBg[i].setVisibility(View.GONE);
            }
            params.height = size;
            params.width = size;
            mColorItem[i].setLayoutParams(params);
        }
        //更新所有色块颜色
        for (int i = 0; i < mData.size(); i++) {
            // Every region takes the selected color, both in its data and on screen. The loop runs
            // over mData and indexes mShadowRect at the same positions.
            mData.get(i).setColorIndex(mCurrentIndex);
            mShadowRect.get(i).setBackgroundColor(addAlpha(mColor[mCurrentIndex]));
            mShadowRect.get(i).setBorderColor(addAlpha(mColor[mCurrentIndex]));
            mShadowRect.get(i).invalidate();
        }
    }

    private void register() {
        // Listens on the local broadcast bus for connect results and remote-data results, but
        // onReceive acts on connect results only.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ja_result_connect");
        filter.addAction("ja_result_remote_data");
        LocalBroadcastManager.getInstance(this).registerReceiver(mConnectResultReceiver, filter);
    }

    private void closeVideo() {
        // Closes every channel index of the device, not only mCurrentChannel. Nothing happens if
        // mDeviceInfo was never read.
        if (null != mDeviceInfo) {
            for (int i = 0; i < mDeviceInfo.getChannelCount(); i++) {
                JAConnector.closeDevice(mDeviceInfo.getDeviceConnectKey(), 0, i, i);
            }
        }
    }

    private void destroyVideo() {
        // Listeners are detached before the display is destroyed.
        mJAGLDisplay.setGLDisplayCreateListener(null);
        mJAGLDisplay.setGestureListener(null);
        mJAGLDisplay.directDestroy();
    }

    /**
     * 保存数据
     **/
    private void saveData() {
        // Builds one Regions entry per mData item, in list order, copying position and size as
        // stored in each PrivacyMaskInfo.
        List<RemoteInfo.DevCoverSetting> devCoverSettings = new ArrayList<>();
        List<RemoteInfo.Regions> regionsList = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            RemoteInfo.Regions regions = new RemoteInfo.Regions();
            PrivacyMaskInfo info = mData.get(i);
            regions.setRegionX(info.getCenterX());
            regions.setRegionY(info.getCenterY());
            regions.setRegionW(info.getRectW());
            regions.setRegionH(info.getRectH());
            // The color is written as hex without its first two digits. For a color with alpha
            // 0xFF, toHexString gives eight digits and this keeps the six RGB digits, which
            // parseColorIndex later matches back by substring.
            regions.setRegionColor(Integer.toHexString(mColor[info.getColorIndex()]).substring(2));
            regionsList.add(regions);
        }
        //不一致才遮蔽结果修改
        if (!compareWhetherSameOrNot(regionsList)) {
            // Only when the regions differ is the device's whole cover-setting list replaced, by a
            // single setting for mCurrentChannel with a limit of four regions. That setting is
            // enabled only if at least one region exists; otherwise the received settings stay
            // untouched.
            RemoteInfo.DevCoverSetting setting = new RemoteInfo.DevCoverSetting();
            setting.setChannelNum(mCurrentChannel);
            setting.setMaxRegion(MAX_RECT);
            setting.setEnabled(!regionsList.isEmpty());
            setting.setRegions(regionsList);
            devCoverSettings.add(setting);
            mRemoteInfo.getIPCam().setDevCoverSetting(devCoverSettings);
        }
    }

    /**
     * 进行比较数据是否一致
     *
     * @param regionsList 保存数据
     * @return 是否一致
     */
    private boolean compareWhetherSameOrNot(List<RemoteInfo.Regions> regionsList) {
        // Returns true when the new list matches the regions of the first stored setting: same
        // size, and every stored region equal to some new one. With no stored settings, only an
        // empty new list matches; a null regions list counts as empty, so zero new regions also
        // match it.
        List<RemoteInfo.DevCoverSetting> settings = mRemoteInfo.getIPCam().getDevCoverSetting();
        if (settings != null && !settings.isEmpty()) {
            List<RemoteInfo.Regions> regions = settings.get(0).getRegions();
            if (regions == null) regions = new ArrayList<>();
            if (regions.size() == regionsList.size()) {
                for (RemoteInfo.Regions region : regions) {
                    boolean exists = false;
                    for (RemoteInfo.Regions regionItem : regionsList) {
                        if (region.equals(regionItem)) exists = true;
                    }
                    if (!exists) return false;
                }
                return true;
            }
            return false;
        } else if (regionsList.isEmpty()) return true;
        return false;
    }

    /**
     * 添加色块
     *
     * @param isEdit     是否在编辑状态
     * @param left       左边距
     * @param top        上边距
     * @param width      宽
     * @param height     高
     * @param colorIndex 颜色下标
     */
    private void addRect(boolean isEdit, float left, float top, float width, float height, int colorIndex) {
        // The limit is checked against mShadowRect, which grows as soon as a region is added.
        if (mShadowRect.size() >= MAX_RECT) {
            // Shows the upper-limit toast and adds nothing.
            JAToast.show(this, getSourceString(SrcStringManager.SRC_devicesetting_privacy_area_Upper_limit));
            return;
        }
        // The view is added to the container below with MATCH_PARENT, so its measured size is the
        // container's. The posted runnable runs later, once that size can be read.
        final ShadowRectView rectView = new ShadowRectView(this);
        rectView.setBackgroundColor(addAlpha(mColor[colorIndex]));
        rectView.setBorderColor(addAlpha(mColor[colorIndex]));
        // Status 1 marks a new region being edited; 2 marks one restored from saved settings.
        rectView.switchStatus(isEdit ? 1 : 2);
        rectView.post(new Runnable() {
            @Override
            public void run() {
                //在这里可以获取控件的宽高了
                float w = rectView.getMeasuredWidth();
                float h = rectView.getMeasuredHeight();
                // Nothing is placed until both the frame size and the view size are known; in that
                // case no mData entry is created for this view.
                if (mImageW == 0 || mImageH == 0 || w == 0 || h == 0) return;
                //获取剪裁最大的大小（外框分辨率大于图片实际分辨率）
                float maxW, maxH;
                // Finds the largest area with the frame's aspect ratio that fits the view,
                // comparing cross products to avoid division. Example: a 1000x500 view and a
                // 1920x1080 frame give 960000 < 1080000, so maxW = 1920*500/1080 ≈ 888.9 and maxH
                // = 500, leaving bars of about 55.6 px on each side.
                if (mImageW * h < w * mImageH) {
                    maxW = mImageW * h / mImageH;
                    maxH = h;
                } else if (mImageW * h > w * mImageH) {
                    maxW = w;
                    maxH = mImageH * w / mImageW;
                } else {
                    maxW = w;
                    maxH = h;
                }

                //设置每个Rect最大的宽度
                rectView.setMaxWidth(maxW);
                //设置每个Rect最大的高度
                rectView.setMaxHeight(maxH);
                //设置Rect移动最小的宽度
                rectView.setMinWidth(rectView.getMaxWidth() * 0.2f);
                //设置Rect移动最小的高度
                rectView.setMinHeight(rectView.getMaxHeight() * 0.15f);
                //设置Rect最小的偏移量X
                rectView.setMinOffsetX(w / 2 - maxW / 2);
                //设置Rect最小的偏移量Y
                rectView.setMinOffsetY(h / 2 - maxH / 2);

                //更新位置信息
                PrivacyMaskInfo privacyMaskInfo = new PrivacyMaskInfo();
                // Starts from the minimum offsets (where the fitted frame begins) and the minimum
                // size (20% of maxW, 15% of maxH). Each saved value that is not negative then
                // overrides one of them, while add() passes -1 for all four so a new region keeps
                // these defaults.
                privacyMaskInfo.setCenterX(rectView.getMinOffsetX());
                privacyMaskInfo.setCenterY(rectView.getMinOffsetY());
                privacyMaskInfo.setRectW(rectView.getMinWidth());
                privacyMaskInfo.setRectH(rectView.getMinHeight());
                privacyMaskInfo.setColorIndex(colorIndex);
                privacyMaskInfo.setStatus(isEdit ? 1 : 2);
                if (left >= 0) {
                    // Converts a percentage of the frame into view pixels. With the example above,
                    // left 10 gives 10/100*888.9 + 55.6 ≈ 144.4 px.
                    float offsetX = (left / 100 * rectView.getMaxWidth() + rectView.getMinOffsetX());
                    rectView.setOffsetX(offsetX);
                    privacyMaskInfo.setCenterX(offsetX);
                }
                if (top >= 0) {
                    float offsetY = (top / 100 * rectView.getMaxHeight() + rectView.getMinOffsetY());
                    rectView.setOffsetY(offsetY);
                    privacyMaskInfo.setCenterY(offsetY);
                }
                if (width >= 0) {
                    // Width and height are percentages of the fitted frame, so 50 gives half of
                    // maxW or maxH.
                    float rateWidth = width / 100 * rectView.getMaxWidth();
                    rectView.setRectWidth(rateWidth);
                    privacyMaskInfo.setRectW(rateWidth);
                }
                if (height >= 0) {
                    float rateHeight = height / 100 * rectView.getMaxHeight();
                    rectView.setRectHeight(rateHeight);
                    privacyMaskInfo.setRectH(rateHeight);
                }
                // The data entry is added only here, after layout, so mData catches up with
                // mShadowRect at this point.
                mData.add(privacyMaskInfo);
                mPrivacyMaskLl.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
                rectView.resetRect();
                // If no color has been chosen yet, the first region placed sets the current color
                // and highlights its swatch through updateRectColor.
                if (mCurrentIndex < 0) {
                    mCurrentIndex = colorIndex;
                    updateRectColor();
                }
            }
        });
        rectView.setListener(mTouchListener);
        // Joins mShadowRect at once, before the posted runnable adds its mData entry; onRectChange
        // checks the size of mData to cover this gap.
        mShadowRect.add(rectView);
        // The label is the 1-based position in mShadowRect, and deleteRect renumbers it.
        rectView.setContent(mShadowRect.size() + "");
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mDisplayFl.addView(rectView, params);
        // Swaps the empty-state add area for the compact add button once any region exists.
        if (mMaskBottomAddLl.getVisibility() == View.VISIBLE) {
            mMaskBottomAddLl.setVisibility(View.GONE);
            mAddPrivacyMask.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 删除色块
     **/
    public void deleteRect(int position) {
        // Removes the same position from mData and mShadowRect, hides the list when it becomes
        // empty, and renumbers the remaining labels. Example: deleting position 1 of three regions
        // leaves labels 1 and 2.
        mData.remove(position);
        mAdapter.notifyItemRemoved(position);
        mAdapter.notifyDataSetChanged();
        if (mData.size() == 0) mPrivacyMaskLl.setVisibility(View.GONE);
        ShadowRectView rect = mShadowRect.remove(position);
        for (int i = 0; i < mShadowRect.size(); i++) {
            mShadowRect.get(i).setContent(i + 1 + "");
        }
        // The listener is cleared before the view is removed from the container.
        rect.setListener(null);
        mDisplayFl.removeView(rect);
    }


    /**
     * 添加色块
     */
    public void add() {
        // Does nothing until the first state-15 broadcast has set the frame size. Passing -1 for
        // all four geometry values keeps the default minimum rectangle, drawn in the current color
        // or in color 0.
        if (mImageW == 0 || mImageH == 0) return;
        addRect(true, -1, -1, -1, -1, mCurrentIndex < 0 ? 0 : mCurrentIndex);
    }

    /**
     * 色块矩形监听事件
     */
    final ShadowRectView.OnTouchEventListener mTouchListener = new ShadowRectView.OnTouchEventListener() {
        @Override
        public void onRectChange(ShadowRectView v) {
            {
                // Reverses the conversion in addRect: pixel offsets become percentages of the
                // fitted frame, and the view's scale values times 100 become width and height. The
                // list row is then updated at the matching index.
                float left = (v.getOffsetX() - v.getMinOffsetX()) * 100 / v.getMaxWidth();
                float top = (v.getOffsetY() - v.getMinOffsetY()) * 100 / v.getMaxHeight();
                float w = v.getRectScaleX() * 100;
                float h = v.getRectScaleY() * 100;
                for (int i = 0; i < mShadowRect.size(); i++) {
                    if (mShadowRect.get(i) == v) {
                        if (mData.size() > i) {
                            mData.get(i).setCenterX(left);
                            mData.get(i).setCenterY(top);
                            mData.get(i).setRectW(w);
                            mData.get(i).setRectH(h);
                            mAdapter.notifyItemChanged(i);
                        }
                        break;
                    }
                }
            }
        }

        @Override
        public void onClickEdit(ShadowRectView v) {
            // When the rectangle is in status 1, a tap ends editing (status 2) in both the view
            // and the data; in any other status it asks whether to delete the rectangle. If the
            // view is not found in mShadowRect, position 0 is used.
            if (v.getCurrentStatus() == 1) {
                v.switchStatus(2);
                int position = 0;
                for (int i = 0; i < mShadowRect.size(); i++) {
                    if (v == mShadowRect.get(i)) {
                        position = i;
                        break;
                    }
                }
                mData.get(position).setStatus(2);
                mAdapter.notifyItemChanged(position);
            } else {
                showDeleteTipDialog(v);
            }
        }
    };

    /**
     * 是否删除混蔽区域dialog
     */
    private void showDeleteTipDialog(final ShadowRectView v) {
        // One dialog is reused. Its listener is replaced on each call, so confirming deletes the
        // rectangle passed this time, found by identity in mShadowRect.
        if (mDeleteTipDialog == null) {
            mDeleteTipDialog = new AlertDialog(this);
        }
        mDeleteTipDialog.setOnAlertDialogClickListener(new AlertDialog.OnAlertDialogClickListener() {
            @Override
            public void onAlertDialogClick(View view) {
                if (view == mDeleteTipDialog.confirmBtn) {
                    int position = 0;
                    for (int i = 0; i < mShadowRect.size(); i++) {
                        if (v == mShadowRect.get(i)) {
                            position = i;
                            break;
                        }
                    }
                    deleteRect(position);
                }
            }
        });
        // The button texts, the message and the confirm color are set after show().
        mDeleteTipDialog.show();
        mDeleteTipDialog.cancelBtn.setText(getSourceString(SrcStringManager.SRC_cancel));
        mDeleteTipDialog.confirmBtn.setText(getSourceString(SrcStringManager.SRC_delete));
        mDeleteTipDialog.contentTv.setText(getSourceString(SrcStringManager.SRC_devicesetting_delete_area));
        mDeleteTipDialog.confirmBtn.setTextColor(getResources().getColor(R.color.src_c29));
    }

    /**
     * 监听设备连接状态
     */
    private final BroadcastReceiver mConnectResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only connect results are handled, and only when the device key contains the key
            // carried by the broadcast.
            if (intent.getAction().equals("ja_result_connect")) {
                Bundle bundle = intent.getExtras();
                String connectKey = bundle.getString("ja_key_connect_message");
                int index = bundle.getInt("ja_key_connect_index");
                int state = bundle.getInt("ja_key_connect_state");
                Log.d(TAG, "onReceive: ---------> deviceIndex设备连接key：" + connectKey + " 设备连接状态：" + state + "---" + index);
                if (mDeviceInfo.getDeviceConnectKey().contains(connectKey) || mDeviceInfo.getDeviceConnectKey().equals(connectKey)) {
                    // State 6 reopens the video for the reported index and state 10 hides its
                    // loading indicator. State 15 also hides it and, once per screen, reads the
                    // size of render frame 0 and rebuilds saved regions. Other states are ignored.
                    switch (state) {
                        case 6:
                            mJAGLDisplay.openVideo(mDeviceInfo.getDeviceConnectKey(), 0, index, index, true);
                            break;
                        case 10:
                            mJAGLDisplay.hideLoading(index);
                            break;
                        case 15:
                            mJAGLDisplay.hideLoading(index);
                            if (!mIsRestore) {
                                mImageW = mJAGLDisplay.getRender().getFrameWidth(0);
                                mImageH = mJAGLDisplay.getRender().getFrameHeight(0);
                                //回显设置
                                restoreData();
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    };


    /**
     * 数据恢复
     */
    private void restoreData() {
        // The flag is set before posting, so a second state-15 broadcast cannot start another
        // restore. The work runs on the UI thread because it adds views.
        mIsRestore = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRemoteInfo.getIPCam() != null) {
                    if (mRemoteInfo.getIPCam().getDevCoverSetting() != null
                            && mRemoteInfo.getIPCam().getDevCoverSetting().size() > 0) {
                        // currentChannel counts only settings that have regions, since empty ones
                        // skip the increment. A setting's regions are rebuilt when that count
                        // equals the device's current channel, each going through addRect with its
                        // saved percentages and color index in status 2.
                        int currentChannel = 0;
                        for (RemoteInfo.DevCoverSetting setting : mRemoteInfo.getIPCam().getDevCoverSetting()) {
                            if (setting.getRegions() == null || setting.getRegions().size() == 0)
                                continue;

                            List<RemoteInfo.Regions> regionList = setting.getRegions();
                            if (mDeviceInfo.getCurrentChannel() == currentChannel) {
                                for (int i = 0; i < regionList.size(); i++) {
                                    PrivacyMaskInfo info = new PrivacyMaskInfo();
                                    info.setCenterX(regionList.get(i).getRegionX());
                                    info.setCenterY(regionList.get(i).getRegionY());
                                    info.setColorIndex(parseColorIndex(regionList.get(i).getRegionColor()));
                                    info.setRectW(regionList.get(i).getRegionW());
                                    info.setRectH(regionList.get(i).getRegionH());
                                    addRect(false, info.getCenterX(), info.getCenterY(), info.getRectW(),
                                            info.getRectH(), info.getColorIndex());
                                }
                            }
                            currentChannel++;
                        }

                    }
                }
            }
        });
    }

    private int parseColorIndex(String color) {
        // Returns the first color whose hex string contains the saved text, ignoring case; an
        // empty string or no match gives 0.
        int colorIndex = 0;
        if (!TextUtils.isEmpty(color)) {
            for (int i = 0; i < mColor.length; i++) {
                if (Integer.toHexString(mColor[i]).toUpperCase().contains(color.toUpperCase())) {
                    colorIndex = i;
                    break;
                }
            }
        }
        return colorIndex;
    }

    /**
     * 降低颜色的不透明度
     **/
    private int addAlpha(int color) {
        // Keeps the RGB bits and masks the alpha byte with 0x7B, so a fully opaque color (alpha
        // 0xFF) becomes alpha 0x7B, 123 of 255, about half transparent.
        return color & 0x7bffffff;
    }
}
