/*
 * Shows a full-screen dialog that pages through image files and offers back, save and delete
 * actions. The constructor copies each FileInfoVO's path into list, and the FilePagerAdapter pages
 * over that list; imageList keeps the entries themselves, and a delete removes the same index from
 * both lists. Page changes reported by the adapter update currentItem and the "(n/total)" title
 * text, and save and delete both act on list.get(currentItem). A confirmed delete removes the file
 * from disk and its database record, refreshes the adapter, then tells the registered
 * onDeleteListener. The back button and the adapter's onPagerDestroy callback both dismiss the
 * dialog.
 */
package com.solvitix.urmet.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.solvitix.urmet.R;
import com.solvitix.urmet.db.DBManager;
import com.solvitix.urmet.entity.DeviceVO;
import com.solvitix.urmet.entity.FileInfoVO;
import com.solvitix.urmet.entity.FileVO;
import com.solvitix.urmet.global.FList;
import com.solvitix.urmet.utils.FileUtils;
import com.solvitix.urmet.utils.LuScreenUtil;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;
import com.welteren.core.utils.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyImageViewDialog extends Dialog implements View.OnClickListener {

    ImageView iv_save;
    ImageView ivDeleteOne;

    File[] files;

    /**
     * Paths of imageList in the same order, so an index into one list is also an index into the
     * other.
     */
    List<String> list = new ArrayList<String>();
    List<FileInfoVO> imageList = new ArrayList<FileInfoVO>();

    private GalleryViewPager mViewPager;

    private Context mContext;
    ImageView ivBack;
    FilePagerAdapter pagerAdapter;
    Intent mIntent;
    RelativeLayout rlTitle;
    /**
     * Count shown in the progress label, recomputed from list.size() on each update.
     */
    int toatal;
    /**
     * Index of the visible page: set from the constructor argument, then by the adapter's change
     * callback; save and delete read it.
     */
    private int currentItem;
    /**
     * Device id, used on delete to look up the device type and build the FileVO that identifies
     * the database record.
     */
    private String DID;

    LinearLayout rlDelete;
    private onDeleteListener deleteListener;
    AlertDialog dialog;
    private boolean fitCenter;

    /**
     * Only applies the theme: no layout is inflated and initUI is not run, so the view fields stay
     * null.
     */
    public MyImageViewDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Uses the full-screen style and leaves fitCenter false; the paths must be copied before
     * initUI builds the adapter over them.
     */
    public MyImageViewDialog(Context context, int currentItem, List<FileInfoVO> list, String DID) {

        super(context, R.style.dialog_fullscreen);
        this.currentItem = currentItem;
        this.mContext = context;
        this.DID = DID;
        this.imageList = list;
        for (FileInfoVO fileInfoVO : list) {
            this.list.add(fileInfoVO.getPath());
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_imagegallay, null);
        // The content must be set before initUI, because initUI finds rl_delete and iv_delete_one
        // through the dialog's own findViewById.
        setContentView(view);
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialog_normal);
        initUI(currentItem, view);
    }

    /**
     * fitCenter must be assigned before initUI, because the adapter reads it once when it is
     * created. The other constructor leaves it false.
     */
    public MyImageViewDialog(Context context, int currentItem, List<FileInfoVO> list, String DID, boolean fitCenter) {

        super(context, R.style.dialog_fullscreen);
        this.currentItem = currentItem;
        this.mContext = context;
        this.DID = DID;
        this.imageList = list;
        this.fitCenter = fitCenter;
        for (FileInfoVO fileInfoVO : list) {
            this.list.add(fileInfoVO.getPath());
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_imagegallay, null);
        setContentView(view);
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialog_normal);
        initUI(currentItem, view);
    }

    public MyImageViewDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Looks up the title views, builds the adapter, opens the pager at position, sizes the title
     * bar and installs the window inset handler.
     */
    private void initUI(int position, View view) {
        rlTitle = (RelativeLayout) view.findViewById(R.id.rl_title_screen);
        rlDelete = (LinearLayout) findViewById(R.id.rl_delete);
        ivDeleteOne = (ImageView) findViewById(R.id.iv_delete_one);
        ivDeleteOne.setOnClickListener(this);
        iv_save = (ImageView) view.findViewById(R.id.iv_save);
        iv_save.setOnClickListener(this);
        // The back button is searched inside the title bar rather than the whole view.
        ivBack = (ImageView) rlTitle.findViewById(R.id.iv_title_back);
        // 初始化pagerAdapter
        pagerAdapter = new FilePagerAdapter(mContext, list, fitCenter);
        // 设置图片点击事件
        pagerAdapter.setOnImageClickListeneer(mOnImageClikListiner);
        // 当viewpagrr中view 改变时触发事件
        pagerAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
            @Override
            public void onItemChange(int currentItem) {

                // Keeps currentItem equal to the shown page so save and delete act on it, then
                // refreshes the label.
                MyImageViewDialog.this.currentItem = currentItem;
                updateProgress();
            }
        });
        MyLog.i("dxsdxs", DID + "---" + position);
        mViewPager = (GalleryViewPager) view.findViewById(R.id.viewer);
        // Keeps one page on each side of the current one built.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(pagerAdapter);
        // 设置当前viewpage位置
        mViewPager.setCurrentItem(position);
        ivBack.setOnClickListener(this);

        // This local shadows the rlTitle field; it is the same view, found through the dialog.
        RelativeLayout rlTitle = (RelativeLayout) findViewById(R.id.rl_title_screen);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlTitle.getLayoutParams();
        // The title bar height comes from LuScreenUtil.getNavigationHeight, and the status bar
        // height is then added as top padding.
        layoutParams.height = LuScreenUtil.getNavigationHeight(mContext, 0);
        rlTitle.setLayoutParams(layoutParams);

        // 设置状态栏的高度
        rlTitle.setPadding(0, LuScreenUtil.getStatusBarHeight(), 0, 0);

        // Pads rl_root at the bottom by the system window's bottom inset so content sits above the
        // navigation bar; the insets are returned unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
                // 竖屏下的导航栏
                int bottomInset = insets.getSystemWindowInsetBottom();
                insets.getSystemWindowInsetTop();
                insets.getSystemWindowInsetLeft();
                insets.getSystemWindowInsetRight();
                RelativeLayout rlRoot = (RelativeLayout) findViewById(R.id.rl_root);
                rlRoot.setPadding(0, 0, 0, bottomInset);

                return insets;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Taps that Utils.isFastDoubleClick reports as too quick are ignored.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (R.id.iv_title_back == id) {
            finishActivity();
        } else if (R.id.iv_delete_one == id) {
            Resources resources = mContext.getResources();
            // Confirmation dialog; its buttons share this listener, only btn_ok deletes, and every
            // click reaching the end dismisses it.
            dialog = Utils.dialog(mContext, resources.getString(R.string.alert_info), resources.getString(R.string.delete_device_ok), false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.isFastDoubleClick()) {
                        return;
                    }
                    int id = v.getId();
                    if (R.id.btn_ok == id) {
                        // 删除当前文件并刷新界面
                        String path = list.get(currentItem);
                        File file = new File(path);
                        if (file.exists()) {
                            file.delete();
                        }
                        // The device's type is needed to build the FileVO key passed to
                        // DBManager.deleteFileInfo.
                        DeviceVO devInfo = FList.getInstance().getDeviceVOById(DID);
                        DBManager.deleteFileInfo(mContext, new FileVO(DID, path, devInfo.getDevType()));
                        // Both lists shrink at the same index to stay aligned, and the adapter is
                        // notified only after, since its pages come from list.
                        list.remove(currentItem);
                        imageList.remove(currentItem);
                        pagerAdapter.notifyDataSetChanged();
                        // Example: deleting the second of five images, currentItem 1, leaves the
                        // label as "(2/4)".
                        updateProgress();
                        // The listener receives the index that was removed.
                        deleteListener.delete(currentItem);
                    }
                    dialog.dismiss();
                }
            });
        } else if (R.id.iv_save == id) {
            // Copies the current file into the DCIM camera folder through FileUtils, then shows
            // the saved toast.
            String path = list.get(currentItem);
            File file = new File(path);
            FileUtils.saveFileToDCIMCamera(mContext, file);
            Toast.makeShort(mContext, mContext.getString(R.string.global_save_succeed));
        }
    }

    public interface onDeleteListener {
        void delete(int index);
    }

    public void setOnDeleteListener(onDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Label is one-based: currentItem 0 with three paths gives "(1/3)".
     */
    void updateProgress() {
        toatal = list.size();
        String index = "(" + (currentItem + 1) + "/" + toatal + ")";
        ((TextView) rlTitle.findViewById(R.id.tx_progress)).setText(index);
    }

    /**
     * 图片的点击事件：切换全屏标记
     */
    boolean isFullScreen = true;

    /**
     * Passed to the adapter: a photo tap flips isFullScreen, and onPagerDestroy closes the dialog.
     */
    private OnImageClikListiner mOnImageClikListiner = new OnImageClikListiner() {

        @Override
        public void onPhotoClicked() {
            isFullScreen = !isFullScreen;
        }

        @Override
        public void onPagerDestroy() {
            finishActivity();
        }
    };

    /**
     * Dismisses only while showing, so a second call from back or onPagerDestroy does nothing.
     */
    void finishActivity() {
        if (isShowing()) {
            dismiss();
        }
    }
}
