/*
 * Keeps a table of file-transfer tasks keyed by a subclass-defined map key, stores each task
 * through a DAO, and runs HTTP tasks within per-type and total concurrency limits. Most public
 * operations only post a message to DownloadHandler. Its execute method runs the handlers that
 * change mDownloadTasks, the database and the notifications. Those handlers post results to
 * mMainHandler, which updates mObserverInfos and calls the registered listeners on the main
 * thread. HTTP callbacks carry only a numeric id, which mHttpUrlMaps turns back into a task key,
 * and a connectivity broadcast triggers Wi-Fi based stopping and resuming; subclasses supply
 * object creation, key mapping, file paths and the start of each HTTP task.
 */
package com.iflytek.drip.filetransfersdk.download.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.iflytek.drip.filetransfersdk.download.CommonNotification;
import com.iflytek.drip.filetransfersdk.download.CommonObserverInfo;
import com.iflytek.drip.filetransfersdk.download.interfaces.HttpTaskManager;
import com.iflytek.drip.filetransfersdk.download.interfaces.InstallCallback;
import com.iflytek.drip.filetransfersdk.download.interfaces.OnTaskListener;
import com.iflytek.drip.filetransfersdk.http.listener.HttpStatusListener;
import com.iflytek.drip.filetransfersdk.http.common.CommonHttpTask;
import com.iflytek.drip.filetransfersdk.http.common.HttpTaskConfig;
import com.iflytek.drip.filetransfersdk.http.volley.DownloadMgrCreator;
import com.iflytek.drip.filetransfersdk.notification.NotificationConfig;
import com.iflytek.drip.filetransfersdk.notification.NotificationHandler;
import com.iflytek.drip.filetransfersdk.thread.AsyncExecutor;
import com.iflytek.drip.filetransfersdk.thread.AsyncHandler;
import com.iflytek.drip.filetransfersdk.thread.interfaces.ThreadInfo;
import com.iflytek.drip.filetransfersdk.upload.UploadRequestParams;
import com.iflytek.drip.filetransfersdk.util.log.Logging;
import com.iflytek.drip.filetransfersdk.util.system.NetworkUtils;
import com.iflytek.drip.filetransfersdk.util.system.StorageUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 *  下载管理
 * 
 * 
 * <p>注意: 1、初始化管理器 2、启动下载 ……
 */

/**
 * @param <Common_Item>
 *            下载条目类实例
 * @param <Observer_Info>
 *            可显示的下载信息类实例
 * @param <Common_Info>
 *            需下载的信息类实例
 * @param <Task_Listener>
 *            管理器(即观察者)接口
 * @param <Common_Notification>
 *            通知栏 提示
 * @param <Common_TaskHandler>
 *            数据库操作
 * @param <Common_ObjectCache>
 *            缓存(数据库对象)
 * @param <Common_HttpRequest>
 *            http请求类
 */
public abstract class CommonTaskManager<Common_Item extends CommonItem<Common_Info, Common_HttpRequest>, Observer_Info extends CommonObserverInfo<Common_Info>, Common_Info extends CommonInfo, Task_Listener extends OnTaskListener<Observer_Info>, Common_Notification extends CommonNotification<Common_Info>, Common_TaskHandler extends CommonInfoDao<Common_Info>, Common_ObjectCache extends CommonObjectCache, Common_HttpRequest extends CommonHttpTask<Common_HttpRequest, Common_Info>>
		implements HttpTaskManager<Task_Listener, Observer_Info>, HttpStatusListener<Common_HttpRequest> {
	/**
	 * Two separate code spaces follow. MSG_DOWNLOAD_*, MSG_ADD_TASK, MSG_REMOVE_*, MSG_CHANGE_*,
	 * MSG_RESTART_*, MSG_RESUME_*, MSG_STOP_* and MSG_INIT_OBSERVERINFOS are dispatched by
	 * DownloadHandler.execute, while MSG_MAIN_* codes are dispatched by mMainHandler. A shared
	 * value, such as 1 for both MSG_DOWNLOAD_START and MSG_MAIN_TASK_ADDED, is therefore harmless.
	 * A new code only has to be distinct within the switch of the handler it is sent to.
	 */
	private static final String TAG = "CommonTaskManager";

	/** 任务开始 value: Info */
	private static final int MSG_DOWNLOAD_START = 1;
	/** 任务失败 value: ErrorInfo */
	private static final int MSG_DOWNLOAD_ERROR = 2;
	/** 任务结束 Value: Info */
	private static final int MSG_DOWNLOAD_FINISH = 3;
	/** 下载进度 value: Info */
	private static final int MSG_DOWNLOAD_PROGRESS = 4;
	/** 开始下载 value: Info */
	private static final int MSG_ADD_TASK = 5;
	/** 通过url 移除任务 value: url */
	private static final int MSG_REMOVE_BY_URL_TASK = 6;
	/** 通过类型 移除任务 value: Integer */
	private static final int MSG_REMOVE_BY_TYPE_TASK = 7;
	/** 移除所有的任务 */
	private static final int MSG_REMOVE_ALL_TASK = 8;
	/** 修改所有任务的显示状态 */
	private static final int MSG_CHANGE_ALL_VISIBILITY = 10;
	/** 修改显示状态 */
	private static final int MSG_CHANGE_VISIBILITY = 11;
	/** 重新开始下载 */
	private static final int MSG_RESTART_TASK = 12;
	/** 重新开始所有的下载 */
	private static final int MSG_RESTART_ALL_TASK = 13;
	/** 继续下载 */
	private static final int MSG_RESUME_TASK = 14;
	/** 继续所有的下载 */
	private static final int MSG_RESUME_ALL_TASK = 15;
	/** 停止下载 value: url */
	private static final int MSG_STOP_TASK = 16;
	/** 停止所有的下载 */
	private static final int MSG_STOP_ALL_TASK = 17;
	/** 网络变换 */
	private static final int MSG_DOWNLOAD_NETCHANGE = 18;
	/** 错误任务中网络可达时的 恢复 */
	private static final int MSG_DOWNLOAD_ERRORRECVER = 19;
	/**
	 * 最大的任务数
	 */
	private static final int DEFAULT_MAX_TASK_NUMBER = 20;

	// 回调主线程
	/** 任务添加 */
	private static final int MSG_MAIN_TASK_ADDED = 1;
	/** 任务 移除 */
	private static final int MSG_MAIN_TASK_REMOVED = 2;
	/** 任务 状态改变 */
	private static final int MSG_MAIN_TASK_STATUSCHANGED = 3;
	/** 任务 进行中 */
	private static final int MSG_MAIN_TASK_ONPROGRESS = 4;
	/** 任务 修改显示状态 */
	private static final int MSG_MAIN_TASK_CHANGEVISIBILITY = 5;
	// 回调主线程

	/** 设置观察者 */
	private static final int MSG_MAIN_BIND_OBSERVER = 6;
	/** 取消设置观察者 */
	private static final int MSG_MAIN_UNBIND_OBSERVER = 7;

	// 观察者
	/** 任务进行中 */
	private static final int MSG_MAIN_DOWNLOAD_ONPROGRESS = 4;
	/** 任务添加 */
	private static final int MSG_MAIN_DOWNLOAD_ADDED = 1;
	/** 任务移除 */
	private static final int MSG_MAIN_DOWNLOAD_REMOVED = 2;
	/** 任务改变 */
	private static final int MSG_MAIN_DOWNLOAD_STATUSCHANGED = 3;
	/** 任务改变显示状态 */
	private static final int MSG_MAIN_DOWNLOAD_CHANGEVISIBILITY = 5;

	/** 初始化观察者列表 */
	private static final int MSG_INIT_OBSERVERINFOS = 9;
	/** 最大的等待时间(秒) */
	private static final int DEFAULT_WAIT_TIME = 5;
	/**
	 * Used to register the connectivity receiver, for the storage and network checks, and by the
	 * notification and object-cache factories.
	 */
	private Context mContext;
	private NotificationHandler mNotificationController;
	/**
	 * Package-private so the broadcast receiver can post to it. Nearly all task-table changes here
	 * run from its execute method; onInstallFinish is the one public callback that edits
	 * mDownloadTasks directly.
	 */
	DownloadHandler mDownloadHandler;
	/**
	 * Maps each HTTP task id to the map key of its task. It is created on the first startDownload;
	 * ids only grow, so lastKey() is the largest id issued so far.
	 */
	private TreeMap<Long, String> mHttpUrlMaps;
	/**
	 * Task table keyed by getMapKey(info). The LinkedHashMap keeps insertion order, which is the
	 * order checkWaitingTask and restartAllDownload walk. The synchronized wrapper guards single
	 * calls, not iteration.
	 */
	private Map<String, Common_Item> mDownloadTasks;
	private Common_TaskHandler mDownloadDB;
	private Common_Notification mDownloadNotification;
	private boolean isRegisterReceiver;
	/**
	 * Time of the last error recovery on Wi-Fi; starting at 0 lets the first recovery pass the
	 * rate check in handleErrorRange.
	 */
	private long mLastRecoverTime;
	/**
	 * Set by readAllTask once the stored tasks are loaded, so initFromDB loads them at most once
	 * after a successful run.
	 */
	private volatile boolean mInitDB;
	private boolean mInitCache;
	// 可观察的下载 对象管理
	private volatile Map<String, Observer_Info> mObserverInfos;
	/**
	 * Listeners grouped by download type, created lazily. The public add and remove methods reach
	 * handleBindObserver and handleunBindObserver through mMainHandler, so the sets are edited on
	 * the same thread that iterates them in the handleOn* methods.
	 */
	private SparseArray<Set<Task_Listener>> mObservers;
	/**
	 * Per-type limits set by setMaxTaskNumber; while null, every type uses
	 * DEFAULT_MAX_TASK_NUMBER.
	 */
	private SparseIntArray mTaskMaxNumber;
	/**
	 * Total running-task limit; the default 0, or any value below it, means
	 * DEFAULT_MAX_TASK_NUMBER.
	 */
	private int mMaxTotalNumber;
	private InstallCallback mInstallCallback;
	/**
	 * Class tokens of the subclass's type arguments. They are instantiated through newInstance, so
	 * those classes need an accessible no-argument constructor. On failure the calling method logs
	 * in debug mode and returns without acting.
	 */
	private Class<Common_Item> common_itemClass;
	private Class<Observer_Info> observer_infoClass;
	private Class<Common_Info> common_infoClass;
	private Class<Common_TaskHandler> common_taskHandler;

	/**
	 * Request parameters handed in through setUploadRequestParams for subclasses; this class only
	 * stores them.
	 */
	protected UploadRequestParams uploadRequestParams;

	/**
	 * 主线程中回调观察者
	 */
	private Handler mMainHandler = new Handler(Looper.getMainLooper()) {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// The arguments mean different things per code. REMOVED carries the task type in arg1
			// and the key in obj. STATUSCHANGED carries the status in arg1, the error code in
			// arg2, and either a key String or an Observer_Info snapshot in obj. ONPROGRESS
			// carries the percent in arg1 and the key in obj. BIND carries the download type in
			// arg1.
			switch (msg.what) {
			case MSG_MAIN_TASK_ADDED:
				handleOnAdded((Observer_Info) msg.obj);
				break;
			case MSG_MAIN_TASK_REMOVED:
				handleOnRemoved(msg.arg1, (String) msg.obj);
				break;
			case MSG_MAIN_TASK_STATUSCHANGED:
				handleOnStatusChanged(msg.arg1, msg.arg2, msg.obj);
				break;
			case MSG_MAIN_TASK_ONPROGRESS:
				handleOnProgress((String) msg.obj, msg.arg1);
				break;
			case MSG_MAIN_TASK_CHANGEVISIBILITY:
				handleVisibilityChange((Observer_Info) msg.obj);
				break;
			case MSG_MAIN_BIND_OBSERVER:
				handleBindObserver(msg.arg1, (Task_Listener) msg.obj);
				break;
			case MSG_MAIN_UNBIND_OBSERVER:
				handleunBindObserver((Task_Listener) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	@SuppressWarnings("unchecked")
	public CommonTaskManager() {
		// Reads the actual type arguments from the subclass's generic superclass. For class M
		// extends CommonTaskManager<I, O, C, L, N, D, K, H>, indexes 0, 1, 2 and 5 give I, O, C
		// and D. This only works when the direct superclass is this class with concrete arguments;
		// otherwise the ParameterizedType cast throws, which the protected constructor avoids by
		// taking the classes explicitly.
		Type superclass = getClass().getGenericSuperclass();
		Type[] type = ((ParameterizedType) superclass).getActualTypeArguments();
		common_itemClass = (Class<Common_Item>) type[0];
		observer_infoClass = (Class<Observer_Info>) type[1];
		common_infoClass = (Class<Common_Info>) type[2];
		common_taskHandler = (Class<Common_TaskHandler>) type[5];
	}

	public CommonTaskManager(Context context, NotificationConfig config) {
		// this() must run first: init needs common_taskHandler to fetch the DAO, and every later
		// newInstance call uses the class tokens.
		this();
		this.mContext = context;
		mNotificationController = NotificationHandler.newInstance(context);
		init(config);

	}

	/**
	 * For a subclass that extends CommonTaskManager without type arguments, which the no-argument
	 * constructor cannot read: it names the item, observer info, info and task handler classes.
	 */
	@SuppressWarnings("unchecked")
	protected CommonTaskManager(Context context, NotificationConfig config, Class<?> itemClass,
			Class<?> observerInfoClass, Class<?> infoClass, Class<?> taskHandlerClass) {
		// Set before init for the same reason as in the two-argument constructor: init reads
		// common_taskHandler.
		common_itemClass = (Class<Common_Item>) itemClass;
		observer_infoClass = (Class<Observer_Info>) observerInfoClass;
		common_infoClass = (Class<Common_Info>) infoClass;
		common_taskHandler = (Class<Common_TaskHandler>) taskHandlerClass;
		this.mContext = context;
		mNotificationController = NotificationHandler.newInstance(context);
		init(config);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void destroy() {
		// The stop is queued and runs later on DownloadHandler, while the receiver is unregistered
		// at once. The flag makes a second destroy skip unregisterReceiver, which Android rejects
		// for a receiver that is not registered.
		mDownloadHandler.sendEmptyMessage(MSG_STOP_ALL_TASK);
		if (isRegisterReceiver) {
			isRegisterReceiver = false;
			mContext.unregisterReceiver(mBroadcastReceiver);
		}
	}

	@Override
	public void addOnDownloadTaskListener(int downloadtype, Task_Listener listener) {
		// Binding goes through mMainHandler so mObservers is only edited on the main thread, where
		// the handleOn* callbacks iterate it.
		mMainHandler.sendMessage(mMainHandler.obtainMessage(MSG_MAIN_BIND_OBSERVER, downloadtype, 0, listener));

	}

	@SuppressWarnings("unchecked")
	@Override
	public void addOnDownloadTaskListener(Task_Listener listener) {
		// Binds to type 1, the type the short startDownload overloads assign, so these listeners
		// receive callbacks for tasks started that way.
		mMainHandler.sendMessage(mMainHandler.obtainMessage(MSG_MAIN_BIND_OBSERVER, 1, 0, listener));
	}

	@Override
	public void changeAllVisibility(boolean visibility) {
		// The boolean is boxed into msg.obj; execute unboxes it for handleChangeAllVisibility.
		mDownloadHandler.sendMessage(mDownloadHandler.obtainMessage(MSG_CHANGE_ALL_VISIBILITY, visibility));

	}

	@Override
	public void changeVisibility(String url, boolean visibility) {
		// Builds a carrier info holding only the key and the visibility flag, which
		// DownloadHandler reads back through getMapKey and isVisibility. If the info class cannot
		// be instantiated, the request is dropped.
		Common_Info info = null;
		try {
			info = common_infoClass.newInstance();
		} catch (InstantiationException e) {
			if (Logging.isDebugLogging()) {
				Logging.d(TAG, "", e);
			}
			return;
		} catch (IllegalAccessException e) {
			if (Logging.isDebugLogging()) {
				Logging.d(TAG, "", e);
			}
			return;
		}
		setMapKey(info, url);
		info.setVisibility(visibility);
		mDownloadHandler.sendMessage(mDownloadHandler.obtainMessage(MSG_CHANGE_VISIBILITY, info));

	}

	/**
	 * Storage and network are checked first, and the in-memory task table is consulted only when
	 * both pass, so the first nonzero code wins. A result of 0 means neither check objected.
	 */
	public int checkDownload(Context context, String url) {
		int ret = checkSdAndNet(context);
		if (ret == 0) {
			ret = checkDownloadTask(url);
		}

		return ret;
	}

	/**
	 * Makes the same decision as checkDownloadTask, but from the database row. Trace: no row gives
	 * 0; WAITING, PENDDING or RUNNING give 901. FINISHED with a file whose length equals
	 * getTotleBytes gives 907, and a missing or differently sized file gives 908. FINISHED with an
	 * empty path breaks out and, like every other status, gives 902.
	 */
	public int checkDownloadDB(String url) {
		Common_Info info = query(url);
		if (info != null) {
			switch (info.getStatus()) {
			case DownloadStatus.STATUS_WAITING:
			case DownloadStatus.STATUS_PENDDING:
			case DownloadStatus.STATUS_RUNNING:
				return 901;
			case DownloadStatus.STATUS_FINISHED:
				if (!TextUtils.isEmpty(getDownloadFilePath(info))) {
					File file = new File(getDownloadFilePath(info));
					if (file.exists() && file.length() == info.getTotleBytes()) {
						return 907;
					} else {
						return 908;
					}
				}
				break;
			default:
			}
			return 902;
		}
		return 0;
	}

	/**
	 * Storage is checked before the network, so when both fail the storage code 801801 is
	 * returned.
	 */
	public int checkSdAndNet(Context context) {
		if (!StorageUtils.isExternalStorageMounted()) {
			return 801801;
		}
		if (!NetworkUtils.isNetworkAvailable(context)) {
			return 900;
		}
		return 0;
	}

	/**
	 * Reads mObserverInfos on the calling thread without going through a handler; the map is null
	 * until initFromCache or handleOnAdded creates it.
	 */
	public Observer_Info getDownloadObserverInfo(String url) {
		if (mObserverInfos == null) {
			if (Logging.isDebugLogging()) {
				Logging.d(TAG, "getDownloadObserverInfo mObserverInfos == null " + url);
			}
			return null;
		}
		return mObserverInfos.get(url);

	}

	public ArrayList<Observer_Info> getDownloadObserverInfo(int type) {
		if (mObserverInfos == null) {
			if (Logging.isDebugLogging()) {
				Logging.d(TAG, "getDownloadInfo mObserverInfos == null " + type);
			}
			return null;
		}
		ArrayList<Observer_Info> lists = null;
		// Copying the values takes a snapshot under the synchronized map's lock, since ArrayList's
		// constructor calls toArray, so the loop does not race with main-thread edits of the map.
		// The method returns null rather than an empty list when nothing matches.
		for (Observer_Info observerInfo : new ArrayList<Observer_Info>(mObserverInfos.values())) {
			if (observerInfo == null) {
				continue;
			}
			if (observerInfo.getType() != type) {
				continue;
			}
			if (lists == null) {
				lists = new ArrayList<Observer_Info>();
			}
			lists.add(observerInfo);
		}
		return lists;
	}

	/**
	 * 初始化管理器<br/>
	 * <p>注意:</p> <ul> <li>初始化数据库句柄</li> <li>初始化下载任务管理列表</li> <li>注册网络监听广播</li>
	 * <li>初始化观察者管理列表<br/> 1、从数据库中读出上次没有下载完的任务，并命名为下载停止<br/> 2、初始化观察者管理列表，该列表初始定为0
	 * </ul>
	 * 
	 * 
	 * @param config
	 *            初始化所需参数
	 */
	private void init(NotificationConfig config) {
		if (Logging.isDebugLogging()) {
			Logging.d(TAG, "onCreate");
		}
		// The handler is created first because both the receiver registered below and the final
		// init message post to it.
		mDownloadHandler = new DownloadHandler(this);
		mDownloadNotification = createCommonNotification(mContext, config);
		// The DAO comes from the subclass's object cache, looked up by the task-handler class
		// token set in the constructor.
		mDownloadDB = (Common_TaskHandler) createCommonObjectCache(mContext).getDataCache(common_taskHandler);
		mDownloadTasks = Collections.synchronizedMap(new LinkedHashMap<String, Common_Item>());
		// The flag keeps the receiver registered once and tells destroy whether to unregister it.
		if (!isRegisterReceiver) {
			isRegisterReceiver = true;
			final IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			mContext.registerReceiver(mBroadcastReceiver, filter);
		}
		// The observer table is built on DownloadHandler; until that message runs, mObserverInfos
		// is null and the query methods return null.
		mDownloadHandler.sendEmptyMessage(MSG_INIT_OBSERVERINFOS);

	}

	/**
	 * 初始化下载所需信息
	 *
	 * @param title
	 *            标题
	 * @param url
	 *            地址
	 * @param type
	 *            下载类型
	 * @return 初始化需下载的信息对象
	 */
	private Common_Info initDownloadInfo(String title, String url, String desc, String specifiedPath, String fileName,
			int type, Bundle extra, int flag) {
		// Returns null if the info class cannot be instantiated.
		Common_Info info = null;
		try {
			info = common_infoClass.newInstance();
		} catch (InstantiationException e) {
			if (Logging.isDebugLogging()) {
				Logging.d(TAG, "", e);
			}
			return null;
		} catch (IllegalAccessException e) {
			if (Logging.isDebugLogging()) {
				Logging.d(TAG, "", e);
			}
			return null;
		}
		info.setUrl(url);
		info.setSpecifiedPath(specifiedPath);
		info.setDesc(desc);
		info.setType(type);
		info.setTitle(title);
		// Three retries. downloadError lowers the count, and handleResume switches to a full
		// restart once it reaches 0.
		info.setRetryCnt(3);
		info.setExtra(extra);
		info.setFlag(flag);
		// The file name goes through the subclass hook, and initUploadInfo runs last so it sees
		// every field set above.
		setDownloadFileName(info, fileName);

		initUploadInfo(info);
		return info;
	}

	/**
	 * Hook run when an info is created, and again before restartAllDownload re-adds it.
	 */
	protected abstract void initUploadInfo(Common_Info commonInfo);

	/**
	 * 初始化观察者<br/>
	 * <p>注意: <br/> 1、从数据库中读出上次没有下载完的任务，并命名为下载停止 <br/> 2、初始化观察者管理列表，该列表初始定为0
	 * 
	 * 
	 */
	private void initFromDB() {
		// readAllTask sets mInitDB when it finishes. If it bails out on a failed item
		// instantiation, the flag stays false.
		if (mInitDB) {
			return;
		}
		readAllTask();
	}

	/**
	 * Builds a fresh observer map from the task table, replacing any map already present, and
	 * marks itself done. It must run after initFromDB so the table holds the loaded tasks. With a
	 * null task table it returns without setting mInitCache.
	 */
	private void initFromCache() {
		if (mInitCache) {
			return;
		}
		if (mDownloadTasks == null) {
			if (Logging.isDebugLogging()) {
				Logging.d(TAG, "getAllDownloadInfos mDownloadTasks == null ");
			}
			return;
		}
		mObserverInfos = Collections.synchronizedMap(new HashMap<String, Observer_Info>());
		for (Common_Item item : mDownloadTasks.values()) {
			if (item == null) {
				continue;
			}
			if (item.mCommonInfo == null) {
				continue;
			}
			// Each observer entry wraps its task info through setCommon_Info and uses the task's
			// key.
			mObserverInfos.put(getMapKey(item.mCommonInfo), getObserverInfo(item.mCommonInfo));
		}
		mInitCache = true;
	}

	/**
	 * Order matters: the database load fills mDownloadTasks, which initFromCache then mirrors into
	 * mObserverInfos.
	 */
	final void initObserverInfos() {
		if (Logging.isDebugLogging()) {
			Logging.d(TAG, "initObserverInfos");
		}
		initFromDB();
		initFromCache();

	}

	/**
	 * 根据url 获取下载的信息对象<br/> <p>注意:<br/> mDownloadTasks 应被同步过滤<br/>
	 * 
	 * 
	 * @param url
	 *            获取下载信息对象的关键字
	 * @return info
	 */
	private Common_Info getDownloadInfo(String url) {
		// Returns the info object held by the table, not a copy made here.
		if (mDownloadTasks == null) {
			if (Logging.isDebugLogging()) {
				Logging.d(TAG, "getDownloadInfo mDownloadTasks == null ");
			}
			return null;
		}
		Common_Item item = getDownloadItemByUrl(url);
		if (item != null) {
			return item.mCommonInfo;
		}
		return null;
	}

	/**
	 * 获取指定类型的下载信息<br/>
	 * 
	 * 
	 * @param type
	 *            下载类型
	 * @return 该类型的下载信息
	 */
	public ArrayList<Common_Info> getDownloadInfo(int type) {
		// Collects infos of one type in table order; returns null, not an empty list, when none
		// qualify.
		if (mDownloadTasks == null) {
			if (Logging.isDebugLogging()) {
				Logging.d(TAG, "getDownloadInfo mDownloadTasks == null " + type);
			}
			return null;
		}
		ArrayList<Common_Info> lists = null;
		for (Common_Item item : mDownloadTasks.values()) {
			if (item == null) {
				continue;
			}
			Common_Info info = item.mCommonInfo;
			if (info != null && info.getType() != type) {
				continue;
			}
			if (lists == null) {
				lists = new ArrayList<Common_Info>();
			}
			lists.add(info);
		}
		return lists;
	}

	/**
	 * Tasks that handleErrorRange flagged with setRecoverInWifi(true); handleErrorRange stops them
	 * again when Wi-Fi is lost.
	 */
	public ArrayList<Common_Info> getWifiRecoverInfos() {
		if (mDownloadTasks == null) {
			if (Logging.isDebugLogging()) {
				Logging.d(TAG, "getDownloadInfosInWIFImDownloadTasks == null ");
			}
			return null;
		}
		ArrayList<Common_Info> lists = null;

		for (Common_Item item : mDownloadTasks.values()) {
			if (item == null) {
				continue;
			}
			Common_Info info = item.mCommonInfo;
			if (info == null) {
				continue;
			}
			if (!info.isRecoverInWifi()) {
				continue;
			}
			if (lists == null) {
				lists = new ArrayList<Common_Info>();
			}
			lists.add(info);
		}
		return lists;
	}

	/**
	 * Tasks whose supported net type allows automatic download on Wi-Fi; handleWifiRange resumes
	 * them on Wi-Fi and stops them elsewhere.
	 */
	public ArrayList<Common_Info> getDownloadInfosInWIFI() {
		if (mDownloadTasks == null) {
			if (Logging.isDebugLogging()) {
				Logging.d(TAG, "getDownloadInfosInWIFImDownloadTasks == null ");
			}
			return null;
		}
		ArrayList<Common_Info> lists = null;

		for (Common_Item item : mDownloadTasks.values()) {
			if (item == null) {
				continue;
			}
			Common_Info info = item.mCommonInfo;
			if (info == null) {
				continue;
			}
			if (DownloadFlag.isAutoDownloadInWifi(info.getSupportNetType())) {
				if (lists == null) {
					lists = new ArrayList<Common_Info>();
				}
				lists.add(info);
			}
		}
		return lists;
	}

	/**
	 * Applies the same isAutoDownloadInWifi filter as getDownloadInfosInWIFI, returning null when
	 * no task matches.
	 */
	public ArrayList<Common_Info> getDownloadInfosSupportWifi() {
		if (mDownloadTasks == null) {
			if (Logging.isDebugLogging()) {
				Logging.d(TAG, "getDownloadInfosByNetmDownloadTasks == null ");
			}
			return null;
		}
		ArrayList<Common_Info> lists = null;

		for (Common_Item item : mDownloadTasks.values()) {
			if (item == null) {
				continue;
			}
			Common_Info info = item.mCommonInfo;
			if (info == null) {
				continue;
			}
			if (DownloadFlag.isAutoDownloadInWifi(info.getSupportNetType())) {
				if (lists == null) {
					lists = new ArrayList<Common_Info>();
				}
				lists.add(info);
			}
		}
		return lists;
	}

	/**
	 * Tasks in STATUS_ERROR, the set handleErrorRange tries to resume on Wi-Fi.
	 */
	public ArrayList<Common_Info> getErroredDownloadInfos() {
		if (mDownloadTasks == null) {
			if (Logging.isDebugLogging()) {
				Logging.d(TAG, "getDownloadInfosInWIFImDownloadTasks == null ");
			}
			return null;
		}
		ArrayList<Common_Info> lists = null;

		for (Common_Item item : mDownloadTasks.values()) {
			if (item == null) {
				continue;
			}
			Common_Info info = item.mCommonInfo;
			if (info == null) {
				continue;
			}
			if (info.getStatus() != DownloadStatus.STATUS_ERROR) {
				continue;
			}
			if (lists == null) {
				lists = new ArrayList<Common_Info>();
			}
			lists.add(info);
		}
		return lists;
	}

	/**
	 * 通过url获取对应的下载条目对象<br/> <p>注意: <br/>
	 * 
	 * 
	 * @param url
	 *            获取下载条目对象的关键字
	 * @return 下载条目对象
	 */
	private Common_Item getDownloadItemByUrl(String url) {
		if (mDownloadTasks == null) {
			if (Logging.isDebugLogging()) {
				Logging.d(TAG, "getDownloadByUrl mDownloadTasks == null");
			}
			return null;
		}
		for (Common_Item item : mDownloadTasks.values()) {
			if (item == null) {
				continue;
			}
			Common_Info info = item.mCommonInfo;
			if (info == null) {
				continue;
			}
			if (getMapKey(info).equals(url)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * 移除下载链接对应的任务<br/>
	 * <p>注意: <br/>
	 * 
	 * 
	 * @param url
	 *            待移除的下载链接
	 */
	private void deleteDownload(String url) {
		Common_Item item = getDownloadItemByUrl(url);
		if (item == null) {
			if (Logging.isDebugLogging()) {
				Logging.d(TAG, "deleteDownload by " + url + "item == null");
			}
			return;
		}
		if (item.mHttpRequest != null) {
			item.mHttpRequest.cancel();
		}

		Common_Info info = item.mCommonInfo;
		if (info == null) {
			if (Logging.isDebugLogging()) {
				Logging.d(TAG, "deleteDownload by " + url + " info == null");
			}
			return;
		}
		mDownloadTasks.remove(getMapKey(info));
		mDownloadDB.deleteByUrl(getMapKey(info));
		deleteTempFile(getDownloadTempFilePath(info));
		mMainHandler.sendMessage(mMainHandler.obtainMessage(MSG_MAIN_TASK_REMOVED, info.getType(), 0, getMapKey(info)));
		mDownloadNotification.cancelNotification(mNotificationController, getMapKey(item.mCommonInfo));

		checkWaitingTask();
	}

	/**
	 * 移除一类下载<br/>
	 * <p>注意:<br/>
	 * 
	 * 
	 * @param type
	 *            下载类型
	 */
	private void deleteDownload(int type) {
		// The matching infos are gathered first and deleted one by one afterwards, so
		// mDownloadTasks is not changed while it is being iterated. Each deletion runs
		// checkWaitingTask.
		ArrayList<Common_Info> infos = getDownloadInfo(type);
		if (infos == null) {
			if (Logging.isDebugLogging()) {
				Logging.d(TAG, "remove type: " + type + "infos == null");
			}
			return;
		}
		for (Common_Info info : infos) {
			if (info == null) {
				continue;
			}
			if (Logging.isDebugLogging()) {
				Logging.d(TAG, "remove type: " + type + "info.mUrl " + info.mUrl);
			}
			deleteDownload(getMapKey(info));
		}
	}

	/**
	 * 删除所有下载任务<br/>
	 * <p>注意:<br/>
	 *
	 */
	private void deleteAllDownload() {
		if (mDownloadTasks == null) {
			if (Logging.isDebugLogging()) {
				Logging.d(TAG, "deleteAllDownload mDownloadTasks == null");
			}
			return;
		}
		// Every request is cancelled and every observer entry gets a REMOVED message. Then the
		// table, all database rows and all notifications are cleared; no waiting task remains to
		// start.
		for (Common_Item item : mDownloadTasks.values()) {
			if (item.mHttpRequest != null) {
				item.mHttpRequest.cancel();
			}
			if (item.mCommonInfo != null) {
				deleteTempFile(getDownloadTempFilePath(item.mCommonInfo));
				mMainHandler.sendMessage(mMainHandler.obtainMessage(MSG_MAIN_TASK_REMOVED, item.mCommonInfo.getType(), 0,
						getMapKey(item.mCommonInfo)));
			}
		}
		mDownloadTasks.clear();
		mDownloadDB.deleteAll();
		mDownloadNotification.cancelAllNotification(mNotificationController);
	}

	/**
	 * Null or empty paths are ignored. The result of delete is not checked, so a missing file is
	 * not treated as an error.
	 */
	private void deleteTempFile(String filePath) {
		if (!TextUtils.isEmpty(filePath)) {
			File f = new File(filePath);
			f.delete();
		}
	}

	/**
	 * 判断是否可以开始下载<br/>
	 * <p>注意: <br/>
	 * 
	 * 
	 * @param info
	 *            待下载的信息
	 */
	private boolean checkCanStartDownload(Common_Info info) {
		// Trace with a total limit of 5 and a type limit of 2. With 5 tasks running, it refuses.
		// With 1 running overall, it accepts at once, because the type's own count cannot exceed
		// the overall count. With 3 running overall, it counts this type and accepts only if fewer
		// than 2 of them run.
		int totalCount = getMaxTotalTaskNumber();
		int typeCount = getMaxTaskNumber(info.mType);
		int count = getCurrRunningTaskSize();
		if (count >= totalCount) {
			return false;
		}
		if (typeCount > count) {
			return true;
		}
		count = getCurrRunningTaskSizeForType(info.mType);
		return typeCount > count;
	}

	private int getCurrRunningTaskSize() {
		// 暂时认为，暂停的任务不在运行中
		int count = 0;
		for (Common_Item item : mDownloadTasks.values()) {
			CommonInfo info = item.mCommonInfo;
			if (info == null) {
				continue;
			}
			switch (info.getStatus()) {
			case DownloadStatus.STATUS_PENDDING:
			case DownloadStatus.STATUS_STARTED:
			case DownloadStatus.STATUS_RUNNING:
				count++;
				break;
			default:
			}

		}
		return count;
	}

	private int getCurrRunningTaskSizeForType(int type) {
		// 暂时认为，暂停的任务不在运行中
		int count = 0;
		for (Common_Item item : mDownloadTasks.values()) {
			CommonInfo info = item.mCommonInfo;
			if (info == null) {
				continue;
			}
			if (info.getType() != type) {
				continue;
			}
			switch (info.getStatus()) {
			case DownloadStatus.STATUS_PENDDING:
			case DownloadStatus.STATUS_STARTED:
			case DownloadStatus.STATUS_RUNNING:
				count++;
				break;
			default:
			}

		}
		return count;
	}

	private void startDownload(Common_Info info) {
		// On a storage or network failure, the task is marked ERROR and observers get status 6
		// with the code, without touching the table or the database.
		int ret = checkSdAndNet(mContext);
		int netType = info.getSupportNetType();
		if (ret != 0) {
			info.setStatus(DownloadStatus.STATUS_ERROR);
			info.setErrorCode(ret);
			mMainHandler.sendMessage(mMainHandler.obtainMessage(MSG_MAIN_TASK_STATUSCHANGED,
					6, ret, getMapKey(info)));
			return;
		}

		// A task that is already PENDDING, STARTED or RUNNING is refused with 801704, so it does
		// not get a second HTTP request; the lookup uses info.mUrl.
		if (isTaskRunning(info.mUrl)) {
			info.setStatus(DownloadStatus.STATUS_ERROR);
			info.setErrorCode(801704);
			mMainHandler.sendMessage(mMainHandler.obtainMessage(MSG_MAIN_TASK_STATUSCHANGED,
					6, 801704, getMapKey(info)));
			return;
		}
		// Read before the limit check. A task that is already WAITING and still cannot start is
		// left alone in the else branch, so it is neither re-added nor announced again.
		boolean isPending = isTaskWaiting(info.mUrl);
		if (checkCanStartDownload(info)) {
			if (mHttpUrlMaps == null) {
				mHttpUrlMaps = new TreeMap<Long, String>();
			}
			// The HTTP task id is the start time in milliseconds, raised above the largest id
			// already handed out when needed. Every HTTP callback carries only
			// this id, and downloadStart, downloadProgress, downloadError and downloadFinish turn
			// it back into the task key through mHttpUrlMaps.
			long mMaxId = System.currentTimeMillis();
			// Example: if the largest issued id is 5000 and the clock reads 4990 or 5000, the new
			// id is 5001; if the clock reads 5002, the id is 5002.
			if (!mHttpUrlMaps.isEmpty() && mMaxId <= mHttpUrlMaps.lastKey()) {
				mMaxId = mHttpUrlMaps.lastKey() + 1;
			}
			mHttpUrlMaps.put(mMaxId, getMapKey(info));

			// The request is created with that id, and the manager registers as its listener, so
			// onStart, onProgress, onError and onFinish come back here.
			Common_HttpRequest item = createCommonHttpRequest(mMaxId, info.mType, null);
			item.setOnCommonHttpStatusListener(this);
			// The HTTP task starts only when the task is Wi-Fi-only and the device is on Wi-Fi, or
			// when the all-net flag is set. Otherwise the task is still stored as PENDDING with an
			// unstarted request, which handleWifiRange can later resume.
			if ((DownloadFlag.isAutoDownloadInWifi(netType) && NetworkUtils.isWifi(mContext))
					|| DownloadFlag.isDownloadInAllNet(netType)) {
				start(item, info);
				info.setLastDownloadTime(System.currentTimeMillis());
			}
			Common_Item commonItem = null;
			try {
				// The new item replaces any entry under the same key, so the table holds the
				// latest request for this task.
				commonItem = common_itemClass.newInstance();
			} catch (InstantiationException e) {
				if (Logging.isDebugLogging()) {
					Logging.d(TAG, "", e);
				}
				return;
			} catch (IllegalAccessException e) {
				if (Logging.isDebugLogging()) {
					Logging.d(TAG, "", e);
				}
				return;
			}
			commonItem.mCommonInfo = info;
			commonItem.mHttpRequest = item;
			// Marked PENDDING so it counts as running, both for the limits and for isTaskRunning,
			// until downloadStart moves it on.
			info.mStatus = DownloadStatus.STATUS_PENDDING;
			mDownloadTasks.put(getMapKey(info), commonItem);
			Observer_Info observerInfo = null;
			try {
				observerInfo = observer_infoClass.newInstance();
			} catch (InstantiationException e) {
				if (Logging.isDebugLogging()) {
					Logging.d(TAG, "", e);
				}
				return;
			} catch (IllegalAccessException e) {
				if (Logging.isDebugLogging()) {
					Logging.d(TAG, "", e);
				}
				return;
			}
			// Observers get status 1 with the last download time, which handleOnStatusChanged
			// copies into the stored entry.
			setUploadStatusInfo(observerInfo, info);
			observerInfo.setUrl(info.getUrl());
			observerInfo.setLastDownloadTime(info.getLastDownloadTime());
			mMainHandler
					.sendMessage(mMainHandler.obtainMessage(MSG_MAIN_TASK_STATUSCHANGED, 1, 0,
							observerInfo));
			if (info.isVisibility()) {
				mDownloadNotification.updateNotification(mNotificationController, info);
			}
		} else {
			// Over the limit: the task joins the table as WAITING and observers get status 0.
			// checkWaitingTask starts it when a slot frees up.
			if (!isPending) {
				info.mStatus = DownloadStatus.STATUS_WAITING;
				Common_Item commonItem = null;
				try {
					commonItem = common_itemClass.newInstance();
				} catch (InstantiationException e) {
					if (Logging.isDebugLogging()) {
						Logging.d(TAG, "", e);
					}
					return;
				} catch (IllegalAccessException e) {
					if (Logging.isDebugLogging()) {
						Logging.d(TAG, "", e);
					}
					return;
				}
				commonItem.mCommonInfo = info;
				mDownloadTasks.put(getMapKey(info), commonItem);
				mMainHandler.sendMessage(mMainHandler.obtainMessage(MSG_MAIN_TASK_STATUSCHANGED,
						0, 0, getMapKey(info)));
				if (info.isVisibility()) {
					mDownloadNotification.updateNotification(mNotificationController, info);
				}
			}
		}
		// The row is rewritten on every path that gets this far, including for a task that stays
		// WAITING.
		mDownloadDB.updateByUrl(info);

	}

	/**
	 * Entry point for a new request. Trace of ret: 0 inserts and starts the task. 901 (already
	 * WAITING, PENDDING or RUNNING) only copies flag and extra onto the existing info. 902 resumes
	 * the existing task, and 907 hands the finished file to install. 908 copies the attributes and
	 * restarts the finished task from scratch. Storage or network codes hit the default branch and
	 * do nothing besides the final observer message.
	 */
	public void startingDownload(Common_Info info) {
		String urlkey = getMapKey(info);
		// 任务已存在时不为空
		Common_Info beDownInfo = null;
		int ret = checkSdAndNet(mContext);
		if (ret == 0) {
			beDownInfo = getDownloadInfo(urlkey);
			ret = checkDownloadTask(beDownInfo);
		}
		// The code is stored on the request so sendToUIThread passes it on; handleOnAdded skips
		// recording an entry for the two checkSdAndNet codes.
		info.setErrorCode(ret);
		switch (ret) {
		case 0: {
			insertDownload(info);
			break;
		}
		case 901: {
			copyAttrFromBeStartToExist(info, beDownInfo);
			break;

		}
		case 902: {
			handleResume(urlkey);
			break;
		}
		case 907: {
			install(beDownInfo);
			break;
		}
		case 908: {
			copyAttrFromBeStartToExist(info, beDownInfo);
			handleRestart(urlkey, true);
			break;
		}
		default: {
		}
		}
		// Sent for every outcome, so listeners get onAdded even when the request only merged into
		// an existing task.
		sendToUIThread(info);
	}

	/**
	 * Only flag and extra move to the existing task; a null on either side makes this a no-op.
	 */
	private void copyAttrFromBeStartToExist(Common_Info beStartInfo, Common_Info existInfo) {
		if (beStartInfo == null) {
			return;
		}
		if (existInfo == null) {
			return;
		}
		existInfo.setFlag(beStartInfo.getFlag());
		existInfo.setExtra(beStartInfo.getExtra());
	}

	/**
	 * The observer info is built from the request rather than from any existing task;
	 * handleOnAdded merges it into an existing entry when the key is already known.
	 */
	private void sendToUIThread(Common_Info beStartInfo) {
		Observer_Info info = null;
		try {
			info = observer_infoClass.newInstance();
		} catch (InstantiationException e) {
			if (Logging.isDebugLogging()) {
				Logging.d(TAG, "", e);
			}
			return;
		} catch (IllegalAccessException e) {
			if (Logging.isDebugLogging()) {
				Logging.d(TAG, "", e);
			}
			return;
		}
		info.setTitle(beStartInfo.getTitle());
		info.setDesc(beStartInfo.getDesc());
		info.setType(beStartInfo.getType());
		info.setUrl(beStartInfo.getUrl());
		info.setExtra(beStartInfo.getExtra());
		info.setSpecifiedPath(beStartInfo.getSpecifiedPath());
		info.setVisibility(beStartInfo.isVisibility());
		info.setRange(beStartInfo.isRange());
		info.setNetType(beStartInfo.getSupportNetType());
		info.setErrorCode(beStartInfo.getErrorCode());
		info.setStatus(beStartInfo.getStatus());
		setUploadStatusInfo(info, beStartInfo);
		mMainHandler.sendMessage(mMainHandler.obtainMessage(MSG_MAIN_TASK_ADDED, info));
	}

	/**
	 * Returns 0 when the table is empty or has no entry for the key; otherwise the decision is
	 * made from the stored info.
	 */
	private int checkDownloadTask(String url) {
		if (mDownloadTasks != null) {
			if (mDownloadTasks.size() == 0) {
				return 0;
			}
			Common_Item item = getDownloadItemByUrl(url);

			if (item == null) {
				return 0;
			}
			return checkDownloadTask(item.mCommonInfo);
		}
		return 0;
	}

	/**
	 * Trace: WAITING, PENDDING or RUNNING give 901. FINISHED or an install status gives 907 when
	 * the stored path is the literal "upload", or when the file exists with exactly getTotleBytes
	 * bytes; the latter also sets the observer's current bytes to the total. A wrong size gives
	 * 908. An empty path falls through to the temp-file check below and ends at 902, as every
	 * other status does.
	 */
	private int checkDownloadTask(Common_Info info) {
		if (info != null) {
			switch (info.getStatus()) {
			// 任务已在进行中
			case DownloadStatus.STATUS_WAITING:
			case DownloadStatus.STATUS_PENDDING:
			case DownloadStatus.STATUS_RUNNING:
				return 901;
			// 任务已结束
			case DownloadStatus.STATUS_FINISHED:
			case DownloadStatus.STATUS_INSTALL_STARTED:
			case DownloadStatus.STATUS_INSTALL_FINISHED:
				if ("upload".equals(getDownloadFilePath(info))) {
					return 907;
				}
				if (!TextUtils.isEmpty(getDownloadFilePath(info))) {
					File file = new File(getDownloadFilePath(info));
					if (file.exists() && file.length() == info.getTotleBytes()) {
						if (getMapKey(info) != null && mObserverInfos.get(getMapKey(info)) != null) {
							mObserverInfos.get(getMapKey(info)).setCurrentBytes(info.getTotleBytes());
						}
						return 907;
					} else {
						return 908;
					}

				}
			default:
			}
			if (!TextUtils.isEmpty(getDownloadTempFilePath(info))) {
				// If the temp file is gone, the saved progress is reset to 0 in both the task
				// info and its observer info, so resumed progress does not start from a stale
				// value.
				File file = new File(getDownloadTempFilePath(info));
				if (!file.exists()) {
					if (mDownloadTasks.get(getMapKey(info)) != null
							&& mDownloadTasks.get(getMapKey(info)).mCommonInfo != null) {
						mDownloadTasks.get(getMapKey(info)).mCommonInfo.setCurrentBytes(0);
					}
					if (getMapKey(info) != null && mObserverInfos.get(getMapKey(info)) != null) {
						mObserverInfos.get(getMapKey(info)).setCurrentBytes(0);
					}
				}
			}
			return 902;
		}
		return 0;
	}

	/**
	 * True only for a stored task in WAITING.
	 */
	private boolean isTaskWaiting(String url) {
		boolean isPending = false;
		if (mDownloadTasks != null) {
			if (mDownloadTasks.size() == 0) {
				return false;
			}
			Common_Item item = getDownloadItemByUrl(url);
			if (item != null && item.mCommonInfo != null) {
				if (item.mCommonInfo.getStatus() == DownloadStatus.STATUS_WAITING) {
					isPending = true;
				}
			}
		}
		return isPending;
	}

	/**
	 * PENDDING counts as running, so a task queued for HTTP but not yet started is still refused a
	 * second start.
	 */
	private boolean isTaskRunning(String url) {
		boolean isRunning = false;
		if (mDownloadTasks != null) {
			if (mDownloadTasks.size() == 0) {
				return false;
			}
			Common_Item item = getDownloadItemByUrl(url);

			if (item != null && item.mCommonInfo != null) {
				if (item.mCommonInfo != null) {
					switch (item.mCommonInfo.getStatus()) {
					case DownloadStatus.STATUS_PENDDING:
					case DownloadStatus.STATUS_STARTED:
					case DownloadStatus.STATUS_RUNNING:
						isRunning = true;
						break;
					default:
						isRunning = false;
					}
				}
			}
		}
		return isRunning;
	}

	/**
	 * Only the first WAITING task in insertion order is considered. It is started if a slot
	 * allows, and the loop stops either way, so a later waiting task of a type with spare slots
	 * waits for the next call. Breaking right after startDownload also keeps the loop from
	 * continuing over a map that call has just written to.
	 */
	private void checkWaitingTask() {
		for (Common_Item item : mDownloadTasks.values()) {
			if (item.mCommonInfo != null && item.mCommonInfo.getStatus() == DownloadStatus.STATUS_WAITING) {
				if (checkCanStartDownload(item.mCommonInfo)) {
					startDownload(item.mCommonInfo);
				}
				break;
			}
		}
	}

	/**
	 * 停止所有下载任务<br/>
	 */
	private void handleStopAll() {
		int size = mDownloadTasks.size();
		if (size <= 0) {
			return;
		}
		for (Iterator<Common_Item> iterator = mDownloadTasks.values().iterator(); iterator.hasNext();) {
			Common_Item item = iterator.next();
			if (item != null && item.mCommonInfo != null && item.mCommonInfo.getStatus() == DownloadStatus.STATUS_FINISHED) {
				continue;
			}
			if (item.mHttpRequest != null) {
				item.mHttpRequest.cancel();
			}

			item.mCommonInfo.mStatus = DownloadStatus.STATUS_STOPPED;
			if (item.mCommonInfo.isRange()) {
				mDownloadDB.updateByUrl(item.mCommonInfo);
				mMainHandler.sendMessage(mMainHandler.obtainMessage(MSG_MAIN_TASK_STATUSCHANGED,
						5, 0, getMapKey(item.mCommonInfo)));
			} else {

				iterator.remove();
				mDownloadDB.deleteByUrl(getMapKey(item.mCommonInfo));
				deleteTempFile(getDownloadTempFilePath(item.mCommonInfo));
				mMainHandler.sendMessage(mMainHandler.obtainMessage(MSG_MAIN_TASK_REMOVED, item.mCommonInfo.getType(), 0,
						getMapKey(item.mCommonInfo)));
			}
		}
	}

	/**
	 * 停止url对应的下载任务<br/>
	 * 
	 * @param url
	 */
	private void handleStop(String url) {
		Common_Item item = getDownloadItemByUrl(url);

		if (item == null) {
			return;
		}
		// Finished tasks are left untouched, so stopping cannot undo a completed download.
		if (item.mCommonInfo != null && item.mCommonInfo.getStatus() == DownloadStatus.STATUS_FINISHED) {
			return;
		}
		if (item.mHttpRequest != null) {
			item.mHttpRequest.cancel();
		}

		Common_Info info = item.mCommonInfo;
		info.mStatus = DownloadStatus.STATUS_STOPPED;
		if (info.isRange()) {
			mDownloadDB.updateByUrl(info);
		} else {

			mDownloadTasks.remove(getMapKey(info));

			mDownloadDB.deleteByUrl(getMapKey(info));
			deleteTempFile(getDownloadTempFilePath(info));
			mMainHandler.sendMessage(mMainHandler.obtainMessage(MSG_MAIN_TASK_REMOVED, info.getType(), 0,
					getMapKey(info)));
		}
		mMainHandler.sendMessage(mMainHandler.obtainMessage(MSG_MAIN_TASK_STATUSCHANGED,
				5, 0, getMapKey(info)));
		if (info.isVisibility()) {
			mDownloadNotification.updateNotification(mNotificationController, info);
		}
		checkWaitingTask();
	}

	/**
	 * 修改url对应观察对象的显示状态<br/>
	 * <p>注意: <br/>
	 * 
	 * 
	 * @param observerInfo
	 */
	final void handleVisibilityChange(Observer_Info observerInfo) {
		if (observerInfo == null) {
			return;
		}
		String url = getMapKey(observerInfo);
		boolean visibility = observerInfo.isVisibility();
		Observer_Info info = null;
		if (mObserverInfos != null) {
			info = mObserverInfos.get(url);
		}
		if (info == null) {
			if (Logging.isDebugLogging()) {
				Logging.d(TAG, "handleOnProgress : by url " + url + "observerInfo == null");
			}
			return;
		}
		info.setVisibility(visibility);
	}

	/**
	 * 修改所有任务的显示状态<br/>
	 * <p>注意:<br/>
	 * 
	 * 
	 * @param visibility
	 */
	private void handleChangeAllVisibility(boolean visibility) {
		ArrayList<Common_Info> lists = new ArrayList<Common_Info>();
		for (Common_Item item : mDownloadTasks.values()) {
			Common_Info info = item.mCommonInfo;
			if (info != null) {
				info.setVisibility(visibility);
				lists.add(info);
				mDownloadDB.updateByUrl(info);
				Observer_Info observerInfo = null;
				try {
					observerInfo = observer_infoClass.newInstance();
				} catch (InstantiationException e) {
					if (Logging.isDebugLogging()) {
						Logging.d(TAG, "", e);
					}
					return;
				} catch (IllegalAccessException e) {
					if (Logging.isDebugLogging()) {
						Logging.d(TAG, "", e);
					}
					return;
				}
				setMapKey(observerInfo, info);
				observerInfo.setVisibility(visibility);
				setUploadStatusInfo(observerInfo, info);
				mMainHandler.sendMessage(mMainHandler.obtainMessage(MSG_MAIN_TASK_CHANGEVISIBILITY, observerInfo));
			}
		}
		if (visibility) {
			mDownloadNotification.updateNotification(mNotificationController, lists);
		} else {
			mDownloadNotification.cancelAllNotification(mNotificationController);
		}
	}

	/**
	 * 修改url对应任务的状态<br/>
	 * <p>注意: <br/>
	 * 
	 * 
	 * @param url
	 *            下载链接
	 * @param visibility
	 *            状态
	 */
	private void handleChangeVisibility(String url, boolean visibility) {
		if (!isTaskRunning(url) && !isTaskWaiting(url)) {
			return;
		}
		Common_Info info = null;
		Common_Item item = getDownloadItemByUrl(url);
		if (item != null) {
			info = item.mCommonInfo;
		}
		if (info != null && info.isVisibility() != visibility) {
			info.setVisibility(visibility);
			Observer_Info observerInfo = null;
			try {
				observerInfo = observer_infoClass.newInstance();
			} catch (InstantiationException e) {
				if (Logging.isDebugLogging()) {
					Logging.d(TAG, "", e);
				}
				return;
			} catch (IllegalAccessException e) {
				if (Logging.isDebugLogging()) {
					Logging.d(TAG, "", e);
				}
				return;
			}
			setMapKey(observerInfo, url);
			observerInfo.setVisibility(visibility);
			setUploadStatusInfo(observerInfo, info);
			mMainHandler.sendMessage(mMainHandler.obtainMessage(MSG_MAIN_TASK_CHANGEVISIBILITY, observerInfo));
		}
		if (visibility) {
			if (info != null) {
				mDownloadNotification.updateNotification(mNotificationController, info);
			}
		} else {
			mDownloadNotification.cancelNotification(mNotificationController,getMapKey(info));
		}

		mDownloadDB.updateByUrl(info);
	}

	/**
	 * 恢复url对应的下载任务<br/>
	 * <p>注意: <br/>
	 * 
	 * 
	 * @param url
	 *            下载链接
	 */
	private void handleResume(String url) {
		Common_Info info = null;
		if (isTaskRunning(url)) {
			mMainHandler
					.sendMessage(mMainHandler.obtainMessage(
							MSG_MAIN_TASK_STATUSCHANGED, 3,
							901, url));
			return;
		} else if (isTaskWaiting(url)) {
			mMainHandler
					.sendMessage(mMainHandler.obtainMessage(
							MSG_MAIN_TASK_STATUSCHANGED,
							0,
							901, url));
			return;
		}
		Common_Item item = getDownloadItemByUrl(url);
		if (item != null) {
			info = item.mCommonInfo;
		}
		if (info == null) {
			mMainHandler.sendMessage(mMainHandler.obtainMessage(MSG_MAIN_TASK_STATUSCHANGED,
					6, 903, url));
			return;
		}
		int ret = checkSdAndNet(mContext);
		if (ret != 0) {
			info.setStatus(DownloadStatus.STATUS_ERROR);
			info.setErrorCode(ret);
			mMainHandler.sendMessage(mMainHandler.obtainMessage(MSG_MAIN_TASK_STATUSCHANGED,
					6, ret, getMapKey(info)));
			return;
		}
		// Example: a new task has 3 retries. Three errors before it reached RUNNING bring it to 0,
		// and the next resume becomes handleRestart.
		boolean needRetry = info.mRetryCnt <= 0;
		if (needRetry) {
			handleRestart(url, false);
		} else {
			startDownload(info);
		}

	}

	/**
	 * 恢复所有的下载任务<br/>
	 * <p>注意:
	 */
	private void handleResumeAll() {
		if (mDownloadTasks == null) {
			return;
		}
		if (mDownloadTasks.isEmpty()) {
			return;
		}
		for (Iterator<Common_Item> iterator = mDownloadTasks.values().iterator(); iterator.hasNext();) {
			Common_Item item = iterator.next();
			if (item == null) {
				continue;
			}
			Common_Info info = item.mCommonInfo;
			if (info.mStatus == DownloadStatus.STATUS_FINISHED) {
				continue;
			}
			if (info.isRange()) {
				startDownload(info);
			} else {
				iterator.remove();
				mDownloadDB.deleteByUrl(getMapKey(info));
				deleteTempFile(getDownloadTempFilePath(info));
				mMainHandler.sendMessage(mMainHandler.obtainMessage(MSG_MAIN_TASK_REMOVED, info.getType(), 0,
						getMapKey(info)));
			}
		}
	}

	/**
	 * The old request is cancelled before the reset below. Progress, total, entity tag, error code
	 * and retry count return to their starting values, the observer entry shows 0 bytes, and the
	 * temp file is deleted before startDownload runs.
	 */
	private void handleRestart(String url, boolean force) {

		Common_Item item = getDownloadItemByUrl(url);
		if (item == null) {
			if (Logging.isDebugLogging()) {
				Logging.d(TAG, "restart " + url + " mDownloadTasks is empty");
			}
			return;
		}
		if (item.mHttpRequest != null) {
			item.mHttpRequest.cancel();
		}
		Common_Info info = item.mCommonInfo;
		int ret = checkSdAndNet(mContext);
		if (ret != 0) {
			info.setStatus(DownloadStatus.STATUS_ERROR);
			info.setErrorCode(ret);
			mMainHandler.sendMessage(mMainHandler.obtainMessage(MSG_MAIN_TASK_STATUSCHANGED,
					6, ret, getMapKey(info)));
			return;
		}
		info.mErrorCode = 0;
		setDownloadETagInNull(info);
		info.mCurrentBytes = 0;
		info.mTotalBytes = 0;
		info.mRetryCnt = 3;
		if (mObserverInfos.get(getMapKey(info)) != null) {
			mObserverInfos.get(getMapKey(info)).setCurrentBytes(0);
		}
		deleteTempFile(getDownloadTempFilePath(info));
		startDownload(info);
	}

	/**
	 * Works in two passes. The first cancels and resets every task and removes it from the table,
	 * so the running counts start from zero. The second re-adds the tasks in their original order
	 * through startDownload. Example with a total limit of 2 and four tasks: the first two become
	 * PENDDING and the other two WAITING. Unlike handleRestart, the retry count is kept.
	 */
	private void restartAllDownload() {
		List<Common_Info> lists = Collections.synchronizedList(new ArrayList<Common_Info>());
		for (Iterator<Common_Item> iterator = mDownloadTasks.values().iterator(); iterator.hasNext();) {
			Common_Item item = iterator.next();
			if (item == null) {
				continue;
			}
			if (item.mHttpRequest != null) {
				item.mHttpRequest.cancel();
			}
			Common_Info info = item.mCommonInfo;
			if (info == null) {
				continue;
			}
			info.mErrorCode = 0;
			setDownloadETagInNull(info);
			info.mCurrentBytes = 0;
			info.mTotalBytes = 0;
			info.mStatus = DownloadStatus.STATUS_WAITING;
			deleteTempFile(getDownloadTempFilePath(info));
			iterator.remove();
			lists.add(info);
		}
		for (Common_Info info : lists) {
			initUploadInfo(info);
			startDownload(info);
		}
	}

	/**
	 * Only tasks flagged for install move to INSTALL_STARTED and report status 7. The callback
	 * gets the key, type and final file path, and the result comes back through onInstallFinish.
	 */
	private void install(Common_Info info) {
		if (info == null) {
			return;
		}
		if (info.isInstall()) {
			info.setStatus(DownloadStatus.STATUS_INSTALL_STARTED);
			mMainHandler.sendMessage(mMainHandler.obtainMessage(MSG_MAIN_TASK_STATUSCHANGED,
					7, 0, getMapKey(info)));
			if (mInstallCallback != null) {
				mInstallCallback.onInstall(getMapKey(info), info.getType(), getDownloadFilePath(info));
			}
		}
	}

	/**
	 * 任务开始<br/>
	 * <p>注意: <br/>
	 * 
	 * 
	 * @param length
	 * @param mimeType
	 * @param newPath
	 * @param eTag
	 * @param mId
	 */
	private void downloadStart(long length, String mimeType, String newPath, String eTag, long mId) {
		String url = mHttpUrlMaps.get(mId);
		Common_Item downloadItem = mDownloadTasks.get(url);
		if (downloadItem == null) {
			return;
		}
		Common_Info info = downloadItem.mCommonInfo;
		info.mStatus = DownloadStatus.STATUS_STARTED;
		setTotalSize(info, length);
		setDownloadMimeType(info, mimeType);
		setDownloadFilePath(info, newPath);
		setDownloadETag(info, eTag);

		mDownloadDB.updateByUrl(info);
		if (info.isVisibility()) {
			mDownloadNotification.updateNotification(mNotificationController, info);
		}
		// 1、通知栏提示
		notifyDownloadStart(info.getType(), getMapKey(info));
		// 2、观察者回调
		Observer_Info observerInfo = null;
		try {
			observerInfo = observer_infoClass.newInstance();
		} catch (InstantiationException e) {
			if (Logging.isDebugLogging()) {
				Logging.d(TAG, "", e);
			}
			return;
		} catch (IllegalAccessException e) {
			if (Logging.isDebugLogging()) {
				Logging.d(TAG, "", e);
			}
			return;
		}
		setMapKey(observerInfo, info);
		observerInfo.setTotleBytes(info.mTotalBytes);
		setDownloadFilePath(observerInfo, info);
		setDownloadMimeType(observerInfo, mimeType);
		setUploadStatusInfo(observerInfo, info);
		mMainHandler.sendMessage(mMainHandler.obtainMessage(MSG_MAIN_TASK_STATUSCHANGED, 2,
				0, observerInfo));

	}

	/**
	 * Called on each observer info created here before it is posted to the main thread.
	 */
	protected abstract void setUploadStatusInfo(Observer_Info observerInfo, Common_Info info);

	/**
	 * 下载开始的通知，当前为空实现
	 * 
	 * @param type
	 * @param key
	 */
	private void notifyDownloadStart(int type, String key) {

	}

	protected abstract void setDownloadETag(Common_Info info, String eTag);

	protected abstract void setDownloadFilePath(Common_Info info, String newPath);

	protected abstract void setDownloadMimeType(Common_Info info, String mimeType);

	protected abstract void setTotalSize(Common_Info info, long length);

	protected abstract void setDownloadFileName(Common_Info info, String fileName);

	/**
	 * 任务失败<br/>
	 * <p>注意:<br/>
	 * 
	 * 
	 * @param errorCode
	 *            错误码
	 * @param errorMsg
	 *            错误消息
	 * @param mId
	 *            HttpTask ID
	 */
	private void downloadError(int errorCode, String errorMsg, long mId) {
		String url = mHttpUrlMaps.get(mId);
		Common_Item downloadItem = mDownloadTasks.get(url);
		if (downloadItem == null) {
			return;
		}
		Common_Info info = downloadItem.mCommonInfo;
		// 下载进行中出错时不减少重试次数
		if (info.mStatus != DownloadStatus.STATUS_RUNNING) {
			// Example: an error while PENDDING or STARTED takes 3 retries to 2, while an error
			// during RUNNING leaves them at 3.
			info.mRetryCnt--;
		}
		info.mStatus = DownloadStatus.STATUS_ERROR;
		info.mErrorCode = errorCode;
		// A range-capable task stays in the table as ERROR for later resumption; any other task is
		// removed with its row and temp file.
		if (info.isRange()) {
			// 写入数据库
			mDownloadDB.updateByUrl(info);
		} else {

			mDownloadTasks.remove(url);
			mDownloadDB.deleteByUrl(getMapKey(info));
			deleteTempFile(getDownloadTempFilePath(info));
			mMainHandler.sendMessage(mMainHandler.obtainMessage(MSG_MAIN_TASK_REMOVED, info.getType(), 0,
					getMapKey(info)));

		}
		if (info.isVisibility()) {
			mDownloadNotification.updateNotification(mNotificationController, info);
		}
		notifyDownloadError(info.getType(), getMapKey(info), errorCode, errorMsg);
		// 观察者回调
		mMainHandler.sendMessage(mMainHandler.obtainMessage(MSG_MAIN_TASK_STATUSCHANGED, 6,
				errorCode, getMapKey(info)));
		// The failed task no longer counts as running, so a waiting task may take its slot.
		checkWaitingTask();
	}

	/**
	 * 下载错误的通知，当前为空实现
	 * 
	 * @param type
	 * @param url
	 * @param errorCode
	 */
	private void notifyDownloadError(int type, String url, int errorCode, String errorMsg) {

	}

	/**
	 * 任务进行中 <br/>
	 * <p>注意: <br/>
	 * <p>
	 * 
	 * @param currentBytes
	 * @param percent
	 * @param id
	 *            HttpTask ID
	 */
	private void downloadProgress(long currentBytes, int percent, long id) {
		String url = mHttpUrlMaps.get(id);
		Common_Item downloadItem = mDownloadTasks.get(url);
		if (downloadItem == null) {
			return;
		}
		Common_Info info = downloadItem.mCommonInfo;
		long mTotalBytes = info.mTotalBytes;
		long oldBytes = info.mCurrentBytes;
		if (info.mStatus != DownloadStatus.STATUS_RUNNING) {
			if (Logging.isDebugLogging()) {
				Logging.d(TAG, "downloadProgress update db");
			}
			info.mStatus = DownloadStatus.STATUS_RUNNING;
			mDownloadDB.updateByUrl(info);
			// If the request was cancelled meanwhile, observers are not told.
			if (downloadItem.mHttpRequest != null && downloadItem.mHttpRequest.isCancel()) {
				return;
			}
			mMainHandler.sendMessage(mMainHandler.obtainMessage(MSG_MAIN_TASK_STATUSCHANGED,
					3, 0, getMapKey(info)));

		}
		// 进度变化达到1%或下载完成时才通知
		if (currentBytes - oldBytes >= mTotalBytes * 0.01 || currentBytes == mTotalBytes) {
			// Example with 1,000,000 total bytes: the stored bytes and the notification change
			// only when at least 10,000 new bytes have arrived since the last update, or at the
			// final byte. With a total of 0 the threshold is 0, so every call passes.
			info.mCurrentBytes = currentBytes;

			if (info.isVisibility()) {
				mDownloadNotification.updateNotification(mNotificationController, info);
			}
			if (downloadItem.mHttpRequest != null && downloadItem.mHttpRequest.isCancel()) {
				return;
			}
			mMainHandler.sendMessage(mMainHandler.obtainMessage(MSG_MAIN_TASK_ONPROGRESS, percent, 0,
					getMapKey(info)));
		}
	}

	/**
	 * 任务结束 Value: Info
	 * 
	 * @param newPath
	 * @param mId
	 */
	private void downloadFinish(String newPath, long mId) {
		String url = mHttpUrlMaps.get(mId);
		Common_Item downloadItem = mDownloadTasks.get(url);
		if (downloadItem == null) {
			return;
		}
		Common_Info info = downloadItem.mCommonInfo;
		setDownloadFilePath(info, newPath);
		info.mStatus = DownloadStatus.STATUS_FINISHED;
		mDownloadDB.updateByUrl(info);
		if (info.isVisibility()) {
			mDownloadNotification.updateNotification(mNotificationController, info);
		}
		// 1、通知栏提示
		notifyDownloadFinish(info.getType(), getMapKey(info));
		// 2、观察者回调
		Observer_Info observerInfo = null;
		try {
			observerInfo = observer_infoClass.newInstance();
		} catch (InstantiationException e) {
			if (Logging.isDebugLogging()) {
				Logging.d(TAG, "", e);
			}
			return;
		} catch (IllegalAccessException e) {
			if (Logging.isDebugLogging()) {
				Logging.d(TAG, "", e);
			}
			return;
		}
		setMapKey(observerInfo, info);
		setDownloadFilePath(observerInfo, newPath);
		setUploadStatusInfo(observerInfo, info);
		mMainHandler.sendMessage(mMainHandler.obtainMessage(MSG_MAIN_TASK_STATUSCHANGED,
				4, 0, observerInfo));
		if (!info.isInstall() && info.isDeleteDB()) {
			mDownloadTasks.remove(url);
			mDownloadDB.deleteByUrl(getMapKey(info));
			mMainHandler.sendMessage(mMainHandler.obtainMessage(MSG_MAIN_TASK_REMOVED, info.getType(), 0,
					getMapKey(info)));
		}
		checkWaitingTask();
		install(info);
	}

	protected abstract void setDownloadFilePath(Observer_Info observerInfo, Common_Info info);

	protected abstract void setDownloadMimeType(Observer_Info observerInfo, String mimeType);

	/**
	 * Called for statuses 2, 4 and 8 to copy subclass fields from a snapshot into the stored
	 * entry.
	 */
	protected abstract void setObserverInfoFromTempInfo(Observer_Info observerInfo, Observer_Info tempObserverInfo);

	protected abstract void setDownloadFilePath(Observer_Info observerInfo, String url);

	/**
	 * Returns null when the observer class cannot be instantiated.
	 */
	private Observer_Info getObserverInfo(Common_Info info) {
		Observer_Info observeInfo = null;
		if (info != null) {
			try {
				observeInfo = observer_infoClass.newInstance();
				observeInfo.setCommon_Info(info);
			} catch (InstantiationException e) {
				if (Logging.isDebugLogging()) {
					Logging.d(TAG, "", e);
				}
			} catch (IllegalAccessException e) {
				if (Logging.isDebugLogging()) {
					Logging.d(TAG, "", e);
				}
			}
		}

		return observeInfo;
	}

	/**
	 * 下载完成的通知，当前为空实现
	 * 
	 * @param type
	 * @param key
	 */
	private void notifyDownloadFinish(int type, String key) {
	}

	/**
	 * 插入下载任务到内存和数据库，并开始下载
	 * 
	 * @param info
	 */
	private void insertDownload(Common_Info info) {

		// The checks run in order: the subclass rule rejects with 801701, an empty specified path
		// with 801816, and a failed database save with 905. Only a task whose row was saved
		// reaches startDownload.
		if (checkInsertTaskInvalideCondition(info)) {
			info.setStatus(DownloadStatus.STATUS_ERROR);
			info.setErrorCode(801701);
			mMainHandler.sendMessage(mMainHandler.obtainMessage(MSG_MAIN_TASK_STATUSCHANGED,
					6, 801701, getMapKey(info)));
			return;
		}
		if (TextUtils.isEmpty(info.getSpecifiedPath())) {
			mMainHandler.sendMessage(mMainHandler.obtainMessage(MSG_MAIN_TASK_STATUSCHANGED,
					6, 801816, getMapKey(info)));
			return;
		}
		// 写入数据库
		if (!mDownloadDB.saveInfo(info)) {
			info.setStatus(DownloadStatus.STATUS_ERROR);
			info.setErrorCode(905);
			mMainHandler.sendMessage(mMainHandler.obtainMessage(MSG_MAIN_TASK_STATUSCHANGED,
					6, 905, getMapKey(info)));
			return;
		}

		// 开始下载
		startDownload(info);

	}

	/**
	 * Returning true rejects the new task with 801701 before it is saved.
	 */
	protected abstract boolean checkInsertTaskInvalideCondition(Common_Info info);

	/**
	 * 网络变化，恢复或停止下载<br/> <p>注意: <br/>
	 */
	private void handleNetChange(Context context) {
		// Wi-Fi-only tasks are handled first, then ERROR tasks, each according to the current
		// network.
		handleWifiRange(context);
		handleErrorRange(context);
	}

	/**
	 * On Wi-Fi, each unfinished Wi-Fi task whose last start is older than the recover interval is
	 * resumed. Example: with a 60,000 ms interval, a task started 90,000 ms ago resumes and one
	 * started 30,000 ms ago does not. Off Wi-Fi, each unfinished Wi-Fi task is stopped.
	 */
	private void handleWifiRange(Context context) {
		ArrayList<Common_Info> lists = getDownloadInfosInWIFI();
		if (lists == null) {
			return;
		}
		boolean isWifi = NetworkUtils.isWifi(context);
		if (isWifi) {
			for (Common_Info info : lists) {
				if (info == null) {
					continue;
				}
				if (DownloadStatus.isAlreadyFinished(info.getStatus())) {
					continue;
				}
				if (System.currentTimeMillis() - info.getLastDownloadTime() > DownloadMgrCreator.instance()
						.getNetworkRecoverTimeMill()) {
					if (Logging.isDebugLogging()) {
						Logging.d(TAG, "CONNECTIVITY_CHANGE wifi resume: " + getMapKey(info));
					}
					// A PENDDING task counts as running, so handleResume would refuse it. Marking
					// it STOPPED first lets the resume go ahead, which covers tasks that
					// startDownload stored without an HTTP start while off Wi-Fi.
					if (info.getStatus() == DownloadStatus.STATUS_PENDDING) {
						info.setStatus(DownloadStatus.STATUS_STOPPED);
					}
					handleResume(getMapKey(info));
				}
			}
		} else {
			for (Common_Info info : lists) {
				if (info == null) {
					continue;
				}
				if (DownloadStatus.isAlreadyFinished(info.getStatus())) {
					continue;
				}
				if (Logging.isDebugLogging()) {
					Logging.d(TAG, "CONNECTIVITY_CHANGE not wifi stop: " + getMapKey(info));
				}
				handleStop(getMapKey(info));
			}

		}
	}

	private void handleErrorRange(Context context) {
		boolean isWifi = NetworkUtils.isWifi(context);
		if (isWifi) {
			/*
			 * 错误的任务能恢复的，至少包含在wifi内
			 */
			/*
			 * 距上次恢复超过设定的时间，才做恢复操作
			 */
			if (System.currentTimeMillis() - mLastRecoverTime <= DownloadMgrCreator.instance()
					.getNetworkRecoverTimeMill()) {
				if (Logging.isDebugLogging()) {
					Logging.d(TAG, "CONNECTIVITY_CHANGE in wifi handleErrorRange: < half hour");
				}
				// Within the interval, the recovery is postponed by one full interval through
				// MSG_DOWNLOAD_ERRORRECVER, which calls this method again. Each Wi-Fi event inside
				// the interval queues another such message.
				mDownloadHandler.sendMessageDelayed(
						mDownloadHandler.obtainMessage(MSG_DOWNLOAD_ERRORRECVER, context),
						DownloadMgrCreator.instance().getNetworkRecoverTimeMill());
				return;
			}
			ArrayList<Common_Info> lists = getErroredDownloadInfos();
			if (lists == null || lists.isEmpty()) {
				if (Logging.isDebugLogging()) {
					Logging.d(TAG, "CONNECTIVITY_CHANGE in wifi handleErrorRange: empty");
				}
				return;
			}

			// The time is recorded only when there is something to recover, so an empty check does
			// not delay the next one.
			mLastRecoverTime = System.currentTimeMillis();
			if (Logging.isDebugLogging()) {
				Logging.d(TAG, "CONNECTIVITY_CHANGE in wifi handleErrorRange: lastrecover time : " + mLastRecoverTime);
			}
			for (Common_Info info : lists) {
				if (info == null) {
					continue;
				}
				if (Logging.isDebugLogging()) {
					Logging.d(TAG, "CONNECTIVITY_CHANGE in wifi resume: " + getMapKey(info));
				}
				// Flagged so getWifiRecoverInfos finds the task if Wi-Fi drops again.
				info.setRecoverInWifi(true);
				handleResume(getMapKey(info));
			}
		} else {
			ArrayList<Common_Info> lists = getWifiRecoverInfos();
			if (lists == null || lists.isEmpty()) {
				if (Logging.isDebugLogging()) {
					Logging.d(TAG, "CONNECTIVITY_CHANGE no wifi: empty");
				}
				return;
			}
			for (Common_Info info : lists) {
				if (info == null) {
					continue;
				}
				if (DownloadStatus.isAlreadyFinished(info.getStatus())) {
					continue;
				}
				// Stopped and then set to ERROR, so the next Wi-Fi recovery picks it up again
				// through getErroredDownloadInfos.
				handleStop(getMapKey(info));
				info.setStatus(DownloadStatus.STATUS_ERROR);
				if (Logging.isDebugLogging()) {
					Logging.d(TAG, "CONNECTIVITY_CHANGE not wifi set error : " + getMapKey(info));
				}
			}
		}
	}

	protected abstract Observer_Info createForInstallFinished(Observer_Info observerInfo);

	/**
	 * 启动http任务<br/>
	 * 
	 * @param task
	 *            http任务
	 * @param info
	 *            下载信息
	 */
	protected abstract void start(Common_HttpRequest task, Common_Info info);

	/**
	 * Removes the listener from every type's set, since one listener may be bound to several
	 * types.
	 */
	public void handleunBindObserver(Task_Listener listener) {
		if (mObservers == null) {
			return;
		}
		int size = mObservers.size();
		if (size == 0) {
			return;
		}
		for (int i = 0; i < size; i++) {
			Set<Task_Listener> items = mObservers.valueAt(i);
			if (items != null) {
				if (items.isEmpty()) {
					continue;
				}
				items.remove(listener);
			}
		}
	}

	/**
	 * A HashSet per type keeps one copy of a listener bound twice to the same type.
	 */
	public void handleBindObserver(int downloadtype, Task_Listener listener) {
		if (mObservers == null) {
			mObservers = new SparseArray<Set<Task_Listener>>();
		}
		Set<Task_Listener> items = mObservers.get(downloadtype);
		if (items == null) {
			items = new HashSet<Task_Listener>();
			mObservers.put(downloadtype, items);
		}
		items.add(listener);

	}

	@Override
	public void removeAll() {
		mDownloadHandler.sendEmptyMessage(MSG_REMOVE_ALL_TASK);
	}

	@Override
	public void removeByType(int type) {
		// The type is boxed into msg.obj and unboxed in execute.
		mDownloadHandler.sendMessage(mDownloadHandler.obtainMessage(MSG_REMOVE_BY_TYPE_TASK, type));

	}

	@Override
	public void removeByUrl(String url) {
		mDownloadHandler.sendMessage(mDownloadHandler.obtainMessage(MSG_REMOVE_BY_URL_TASK, url));
	}

	@Override
	public void restart(String url) {
		mDownloadHandler.sendMessage(mDownloadHandler.obtainMessage(MSG_RESTART_TASK, url));
	}

	@Override
	public void restartAll() {
		mDownloadHandler.sendEmptyMessage(MSG_RESTART_ALL_TASK);
	}

	@Override
	public void resume(String url) {
		mDownloadHandler.sendMessage(mDownloadHandler.obtainMessage(MSG_RESUME_TASK, url));
	}

	@Override
	public void resumeAll() {
		mDownloadHandler.sendEmptyMessage(MSG_RESUME_ALL_TASK);
	}

	@Override
	public void stop(String url) {
		mDownloadHandler.sendMessage(mDownloadHandler.obtainMessage(MSG_STOP_TASK, url));
	}

	@Override
	public void stopAll() {
		mDownloadHandler.sendEmptyMessage(MSG_STOP_ALL_TASK);
	}

	@Override
	public void startDownload(int type, String title, String desc, String url, String specifiedPath, String fileName,
			Bundle extra, int flag) {
		// A null url is dropped. The info is built on the caller's thread and handed to
		// startingDownload through DownloadHandler.
		if (url == null) {
			return;
		}
		Common_Info info = initDownloadInfo(title, url, desc, specifiedPath, fileName, type, extra, flag);
		mDownloadHandler.sendMessage(mDownloadHandler.obtainMessage(MSG_ADD_TASK, info));
	}

	@Override
	public void startDownload(String title, String desc, String url, String specifiedPath, int flag) {
		// The short overloads all use type 1.
		startDownload(1, title, desc, url, specifiedPath, null, null, flag);
	}

	@Override
	public void startDownload(String title, String desc, String url, String specifiedPath, Bundle extra, int flag) {
		startDownload(1, title, desc, url, specifiedPath, null, extra, flag);
	}

	@Override
	public void startDownload(String title, String desc, String url, String specifiedPath, String fileName,
			Bundle extra, int flag) {
		startDownload(1, title, desc, url, specifiedPath, fileName, extra, flag);
	}

	@Override
	public void setInstallCallback(InstallCallback installCallback) {
		this.mInstallCallback = installCallback;
	}

	@Override
	public void onError(int errorCode, String errorDetail, Common_HttpRequest task) {
		if (Logging.isDebugLogging()) {
			Logging.d(TAG, "onError errorCode : " + errorCode);
		}
		// A 0 code becomes -1 so a failure never carries 0, the value handleRestart and
		// restartAllDownload use for a cleared error.
		if (errorCode == 0) {
			errorCode = -1;
		}
		if (mDownloadHandler != null && task != null) {
			ErrorInfo error = new ErrorInfo();
			error.mId = task.getId();
			error.mType = task.getType();
			error.mErrorCode = errorCode;
			error.mErrorDetail = errorDetail;
			mDownloadHandler.sendMessage(mDownloadHandler.obtainMessage(MSG_DOWNLOAD_ERROR, error));
		}
	}

	@Override
	public void onFinish(String filePath, Common_HttpRequest task) {
		if (Logging.isDebugLogging()) {
			Logging.d(TAG, "onFinish filename : " + filePath);
		}
		if (mDownloadHandler != null && task != null) {
			Common_Info info = null;
			try {
				info = common_infoClass.newInstance();
			} catch (InstantiationException e) {
				if (Logging.isDebugLogging()) {
					Logging.d(TAG, "", e);
				}
				return;
			} catch (IllegalAccessException e) {
				if (Logging.isDebugLogging()) {
					Logging.d(TAG, "", e);
				}
				return;
			}
			// The task id goes into the carrier's DbId slot; execute reads it back with getDbId,
			// and downloadFinish maps it through mHttpUrlMaps.
			info.setDbId(task.getId());
			setDownloadFilePath(info, filePath);
			mDownloadHandler.sendMessage(mDownloadHandler.obtainMessage(MSG_DOWNLOAD_FINISH, info));
		}
	}

	@Override
	public void onInstallFinish(int type, String key, String filePath, int errorCode) {
		// Runs on the caller's thread rather than through DownloadHandler; an unknown key is
		// ignored.
		Common_Item item = mDownloadTasks.get(key);
		if (item == null) {
			return;
		}
		Common_Info info = item.mCommonInfo;
		info.setStatus(DownloadStatus.STATUS_INSTALL_FINISHED);
		info.setErrorCode(errorCode);
		Observer_Info observerInfo = null;
		try {
			observerInfo = observer_infoClass.newInstance();
		} catch (InstantiationException e) {
			if (Logging.isDebugLogging()) {
				Logging.d(TAG, "", e);
			}
			return;
		} catch (IllegalAccessException e) {
			if (Logging.isDebugLogging()) {
				Logging.d(TAG, "", e);
			}
			return;
		}
		setDownloadFilePath(observerInfo, filePath);
		observerInfo.setErrorCode(errorCode);
		setMapKey(observerInfo, key);
		setUploadStatusInfo(observerInfo, info);
		// Status 8 with the install error code; handleOnStatusChanged passes the entry through
		// createForInstallFinished.
		mMainHandler.sendMessage(mMainHandler.obtainMessage(MSG_MAIN_TASK_STATUSCHANGED, 8, 0, observerInfo));
		if (info.isDeleteDB()) {
			mDownloadTasks.remove(key);
			mDownloadDB.deleteByUrl(getMapKey(info));
			mMainHandler.sendMessage(mMainHandler.obtainMessage(MSG_MAIN_TASK_REMOVED, info.getType(), 0,
					getMapKey(info)));
		}
	}

	@Override
	public void onProgress(long currentBytes, int percent, Common_HttpRequest task) {
		if (Logging.isDebugLogging()) {
			Logging.d(TAG, "onProgress percent : " + percent + " currentBytes : " + currentBytes
					+ Thread.currentThread().toString());
		}
		if (mDownloadHandler != null && task != null) {
			Common_Info info = null;
			try {
				info = common_infoClass.newInstance();
			} catch (InstantiationException e) {
				if (Logging.isDebugLogging()) {
					Logging.d(TAG, "", e);
				}
				return;
			} catch (IllegalAccessException e) {
				if (Logging.isDebugLogging()) {
					Logging.d(TAG, "", e);
				}
				return;
			}
			info.setDbId(task.getId());
			// Only the id and byte count travel in the carrier; the percent goes in arg1 and the
			// type in arg2.
			info.mCurrentBytes = currentBytes;
			mDownloadHandler.sendMessage(mDownloadHandler.obtainMessage(MSG_DOWNLOAD_PROGRESS, percent, task.getType(),
					info));
		}
	}

	@Override
	public void onStart(long length, String mimeType, String newPath, String eTag, Common_HttpRequest task) {
		if (Logging.isDebugLogging()) {
			Logging.d(TAG, "onStart length : " + length + " mimeType : " + mimeType + " newPath : " + newPath
					+ " eTag : " + eTag);
		}
		if (mDownloadHandler != null && task != null) {
			Common_Info info = null;
			try {
				info = common_infoClass.newInstance();
			} catch (InstantiationException e) {
				if (Logging.isDebugLogging()) {
					Logging.d(TAG, "", e);
				}
				return;
			} catch (IllegalAccessException e) {
				if (Logging.isDebugLogging()) {
					Logging.d(TAG, "", e);
				}
				return;
			}
			// Every value the request reported rides in the carrier, and execute reads them back
			// through the subclass getters.
			info.setDbId(task.getId());
			setTotalSize(info, length);
			setDownloadMimeType(info, mimeType);
			setDownloadFilePath(info, newPath);
			setDownloadETag(info, eTag);
			mDownloadHandler.sendMessage(mDownloadHandler.obtainMessage(MSG_DOWNLOAD_START, info));
		}
	}

	/**
	 * Updates the stored entry on the main thread, then calls onProgress on the listeners of its
	 * type.
	 */
	final void handleOnProgress(String url, int percent) {
		Observer_Info info = null;
		if (mObserverInfos != null) {
			info = mObserverInfos.get(url);
		}
		if (info == null) {
			if (Logging.isDebugLogging()) {
				Logging.d(TAG, "handleOnProgress : by url " + url + "observerInfo == null");
			}
			return;
		}
		info.setStatus(DownloadStatus.STATUS_RUNNING);
		// Bytes are derived from the percent: with 2,000,000 total bytes and 37 percent, 740,000
		// is stored; long division drops any remainder.
		info.setCurrentBytes((info.getTotleBytes() * percent) / 100);
		if (mObservers == null) {
			return;
		}
		int downloadtype = info.getType();
		Set<Task_Listener> items = mObservers.get(downloadtype);

		if (items != null && !items.isEmpty()) {
			for (Task_Listener listener : items) {
				if (listener != null) {
					listener.onProgress(info);
				}
			}
		} else {
			if (Logging.isDebugLogging()) {
				Logging.d(TAG, "handleOnProgress " + downloadtype + " observerList = null");
			}
		}
	}

	@SuppressWarnings("unchecked")
	final void handleOnStatusChanged(int status, int errorCode, final Object value) {
		if (value == null) {
			return;
		}
		Observer_Info observerInfo = null;
		Observer_Info tempObserverInfo = null;
		if (value instanceof String) {
			String url = (String) value;
			if (mObserverInfos != null) {
				observerInfo = mObserverInfos.get(url);
			}
			if (observerInfo == null) {
				if (Logging.isDebugLogging()) {
					Logging.d(TAG, "handleOnStatusChanged : by url:  status" + value + status
							+ "observerInfo == null");
				}
				return;
			}
		} else {
			tempObserverInfo = (Observer_Info) value;
			String key = getMapKey(tempObserverInfo);
			if (mObserverInfos != null) {
				observerInfo = mObserverInfos.get(key);
			}

			if (observerInfo == null) {
				if (Logging.isDebugLogging()) {
					Logging.d(TAG, "handleOnStatusChanged : by url:  status" + key + status + "observerInfo == null");
				}
				return;
			}

		}
		switch (status) {
		// Status 1 copies the last download time, and 2 copies the total bytes plus the subclass
		// fields. Status 4 sets current bytes to the total, and 8 lets the subclass rebuild the
		// entry.
		case 1: {
			if (tempObserverInfo != null) {
				observerInfo.setLastDownloadTime(tempObserverInfo.getLastDownloadTime());
			}
			break;
		}
		case 2: {
			if (tempObserverInfo != null) {
				observerInfo.setTotleBytes(tempObserverInfo.getTotleBytes());
				setObserverInfoFromTempInfo(observerInfo, tempObserverInfo);
			}
			break;
		}
		case 4: {
			if (tempObserverInfo != null) {
				observerInfo.setCurrentBytes(observerInfo.getTotleBytes());
				setObserverInfoFromTempInfo(observerInfo, tempObserverInfo);
			}
			break;
		}
		case 8: {
			if (tempObserverInfo != null) {
				// Listeners get the object returned here; the map keeps its old entry unless the
				// subclass returns that same instance.
				observerInfo = createForInstallFinished(observerInfo);
				setObserverInfoFromTempInfo(observerInfo, tempObserverInfo);
			}
			break;
		}
		default:
		}
		// Status and error code are set on every path that reaches here, including key-only
		// messages.
		observerInfo.setStatus(status);
		observerInfo.setErrorCode(errorCode);
		if (mObservers == null) {
			return;
		}
		int downloadtype = observerInfo.getType();
		Set<Task_Listener> items = mObservers.get(downloadtype);

		if (items != null && !items.isEmpty()) {
			for (Task_Listener listener : items) {
				if (listener != null) {
					listener.onStatusChanged(observerInfo);
				}
			}
		} else {
			if (Logging.isDebugLogging()) {
				Logging.d(TAG, "handleOnStatusChanged " + downloadtype + " observerList = null");
			}
		}
	}

	/**
	 * The entry is removed before the listeners run. They receive the removed object, which is
	 * null if the key was unknown.
	 */
	final void handleOnRemoved(final int downloadtype, String url) {
		Observer_Info observerInfo = null;
		if (mObserverInfos != null) {
			observerInfo = mObserverInfos.get(url);
			mObserverInfos.remove(url);
		}

		if (mObservers == null) {
			return;
		}
		Set<Task_Listener> items = mObservers.get(downloadtype);
		if (items != null) {
			if (items.isEmpty()) {
				return;
			}
			if (Logging.isDebugLogging()) {
				Logging.d(TAG, "handleOnRemoved notify " + items.size() + " observers");
			}
			for (Task_Listener listener : items) {
				if (listener != null) {
					listener.onRemoved(observerInfo);
				}
			}

		}

	}

	/**
	 * Creates the map on first use. An unknown key is stored unless its error code is one of the
	 * two checkSdAndNet codes. A known key keeps its entry, taking only extra, visibility, net
	 * type and error code from the new info, and listeners receive that kept entry.
	 */
	final void handleOnAdded(Observer_Info observerInfo) {
		if (observerInfo == null) {
			return;
		}
		Observer_Info oldInfo = null;
		if (mObserverInfos == null) {
			mObserverInfos = Collections.synchronizedMap(new HashMap<String, Observer_Info>());
		}
		oldInfo = mObserverInfos.get(getMapKey(observerInfo));
		int ret = observerInfo.getErrorCode();
		if (oldInfo == null) {
			// 无网络或存储不可用时不记录
			switch (ret) {
			case 900:
			case 801801:
				break;
			default: {
				mObserverInfos.put(getMapKey(observerInfo), observerInfo);
			}
			}

		} else {
			oldInfo.setExtra(observerInfo.getExtra());
			oldInfo.setVisibility(observerInfo.isVisibility());

			oldInfo.setNetType(observerInfo.getNetType());
			oldInfo.setErrorCode(observerInfo.getErrorCode());
			observerInfo = oldInfo;
		}
		if (mObservers == null) {
			return;
		}

		int downloadtype = observerInfo.getType();
		Set<Task_Listener> items = mObservers.get(downloadtype);

		if (items != null && !items.isEmpty()) {
			for (Task_Listener listener : items) {
				if (listener != null) {
					listener.onAdded(observerInfo);
				}
			}
		} else {
			if (Logging.isDebugLogging()) {
				Logging.d(TAG, "handleOnAdded " + downloadtype + " observerList = null");
			}
		}

	}

	/**
	 * Takes the snapshot on AsyncExecutor and blocks the caller for up to DEFAULT_WAIT_TIME
	 * seconds; interruption, an exception in the task or a timeout all yield null.
	 */
	@Override
	public List<Observer_Info> getAllObserverInfos() {
		Callable<List<Observer_Info>> c = new Callable<List<Observer_Info>>() {

			@Override
			public List<Observer_Info> call() throws Exception {
				if (mObserverInfos == null) {
					if (Logging.isDebugLogging()) {
						Logging.d(TAG, "getAllDownloadInfos mDownloadTasks == null ");
					}
					return null;
				}
				return new ArrayList<Observer_Info>(mObserverInfos.values());
			}
		};
		FutureTask<List<Observer_Info>> future = new FutureTask<List<Observer_Info>>(c);
		if (Logging.isDebugLogging()) {
			Logging.d(TAG, "getAllDownload time" + System.currentTimeMillis());
		}
		AsyncExecutor.execute(future);
		List<Observer_Info> ret = null;
		try {
			ret = future.get(DEFAULT_WAIT_TIME, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			if (Logging.isDebugLogging()) {
				Logging.d(TAG, "getAllDownloadObserverInfo InterruptedException", e);
			}
			return null;
		} catch (ExecutionException e) {
			if (Logging.isDebugLogging()) {
				Logging.d(TAG, "getAllDownloadObserverInfo ExecutionException", e);
			}
			return null;
		} catch (TimeoutException e) {
			if (Logging.isDebugLogging()) {
				Logging.d(TAG, "getAllDownloadObserverInfo ExecutionException", e);
			}
			return null;
		}
		return ret;
	}

	/**
	 * Rebuilds the table from the database. Any task left WAITING or active by the previous run
	 * becomes an invisible STOPPED task in memory and is reported with status 5, since the loaded
	 * item has no HTTP request. A failed item instantiation returns early with mInitDB still
	 * false.
	 */
	private void readAllTask() {
		if (mDownloadTasks == null) {
			mDownloadTasks = Collections.synchronizedMap(new HashMap<String, Common_Item>());
		}
		// Cleared first so a repeated load does not mix old and new entries.
		mDownloadTasks.clear();
		List<Common_Info> infos = mDownloadDB.findAll();
		if (infos == null) {
			mInitDB = true;
			return;
		}
		for (Common_Info info : infos) {
			if (info == null) {
				continue;
			}
			Common_Item commonItem = null;
			try {
				commonItem = common_itemClass.newInstance();
			} catch (InstantiationException e) {
				if (Logging.isDebugLogging()) {
					Logging.d(TAG, "", e);
				}
				return;
			} catch (IllegalAccessException e) {
				if (Logging.isDebugLogging()) {
					Logging.d(TAG, "", e);
				}
				return;
			}
			commonItem.mCommonInfo = info;
			switch (info.getStatus()) {
			case DownloadStatus.STATUS_RUNNING:
			case DownloadStatus.STATUS_STARTED:
			case DownloadStatus.STATUS_PENDDING:
			case DownloadStatus.STATUS_WAITING:

				if (info.getTotleBytes() > 0 && !TextUtils.isEmpty(getDownloadFilePath(info))) {
					new File(getDownloadFilePath(info)).exists();
				}
				info.setStatus(DownloadStatus.STATUS_STOPPED);
				info.setVisibility(false);
				mMainHandler.sendMessage(mMainHandler.obtainMessage(MSG_MAIN_TASK_STATUSCHANGED,
						5, 0, getMapKey(info)));
				break;
			default:
			}
			if (Logging.isDebugLogging()) {
				Logging.i(TAG, "readAllTask " + info.getDbId());
			}
			mDownloadTasks.put(getMapKey(info), commonItem);
		}
		mInitDB = true;
	}

	/**
	 * get all downInfo
	 * 
	 * @return
	 */
	public ArrayList<Observer_Info> getAllDownloadInfos() {
		if (mObserverInfos == null) {
			if (Logging.isDebugLogging()) {
				Logging.d(TAG, "getAllDownloadInfos mDownloadTasks == null ");
			}
			return null;
		}
		ArrayList<Observer_Info> infoList = null;
		for (Observer_Info info : new ArrayList<Observer_Info>(mObserverInfos.values())) {
			if (info == null) {
				continue;
			}
			if (infoList == null) {
				infoList = new ArrayList<Observer_Info>();
			}
			infoList.add(info);
		}
		return infoList;
	}

	/**
	 * Uses the same timed pattern as getAllObserverInfos, for one key.
	 */
	@Override
	public Observer_Info getObserverInfoByUrl(String url) {
		Callable<Observer_Info> c = new Callable<Observer_Info>() {

			@Override
			public Observer_Info call() throws Exception {
				if (mObserverInfos == null) {
					if (Logging.isDebugLogging()) {
						Logging.d(TAG, "getDownloadObserverInfo mDownloadTasks == null ");
					}
					return null;
				}
				return mObserverInfos.get(url);

			}
		};
		FutureTask<Observer_Info> future = new FutureTask<Observer_Info>(c);
		AsyncExecutor.execute(future);
		Observer_Info ret = null;
		try {
			ret = future.get(DEFAULT_WAIT_TIME, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			if (Logging.isDebugLogging()) {
				Logging.d(TAG, "getDownloadObserverInfo InterruptedException", e);
			}
			return null;
		} catch (ExecutionException e) {
			if (Logging.isDebugLogging()) {
				Logging.d(TAG, "getDownloadObserverInfo ExecutionException", e);
			}
			return null;
		} catch (TimeoutException e) {
			if (Logging.isDebugLogging()) {
				Logging.d(TAG, "getDownloadObserverInfo ExecutionException", e);
			}
			return null;
		}
		return ret;
	}

	/**
	 * Returns null when the map is missing or empty, and an empty list when entries exist but none
	 * has the type.
	 */
	@Override
	public List<Observer_Info> getObserverInfoByType(int downloadtype) {

		Callable<List<Observer_Info>> c = new Callable<List<Observer_Info>>() {

			@Override
			public List<Observer_Info> call() throws Exception {
				List<Observer_Info> lists = null;
				if (mObserverInfos != null) {
					Collection<Observer_Info> infos = new ArrayList<Observer_Info>(mObserverInfos.values());
					if (infos != null) {
						if (!infos.isEmpty()) {
							lists = new ArrayList<Observer_Info>();
							for (Observer_Info temp : infos) {
								if (temp == null) {
									continue;
								}
								if (temp.getType() != downloadtype) {
									continue;
								}
								lists.add(temp);
							}
						}
					}
				}
				return lists;
			}
		};
		FutureTask<List<Observer_Info>> future = new FutureTask<List<Observer_Info>>(c);
		AsyncExecutor.execute(future);
		List<Observer_Info> ret = null;
		try {
			ret = future.get(DEFAULT_WAIT_TIME, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			if (Logging.isDebugLogging()) {
				Logging.d(TAG, "getDownloadObserverInfo InterruptedException", e);
			}
			return null;
		} catch (ExecutionException e) {
			if (Logging.isDebugLogging()) {
				Logging.d(TAG, "getDownloadObserverInfo ExecutionException", e);
			}
			return null;
		} catch (TimeoutException e) {
			if (Logging.isDebugLogging()) {
				Logging.d(TAG, "getDownloadObserverInfo ExecutionException", e);
			}
			return null;
		}
		return ret;
	}

	/**
	 * 网络变化广播
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Ignores the broadcast when the global network-change switch is off. Otherwise
			// connectivity changes are handled on DownloadHandler with the receiving Context.
			if (Logging.isDebugLogging()) {
				Logging.d(TAG, "BroadcastReceiver onReceive " + intent.toString());
			}
			//首先判断开关是否关闭,false为关闭
			if (!DownloadMgrCreator.instance().isNetworkChangeAfter()) {
				Logging.d(TAG, "网络发生变化，开关关闭，不执行后续逻辑");
				return;
			}
			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				mDownloadHandler.sendMessage(mDownloadHandler.obtainMessage(MSG_DOWNLOAD_NETCHANGE, context));
			}
		}
	};

	public void setUploadRequestParams(UploadRequestParams uploadRequestParams) {
		this.uploadRequestParams = uploadRequestParams;
	}

	/**
	 * Carries an HTTP failure from onError to downloadError through msg.obj.
	 */
	static class ErrorInfo {
		int mErrorCode;
		String mErrorDetail;
		long mId;
		int mType;
	}

	/**
	 * Dispatches the work messages to the manager. The WeakReference keeps the handler from
	 * holding the manager alive, and once the manager is collected, messages are dropped.
	 */
	static class DownloadHandler<Common_Info extends CommonInfo> extends AsyncHandler {
		WeakReference<CommonTaskManager> mManager;

		public DownloadHandler(CommonTaskManager manager) {
			super(ThreadInfo.INVALID_THREAD_ID, 0);
			mManager = new WeakReference<CommonTaskManager>(manager);
		}

		@Override
		public void execute(Message msg) {
			CommonTaskManager hmanager = mManager.get();
			if (hmanager == null) {
				return;
			}
			if (Logging.isDebugLogging()) {
				Logging.d(TAG, "handleMessage " + msg.what);
			}
			switch (msg.what) {
				case MSG_DOWNLOAD_ERRORRECVER: {
					Context context = (Context) msg.obj;
					hmanager.handleErrorRange(context);
				}
					break;
				case MSG_DOWNLOAD_NETCHANGE: {

				Context context = (Context) msg.obj;

					hmanager.handleNetChange(context);

				}
					break;
				case MSG_DOWNLOAD_START: {
					@SuppressWarnings("unchecked")
					CommonInfo info = (CommonInfo) msg.obj;
					if (info != null) {
						// The carrier's DbId is the HTTP task id set in onStart, which
						// downloadStart maps back to a key.
						hmanager.downloadStart(info.mTotalBytes, hmanager.getDownloadMimeType(info),
								hmanager.getDownloadFilePath(info), hmanager.getDownloadETag(info), info.getDbId());
					}
					break;
				}
				case MSG_ADD_TASK: {
					hmanager.startingDownload((CommonInfo) msg.obj);
					break;
				}
				case MSG_DOWNLOAD_ERROR: {
					ErrorInfo error = (ErrorInfo) msg.obj;
					hmanager.downloadError(error.mErrorCode, error.mErrorDetail, error.mId);
					break;
				}
				case MSG_DOWNLOAD_FINISH: {
					@SuppressWarnings("unchecked")
					CommonInfo info = (CommonInfo) msg.obj;
					if (info != null) {
						hmanager.downloadFinish(hmanager.getDownloadFilePath(info), info.getDbId());
					}
					break;
				}
				case MSG_DOWNLOAD_PROGRESS: {
					@SuppressWarnings("unchecked")
					CommonInfo info = (CommonInfo) msg.obj;
					if (info != null) {
						hmanager.downloadProgress(info.mCurrentBytes, msg.arg1, info.getDbId());
					}
					break;
				}
				case MSG_REMOVE_BY_URL_TASK: {
					String url = (String) msg.obj;
					hmanager.deleteDownload(url);
					break;
				}
				case MSG_REMOVE_BY_TYPE_TASK: {
					int type = ((Integer) msg.obj).intValue();
					hmanager.deleteDownload(type);
					break;
				}
				case MSG_REMOVE_ALL_TASK:
					hmanager.deleteAllDownload();
					break;
				case MSG_INIT_OBSERVERINFOS:
					hmanager.initObserverInfos();
					break;
				case MSG_CHANGE_ALL_VISIBILITY:
					// Unboxes the Boolean posted by changeAllVisibility.
					boolean visibility = (Boolean) msg.obj;
					hmanager.handleChangeAllVisibility(visibility);
					break;
				case MSG_CHANGE_VISIBILITY: {
					@SuppressWarnings("unchecked")
					CommonInfo info = (CommonInfo) msg.obj;
					hmanager.handleChangeVisibility(hmanager.getMapKey(info), info.isVisibility());
					break;
				}
				case MSG_RESTART_TASK:
					// The handler passes force as true for every public restart request.
					hmanager.handleRestart((String) msg.obj, true);
					break;
				case MSG_RESTART_ALL_TASK:
					hmanager.restartAllDownload();
					break;
				case MSG_RESUME_TASK:
					hmanager.handleResume((String) msg.obj);
					break;
				case MSG_RESUME_ALL_TASK:
					hmanager.handleResumeAll();
					break;
				case MSG_STOP_TASK:
					hmanager.handleStop((String) msg.obj);
					break;
				case MSG_STOP_ALL_TASK:
					hmanager.handleStopAll();
					break;
				default:
					break;
			}
		}

	}

	/**
	 * Stored as given; for a value of 0 or below, getMaxTaskNumber falls back to the default.
	 */
	public void setMaxTaskNumber(int downloadtype, int maxtask) {
		if (mTaskMaxNumber == null) {
			mTaskMaxNumber = new SparseIntArray();
		}
		mTaskMaxNumber.put(downloadtype, maxtask);
	}

	public int getMaxTaskNumber(int downloadtype) {
		if (mTaskMaxNumber == null) {
			return DEFAULT_MAX_TASK_NUMBER;

		}
		// SparseIntArray.get returns 0 for an unknown type, so unset types and non-positive limits
		// both yield DEFAULT_MAX_TASK_NUMBER. For example, a limit of 3 for type 2 returns 3,
		// while an unset type 4 returns 20.
		int ret = mTaskMaxNumber.get(downloadtype);
		if (ret > 0) {
			return ret;
		}
		return DEFAULT_MAX_TASK_NUMBER;
	}

	@Override
	public void setMaxTotalTaskNumber(int mMaxTaskNum) {
		// Example: 0 or -5 stores 20.
		if (mMaxTaskNum <= 0) {
			mMaxTaskNum = DEFAULT_MAX_TASK_NUMBER;
		}
		mMaxTotalNumber = mMaxTaskNum;
	}

	@Override
	public int getMaxTotalTaskNumber() {
		if (mMaxTotalNumber > 0) {
			return mMaxTotalNumber;
		}
		return DEFAULT_MAX_TASK_NUMBER;
	}

	/**
	 * 取消注册 所有监听观察者
	 * 
	 * @param listener
	 */
	@Override
	public void removeOnDownloadTaskListener(Task_Listener listener) {
		mMainHandler.sendMessage(mMainHandler.obtainMessage(MSG_MAIN_UNBIND_OBSERVER, 0, 0, listener));
	}

	/**
	 * 数据库对象
	 */
	protected abstract Common_ObjectCache createCommonObjectCache(Context context);

	/**
	 * 通知栏对象
	 */
	protected abstract Common_Notification createCommonNotification(Context context, NotificationConfig notificationBean);

	/**
	 * HTTP对象
	 */
	protected abstract Common_HttpRequest createCommonHttpRequest(long id, int type, HttpTaskConfig config);

	protected abstract String getDownloadMimeType(Common_Info info);

	/**
	 * Reads the database directly on the caller's thread, not the in-memory table.
	 */
	public Common_Info query(String url) {
		return mDownloadDB.findByUrl(url);
	}

	protected abstract String getDownloadETag(Common_Info info);

	protected abstract String getDownloadFilePath(Common_Info info);

	/**
	 * The partial-data file that the stop, error, delete and restart paths delete.
	 */
	protected abstract String getDownloadTempFilePath(Common_Info info);

	/**
	 * Called on restart so the fresh transfer does not carry the old entity tag.
	 */
	protected abstract void setDownloadETagInNull(Common_Info info);

	/**
	 * The key every map here uses: mDownloadTasks, mObserverInfos and the values of mHttpUrlMaps
	 * all rely on these overloads agreeing for the same task.
	 */
	protected abstract String getMapKey(Observer_Info info);

	protected abstract String getMapKey(Common_Info info);

	protected abstract void setMapKey(Observer_Info observerInfo, Common_Info info);

	protected abstract void setMapKey(Observer_Info observerInfo, String url);

	protected abstract void setMapKey(Common_Info info, String url);

	public List<Common_Info> query(int type) {
		return mDownloadDB.findByType(type);
	}

	public List<Common_Info> queryAll() {
		return mDownloadDB.findAll();
	}

}
