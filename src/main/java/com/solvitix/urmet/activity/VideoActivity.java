/*
 * Shows the locally stored video recordings of one device in a grid and lets the user play, delete
 * or export them. getFileList scans the screenshot directory in two layouts and turns the matching
 * files into FileVO records; initData copies their paths into the shared list of FileInfoVO items
 * that the grid adapter displays. The isRemove flag switches taps from playing a video to toggling
 * its selection, and in that mode the bottom bar deletes or saves the selected items. Deleting
 * removes the database record and the file, and when the list becomes empty the screen closes
 * after a short delay.
 */
package com.solvitix.urmet.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.solvitix.urmet.adapter.VideoRecodeAdapter;
import com.solvitix.urmet.db.DBManager;
import com.solvitix.urmet.entity.DeviceVO;
import com.solvitix.urmet.entity.DownLoadVO;
import com.solvitix.urmet.entity.FileInfoVO;
import com.solvitix.urmet.entity.FileVO;
import com.solvitix.urmet.global.FList;
import com.solvitix.urmet.utils.FileUtils;
import com.solvitix.urmet.utils.LuScreenUtil;
import com.solvitix.urmet.utils.Utils;
import com.solvitix.urmet.widget.file.VideoFrameImageLoader;
import com.welteren.core.utils.Toast;
import com.welteren.gcd10000.core.global.ConstantsCore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class VideoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{

    private Button btn_cancel, btn_selectall;
    private RelativeLayout rl_screen_alldelete;
    private ImageView iv_delete_one, iv_save_one;

	private Context mcontext;
	private String DID;
	private DeviceVO deviceVO;
	/**视频列表信息*/
	private GridView gv_list_grid;
	AlertDialog dialog;
	/**
	 * The grid's data. Every change is followed by videoRecodeAdapter.update so the grid matches
	 * it.
	 */
	private List<FileInfoVO> list = new ArrayList<>();
	private VideoRecodeAdapter videoRecodeAdapter;
	/**
	 * True while in delete mode, where a tap toggles selection instead of playing the video.
	 */
	private boolean isRemove = false;
	/**
	 * Paths for the frame-preview loader; initData appends each path it lists.
	 */
	private List<String> urls = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
        Utils.translucentStatusBar(this, true);
		mcontext = this;
		DID = this.getIntent().getStringExtra("DID");
		deviceVO = FList.getInstance().getDeviceVOById(DID);
        initTitleView();
        initView();
        setUpView();
	}

	
	protected void initView(){
		showLeftOpreate();
		tv_page_title.setText(this.getString(R.string.my_video));
        modifyRightImage(R.drawable.btn_delete_operate, null, "65", "65");
        right_operate.setOnClickListener(this);
        gv_list_grid = findViewById(R.id.gv_list_grid);
        gv_list_grid.setOnItemClickListener(this);
        gv_list_grid.setOnItemLongClickListener(this);
        
        rl_screen_alldelete = findViewById(R.id.rl_screen_alldelete);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_selectall = findViewById(R.id.btn_selectall);
        iv_delete_one = findViewById(R.id.iv_delete_one);
        iv_save_one = findViewById(R.id.iv_save_one);
        btn_selectall.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        iv_delete_one.setOnClickListener(this);
        iv_save_one.setOnClickListener(this);

		LinearLayout in_title = findViewById(R.id.in_title);
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) in_title.getLayoutParams();
		// The title bar is sized with LuScreenUtil and padded by the status bar height, since
		// onCreate made the status bar translucent and the title would otherwise sit under it.
		p.height = LuScreenUtil.getNavigationHeight(this,0);
		in_title.setLayoutParams(p);
		in_title.setPadding(0, LuScreenUtil.getStatusBarHeight(),0,0);
		// 根布局底部留出系统导航栏的高度
		ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), new OnApplyWindowInsetsListener() {
			@Override
			public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
				int bottomInset = insets.getSystemWindowInsetBottom();
				int topInset = insets.getSystemWindowInsetTop();
				int leftInset = insets.getSystemWindowInsetLeft();
				int rightInset = insets.getSystemWindowInsetRight();
				RelativeLayout rl_root= findViewById(R.id.rl_root);
				// Only the bottom inset is applied, as padding on the root layout, so the grid and
				// the bottom bar stay above the system navigation bar.
				rl_root.setPadding(0,0,0,bottomInset);
				return insets;
			}
		});
	}

    protected void setUpView(){
		initData();
		// The loader receives an array copy of urls as it stands after initData.
		VideoFrameImageLoader videoFrameImageLoader = new VideoFrameImageLoader(this,gv_list_grid,urls.toArray(new String[0]));
		videoRecodeAdapter = new VideoRecodeAdapter(this,list,isRemove,videoFrameImageLoader);
		gv_list_grid.setAdapter(videoRecodeAdapter);
    }
	//获取指定设备的视频信息
	private void initData(){
		List<FileVO> newList = getFileList(DID);
		// The list is rebuilt on every call, so all selections are reset to false.
		list.clear();
			for (FileVO fileVO : newList) {
				String path = fileVO.getPath();
				FileInfoVO fileInfoVO = new FileInfoVO();
				fileInfoVO.setPath(path);
				fileInfoVO.setIsSelected(false);
				list.add(fileInfoVO);
				urls.add(path);
			}
		
		// The adapter does not exist yet on the first call from setUpView, which sets it up with
		// the filled list afterwards.
		if(videoRecodeAdapter!=null){
			videoRecodeAdapter.update(list,isRemove);
		}
		
	}

	/**
	 * 返回指定设备的所有视频
	 */
	private List<FileVO> getFileList(String did) {
		List<FileVO> videoList = new ArrayList<FileVO>();
		// A missing directory gives an empty list rather than an error.
		File videoDir = new File(ConstantsCore.SCREENSHOT_DIR);
		if(!videoDir.exists()){ //文件夹判空
			return videoList;
		}
		// Plain files directly in the directory are recordings named by device and start time;
		// folders whose names start with "video" hold one subfolder per device.
		for (File f : videoDir.listFiles()) {
			String fileName = f.getName();
			if(f.isFile()){
				String filePath = f.getAbsolutePath();
				String[] formatCtrl = Utils.formatCtrl(fileName);
				// Utils.formatCtrl splits the name into fields: index 0 is the device ID and index
				// 1 the start time; names it cannot split are skipped.
				if(formatCtrl == null)  continue;
				if(!fileName.endsWith(".mp4")) continue;
				String deviceId = formatCtrl[0];
				// Only files whose device ID field equals did are included.
				if(did!=null && did.equals(deviceId)){//如果传来的did存在，则取该did下的文件
					// The start time must be all digits. It is read as milliseconds since the
					// epoch and shown in "yyyy-MM-dd HH:mm:ss" form.
					if(formatCtrl[1] == null || !formatCtrl[1].matches("[0-9]+")) continue;
					long startTime = Long.parseLong(formatCtrl[1]);
					String did_channel = formatCtrl[1];
					String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(startTime));
					FileVO vo= new FileVO();
					vo.setPath(filePath);
					vo.setType(1);
					vo.setDid(deviceId);
					vo.setDate(date);
					videoList.add(vo);
				}
			}else{
				// Only folders whose names begin with "video" are searched.
				if(f==null || !f.exists() || !fileName.startsWith("video"))
				continue;
				File[] files = f.listFiles();
				for (File didDir : files) {
					if(didDir==null || !didDir.exists())
						continue;
					String deviceId = didDir.getName();
					// Each subfolder's name is the device ID, so only the folder matching did is
					// read.
					if(!did.equals(deviceId)) continue;
					for (File videoFile : didDir.listFiles()) {
						String channelFile = videoFile.getName();
						String filePath = videoFile.getAbsolutePath();
						String[] formatCtrl = Utils.formatCtrl(channelFile);
						if(formatCtrl==null) continue;
						String startTimeStr = formatCtrl[1];
						// This branch has no .mp4 filter; any file whose name splits into a
						// numeric start time is listed, and index 2 gives its channel.
						if(startTimeStr==null || formatCtrl.length<=1 || !startTimeStr.matches("[0-9]+")) continue;
						long startTime = Long.parseLong(startTimeStr);
						// A start time of 0 falls back to the file's own modified time.
						if(startTime == 0)
							startTime = videoFile.lastModified();
						String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(startTime));
						FileVO vo= new FileVO();
						vo.setDate(date);
						vo.setChannel(formatCtrl[2]);
						vo.setPath(filePath);
						vo.setType(1);
						vo.setDid(deviceId);
						videoList.add(vo);
					}
				}
			}
		}
		// The records are sorted by FileVO's own ordering before being returned.
		Collections.sort(videoList);
		
		return videoList;
	}

    @Override
    public void onResume() {
    	super.onResume();
    	// Reloads on every return to the screen, so files changed while away are shown. This also
    	// runs right after onCreate.
    	initData();
    }

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// A long press asks for confirmation before deleting that one recording. Any button other
		// than OK only closes the dialog.
		dialog = Utils.dialog(this, this.getString(R.string.alert_info),this.getString(R.string.delete_device_ok), false, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Utils.isFastDoubleClick()){
			    	return;
			    }
				if(v.getId()== R.id.btn_ok){
					// The position captured at the long press is used, so the item removed is the
					// one that was pressed.
					FileInfoVO vo = list.get(position);
					VideoActivity.this.deleteVideo(vo);
					list.remove(position);
					videoRecodeAdapter.update(list,isRemove);
					// Removing the last item closes the screen through allDelete.
					if(list.isEmpty()){
						allDelete();
					}
				}
				dialog.dismiss();
			}
		});
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(Utils.isFastDoubleClick()){
			return;
		}
		FileInfoVO fileInfoVO = list.get(position);
		String path = fileInfoVO.getPath();
		Boolean isSelected = fileInfoVO.getIsSelected();
		// In delete mode a tap only flips the item's selected flag and refreshes the grid.
		if(isRemove){
			//已经选中了，此个变为未选中状态
			if(isSelected){
				fileInfoVO.setIsSelected(false);
			}else{
				fileInfoVO.setIsSelected(true);
			}
			list.set(position,fileInfoVO);
			videoRecodeAdapter.update(list,isRemove);
			return;
		}
    	// The file name is the text after the last "/" in the path.
    	String filename=path.substring(path.lastIndexOf("/")+1, path.length());
    	DownLoadVO downLoadVO = new DownLoadVO(path, filename, "1", "20230303 00:00:00", "20230303 23:59:59", "0");
    	// Outside delete mode the tap opens the player with the file path as URL, type 1 and
    	// channel 0.
    	Intent intent = new Intent(this, FullScreenActivity.class);
		intent.putExtra("downloadVO", downLoadVO); //下载列表的数据
		intent.putExtra("DID", DID);
		intent.putExtra("type", 1);
		intent.putExtra("channel", 0);
		intent.putExtra("URL", path);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if(Utils.isFastDoubleClick()){
	    	return;
	    }
		int id = v.getId();
		// The header button enters delete mode and shows the bottom bar.
		if(id==R.id.right_operate){ //进入删除模式
			isRemove = true;
			rl_screen_alldelete.setVisibility(View.VISIBLE);
			videoRecodeAdapter.update(list,isRemove);
		}else if(id==R.id.btn_cancel){ //取消
			isRemove = false;
			rl_screen_alldelete.setVisibility(View.GONE);
			// Cancel leaves delete mode and clears every selection, so nothing selected carries
			// over.
			for (FileInfoVO fileInfoVO : list) {
				fileInfoVO.setIsSelected(false);
			}
			videoRecodeAdapter.update(list,isRemove);
		}else if(id==R.id.btn_selectall){ //全选
			for (FileInfoVO fileInfoVO : list) {
				fileInfoVO.setIsSelected(true);
			}
			videoRecodeAdapter.update(list,isRemove);
		}else if(id==R.id.iv_delete_one){ //删除
			deleteFileInfo();
		}else if(id==R.id.iv_save_one){ //保存
			saveFileInfo();
		}

	}
	private void deleteFileInfo(){
		// Final so the dialog's click listener can read it after this method returns.
		final List<FileInfoVO> videoList = new ArrayList<>();
		for (FileInfoVO fileInfoVO : list) {
			Boolean isSelected = fileInfoVO.getIsSelected();
			if(isSelected){
				videoList.add(fileInfoVO);
			}
		}
		if(videoList.size()<=0){
			Toast.makeShort(this, this.getString(R.string.un_selected_video));
			return;
		}
		dialog = Utils.dialog(this, this.getString(R.string.alert_info),this.getString(R.string.delete_device_ok), false, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Utils.isFastDoubleClick()){
			    	return;
			    }
				if(v.getId()== R.id.btn_ok){
					for(FileInfoVO vo:videoList){
						VideoActivity.this.deleteVideo(vo);
					}
					// Removes the deleted entries from the shown list in one pass, after their
					// files are gone.
					list.removeAll(videoList);
					videoRecodeAdapter.update(list,isRemove);
					if(list.isEmpty()){
						allDelete();
					}
				}
				dialog.dismiss();
			}
		});
	}
	
	private void saveFileInfo(){
		List<FileInfoVO> videoList = new ArrayList<>();
		for (FileInfoVO fileInfoVO : list) {
			Boolean isSelected = fileInfoVO.getIsSelected();
			if(isSelected){
				videoList.add(fileInfoVO);
			}
		}
		if(videoList.size()<=0){
			Toast.makeShort(this, this.getString(R.string.un_selected_video));
			return;
		}
		// Each selected file is copied to the camera folder through
		// FileUtils.saveFileToDCIMCamera, and a single success message follows.
		for(FileInfoVO vo:videoList){
			String path = vo.getPath();
			File file = new File(path);
			FileUtils.saveFileToDCIMCamera(mcontext,file);
		}
		Toast.makeShort(mcontext, this.getString(R.string.global_save_video_succeed));
	}
	
	private void allDelete(){
		// The Handler posts to the thread that created it, here the UI thread, and the screen
		// closes 500 ms later with a message that all recordings are gone.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Toast.makeShort(mcontext, mcontext.getString(R.string.record_all_delete));
				VideoActivity.this.finish();
			}
		}, 500);
	}
	
	private void deleteVideo(FileInfoVO fileInfoVO){
		// The record is matched by device ID, path and type 1, the type getFileList gives to every
		// video.
		FileVO fileVO = new FileVO(DID,fileInfoVO.getPath(),1);
		DBManager.deleteFileInfo(this, fileVO);
		File file = new File(fileInfoVO.getPath());
		// The file is deleted only if it still exists, so a file already gone leaves just the
		// database record removed.
		if(file.exists()){
			file.delete();
		}
	}
	
	void play(String did,String fileUrl){
			// Opens the player with the URL, device ID and channel 0, without the download record
			// or type that onItemClick passes.
			Intent intent = new Intent(this, FullScreenActivity.class);
			intent.putExtra("URL", fileUrl);
			intent.putExtra("DID", did);
			intent.putExtra("channel", 0);
			startActivity(intent);
	}
}
