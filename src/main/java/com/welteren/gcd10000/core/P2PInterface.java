package com.welteren.gcd10000.core;

import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * Callbacks of the device layer: frames, replies, downloads, recordings and phone codes.
 */
public class P2PInterface {

	/**
	 * Receives the audio and video of a device channel registered with
	 * DevicesManage.regAVListener.
	 */
	public interface IAVListener {
		void updateAVInfo(String did, int channel, int type, int value, String info);

		void updateMoreVFrame(String did, int channel, Bitmap bitmap);

		void updateMoreYUVFrame(String did, int channel, byte[] yuv, int width, int height, int codeRate, String info);

		void updateMoreDataAVInfo(String did, int channel, byte[] frame, int size, int keyFlag, int width, int height, int clients, int codec);

		void updateMoreDataAVInfoDate(String did, int channel, int utcSeconds, byte flag);
	}

	/**
	 * Receives every reply of a device: the action names the reply, the extras hold its values.
	 */
	public interface IReceiveSettingListener {
		void onReceive(String action, Bundle extras);
	}

	public interface IFileDownloadListener {
		void updateFileDownProgress(String did, int bytesReceived);
	}

	public interface OnMp4ConvertOver {
		void onSuccess(String path);

		void onFail();

		void onProgress(int progress);
	}

	public interface PhoneCodeCallback {
		void onFail(int code, String msg);

		void onSuccess();
	}
}
