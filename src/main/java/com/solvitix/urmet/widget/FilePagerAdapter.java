package com.solvitix.urmet.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.solvitix.urmet.R;

import java.io.File;
import java.util.List;

/**
 * One page per image file of the gallery dialog. An image is decoded down to about the screen
 * size; a missing or unreadable file shows the no-picture drawable. fitCenter (the dialog's
 * flag, set for doorbell pictures) keeps the picture's proportions inside the page; otherwise the
 * picture is stretched over the whole page like the live view. A tap on a page calls
 * onPhotoClicked; when the last file has been removed, notifyDataSetChanged calls onPagerDestroy.
 */
public class FilePagerAdapter extends BasePagerAdapter {

	private final boolean fitCenter;
	private OnImageClikListiner onImageClickListener;

	public FilePagerAdapter(Context context, List<String> paths, boolean fitCenter) {
		super(context, paths);
		this.fitCenter = fitCenter;
	}

	public void setOnImageClickListeneer(OnImageClikListiner listener) {
		this.onImageClickListener = listener;
	}

	@NonNull
	@Override
	public Object instantiateItem(@NonNull ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setScaleType(fitCenter ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.FIT_XY);
		String path = position < resources.size() ? resources.get(position) : null;
		imageView.setTag(path);
		Bitmap bitmap = decode(path);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setScaleType(ImageView.ScaleType.CENTER);
			imageView.setImageResource(R.drawable.image_nodevice);
		}
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onImageClickListener != null) {
					onImageClickListener.onPhotoClicked();
				}
			}
		});
		container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return imageView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (resources.isEmpty() && onImageClickListener != null) {
			onImageClickListener.onPagerDestroy();
		}
	}

	/** The image of path, sampled down to about the screen size; null if it cannot be read. */
	private Bitmap decode(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int maxSide = Math.max(Math.max(dm.widthPixels, dm.heightPixels), 1);
		int sample = 1;
		while (bounds.outWidth / (sample * 2) >= maxSide || bounds.outHeight / (sample * 2) >= maxSide) {
			sample *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
