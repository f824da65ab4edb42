package com.iflytek.assistsdk.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 日志打印工具类
 */
public class Logging {
    public static final String APP_PREFIX = "AssistSDK ";
    /**
     * Every method prints only when debugable is true and loglevel is at most that method's level.
     * By default nothing prints, and v stays silent until the level is lowered to Log.VERBOSE.
     */
    private static boolean debugable = false;// 是否开启调试日志输出
    private static int loglevel = Log.DEBUG;

    /**
     * 调试模式打印日志
     * 
     * @param tag
     *            TAG
     * @param msg
     *            消息
     */
    public static void d(String tag, String msg) {
        if (debugable && loglevel <= Log.DEBUG) {
            Log.d(APP_PREFIX + tag, msg);
        }
    }

    /**
     * 调试模式打印日志
     * @param tag
     *            TAG
     * @param msg
     *            消息
     * @param tr
     *            异常
     */
    public static void d(String tag, String msg, Throwable tr) {
        if (debugable && loglevel <= Log.DEBUG) {
            Log.d(APP_PREFIX + tag, msg, tr);
        }
    }

    /**
     * 调试模式打印日志
     * @param tag
     *            TAG
     * @param msg
     *            消息
     */
    public static void d_(String tag, String msg) {
        if (debugable && loglevel <= Log.DEBUG) {
            String log = null;
            // An empty msg logs only the calling method's name.
            if (TextUtils.isEmpty(msg))
                log = getMedthodName();
            else
                log = getMedthodName() + " | " + msg;
            Log.d(APP_PREFIX + tag, log);
        }
    }

    /**
     * 调试模式打印日志
     * @param tag
     *            TAG
     * @param msg
     *            消息
     */
    public static void e(String tag, String msg) {
        // Errors are gated by debugable too, so with debugging off even e prints nothing.
        if (debugable && loglevel <= Log.ERROR) {
            Log.e(APP_PREFIX + tag, msg);
        }
    }
    
    /**
     * 调试模式打印日志
     * @param tag
     *            TAG
     * @param msg
     *            消息
     * @param tr
     *            异常
     */
    public static void e(String tag, String msg, Throwable tr) {
        if (debugable && loglevel <= Log.ERROR) {
            Log.e(APP_PREFIX + tag, msg, tr);
            
        }
    }

    /**
     * 调试模式打印日志
     * @param tag
     *            TAG
     * @param msg
     *            消息
     */
    public static void e_(String tag, String msg) {
        if (debugable && loglevel <= Log.ERROR) {
            Log.e(APP_PREFIX + tag, getMedthodName() + " | " + msg);
        }
    }

    private static String getMedthodName() {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        // Index 4 matches the frame depth when this is called directly from d_ or e_. Calling it
        // from any other depth, or through an extra wrapper, names the wrong method.
        StackTraceElement e = stackTraceElements[4];
        return e.getMethodName();
    }
    
    /**
     * 调试模式打印日志
     * @param tag
     *            TAG
     * @param msg
     *            消息
     */
    public static void i(String tag, String msg) {
        if (debugable && loglevel <= Log.INFO) {
            Log.i(APP_PREFIX + tag, msg);
        }
    }
    
    /**
     * 调试模式打印日志
     * @param tag
     *            TAG
     * @param msg
     *            消息
     * @param tr
     *            异常
     */
    public static void i(String tag, String msg, Throwable tr) {
        if (debugable && loglevel <= Log.INFO) {
            Log.i(APP_PREFIX + tag, msg, tr);
        }
    }
    
    /**
     * 保存自定义日志文件<br/>
     * 注：该方式只在开启调试时生效，否则不会输出任何日志到本地
     * @param fileName
     * 				日志文件名
     * @param content
     * 				日志内容
     */
    public static void saveCustomLog(String fileName, String content){
    	// File output depends only on debugable, not on loglevel.
    	if(!isDebugable()){
    		return;
    	}
    	
    	// Writes into the external storage root. The file is opened in append mode and gets one
    	// line per call.
    	String path = Environment.getExternalStorageDirectory().getAbsolutePath();
    	
    	if(!TextUtils.isEmpty(path)){
    		File dir = new File(path);
    		File file = new File(path+File.separator+fileName);
    		
    		FileOutputStream fos = null;
    		try {
    			dir.mkdirs();
    			fos = new FileOutputStream(file, true);
    			// getBytes uses the platform default charset. A null content throws a
    			// NullPointerException, which is not caught here.
    			fos.write(content.getBytes());
    			fos.write('\n');
    			
    			fos.close();
    		} catch (IOException e) {
    			// This failure report goes through e with an empty tag, so it also prints only in
    			// debug mode.
    			Logging.e("", "", e);
    		} finally {
    			if (fos != null) {
    				try {
    					fos.close();
    				} catch (IOException e) {
    					Logging.e("", "", e);
    				}
    			}
    		}
    		
    	}
    }

    public static boolean isDebugable() {
        return debugable;
    }

    /**
     * 设置是否开启调试
     * @param ison
     *            打开调试输出
     */
    public static void setDebugable(boolean ison) {
        debugable = ison;
    }

    /**
     * 设置log基本等级，当设置为Log.INFO 时， {@link #d(String, String)}
     * 等方法的log将不再输出
     * @param level
     */
    public static void setLoglevel(int level) {
        // The level is not range-checked. A value above Log.ERROR, such as Log.ASSERT, silences
        // every method here.
        Logging.loglevel = level;
    }

    /**
     * 调试模式打印日志
     * @param tag
     *            TAG
     * @param msg
     *            消息
     */
    public static void v(String tag, String msg) {
        if (debugable && loglevel <= Log.VERBOSE) {
            Log.v(APP_PREFIX + tag, msg);
        }
    }

    /**
     * 调试模式打印日志
     * @param tag
     *            TAG
     * @param msg
     *            消息
     * @param tr
     *            异常
     */
    public static void v(String tag, String msg, Throwable tr) {
        if (debugable && loglevel <= Log.VERBOSE) {
            Log.v(APP_PREFIX + tag, msg, tr);
        }
    }

    /**
     * 调试模式打印日志
     * @param tag
     *            TAG
     * @param msg
     *            消息
     */
    public static void w(String tag, String msg) {
        if (debugable && loglevel <= Log.WARN) {
            Log.w(APP_PREFIX + tag, msg);
        }
    }
    
    /**
     * 调试模式打印日志
     * @param tag
     *            TAG
     * @param msg
     *            消息
     * @param tr
     *            异常
     */
    public static void w(String tag, String msg, Throwable tr) {
        if (debugable && loglevel <= Log.WARN) {
            Log.w(APP_PREFIX + tag, msg, tr);
        }
    }
    
    /**
     * 调试模式打印日志
     * @param tag
     *            TAG
     * @param tr
     *            异常
     */
    public static void w(String tag, Throwable tr) {
        // Logs the throwable alone, with no message.
        if (debugable && loglevel <= Log.WARN) {
            Log.w(APP_PREFIX + tag, tr);
        }
    }

}
