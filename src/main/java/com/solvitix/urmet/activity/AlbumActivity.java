/*
 * Shows the screenshots stored for one device, given by the "DID" extra, in a grid where the user
 * can view them or delete them. setUpView calls loadData, which scans ConstantsCore.SCREENSHOT_DIR
 * through getFileList, sorts the FileVO results and wraps each one as a FileInfoVO in the list
 * field that the adapter displays. That list is shared by the grid click handlers, the
 * multi-select delete flow and the enlarged-image dialog, and each change is followed by
 * imageScreenAdapter.update(list). isDeleteOperate switches item taps from opening an image to
 * toggling its selection; the title delete button or a long press turns it on, and cancel turns it
 * off. When a deletion leaves the list empty, the activity closes after a short delay.
 */
package com.solvitix.urmet.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.solvitix.urmet.R;
import com.solvitix.urmet.adapter.ImageScreenAdapter;
import com.solvitix.urmet.db.DBManager;
import com.solvitix.urmet.entity.DeviceVO;
import com.solvitix.urmet.entity.FileInfoVO;
import com.solvitix.urmet.entity.FileVO;
import com.solvitix.urmet.global.FList;
import com.solvitix.urmet.utils.LuScreenUtil;
import com.solvitix.urmet.utils.Utils;
import com.solvitix.urmet.widget.MyImageViewDialog;
import com.welteren.core.utils.Toast;
import com.welteren.gcd10000.core.global.ConstantsCore;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class AlbumActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    //震动的形式、和持续时间
    private long[] pattern = {0, 100};
    private Button btn_cancel, btn_selectall;
    private GridView gv_list_grid;
    //异步加载图片的Loader
    ImageLoader mImageLoader;
    private ImageView iv_delete_one;
    private RelativeLayout rl_screen_alldelete;
    /**
     * Backing list for the grid, filled by loadData and handed by reference to ImageScreenAdapter
     * and MyImageViewDialog; callers clear it before reloading so entries are not duplicated.
     */
    private List<FileInfoVO> list = new ArrayList<>();
    private ImageScreenAdapter imageScreenAdapter;
    private Vibrator vibrator;
    private Context mcontext;
    //分页相关属性
    private int start = 0, limit = 100;
    //当前可多选操作进行的删除操作
    private boolean isDeleteOperate = false;
    /**
     * Device id from the "DID" extra; getFileList uses it to filter file names and subdirectories,
     * and it is passed on to ImagesActivity and MyImageViewDialog.
     */
    private String DID;
    /**
     * Looked up in FList by DID and may be null; each use checks it before reading getDevType.
     */
    private DeviceVO deviceVO;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        Utils.translucentStatusBar(this, true);
        mcontext = this;
        Intent intent = getIntent();
        if (intent != null) {
            DID = intent.getStringExtra("DID");
            deviceVO = FList.getInstance().getDeviceVOById(DID);
        }
        // initTitleView must run before initView, because initView uses the title bar fields
        // (tv_page_title, right_operate) that it looks up.
        initTitleView();
        initView();
        setUpView();
    }
    /**
     * Confirmation dialog from deleteFileInfo, kept in a field so that its own click listener can
     * dismiss it.
     */
    AlertDialog dialog;

    protected void initView() {
        showLeftOpreate();
        tv_page_title.setText(getString(R.string.album_title));
        // The varargs are {null, "65", "65"}: text[0] sets a null label, and the width and height
        // both become 65 pixels through the button's layout params.
        modifyRightImage(R.drawable.btn_delete_operate, null, "65", "65");
        showRightOperate();
        right_operate.setOnClickListener(this);
        gv_list_grid = (GridView) findViewById(R.id.gv_list_grid);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_selectall = (Button) findViewById(R.id.btn_selectall);
        iv_delete_one = (ImageView) findViewById(R.id.iv_delete_one);
        rl_screen_alldelete = (RelativeLayout) findViewById(R.id.rl_screen_alldelete);
        btn_cancel.setOnClickListener(this);
        btn_selectall.setOnClickListener(this);
        iv_delete_one.setOnClickListener(this);
        gv_list_grid.setOnItemLongClickListener(this);
        gv_list_grid.setOnItemClickListener(this);

        //获取导航栏高度
        LinearLayout linearLayout = findViewById(R.id.in_title);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
        // The title bar height comes from LuScreenUtil, and its top padding equals the status bar
        // height, so the title content sits below the translucent status bar set up in onCreate.
        layoutParams.height = LuScreenUtil.getNavigationHeight(this,0);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setPadding(0, LuScreenUtil.getStatusBarHeight(), 0, 0);

        //设置底部的距离
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // Of the four insets only the bottom one is applied, as padding on rl_root, so the
                // grid's lower edge stays above the system navigation bar.
                int bottom = insets.getSystemWindowInsetBottom();
                int top = insets.getSystemWindowInsetTop();
                int left = insets.getSystemWindowInsetLeft();
                int right = insets.getSystemWindowInsetRight();
                ((RelativeLayout) findViewById(R.id.rl_root)).setPadding(0, 0, 0, bottom);
                // Returning the insets unconsumed lets child views still receive them.
                return insets;
            }
        });
    }

    protected void setUpView() {
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // The list is filled before the adapter is built, so the first layout of the grid already
        // holds every screenshot.
        list.clear();
        loadData(start, limit);
        imageScreenAdapter = new ImageScreenAdapter(this, list);
        gv_list_grid.setAdapter(imageScreenAdapter);
    }

    /**
     * Reloads the same list object from disk and refreshes the adapter; onActivityResult calls it
     * when ImagesActivity returns result code 2000.
     */
    private void initLoadData() {
        list.clear();
        loadData(start, limit);
        imageScreenAdapter.update(list);
    }

    /**
     * Collects device did's images from two layouts under SCREENSHOT_DIR: files directly in it
     * whose names start with did plus an underscore, and files inside a "picture…" directory's
     * subdirectory named exactly did. Utils.formatCtrl splits each name into fields, and the
     * second field must be all digits, because it is read as epoch milliseconds and shown as
     * yyyy-MM-dd HH:mm:ss. Each match becomes a FileVO of type 0. If the directory does not exist,
     * the result is an empty list.
     */
    private List<FileVO> getFileList(String did) {
        List<FileVO> fileList = new ArrayList<>();
        File file;
        file = new File(ConstantsCore.SCREENSHOT_DIR);
        if (!file.exists()) {
            return fileList;
        }
        File[] listFiles = file.listFiles();
        for (File entry : listFiles) {
            String name = entry.getName();

            if (entry.isFile()) {
                String path = entry.getAbsolutePath();
                String[] data = Utils.formatCtrl(name);
                if (data == null) {
                    continue;
                }
                // Top-level .mp4 files are skipped, so only still images from this level reach the
                // grid.
                if (name.endsWith(".mp4")) {
                    continue;
                }
                String deviceId = data[0];
                if (did == null) {
                    continue;
                }
                // The prefix check includes the underscore, so with did "AB" a file named "ABC_…"
                // is not taken.
                if (!name.startsWith(did + "_")) {
                    continue;
                }
                if (data.length <= 1) {
                    continue;
                }
                long createTime = 0;
                String timer = data[1];
                if (timer != null && timer.matches("[0-9]+")) {
                    // The second field is read as a millisecond timestamp; a non-numeric one is
                    // treated as missing.
                    createTime = Long.parseLong(data[1]);
                    String channel = data[1];
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String date = simpleDateFormat.format(new Date(createTime));
                    FileVO fileVo = new FileVO();
                    fileVo.setPath(path);
                    fileVo.setType(0);
                    fileVo.setDid(deviceId);
                    fileVo.setDate(date);
                    fileList.add(fileVo);
                }
            } else {
                if (!entry.exists()) {
                    continue;
                }
                String dirName = entry.getName();
                // Only directories whose names begin with "picture" are searched; inside them,
                // only the subdirectory whose name equals did is read.
                if (!dirName.startsWith("picture")) {
                    continue;
                }
                File[] didDirs = entry.listFiles();
                for (File didDir : didDirs) {
                    if (!didDir.exists()) {
                        continue;
                    }
                    String didDirName = didDir.getName();
                    if (!did.equals(didDirName)) {
                        continue;
                    }
                    File[] picFiles = didDir.listFiles();
                    for (File picFile : picFiles) {
                        String picName = picFile.getName(); //获取文件名
                        String picPath = picFile.getAbsolutePath(); //获取路径
                        String deviceId;
                        String channel;
                        long beginTime = 0;
                        String endTime;

                        String[] fields = Utils.formatCtrl(picName);
                        if (fields == null) {
                            continue;
                        }

                        // In this layout the device id comes from the directory name, not from the
                        // file name.
                        deviceId = didDirName;
                        endTime = fields[1];
                        // Files whose second field is not all digits are skipped, so
                        // Long.parseLong below only sees numeric text.
                        if (endTime == null || !endTime.matches("[0-9]+")) {
                            continue;
                        }
                        if (fields.length <= 1) {
                            continue;
                        }
                        beginTime = Long.parseLong(fields[1]);
                        // A zero timestamp falls back to the file's own last-modified time.
                        if (beginTime == 0) {
                            beginTime = picFile.lastModified();
                        }
                        // The channel (third field) is kept on the FileVO, but loadData does not
                        // carry it into FileInfoVO.
                        channel = fields[2];
                        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(beginTime));
                        FileVO fileVo = new FileVO();
                        fileVo.setDate(time);
                        fileVo.setChannel(channel);
                        fileVo.setPath(picPath);
                        fileVo.setType(0);
                        fileVo.setDid(deviceId);
                        fileList.add(fileVo);
                    }
                }
            }
        }
        // Sorted by FileVO's natural ordering before the list reaches the grid.
        Collections.sort(fileList);
        return fileList;
    }

    /**
     * Turns every FileVO into a FileInfoVO (path, device id, image type) and appends it to list.
     * start and end are not read, so each call scans the whole directory.
     */
    private void loadData(int start, int end) {
        List<FileVO> fileList = getFileList(DID);
        for (FileVO fileVo : fileList) {
            FileInfoVO fileInfo = new FileInfoVO(fileVo.getPath(), fileVo.getDid(), fileVo.getImgType());
            this.list.add(fileInfo);
        }
    }

    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View v) {
        // Returns early when Utils.isFastDoubleClick reports a repeated tap, so a quick double
        // press does not run a handler twice.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        // The title delete button only enters selection mode and shows the bottom bar; pressing it
        // while already selecting does nothing.
        if (id == R.id.right_operate) {
            if (isDeleteOperate) {
                return;
            }
            isDeleteOperate = true;
            rl_screen_alldelete.setVisibility(View.VISIBLE);
        } else if (id == R.id.btn_cancel) {
            // Cancel leaves selection mode and clears every selection flag, so the next selection
            // session starts empty.
            isDeleteOperate = false;
            rl_screen_alldelete.setVisibility(View.GONE);
            for (FileInfoVO fileInfoVo : list) {
                fileInfoVo.setIsSelected(false);
            }
            imageScreenAdapter.update(list);
        } else if (id == R.id.btn_selectall) {
            // Works as a toggle. If any item is unselected, all items become selected; all are
            // cleared only when every item is already selected. For example, with three items of
            // which two are selected, the first loop stops at the unselected one with select true.
            // On an empty list select stays true and nothing changes.
            boolean select = true;
            //全选&全不选
            for (FileInfoVO fileInfoVo : list) {
                if (!fileInfoVo.getIsSelected()) {
                    select = true;
                    break;
                }
                select = false;
            }
            for (FileInfoVO fileInfoVo : list) {
                if (select) {
                    fileInfoVo.setIsSelected(true);
                } else {
                    fileInfoVo.setIsSelected(false);
                }
            }
            imageScreenAdapter.update(list);
        } else if (id == R.id.iv_delete_one) {
            deleteFileInfo();
        }
    }

    /**
     * Gathers the selected items and shows a toast when there are none; otherwise it asks for
     * confirmation before deleting anything.
     */
    private void deleteFileInfo() {
        final List<FileInfoVO> imgList = new ArrayList<>();
        for (FileInfoVO fileInfoVo : list) {
            if (fileInfoVo.getIsSelected()) {
                imgList.add(fileInfoVo);
            }
        }
        if (imgList.size() <= 0) {
            Toast.makeShort(this, getString(R.string.un_selected_img));
            return;
        }
        dialog = Utils.dialog(this, getString(R.string.alert_info), getString(R.string.delete_device_ok), false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                // Only the OK button deletes: each file and its database record are removed, the
                // items leave list and the grid refreshes. Any other button just closes the
                // dialog.
                if (v.getId() == R.id.btn_ok) {
                    for (FileInfoVO fileInfoVO : imgList) {
                        deleteImageScreen(fileInfoVO);
                    }
                    list.removeAll(imgList);
                    imageScreenAdapter.update(list);
                    // An empty list means every screenshot is gone, so the activity closes through
                    // allDelete.
                    if (list.isEmpty()) {
                        allDelete();
                    }
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Posts to a Handler on the calling thread's looper, which shows a toast and finishes the
     * activity 500 ms later.
     */
    private void allDelete() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast.makeShort(mcontext, getString(R.string.pic_all_delete));
                AlbumActivity.this.finish();
            }
        }, 500);
    }

    /**
     * 长按事件
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Does nothing while already in selection mode. Otherwise it vibrates once (repeat index
        // -1 plays the pattern a single time) and enters selection mode; returning false leaves
        // the long press unconsumed.
        if (isDeleteOperate) {
            return false;
        }
        vibrator.vibrate(pattern, -1);
        isDeleteOperate = true;
        rl_screen_alldelete.setVisibility(View.VISIBLE);
        return false;
    }

    //页面不可见时取消震动

    @Override
    protected void onStop() {
        super.onStop();
        vibrator.cancel();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        FileInfoVO fileInfo = list.get(position);
        // In selection mode a tap flips the item's flag. Otherwise .mp4 paths go to an external
        // player, images of a device whose type is "DB" open in ImagesActivity with request code
        // 2000, and all other images open in the enlarged-image dialog at this position.
        if (isDeleteOperate) {
            if (fileInfo.getIsSelected()) {
                fileInfo.setIsSelected(false);
            } else {
                fileInfo.setIsSelected(true);
            }
            list.set(position, fileInfo);
            imageScreenAdapter.update(list);
        } else {
            String filePath = fileInfo.getPath();
            if (filePath.endsWith(".mp4")) {
                play(filePath);
            } else if (deviceVO != null && "DB".equals(deviceVO.getDevType())) {
                // name is the part after the last slash; for example, /a/b/x.jpg gives x.jpg.
                String name = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
                Intent intent = new Intent(mcontext, ImagesActivity.class);
                intent.putExtra("DID", DID);
                intent.putExtra("name", name);
                intent.putExtra("path", filePath);
                intent.putExtra("devType", deviceVO.getDevType());
                startActivityForResult(intent, 2000);
            } else {
                imageViewDialog(position);
            }

        }
    }

    /**
     * Decodes at full size (sample size 1) in RGB_565, which takes 2 bytes per pixel instead of
     * the 4 bytes of ARGB_8888.
     */
    private BitmapFactory.Options getOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        return options;
    }

    private void play(String path) {
        String file = "file://" + path;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri myUri = Uri.parse(file);
        intent.setDataAndType(myUri, "video/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    AlertDialog imageDialog;

    /**
     * 点击某一个图片放大显示
     *
     * @param position
     */
    private void imageViewDialog(int position) {
        // isAlarm is true only for a known device whose type is "DB".
        boolean isAlarm = deviceVO != null && "DB".equals(deviceVO.getDevType());
        MyImageViewDialog imageViewDialog = new MyImageViewDialog(this, position, list, DID, isAlarm);
        imageViewDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        // The dialog receives list itself; this callback only refreshes the adapter and closes the
        // activity once the list is empty.
        imageViewDialog.setOnDeleteListener(new MyImageViewDialog.onDeleteListener() {
            @Override
            public void delete(int index) {
                imageScreenAdapter.update(list);
                if (list.isEmpty()) {
                    allDelete();
                }

            }
        });
        imageViewDialog.show();
    }

    private void deleteImageScreen(FileInfoVO fileInfoVO) {
        // Removes the database record matching this device and path (type 0, as in getFileList),
        // then deletes the file on disk if it still exists.
        FileVO fileVo = new FileVO(DID, fileInfoVO.getPath(), 0);
        //删除数据库数据
        DBManager.deleteFileInfo(this, fileVo);
        //删除文件
        File file = new File(fileInfoVO.getPath());
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is checked, not the request code, so the grid reloads from disk only
        // when ImagesActivity finishes with resultCode 2000.
        if (resultCode == 2000) {
            initLoadData();
        }
    }
}
