/*
 * Shows the album screen: a photo tab, a video tab, and a list with one row per known device that
 * has local files of the selected kind. Tab clicks, showing the fragment again and onResume all
 * lead to initDeviceList. It shows a progress dialog, reads the devices from FList and scans the
 * screenshot directory with getFileList. It then passes missing paths to DBManager.deleteFileInfo,
 * keeps each device's newest file, sorts the rows newest day first and hands them to the adapter.
 * The field type picks photos or videos and decides which activity opens when a row is tapped.
 */
package com.solvitix.urmet.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvitix.urmet.R;
import com.solvitix.urmet.activity.AlbumActivity;
import com.solvitix.urmet.activity.VideoActivity;
import com.solvitix.urmet.adapter.AlbumAdapter;
import com.solvitix.urmet.db.DBManager;
import com.solvitix.urmet.entity.DevListVO;
import com.solvitix.urmet.entity.DeviceVO;
import com.solvitix.urmet.entity.FileVO;
import com.solvitix.urmet.global.FList;
import com.solvitix.urmet.utils.DateConvertUtils;
import com.solvitix.urmet.utils.LuScreenUtil;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;
import com.welteren.core.utils.ValidateUtil;
import com.welteren.gcd10000.core.global.ConstantsCore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册主界面
 * 
 */
@SuppressWarnings("deprecation")
public class AlbumFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	private static final String TAG = "AlbumFragment";

	/**
	 * getFileList compares this.type with these values and stores them in FileVO.type.
	 */
	private static final int ALBUM_TYPE = 0;
	private static final int VIDEO_TYPE = 1;
	/** 信息列表 */
	private List<DevListVO> list = new ArrayList<DevListVO>();
	private TextView tv_image, tv_image_line, tv_video, tv_video_line, tv_list_explain;
	private LinearLayout ll_image, ll_video, ll_nothing_album;
	private ListView lv_album_device;
	private ImageView iv_list_explain;
	/** 相册适配器 */
	private AlbumAdapter albumAdapter;
	private ProgressDialog pd;
	/**
	 * Holds ALBUM_TYPE or VIDEO_TYPE. It is read by getFileList, by the reload runnable and by
	 * onItemClick, and is set only by selectedImage and selectedVideo.
	 */
	private int type = ALBUM_TYPE;
	/** 起始值 */
	private Integer start = 0;
	private Integer limit = 10;
	/**
	 * True while the dialog from initDeviceList is open; it is checked before pd.dismiss so each
	 * dialog is dismissed once.
	 */
	private boolean progressShow = false;
	/**
	 * Starts true and is cleared by setUpView or by onHiddenChanged(false); onResume reloads only
	 * while this is false.
	 */
	private boolean isHidden = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_album, container, false);
		initTitleView(view);
		return view;
	}

	/**
	 * Sets the title bar height to the navigation height and pads its top by the status bar
	 * height, so the title content sits below the status bar.
	 */
	void initTitleView(View view) {
		LinearLayout inTitle = (LinearLayout) view.findViewById(R.id.in_title);

		// The cast requires in_title to sit inside a RelativeLayout; any other parent throws
		// ClassCastException.
		RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) inTitle.getLayoutParams();
		layout.height = LuScreenUtil.getNavigationHeight(getContext(), 0);
		inTitle.setLayoutParams(layout);

		inTitle.setPadding(0, LuScreenUtil.getStatusBarHeight(), 0, 0);
	}

	@Override
	protected void initView() {
		hideLeftOperate();
		hideRightOperate();
		tv_page_title.setText(getString(R.string.album));
		// getView() is null until onCreateView has returned, so these lookups need the inflated
		// layout.
		ll_nothing_album = (LinearLayout) getView().findViewById(R.id.ll_nothing_album);
		tv_list_explain = (TextView) getView().findViewById(R.id.tv_list_explain);
		iv_list_explain = (ImageView) getView().findViewById(R.id.iv_list_explain);
		ll_image = (LinearLayout) getView().findViewById(R.id.ll_image);
		tv_image = (TextView) getView().findViewById(R.id.tv_image);
		tv_image_line = (TextView) getView().findViewById(R.id.tv_image_line);
		ll_video = (LinearLayout) getView().findViewById(R.id.ll_video);
		tv_video = (TextView) getView().findViewById(R.id.tv_video);
		tv_video_line = (TextView) getView().findViewById(R.id.tv_video_line);
		ll_image.setOnClickListener(this);
		ll_video.setOnClickListener(this);
		lv_album_device = (ListView) getView().findViewById(R.id.lv_album_device);
		lv_album_device.setOnItemClickListener(this);

		MyLog.i(TAG, "initView");
	}

	@Override
	public void onClick(View v) {
		// Drops the click when Utils.isFastDoubleClick reports true, so a repeated tap does not
		// start a second reload.
		if (Utils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		// Sets type and the tab highlight before reloading, because initDeviceList reads type.
		case R.id.ll_image:
			selectedImage();
			initDeviceList();
			break;
		case R.id.ll_video:
			selectedVideo();
			initDeviceList();
			break;
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		this.isHidden = hidden;
		if (!hidden) {
			// Each time the fragment is shown again, the whole list is rebuilt.
			loadDevInfo(0, Integer.MAX_VALUE);
		}
		super.onHiddenChanged(hidden);
	}

	/**
	 * 选择照片
	 */
	private void selectedImage() {
		// Highlights the photo tab and its underline in title_color, greys the video underline and
		// switches the empty-state text to the album explanation.
		type = ALBUM_TYPE;
		tv_image.setSelected(true);
		tv_video.setSelected(false);
		tv_image_line.setBackgroundColor(getResources().getColor(R.color.title_color));
		tv_video_line.setBackgroundColor(getResources().getColor(R.color.gray_middle));
		iv_list_explain.setImageDrawable(getResources().getDrawable(R.drawable.device_home_alert));
		tv_list_explain.setText(getString(R.string.device_album_explain));
	}

	/**
	 * 选择视频
	 */
	private void selectedVideo() {
		type = VIDEO_TYPE;
		tv_image.setSelected(false);
		tv_video.setSelected(true);
		tv_image_line.setBackgroundColor(getResources().getColor(R.color.gray_middle));
		tv_video_line.setBackgroundColor(getResources().getColor(R.color.title_color));
		iv_list_explain.setImageDrawable(getResources().getDrawable(R.drawable.device_home_alert));
		tv_list_explain.setText(getString(R.string.device_video_explain));
	}

	@Override
	protected void setUpView() {
		this.isHidden = false;
		// The adapter is built on list, the same object that initDeviceList clears and refills
		// before calling albumAdapter.update.
		albumAdapter = new AlbumAdapter(getActivity(), list);
		// 相册列表
		lv_album_device.setAdapter(albumAdapter);
		// Selects the photo tab without loading; rows arrive through onResume or onHiddenChanged.
		selectedImage();
	}

	/**
	 * 读取本地文件，返回属于didList中设备的文件列表
	 */
	private List<FileVO> getFileList(List<String> didList, int type) {
		List<FileVO> fileList = new ArrayList<FileVO>();
		// Scans one level of loose files, and for folders whose names start with video or picture,
		// two more levels (a did folder, then its files). A missing directory gives an empty list.
		String path = ConstantsCore.SCREENSHOT_DIR;
		File dir = new File(path);

		if (!dir.exists()) {
			return fileList;
		}

		File[] files = dir.listFiles();

		// listFiles returns null when the path cannot be listed as a directory, hence the null
		// check.
		if (files != null && files.length > 0) {
			for (final File file : files) {

				String name = file.getName();

				String filePath = file.getAbsolutePath();

				if (file.isFile()) {
					String[] strings = Utils.formatCtrl(name);
					if (strings == null) {
						continue;
					}

					String parseDid = strings[0];

					// Skips the file when the second name part is missing or is not all digits.
					if (strings.length <= 1 || strings[1] == null || !ValidateUtil.check("^[0-9]+$", strings[1])) {
						continue;
					}
					// The digits are read as epoch milliseconds; 0 falls back to the file's
					// lastModified time.
					long dateSpan = Long.parseLong(strings[1]);
					if (dateSpan == 0) {
						dateSpan = file.lastModified();
					}
					String channel = strings[2];
					if (didList.contains(parseDid)) {
						// 照片只取非mp4文件，视频只取mp4文件
						if ((this.type == type && this.type == ALBUM_TYPE && !name.endsWith(".mp4"))
								|| (this.type == type && this.type == VIDEO_TYPE && name.endsWith(".mp4"))) {
							// The fixed-width format makes string order match time order, which
							// the compareTo in initDeviceList relies on.
							SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							String dateStr = formatter.format(new Date(dateSpan));

							FileVO f = new FileVO();
							f.setPath(filePath);
							f.setType(this.type);
							f.setDid(parseDid);
							f.setDate(dateStr);
							fileList.add(f);
						} else {
							continue;
						}
					}

				} else if (file.exists()) {
					int folderType = ALBUM_TYPE;
					// A video folder is taken only on the video tab and a picture folder only on
					// the photo tab; any other folder is skipped.
					if (name.startsWith("video") && this.type == VIDEO_TYPE) {
						folderType = VIDEO_TYPE;
					} else if (name.startsWith("picture") && this.type == ALBUM_TYPE) {
						folderType = ALBUM_TYPE;
					} else {
						continue;
					}

					File[] didDirs = file.listFiles();

					for (File didDir : didDirs) {
						if (didDir.exists()) {
							String didName = didDir.getName();
							if (!didList.contains(didName)) {
								continue;
							}
							File[] didFiles = didDir.listFiles();
							for (File didFile : didFiles) {
								String fileName = didFile.getName();
								String didFilePath = didFile.getAbsolutePath();
								String[] strings = Utils.formatCtrl(fileName);
								if (strings == null) {
									continue;
								}
								String date = strings[1];
								// Same date rule as for loose files: the second name part must be
								// all digits, and 0 means lastModified.
								if (date == null || !ValidateUtil.check("^[0-9]+$", date)) {
									continue;
								}
								long dateSpan = Long.parseLong(date);
								if (dateSpan == 0) {
									dateSpan = didFile.lastModified();
								}
								SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								String dateStr = formatter.format(new Date(dateSpan));
								FileVO f = new FileVO();
								f.setDate(dateStr);
								// Files in did folders also record the third name part as their
								// channel.
								f.setChannel(strings[2]);
								f.setPath(didFilePath);
								f.setType(folderType);
								f.setDid(didName);
								fileList.add(f);
							}
						}
					}
				}
			}
		}
		return fileList;
	}

	/**
	 * 加载设备列表及本地文件
	 * 
	 */
	public void initDeviceList() {
		// Set before the dialog opens so that whichever exit the runnable takes dismisses it once.
		progressShow = true;
		pd = Utils.loading(getActivity(), getString(R.string.data_loading));

		list.clear();

		// new Handler() binds to the calling thread's looper, so the scan runs later on that same
		// thread, not in the background.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				// 加载设备列表
				Map<String, DeviceVO> map = new HashMap<String, DeviceVO>();
				List<DeviceVO> deviceList = FList.getInstance().list();
				List<FileVO> tempList = new ArrayList<FileVO>();
				List<String> didList = new ArrayList<String>();
				// map gives each row its device name and dtype; didList limits getFileList to
				// devices currently in FList.
				for (DeviceVO deviceVO : deviceList) {
					map.put(deviceVO.getDid(), deviceVO);
					tempList.add(new FileVO(deviceVO.getDid(), type));
					didList.add(deviceVO.getDid());
				}

				// 加载历史文件列表
				List<FileVO> fileList = getFileList(didList, type);
				// With no files, the runnable shows the empty hint and passes the already cleared
				// list to the adapter.
				if (fileList == null || fileList.isEmpty()) {
					if (progressShow) {
						progressShow = false;
						pd.dismiss();
					}
					if (ll_nothing_album != null) {
						ll_nothing_album.setVisibility(View.VISIBLE);
					}
					if (albumAdapter != null) {
						albumAdapter.update(list);
					}
					return;
				}
				Map<String, FileVO> lastestFileMap = new HashMap<String, FileVO>();
				for (FileVO file : fileList) {
					String path = file.getPath();
					// 处理文件不存在的数据
					File temp = new File(path);
					// A path that no longer exists or is not a regular file is passed to
					// DBManager.deleteFileInfo and gets no row.
					if (!temp.exists() || (temp.exists() && !temp.isFile())) {
						FileVO f = new FileVO();
						f.setPath(path);
						DBManager.deleteFileInfo(getActivity(), f);
						continue;
					}
					// Keeps one file per did, namely the one with the latest date. A file with an
					// equal or later date replaces the earlier entry.
					FileVO prev = lastestFileMap.get(file.getDid());
					// Same-format dates compare by time; for example, a date ending 09:05:00 sorts
					// below one ending 10:00:00 on the same day.
					if (prev == null || prev.getDate().compareTo(file.getDate()) <= 0) {
						lastestFileMap.put(file.getDid(), file);
					}
				}
				for (Map.Entry<String, FileVO> entry : lastestFileMap.entrySet()) {
					FileVO fileVO = entry.getValue();
					String date = fileVO.getDate();
					// Dates set in getFileList are never empty, so the current time is used only
					// when a date is missing.
					if (Utils.isEmpty(date)) {
						date = DateConvertUtils.convertDate(new Date(), "yyyy-MM-dd HH:mm:ss");
					}
					String did = fileVO.getDid();
					// 判断是否是多通道
					int type = Utils.isChannelType(did, "N") ? 1 : Utils.isChannelType(did, "Q") ? 3 : 0;
					// 数据展示
					DevListVO vo = new DevListVO();
					vo.setId(fileVO.getDid());
					vo.setDid(fileVO.getDid());
					// Never null, because every did here passed the didList filter, and didList
					// was built from the same device list as map.
					DeviceVO deviceVO = map.get(fileVO.getDid());
					vo.setName(deviceVO.getName());
					vo.setLastTime(date);
					vo.setType(type);
					vo.setDtype(deviceVO.getDtype());
					list.add(vo);
				}

				// Orders rows by calendar day only, newest first. Collections.sort is stable, so
				// rows from the same day keep the HashMap iteration order, which is unspecified.
				Collections.sort(list, new Comparator<DevListVO>() {
					@Override
					public int compare(DevListVO lhs, DevListVO rhs) {
						if (Utils.isEmpty(lhs.getLastTime()) || Utils.isEmpty(rhs.getLastTime())) {
							return 0;
						}
						Date lhsDate = DateConvertUtils.convertStrByDate(lhs.getLastTime(), "yyyy-MM-dd");
						Date rhsDate = DateConvertUtils.convertStrByDate(rhs.getLastTime(), "yyyy-MM-dd");
						if (lhsDate.getTime() > rhsDate.getTime()) {
							return -1;
						}
						if (lhsDate.getTime() < rhsDate.getTime()) {
							return 1;
						}
						return 0;
					}
				});

				if (progressShow) {
					progressShow = false;
					pd.dismiss();
				}
				// Hides the empty hint when at least one row was built and shows it when every
				// file was filtered out.
				if (ll_nothing_album != null) {
					ll_nothing_album.setVisibility(View.GONE);
					if (list.isEmpty()) {
						ll_nothing_album.setVisibility(View.VISIBLE);
					}
				}

				if (albumAdapter != null) {
					albumAdapter.update(list);
				}

			}
		});

	}

	public void initTask(final String lastTime) {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// With the default limit of 10, start becomes 11.
				start = limit + 1;
				loadDevInfo(start, limit);
			}
		}, 2000);
	}

	/**
	 * 重新加载设备列表
	 * 
	 */
	public void loadDevInfo(int start, int limit) {
		// Every call rebuilds the whole list through initDeviceList.
		initDeviceList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (Utils.isFastDoubleClick()) {
			return;
		}
		// Opens AlbumActivity on the photo tab and VideoActivity on the video tab, passing the
		// row's id, which is its did, as DID and its name as name.
		switch (type) {
		case ALBUM_TYPE:
			// position indexes list directly, so list must hold the rows the adapter shows; it is
			// refilled only inside the posted runnable.
			DevListVO albumItem = list.get(position);
			String did = albumItem.getId();
			String name = albumItem.getName();
			Intent intent = new Intent(getActivity(), AlbumActivity.class);
			intent.putExtra("DID", did);
			intent.putExtra("name", name);
			getActivity().startActivity(intent);
			break;
		case VIDEO_TYPE:
			DevListVO videoItem = list.get(position);
			String videoDid = videoItem.getId();
			String videoName = videoItem.getName();
			Intent videoIntent = new Intent(getActivity(), VideoActivity.class);
			videoIntent.putExtra("DID", videoDid);
			videoIntent.putExtra("name", videoName);
			getActivity().startActivity(videoIntent);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads only once setUpView has created the adapter and while the fragment is visible.
		if (albumAdapter != null && !isHidden) {
			loadDevInfo(0, 10);
		}
	}

}
