/*
 * Gates logging behind the static flag mOpen: each print method returns at once while the flag is
 * false, swaps a null message for a fixed placeholder text, then passes level, tag and message to
 * writeToFile. printE also sends the message to the Android log through Log.e.
 */
package com.selraria.nongxin.cn.base.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class AppLog {
	public static final String TAG = "AppLog";
	public static final String LEVEL_E = "E";
	public static final String LEVEL_W = "W";
	public static final String LEVEL_V = "V";
	public static final String LEVEL_I = "I";
	public static final String LEVEL_D = "D";
	
	//是否显示日志
	public static boolean mOpen;
	
	public boolean getDebug() {
		return mOpen;
	}
	
	/**
	 * Although this is an instance method, it writes the static flag, so the change applies to
	 * every caller of the static print methods.
	 */
	public void setDebug(boolean open){
		AppLog.mOpen = open;
	}
	
	public static void printD(String tag, String log){
		if(!mOpen){
			return;
		}
		if(null == log){
			log = "无日志信息";
		}
		writeToFile(LEVEL_D, tag, log, null);
	}
	
	/**
	 * Of the print methods, this is the only one that calls Log.e before writeToFile.
	 */
	public static void printE(String tag, String log){
		if(!mOpen){
			return;
		}
		if(null == log){
			log = "无日志信息";
		}
		Log.e(tag, log);
		writeToFile(LEVEL_E, tag, log, null);
	}
	
	public static void printI(String tag, String log){
		if(!mOpen){
			return;
		}
		if(null == log){
			log = "无日志信息";
		}
		writeToFile(LEVEL_I, tag, log, null);
	}
	
	public static void printV(String tag, String log){
		if(!mOpen){
			return;
		}
		if(null == log){
			log = "无日志信息";
		}
		writeToFile(LEVEL_V, tag, log, null);
	}
	
	public static void printW(String tag, String log){
		if(!mOpen){
			return;
		}
		if(null == log){
			log = "无日志信息";
		}
		writeToFile(LEVEL_W, tag, log, null);
	}
	
	public static void writeToFile(String level, String tag, String msg,
			Object type) {
	}
}
