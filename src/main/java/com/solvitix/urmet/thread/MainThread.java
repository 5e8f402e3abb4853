/*
 * Runs a background loop that, while setOpenThread(true) is in effect, calls
 * FList.updateOnlineState and then sleeps a minute, and otherwise rechecks the flag every ten
 * seconds. go starts a new Main thread only when none is alive, and kill stops it by clearing
 * isRun and main. The constructor publishes itself as the static instance returned by getInstance.
 */
package com.solvitix.urmet.thread;

import android.content.Context;

import com.solvitix.urmet.global.FList;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;

import java.util.Timer;

public class MainThread {
	
	static final String TAG = "MainThread";
	/**
	 * Last constructed MainThread; null until the constructor has run.
	 */
	static MainThread instance;
	/**
	 * Volatile so the loop sees the null written by kill.
	 */
	private volatile Main main;
	boolean isRun;
	Context context;
	boolean isOpenThread;

	public MainThread(Context context) {
		instance = this;
		this.context = context;
	}
	
	public static MainThread getInstance(){
		return instance;
	}
	
	/**
	 * 启动主线程
	 */
	public void go(){
		if(main == null || !main.isAlive()){
			main = new Main();
			main.start();
		}
	}
	
	/**
	 * 终止主线程
	 */
	public void kill(){
		isRun = false;
		main = null;
		if(statusTimer != null){
			statusTimer.cancel();
		}
	}
	
	private Timer statusTimer;

	/**
	 * 是否需要打开线程请求服务器
	 * @param isOpenThread
	 */
	public void setOpenThread(boolean isOpenThread){
		this.isOpenThread = isOpenThread;
	}
	
	class Main extends Thread {
		@Override
		public void run() {
			isRun = true;
			Utils.sleepThread(1*1000);
			// Checking main == this makes a replaced thread exit even after a later go sets isRun
			// back to true.
			while (isRun && main == this) {
				if (isOpenThread) {
					MyLog.e("MainThread","updateOnlineState");
					try {
						FList.getInstance().updateOnlineState();
					}catch (Exception e){
						e.printStackTrace();
					}
					Utils.sleepThread(1000 * 60 * 1);
				}else{
					Utils.sleepThread(1000 * 10);
				}
			}
		}
		
	}
	
	private String version;
	private int serVersion;
	
	private static final long SYSTEM_MSG_INTERVAL = 1*60*60*1000;
	long lastSysmsgTime;
	
}
