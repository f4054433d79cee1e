/*
 * Tracks one-time hint overlays by name and saves the dismissed ones to a local file as a
 * serialized map from name to Boolean. Each check or update rereads the whole map from disk, and
 * clearHint writes it back, so there is no in-memory cache. resetAllHints just deletes the file.
 * markHintView links this to a View: it hides a hint that was already cleared, or shows it and
 * clears it on first touch.
 */
package com.dalrevex.cloud.common;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.dalrevex.utility.filesystem.LocalStorage;

import java.util.HashMap;
import java.util.Map;

/** [步骤提示类]
 * 负责显示和记录步骤显示的状况
 */
public class Hints {
	/** [获取提示配置保存路径] */
	private static String getSavePath(Context ctx){
		assert ctx != null;
		return LocalStorage.getSavePath(ctx,"local.hints");
	}
	
	/** [获取提示配置] */
	@SuppressWarnings({ "unchecked", "static-access" })
	private static Map<String,Boolean> readConfig(Context ctx){
		Map<String,Boolean> config = null; 
		try {
			// Any read failure, such as a missing file or a stored object of another type, is
			// swallowed and treated as an empty map.
			config = (Map<String, Boolean>) LocalStorage.readObject(getSavePath(ctx));
		} catch (Exception e) {}
		if(config==null){
			config = new HashMap<String, Boolean>();
		}
		return config;
	}
	
	/** [将提示配置写入文件] */
	private static void writeConfig(Context ctx,Map<String,Boolean> config){
		try {
			// Copied into a HashMap so a concrete map is written whatever Map was passed; write
			// errors are silently dropped.
			HashMap<String, Boolean> hsconfig = new HashMap<String, Boolean>(config);
			LocalStorage.writeObject(getSavePath(ctx), hsconfig);
		} catch (Exception e) {}
	}
	
	/** [检测某个提示是否已经被清除] */
	public static boolean isHintCleared(Context context,String name){
		boolean cleared = false;
		try {
			// A name that was never cleared maps to null, unboxing it throws, and the catch turns
			// that into false.
			cleared = (Boolean)readConfig(context).get(name);
		} catch (Exception e) { }
		return cleared;
	}
	
	/** [清除某个提示] */
	public static void clearHint(Context context,String name){
		Map<String,Boolean> config = readConfig(context);
		config.put(name, true);
		writeConfig(context,config);
	}
	
	/** [重置所有提示] */
	public static void resetAllHints(Context context){
		LocalStorage.delete(getSavePath(context));
	}
	
	/** [显示一个需要被清除的提示] [hintName即为该提示的ID]
	 * <p><strong>用法:</strong>
	 * <br>1.在布局中增加一个覆盖层控件
	 * <br>2.在程序初次显示到合适的<strong>时机</strong>的<strong>位置</strong>
	 * <br>3.调用本函数 , 并确保hintName每次所传入的字符串都相同
	 * <br>完毕
	 */
	public static void markHintView(final View hintView,final String hintName){
		if(hintView == null || hintName == null){
			return;
		}
		if(isHintCleared(hintView.getContext(),hintName)){
			hintView.setVisibility(View.GONE);
		}else{
			hintView.setVisibility(View.VISIBLE);
			hintView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hintView.setVisibility(View.GONE);
					Hints.clearHint(hintView.getContext(), hintName);
					// Returning false leaves the touch unconsumed by this listener.
					return false;
				}
			});
		}
	}
	
}
