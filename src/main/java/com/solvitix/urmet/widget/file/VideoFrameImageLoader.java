package com.solvitix.urmet.widget.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads a first-frame thumbnail for each video of a grid, off the main thread, into a memory
 * cache of an eighth of the heap.
 *
 * loadImage(path, imageView) shows the cached thumbnail at once or starts loading it; the image
 * view is tagged with the path, and a late thumbnail goes only to a view still tagged with its
 * path (grid rows are recycled). While the grid scrolls nothing new is loaded; when it stops,
 * the visible rows whose image views carry a path tag are loaded. A video whose frame cannot be
 * read keeps whatever the image view showed.
 */
public class VideoFrameImageLoader {

	private final GridView gridView;
	private final String[] videoPaths;
	private final LruCache<String, Bitmap> cache;
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** Paths being loaded, so a path is read once at a time. */
	private final Set<String> loading = new HashSet<>();
	private final int thumbWidth;
	private final int thumbHeight;
	private boolean scrolling;

	public VideoFrameImageLoader(Context context, GridView gridView, String[] videoPaths) {
		this.gridView = gridView;
		this.videoPaths = videoPaths != null ? videoPaths : new String[0];
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
		cache = new LruCache<String, Bitmap>(Math.max(1024, maxKb / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount() / 1024;
			}
		};
		float density = context.getResources().getDisplayMetrics().density;
		thumbWidth = (int) (240 * density);
		thumbHeight = (int) (120 * density);
		if (gridView != null) {
			gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					scrolling = scrollState != SCROLL_STATE_IDLE;
					if (!scrolling) {
						loadVisible();
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}
			});
		}
	}

	/** The paths this loader was made for, in grid order. */
	public String[] getVideoPaths() {
		return videoPaths.clone();
	}

	/** The cached thumbnail of path, or null. */
	public Bitmap getCachedBitmap(String path) {
		return path == null ? null : cache.get(path);
	}

	/** Shows the thumbnail of path in imageView, now if cached, else once read. */
	public void loadImage(String path, ImageView imageView) {
		if (path == null || imageView == null) {
			return;
		}
		imageView.setTag(path);
		Bitmap bitmap = cache.get(path);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		if (!scrolling) {
			load(path);
		}
	}

	/** Loads the thumbnails of the visible rows whose image views are tagged with a path. */
	public void loadVisible() {
		if (gridView == null) {
			return;
		}
		for (int i = 0; i < gridView.getChildCount(); i++) {
			View row = gridView.getChildAt(i);
			int position = gridView.getFirstVisiblePosition() + i;
			String path = position >= 0 && position < videoPaths.length ? videoPaths[position] : null;
			if (path == null) {
				continue;
			}
			View tagged = row.findViewWithTag(path);
			if (tagged instanceof ImageView) {
				loadImage(path, (ImageView) tagged);
			}
		}
	}

	/** Stops loading; thumbnails still being read are dropped. */
	public void cancelAllTasks() {
		executor.shutdownNow();
	}

	/** Reads the frame of path now, on the calling thread; null when it cannot be read. */
	public Bitmap readFrame(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			Bitmap frame = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
			if (frame == null) {
				return null;
			}
			return ThumbnailUtils.extractThumbnail(frame, thumbWidth, thumbHeight);
		} catch (RuntimeException e) {
			return null;
		} finally {
			try {
				retriever.release();
			} catch (Exception ignored) {
				// nothing to free
			}
		}
	}

	private void load(final String path) {
		synchronized (loading) {
			if (!loading.add(path)) {
				return;
			}
		}
		try {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					final Bitmap bitmap = readFrame(path);
					synchronized (loading) {
						loading.remove(path);
					}
					if (bitmap == null) {
						return;
					}
					cache.put(path, bitmap);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (gridView == null) {
								return;
							}
							View view = gridView.findViewWithTag(path);
							if (view instanceof ImageView) {
								((ImageView) view).setImageBitmap(bitmap);
							}
						}
					});
				}
			});
		} catch (java.util.concurrent.RejectedExecutionException e) {
			synchronized (loading) {
				loading.remove(path);
			}
		}
	}
}
