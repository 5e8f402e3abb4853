/*
 * Filters log calls by one global threshold before passing them to MyLog. Each method forwards
 * only when the set level is at or below its own constant. The default Nothing (6) suppresses all
 * output; for example, selLevel(INFO) lets i, w and e through.
 */
package com.velleno.utils;

import com.solvitix.urmet.utils.MyLog;

public class PushLog {
	public static final int Nothing=6;
	public static final int VERBOSE=1;
	public static final int DEBUG=2;
	public static final int INFO=3;
	public static final int WARN=4;
	public static final int ERROR=5;
	
	private static int  level=Nothing;
	
	public static void  selLevel(int level){
		PushLog.level=level;
	}
	
	public static void v(String tag,String msg){
		if(level<=VERBOSE){
			MyLog.v(tag, msg);
		}
	}
	public static void d(String tag,String msg){
		if(level <= DEBUG){
			MyLog.d(tag, msg);
		}
	}
	public static void i(String tag,String msg){
		if(level<=INFO){
			MyLog.i(tag, msg);
		}
	}
	public static void w(String tag,String msg){
		if(level<=WARN){
			MyLog.w(tag, msg);
		}
	}
	public static void e(String tag,String msg){
		if(level<=ERROR){
			MyLog.e(tag, msg);
		}
	}
}
