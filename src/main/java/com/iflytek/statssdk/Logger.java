/*
 * Static entry point for the stats SDK: each public call writes a debug trace through Logger2 and
 * then forwards to one StatsServiceImpl, created when the class loads. Forwarding happens inside a
 * lock on Logger.class, so calls from different threads reach the service one at a time.
 * setDebugable and setLogSwitch change only Logger2 flags and take no lock.
 */
package com.iflytek.statssdk;

import android.content.Context;

import com.iflytek.statssdk.control.StatsServiceImpl;
import com.iflytek.statssdk.util.Logger2;
import com.iflytek.statssdk.interfaces.IStatsDataInterface;
import com.iflytek.statssdk.interfaces.StatsService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 外部提供的Logger服务代理类，所有的对外接口都通过Logger来调用，无须使用者关注内部组件
 */
public class Logger {
	
	/**
	 * Shared by all the static methods; every access to it below holds the Logger.class lock.
	 */
	private static StatsService service = new StatsServiceImpl();
	/**
	 * 获取uid
	 */
	public static String getUid(){
		Logger2.debug("Logger", "getUid()");
		// Read inside the lock, so it cannot interleave with init or release running on another
		// thread.
		synchronized(Logger.class){
			return service.getUid();
		}
	}
	/**
	 * 初始化
	 */
	public static void init(Context context, IStatsDataInterface dataInterface){
		Logger2.debug("Logger", "init()");
		synchronized(Logger.class){
			service.init(context, dataInterface);
		}
	}
	/**
	 * 初始化完成标识
	 * @return 是否初始化完成
	 */
	public static boolean isLoggerInitCompleted(){
		Logger2.debug("Logger", "isLoggerInitCompleted()");
		synchronized(Logger.class){
			return service.isInitCompleted();
		}
	}
	/**
	 * 统计应用启动活跃度
	 */
	public static void onActiveEvent(){
		Logger2.debug("Logger", "onActiveEvent()");
		synchronized(Logger.class){
			// The one-argument overload takes the same lock again, which Java allows for the
			// holding thread; the default event name is "active".
			onActiveEvent("active");
		}
	}
	/**
	 * 统计应用启动活跃度
	 * @param eventName 启动的活跃度事件名称
	 */
	public static void onActiveEvent(String eventName){
		Logger2.debug("Logger", "onActiveEvent(), eventName is " + eventName);
		synchronized(Logger.class){
			service.onActiveEvent(eventName);
		}
	}
	/**
	 * 发送监控事件
	 * @param category 种类
	 * @param statsCategory 监控事件名称
	 * @param statsEvent 事件描述
	 * @param statsArgs 事件发生时的参数
	 */
	public static void onEvent(String category, String statsCategory, String statsEvent, Map<String,String> statsArgs) {
		Logger2.debug("Logger", "onEvent()");
		synchronized(Logger.class){
			service.onEvent(category, statsCategory, statsEvent, statsArgs);
		}
	}
	/**
	 * 发送监控事件
	 * @param category 种类
	 * @param statsCategory 监控事件名称
	 * @param statsEvent 事件描述
	 * @param args 事件发生时的参数
	 */
	public static void onEvent(String category, String statsCategory, String statsEvent, JSONObject args){
		Logger2.debug("Logger", "onEvent()");
		synchronized(Logger.class){
			service.onEvent(category, statsCategory, statsEvent, args);
		}
	}
	/**
	 * 便捷方法，category同时作为statsCategory使用
	 * @param category 监控事件名称
	 * @param statsEvent 事件描述
	 * @param statsArgs 事件发生时的参数
	 */
	public static void onEvent(String category, String statsEvent, Map<String,String> statsArgs){
		// Takes no lock itself; the four-argument overload does. Example: onEvent("a", "e", args)
		// sends category "a", statsCategory "a" and event "e".
		onEvent(category, category, statsEvent, statsArgs);
	}
	/**
	 * 统计事件列表
	 * @param category 种类
	 * @param statsCategory 监控事件名称
	 * @param statsEvent 事件描述
	 */
	public static void onEventList(String category, String statsCategory, String statsEvent){
		Logger2.debug("Logger", "onEventList()");
		synchronized(Logger.class){
			service.onEventList(category, statsCategory, statsEvent);
		}
	}
	/**
	 * 统计事件持续时间
	 */
	public static void onStatsEvent(String eventId, int duration){
		Logger2.debug("Logger", "onStatsEvent()");
		synchronized(Logger.class){
			service.onStatsEvent(eventId, duration);
		}
	}
	/**
	 * 发送日志到服务端
	 */
	public static void upload(String packageName){
		Logger2.debug("Logger", "uploadLog()");
		synchronized(Logger.class){
			service.upload(packageName);
		}
	}
	/**
	 * 立刻发送统计数据到服务端
	 */
	public static void uploadImmediately(String packageName){
		Logger2.debug("Logger", "uploadImmediately()");
		synchronized(Logger.class){
			service.uploadImmediately(packageName);
		}
	}
	/**
	 * 设置是否是Debug模式
	 */
	public static void setDebugable(boolean debugable){
		// Takes no lock and does not touch the service.
		Logger2.setTraceEnabled(debugable);
	}
	/**
	 * 设置日志开关
	 */
	public static void setLogSwitch(boolean enable){
		Logger2.setLogEnabled(enable);
	}
	/**
	 * 设置额外参数
	 */
	public static void setExtraParams(HashMap<String,String> extraParams){
		// Null and empty maps return before logging or locking, so they are never passed to the
		// service.
		if(null != extraParams){
			if(extraParams.isEmpty())return;
			Logger2.debug("Logger", "setExtraParams(), extraParams is " + extraParams);
			synchronized(Logger.class){
				service.setExtraParams(extraParams);
			}
		}
	}
	/**
	 * 释放统计SDK资源
	 */
	public static void release(){
		Logger2.debug("Logger", "release()");
		synchronized(Logger.class){
			// Goes through the same lock, so it cannot run while another call is inside the
			// service.
			service.release();
		}
	}
}
