/*
 * Helpers for recording files, opened in append mode. openWithHead writes LOCAL_FILE_HEAD on every
 * open, so reopening an existing file appends another header; openFile opens the file without one.
 * Both return null on failure, and the write and close helpers do nothing for a null stream. Every
 * write is flushed at once.
 */
package com.welteren.gcd10000.core.utils;

import com.welteren.gcd10000.core.global.ConstantsCore;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class RecordStreamUtil {

	/**
	 * A fair lock, so waiting threads get it in arrival order. It is static and shared by all
	 * streams.
	 */
	private static final Lock lock = new ReentrantLock(true);

	public static BufferedOutputStream openWithHead(String recordFileFullpathName) {
		BufferedOutputStream fw = null;
		try {
			LogUtil.log("core_", "EasyCamRecordUtil easyCamRecordPrepare");
			fw = new BufferedOutputStream(new FileOutputStream(recordFileFullpathName, true));
			// 添加文件头
			fw.write(ConstantsCore.LOCAL_FILE_HEAD);
			fw.flush();
			return fw;
		} catch (Exception e) {
			e.printStackTrace();
			// Closes the opened stream if writing the header fails, before null is returned.
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException ignored) {
				}
			}
		}
		return null;
	}

	public static BufferedOutputStream openFile(String recordFileFullpathName) {
		try {
			LogUtil.log("core_", "EasyCamRecordUtil easyCamRecordPrepare");
			BufferedOutputStream fw = new BufferedOutputStream(new FileOutputStream(recordFileFullpathName, true));
			fw.flush();
			return fw;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void writeLocked(BufferedOutputStream bos, byte[] streamHead, byte[] frameData) {
		if (bos != null) {
			// Holding the lock keeps each header and frame pair next to each other in the file;
			// the plain write method does not take this lock.
			lock.lock();
			try {
				bos.write(streamHead);
				bos.write(frameData);
				bos.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			lock.unlock();
		}
	}

	public static void write(BufferedOutputStream bos, byte[] buffer, int start, int length) {
		if (bos != null) {
			try {
				bos.write(buffer, start, length);
				bos.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void close(BufferedOutputStream bos) {
		if (bos != null) {
			try {
				LogUtil.log("core_", "easyCamStopRecord");
				bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
