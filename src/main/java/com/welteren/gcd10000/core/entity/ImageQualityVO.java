package com.welteren.gcd10000.core.entity;

/**
 * Image quality setting of a device, turned into JSON by FieldUtils.convertObject.
 */
public class ImageQualityVO {

	private VideoVO video;

	public VideoVO getVideo() {
		return video;
	}

	public void setVideo(VideoVO video) {
		this.video = video;
	}

	/**
	 * The "video" block: quality 6 HD, 1 SD, 5 smooth.
	 */
	public static class VideoVO {

		private String quality;

		public void setQuality(String quality) {
			this.quality = quality;
		}
	}
}
