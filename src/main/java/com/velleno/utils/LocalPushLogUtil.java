/*
 * Appends timestamped messages to a text log under the external storage directory and trims the
 * log once it grows large. writeLog2File creates the folder and file if needed, calls
 * check5000Line to drop the oldest lines, then appends one line. Both the trim and the append take
 * the shared lock _mutex, so concurrent writers do not interleave.
 */
package com.velleno.utils;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LocalPushLogUtil {
	private static final String path = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/p6slite/";
	/**
	 * Fair ReentrantLock, so waiting threads get the lock in the order they asked for it.
	 */
	private static final Lock _mutex = new ReentrantLock(true);
	public static final String StoreFileName = "sub_log.txt";
	private static final int LOG_LINE_MAX = 1000;

	/**
	 * 创建文件夹和文件
	 */
	public static void createLogFile(String filePath, String fileName) {
		File dirPath = new File(filePath);
		if (!dirPath.exists()) {
			// mkdir creates only the last directory level, so the parent directory must already
			// exist.
			dirPath.mkdir();
		}
		File file = new File(filePath + File.separator + fileName);
		if (!file.exists()) {
			try
			{
				// A failure is only printed; writeLog2File then checks file.exists() before
				// writing.
				file.createNewFile();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}


	// 检查日志行数是否达到5000,达到的话删除前2000行
	public static void check5000Line(File file){
		_mutex.lock();
		try {
		int line = getFileLine(file);
		if (line >= 5000){
			String[] arrLine = readFromFile(file).split("\n");
			int keptLineCount = arrLine.length - 2000;
			String[] keptLines = new String[keptLineCount];
			System.arraycopy(arrLine, 2000, keptLines, 0, keptLineCount);
			// Deleting the file and reopening it in append mode starts a new file holding only the
			// kept lines.
			file.delete();
			try {
				FileWriter logWriter = new FileWriter(new File(file.getAbsolutePath()), true);
				for (int i = 0; i < keptLineCount; i++){
					// Blank lines are written as nothing, so they vanish from the trimmed file.
					if (keptLines[i].length() == 0) {
						logWriter.write("");
					} else {
						logWriter.write(keptLines[i] + "\n");
					}
					logWriter.flush();
				}
				logWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		} finally {
			_mutex.unlock();
		}
	}

	/**
	 * 将日志写入txt
	 */
	public static void writeLog2File(String message, String fileName) {
		createLogFile(path, fileName);
		File file = new File(path + fileName);
		if (file.exists()){
			check5000Line(file);

			DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String dateTime = fmt.format(new Date());
			// Each entry is "yyyy-MM-dd HH:mm:ss:message" ending in a newline, so getFileLine
			// counts one line per entry.
			String logLine = dateTime + ":" + message + "\n";
			_mutex.lock();
			try {
				FileWriter logWriter = new FileWriter(file, true);
				logWriter.write(logLine);
				logWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			_mutex.unlock();
		}
	}

	public static void writeLog(String message){
	}
	

	/**
	 * 获取文件的行数
	 */
	public static int  getFileLine(File file){
		int lines = 0;
		try {
			if (!file.exists()){
				return 0;
			}
			//获取文件长度
			long fileLength = file.length();
			LineNumberReader rf = new LineNumberReader(new FileReader(file));
			//跳读字符
			rf.skip(fileLength);
			// The line number counts the line terminators read; it stays 0 for a missing file or
			// on an IOException.
			lines = rf.getLineNumber();
			rf.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return lines;
	}


	public static String readFromFile(File file) {
		FileReader fileReader = null;
		try {
			fileReader = new FileReader(file);
			BufferedReader bufReader = new BufferedReader(fileReader);
			String line = "";
			StringBuilder result = new StringBuilder();
			//一行行读出
			while((line = bufReader.readLine()) != null) {
				result.append(line);
				result.append('\n');
			}
			return result.toString();
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			if (fileReader != null) {
				try {
					fileReader.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
		}
		return "";
	}

}
