package com.welteren.gcd10000.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.welteren.gcd10000.core.P2PInterface.IReceiveSettingListener;

/**
 * Turns the replies of the devices into in-app broadcasts: the action names the reply, the
 * extras are the reply's values. Sent from the main thread, in the order the replies came.
 */
public class ReceiveSettingListener implements IReceiveSettingListener {
	private static ReceiveSettingListener instance;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized ReceiveSettingListener getInstance(Context context) {
		if (instance == null || (context != null && instance.context != app(context))) {
			instance = new ReceiveSettingListener(app(context));
		}
		return instance;
	}

	private ReceiveSettingListener(Context context) {
		this.context = context;
	}

	private static Context app(Context context) {
		Context app = context.getApplicationContext();
		return app != null ? app : context;
	}

	@Override
	public void onReceive(String action, Bundle extras) {
		final Intent intent = new Intent(action);
		intent.setPackage(context.getPackageName());
		if (extras != null) {
			intent.putExtras(extras);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				context.sendBroadcast(intent);
			}
		});
	}
}
