/*
 * Runs all SDK work on one background HandlerThread. Callers and callbacks post messages, and
 * handleMessage hands them to LogController, ActiveController and UidManager on that thread.
 * MSG_INIT builds the controllers once and starts the periodic-upload loop; the first collected
 * log starts the periodic-storage loop. Upload results return through onUploadEnd2 as
 * MSG_UPLOAD_END, where a success may schedule follow-up uploads. A rush-time delay is parked as a
 * delayed message with its deadline in rushTimeDeadline, and LogController queries it through the
 * StatsCallback methods. Most handlers call the controllers with no null check, so MSG_INIT must
 * be handled before them.
 */
package com.iflytek.statssdk.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.iflytek.statssdk.config.LogConfigController;
import com.iflytek.statssdk.device.NetworkUtils2;
import com.iflytek.statssdk.entity.InterfaceMonitorLog;
import com.iflytek.statssdk.entity.LogEntity;
import com.iflytek.statssdk.entity.StatsLogEntity;
import com.iflytek.statssdk.entity.options.LogOptions;
import com.iflytek.statssdk.entity.options.LogStructure;
import com.iflytek.statssdk.entity.pb.nano.AnonLogin;
import com.iflytek.statssdk.env.AppEnvironment2;
import com.iflytek.statssdk.env.ServerConfig;
import com.iflytek.statssdk.interfaces.IStatsDataInterface;
import com.iflytek.statssdk.interfaces.LogCollectListener;
import com.iflytek.statssdk.interfaces.StatsCallback;
import com.iflytek.statssdk.upload.UploadResult;
import com.iflytek.statssdk.upload.UploadTimeHelper;
import com.iflytek.statssdk.util.Logger2;
import com.iflytek.statssdk.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class LogHandler extends Handler implements LogCollectListener, StatsCallback{
    private Context context;

	/**
	 * 是否初始化
	 */
	private boolean initialized = false;
	/**
	 * 日志控制器
	 */
	private LogController logController;
	/**
	 * 激活控制器
	 */
	private ActiveController activeController;

    /**
     * Optional data source. When set before MSG_INIT it decides the real-time activation flag and
     * is passed to UidManager and AppEnvironment2.
     */
    private IStatsDataInterface statsDataInterface;
	/**
	 * 是否是实时激活日志
	 */
	private boolean activeLogRealTime;

    /**
     * 网络切换监听器
     */
    private NetworkChangeReceiver networkReceiver;
    /**
     * 成功上传后尝试重新触发上传的次数
     */
    private int successUploadCount;
    /**
     * 避峰延迟任务结束时间
     */
    private long rushTimeDeadline = 0;

    /**
     * Starts the thread before the Handler is built, because the private constructor needs its
     * looper; every message of this handler runs on it.
     */
    private static HandlerThread startThread() {
        HandlerThread t = new HandlerThread("StatsSdkHandlerThread", Thread.MAX_PRIORITY);
        t.start();
        return t;
    }

    /**
     * Each instance starts its own new background thread.
     */
    LogHandler(Context context) {
        this(context, startThread());
    }

    private LogHandler(Context context, HandlerThread t) {
        super(t.getLooper());
        this.context = context;
    }

    /**
     * Builds one entity in one of three shapes. As-is keeps the raw parameters. Storage type 2
     * gives a StatsLogEntity with version and channel as fields, and parameters are not passed.
     * Otherwise a LogEntity gets a parameters JSON object with version and df keys added, e.g.
     * {"k":"v"} gains those two keys. A non-empty string that is not a JSON object returns null.
     */
    private static LogEntity buildLogEntity(LogStructure structure, LogOptions opts, String eventType, String controlCode, String eventName, int eventCount, long time, String parameters)
    {
        LogEntity entity;
        if (structure.isKeepLogAsItIs())
        {
            entity = new LogEntity(eventType, eventName, eventCount, parameters);
        }
        else
        {
            if (2 == structure.getStorageType())
            {
                // 统计日志db存储每个属性
                entity = new StatsLogEntity(eventType, eventName, eventCount, AppEnvironment2.getInstance().getAppVersion(), AppEnvironment2.getInstance().getChannel());
            }
            else
            {
                try
                {
                    JSONObject jb;
                    // Null or empty parameters start from an empty object, so version and df are
                    // still added.
                    if (!TextUtils.isEmpty(parameters))
                    {
                        jb = new JSONObject(parameters);
                    }
                    else
                    {
                        jb = new JSONObject();
                    }
                    jb.put("version", AppEnvironment2.getInstance().getAppVersion());
                    jb.put("df", AppEnvironment2.getInstance().getChannel());

                    entity = new LogEntity(eventType, eventName, eventCount, jb.toString());
                }
                catch (JSONException e)
                {
                    Logger2.warn("LogHandler", "handleCollect fail:" + e.toString());
                    return null;
                }
            }
        }
        // Every shape gets the same time, control code and timely and importance strategies from
        // the options.
        entity.time = time;
        entity.setControlCode(controlCode);
        entity.setTimely(opts.getTimelyStrategy());
        entity.setImportance(opts.getImportanceStrategy());
        return entity;
    }

    @Override
	public final void handleMessage(Message msg)
	{
		if (null == msg)
		{
			return;
		}
		// Each case runs on the handler thread, one message at a time, so the handlers below never
		// run concurrently with each other.
		switch (msg.what)
		{
			case MSG_INIT:
                handleInit();
				break;
			case MSG_SET_EXTRA_PARAMS:
				handleSetExtraParams(msg);
				break;
			case MSG_COLLECT:
                handleCollect(msg);
				break;
			case MSG_MANUAL_UPLOAD:
                handleManualUpload(msg);
				break;
			case MSG_UPLOAD_END:
                handleUploadEnd(msg);
				break;
			case MSG_TIMING_UPLOAD:
                handleTimingUpload();
				break;
			case MSG_TIMING_STORAGE:
                handleTimingStorage();
				break;
			case MSG_NETWORK_CHANGED:
                handleNetworkChanged();
				break;
			case MSG_ACTIVE_EVENT:
				handleActiveEvent(msg);
				break;
			case MSG_ANON_LOGIN:
				handleAnonLogin(msg);
				break;
			case MSG_CHECK_ANON_LOGIN:
				handleCheckAnonLogin(true);
				break;
			case MSG_CHECK_ANON_LOGIN_INTIME:
				handleCheckAnonLogin(false);
				break;
			case MSG_CHECK_UPLOAD_ACTIVE:
				handleCheckUploadActive(true);
				break;
			case MSG_CHECK_UPLOAD_ACTIVE_RETRY:
				handleCheckUploadActive(false);
				break;
			case MSG_CHECK_UPLOAD_ACTIVE_WHEN_VER_CHN_CHANGED:
				handleCheckUploadActiveWhenVersionChannelChanged();
				break;
			case MSG_UPLOAD_ACTIVE_END:
				handleUploadActiveEnd(msg);
				break;
			case MSG_MANUAL_IMMEDIATELY_UPLOAD:
                handleImmediatelyUpload(msg);
                break;
			case MSG_UPLOAD_SUCCESS_TRIGGER_UPLOAD:
				handleUploadSuccessTriggerUpload();
				break;
			case MSG_REALTIME_LOG_UPLOAD:
				handleUploadRealTimeLog();
				break;
			case MSG_COLLECT_MONITOR_LOG:
				handleCollectMonitorLog(msg);
				break;
            case MSG_RUSH_TIME_BREAK_UP:
                handleRushTimeBreakUp(msg);
			default:
				break;
		}
	}

    /**
     * Resets the deadline, then replays the parked trigger through dispatchTrigger. eventType
     * comes from msg.obj, which delayUploadForRushTime leaves null.
     */
    private void handleRushTimeBreakUp(Message msg) {
        int trigger = msg.arg1;
        String eventType = (String) msg.obj;
        Logger2.debug(TAG, "handleRushTimeBreakUp()， trigger is " + trigger);
        rushTimeDeadline = 0;
        logController.dispatchTrigger(trigger, eventType);
    }
    /**
     * 处理log成功上传成功触发上传
     */
    private void handleUploadSuccessTriggerUpload()
    {
        logController.uploadSuccessTriggerUpload();
    }

    /**
     * 处理网络切换，尝试检测激活
     */
    private void handleNetworkChanged() {
        // The upload trigger applies its own minimum interval, while the activation and UID checks
        // run on every connected broadcast that reaches here.
        logController.networkConnectedTriggerUpload();
        // 网络连接的时候尝试检测激活
        activeController.checkUploadActive("handleNetworkChanged", true);
        UidManager.getInstance().hasUid();
    }

    /**
     * 处理激活上传结束
     */
	private void handleUploadActiveEnd(Message msg)
	{
		Logger2.debug(TAG, "handleUploadActiveEnd()");
		// msg.obj is the result posted by onUploadActiveEnd.
		UploadResult result = (UploadResult) msg.obj;
		activeController.handleUploadActiveEnd(result);
	}

	/**
	 * Only posts MSG_NETWORK_CHANGED, and only when the device is connected; disconnect broadcasts
	 * are ignored.
	 */
	private final class NetworkChangeReceiver extends BroadcastReceiver
    {
        @Override
		public final void onReceive(Context context, Intent intent)
		{
			if (null == intent)
			{
				return;
			}
			String action = intent.getAction();
			Logger2.debug(TAG, "onReceive(), action is " + action);
			if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION))
			{
				if (NetworkUtils2.isNetworkConnected(LogHandler.this.context))
				{
					LogHandler.this.sendEmptyMessage(MSG_NETWORK_CHANGED);
				}
			}
		}
    }

    /**
     * 处理日志的自动持久化任务
     */
    private void handleTimingStorage()
    {
        Logger2.debug(TAG, "handleTimingStorage()");
        logController.flushTimingLogs();

        // Removing before re-posting keeps a single storage message queued.
        removeMessages(MSG_TIMING_STORAGE);
        sendEmptyMessageDelayed(MSG_TIMING_STORAGE, LogConfigController.getTimingStorageInterval());
    }

	/**
	 * 处理统计SDK的初始化
	 */
    private void handleInit() {
        // The initialized flag makes a repeated MSG_INIT a no-op. ControlSettings and UidManager
        // are set up before the controllers, and the flag turns true only after the receiver is
        // registered, just before the completion broadcast.
        Logger2.debug(TAG, "handleInit(), mIsInit is " + initialized);
        if (!initialized) {
            // 控制状态初始化
            ControlSettings.init(context);
            // 获取uid在前(如果需要用到uid)
            UidManager.getInstance().init(context, this, this, statsDataInterface);
            // statsDataInterface, when present, overrides the flag set through
            // setActiveLogRealTime.
            AppEnvironment2.getInstance().init(context, statsDataInterface != null?statsDataInterface.isActiveLogRealTime(): activeLogRealTime, statsDataInterface);
            // This handler is passed as the StatsCallback, so the controller parks rush-time
            // uploads here.
            logController = new LogController(context, this);
            logController.init();
            activeController = new ActiveController(context, this, this);
            // 启动定时上传
            sendEmptyMessageDelayed(MSG_TIMING_UPLOAD, LogConfigController.getUploadInterval());
            // 注冊网络状态變化處理
            networkReceiver = new NetworkChangeReceiver();
            IntentFilter networkInterFilter = new IntentFilter();
            networkInterFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Registered without a scheduler handler, so onReceive runs on the main thread and
            // only forwards to this handler.
            context.registerReceiver(networkReceiver, networkInterFilter);

            initialized = true;
            // Announces completion with an app-wide broadcast sent from the application context.
            Intent broadCastIntent = new Intent("ACTION_LOGGER_INIT_COMPLETED");
            context.getApplicationContext().sendBroadcast(broadCastIntent);
        }
    }

    /**
	 * 处理启动上传任务请求
	 */
    private void handleManualUpload(Message msg) {
        // A missing eventType key gives null, and the request is dropped.
        String eventType = msg.getData().getString("eventType");
        Logger2.debug(TAG, "handleManualUpload, eventType is " + eventType);
        if (eventType != null) {
            logController.manualTriggerUpload(eventType);
        }
    }

    /**
	 * 处理启动上传任务请求
	 */
    private void handleImmediatelyUpload(Message msg) {
        // Same bundle key as a manual upload, but routed to the path that skips the busy, traffic
        // and interval checks.
        String eventType = msg.getData().getString("eventType");
        Logger2.debug(TAG, "handleImmediatelyUpload, eventType is " + eventType);
        if (eventType != null) {
            logController.immediatelyTriggerUpload(eventType);
        }
    }

    /**
	 * 处理定时器触发上传任务
	 */
    private void handleTimingUpload() {
        // Each tick posts the next one after the current upload interval, so a changed interval
        // takes effect from the next tick.
        logController.periodTriggerUpload();

        // 启动定时上传
        sendEmptyMessageDelayed(MSG_TIMING_UPLOAD, LogConfigController.getUploadInterval());
	}

	/**
	 * 处理匿名登录结果
	 */
	private void handleAnonLogin(Message msg)
	{
		Logger2.debug(TAG, "handleUserInfo()");
		// A null info is passed on unchanged; onActiveEnd posts null when the login produced no
		// user info.
		AnonLogin.UserInfo info= (AnonLogin.UserInfo) msg.obj;
		UidManager.getInstance().onAnonLoginResult(info);
	}

	/**
	 * sdk底层收集日志, 在初始化后才会收集
	 */
	private void handleCollect(Message msg)
	{
		// The control code falls back to the event type, and the switch is checked before any
		// parsing, so disabled logs cost no JSON work.
		Logger2.debug(TAG, "handleCollect");
		Bundle data = msg.getData();
        String eventType = data.getString("eventType");
        String controlCode = data.getString("controlCode");
        if (null == controlCode)
        {
            controlCode = eventType;
        }
        LogOptions opts = LogConfigController.getLogOptions(controlCode);

        if (!opts.isLogSwitchOn())
        {
            Logger2.debug(TAG, "handleCollect, switch is off for controlCode:" + controlCode);
            return;
        }

		String eventName = data.getString("eventName", "");
		String parameters;
        // eventCount is -1 when the caller did not supply one.
        int eventCount = data.getInt("eventCount", -1);

        // The parameters key holds one log. The jsonArrayLog key holds an array whose items each
        // become one entity, e.g. [{"a":1},{"a":2}] gives two entities with the same timestamp.
        // When both keys are present, parameters wins.
        List<String> list = null;
        // 单条日志
        if (data.containsKey("parameters"))
        {
            parameters = data.getString("parameters", null);
            if (!StringUtils.isEmpty(parameters))
            {
                list = new ArrayList<String>(1);
                list.add(parameters);
            }
        }
        else if (data.containsKey("jsonArrayLog"))
        {
            String jsonParameters = data.getString("jsonArrayLog", null);
            if (!StringUtils.isEmpty(jsonParameters))
            {
                try {
                    JSONArray parametersJA = new JSONArray(jsonParameters);
                    int length = parametersJA.length();
                    list = new ArrayList<String>(length);
                    for (int i=0; i<length; i++)
                    {
                        Object item = parametersJA.opt(i);
                        // Each item is stringified, so object items stay JSON text for
                        // buildLogEntity to parse.
                        list.add(item.toString());
                    }
                } catch (JSONException e) {
                    // A malformed array drops the whole call, and nothing is stored.
                    Logger2.warn(TAG, "handleCollect fail:" + e.toString());
                    return;
                }
            }
        }
        boolean keepAsItIs = data.getBoolean("keepLog", false);
        // The structure is fetched or created per event type, and keepLog decides whether the
        // as-is shape is used.
        LogStructure structure = LogConfigController.getOrCreateStructure(eventType, keepAsItIs);

        // One timestamp is shared by every entity built in this call.
        long time = System.currentTimeMillis();
		List<LogEntity> logEntityList;

		if (null != list && !list.isEmpty())
		{
            logEntityList = new ArrayList<LogEntity> (list.size());
            for (String item:list)
            {
                // Entities whose parameters fail to parse are left out of the batch.
                LogEntity entity = buildLogEntity(structure, opts, eventType, controlCode, eventName, eventCount, time, item);
                if (null != entity)
                {
                    logEntityList.add(entity);
                }
            }
		}
        else
        {
            // With no usable parameters, one entity is still built from a null parameters string.
            logEntityList = new ArrayList<LogEntity> (1);
            LogEntity entity = buildLogEntity(structure, opts, eventType, controlCode, eventName, eventCount, time, null);
            logEntityList.add(entity);
        }

        // Before init there is no controller, so logs collected early are built and then
        // discarded.
        if (null == logController)
        {
            return;
        }
        logController.collectLog(eventType, controlCode, logEntityList, this);
        // 检测UID获取
        UidManager.getInstance().hasUid();

        // The storage loop starts only if no storage message is queued, so frequent collects do
        // not keep pushing the first flush back.
        if (!hasMessages(MSG_TIMING_STORAGE))
        {
            sendEmptyMessageDelayed(MSG_TIMING_STORAGE, LogConfigController.getTimingStorageInterval());
        }
    }

    /**
	 * 上传结束后回调，转到sdk自己的线程处理
	 *
	 * @param isSuccess 是否成功
	 */
	@Override
	public final void onUploadEnd2(boolean isSuccess) {
        Logger2.debug(TAG, "onUploadEnd()");
        // Posts the flag so the result is handled on the handler thread, in order with the other
        // messages.
        Message uploadMsg = obtainMessage(MSG_UPLOAD_END);
        Bundle data = new Bundle();
        data.putBoolean("isSuccess", isSuccess);
        uploadMsg.setData(data);
        sendMessage(uploadMsg);
    }

    /**
     * 处理上传结束
     */
    private void handleUploadEnd(Message msg)
    {
        Logger2.debug(TAG, "handleUploadEnd()");
        Bundle data = msg.getData();
        boolean isSuccess = data.getBoolean("isSuccess");

        // Controller and database state are settled first. Then, on success, follow-ups are
        // counted: with retry count 3 the counter goes 0→1→2→3→4 over successive successes, each
        // step posting a delayed follow-up. The success at 4 resets the counter and stamps
        // success_trigger_ctrl_time, so up to retry count + 1 follow-ups run per cycle.
        logController.handleUploadEnd(isSuccess);

        // 上传日志成功后进行补发任务
        if (isSuccess)
        {
            // 重新触发上传达到控制次数
            if (successUploadCount > LogConfigController.getRetryCount())
            {
                Logger2.info(TAG, "upload log success trigger next upload reach max control count " + LogConfigController.getRetryCount());
                successUploadCount = 0;
                ControlSettings.setTime("success_trigger_ctrl_time", System.currentTimeMillis());
            }
            // 未达到控制次数，且不在控制时间间隔内
            else if ((successUploadCount != 0) || (Math.abs(System.currentTimeMillis() - ControlSettings.getTime("success_trigger_ctrl_time"))
                            >= LogConfigController.getMaxStorageAge()))
            {
                // From counter 0, a new cycle starts only once the max storage age has passed
                // since the last stamp; a running cycle (counter above 0) continues regardless of
                // time.
                successUploadCount ++;
                sendEmptyMessageDelayed(MSG_UPLOAD_SUCCESS_TRIGGER_UPLOAD, LogConfigController.getShortUploadInterval());
            }
            else
            {
                Logger2.info(TAG, "upload log success trigger next upload not over control time interval");
            }
        }
    }

	/**
	 * 实时日志收集后回调，延迟触发实时日志上传
	 */
	@Override
	public final void onCollectRealTimeLog2() {
        Logger2.debug(TAG, "onCollectRealTimeLog()");
        int what = MSG_REALTIME_LOG_UPLOAD;
        // Removing first debounces: several real-time logs collected inside the delay lead to one
        // upload, timed from the latest of them.
        removeMessages(what);
        Message uploadMsg = obtainMessage(what);
        long delayMillis = UploadTimeHelper.getRetryDelay(System.currentTimeMillis());
        Logger2.info(TAG, "upload real time log after millis:" + delayMillis);
        sendMessageDelayed(uploadMsg, delayMillis);
    }

    /**
	 * 触发上传实时数据
	 */
    private void handleUploadRealTimeLog() {
        Logger2.debug(TAG, "handleUploadRealTimeLog()");
        logController.realTimeTriggerUpload();
    }

    /**
	 * 收集性能监控日志
	 */
    private void handleCollectMonitorLog(Message msg) {
        InterfaceMonitorLog log = (InterfaceMonitorLog) msg.obj;
        // Monitor logs use the fixed control code and event type monitorlog with event name
        // minterface, and the body is the log's JSON.
        String controlCode = "monitorlog";
        LogOptions opts = LogConfigController.getLogOptions(controlCode);
        if (!opts.isLogSwitchOn()) {
            Logger2.debug(TAG, "handleCollectMonitorLog(), switch is off for controlCode:" + controlCode);
            return;
        }
        Logger2.debug(TAG, "handleCollectMonitorLog(), log is " + log);

        LogEntity entity = new LogEntity();
        entity.eventType = "monitorlog";
        entity.setControlCode(controlCode);
        entity.eventName = "minterface";
        entity.logData = log.toJson();
        entity.time = System.currentTimeMillis();
        entity.setTimely(opts.getTimelyStrategy());
        entity.setImportance(opts.getImportanceStrategy());

        // 匿名登录接口的监控日志不触发实时上传
        if (TextUtils.equals(log.mCmd, ServerConfig.getActionName("9003")))
        {
            // Monitor logs of the anonymous-login action pass no listener, so they are stored but
            // never schedule a real-time upload.
            logController.collectEntity(entity, null);
        }
        else
        {
            logController.collectEntity(entity, this);
        }
    }

    private static void handleSetExtraParams(Message msg)
    {
        // Static, since it touches only ServerConfig and UidManager. Every bundle value is read
        // with getString, so a value that is not a String is stored as null.
        Logger2.debug(TAG, "handleSetExtraParams()");
        if (null == msg)
        {
            Logger2.debug(TAG, "handleSetExtraParams(), msg is null");
            return;
        }
        Bundle data = msg.getData();
        if (null != data && !data.isEmpty())
        {
            Map<String, String> map = new HashMap<String, String>();
            for (String key : data.keySet())
            {
                String value = data.getString(key);
                map.put(key, value);
            }
            ServerConfig.putAllParams(map);
        }
        // 检测UID获取
        UidManager.getInstance().hasUid();
    }

    /**
     * Records when the delay ends and posts MSG_RUSH_TIME_BREAK_UP after the same delay. Example:
     * a delay of 600,000 ms at time T sets the deadline to T+600,000.
     */
    @Override
    public final void delayUploadForRushTime(long delay, int trigger)
    {
        // block upload auto logs
        this.rushTimeDeadline = System.currentTimeMillis() + delay;
        // The trigger rides in arg1 and obj stays null, so the replay has no event type.
        Message msg = obtainMessage(MSG_RUSH_TIME_BREAK_UP, null);
        msg.arg1 = trigger;
        sendMessageDelayed(msg, delay);
    }

    /**
     * True while a parked rush-time message is queued and its deadline has not passed. A message
     * still queued after its deadline is removed and false is returned, so the caller may go ahead
     * and upload now.
     */
    @Override
    public final boolean hasRushTimePending()
    {
        if (hasMessages(MSG_RUSH_TIME_BREAK_UP))
        {
            if (System.currentTimeMillis() > rushTimeDeadline)
            {
                removeMessages(MSG_RUSH_TIME_BREAK_UP);
                rushTimeDeadline = 0;
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Read only by handleInit, and only when no data interface is set, so it must be set before
     * MSG_INIT is handled.
     */
    public final void setActiveLogRealTime(boolean activeLogRealTime) {
        this.activeLogRealTime = activeLogRealTime;
	}

    public final boolean isInitialized() {
        return initialized;
    }

    /**
     * Read only in handleInit in this class, so setting it after init does not reach UidManager or
     * AppEnvironment2.
     */
    public final void setStatsDataInterface(IStatsDataInterface statsDataInterface) {
        this.statsDataInterface = statsDataInterface;
    }

	/**
	 * 激活事件触发日志收集
	 */
	private void handleActiveEvent(Message msg)
	{
		Logger2.debug(TAG, "handleActiveEvent");
		Bundle bundle = msg.getData();
		// An empty bundle is ignored. A null activeController skips the activation step, but the
		// UID check still runs.
		if (null == bundle || bundle.isEmpty())
		{
			return;
		}
		String eventName = bundle.getString("eventName");
		if (null != activeController)
		{
			activeController.onActiveEvent(eventName);
		}
		// 检测UID获取
		UidManager.getInstance().hasUid();
	}

	/**
	 * 检测激活
	 */
	private void handleCheckUploadActive(boolean checkOrRetry)
	{
		// The boolean picks both the log label and the flag passed on: true for a normal check,
		// false for a retry.
		activeController.checkUploadActive(checkOrRetry ? "handle MSG_CHECK_UPLOAD_ACTIVE" : "handle MSG_CHECK_UPLOAD_ACTIVE_RETRY", checkOrRetry);
	}


	/**
	 * 检测激活, 如果版本号变化需要重新成功上报激活
	 */
	private void handleCheckUploadActiveWhenVersionChannelChanged()
	{
		// Passes false, like a retry check, under its own label.
		activeController.checkUploadActive("handle MSG_CHECK_UPLOAD_ACTIVE_WHEN_VER_CHN_CHANGED", false);
	}

	/**
	 * 检测匿名登录
	 */
	private void handleCheckAnonLogin(boolean intime)
	{
		// intime is true for MSG_CHECK_ANON_LOGIN and false for MSG_CHECK_ANON_LOGIN_INTIME.
		UidManager.getInstance().checkAnonLogin(intime);
	}

    /**
     * Posts the login result as msg.obj. The bundle's isSuccess comes from userInfo being
     * non-null, while handleAnonLogin reads only msg.obj.
     */
    @Override
	public final void onActiveEnd(AnonLogin.UserInfo userInfo)
	{
		Logger2.debug(TAG, "onActiveEnd()");
		Message uploadMsg = obtainMessage(MSG_ANON_LOGIN);
		uploadMsg.obj = userInfo;
		Bundle data = new Bundle();
        boolean isSuccess = (null != userInfo);
		data.putBoolean("isSuccess", isSuccess);
		uploadMsg.setData(data);
		sendMessage(uploadMsg);
	}

    /**
     * sendToTarget queues the log on this handler, so collection runs on the handler thread.
     */
    @Override
    public final void onMonitorLog(InterfaceMonitorLog log)
    {
        Logger2.debug(TAG, "onInterfaceMonitorLog()， log is " + log);

        Message msg = obtainMessage(MSG_COLLECT_MONITOR_LOG, log);
        msg.sendToTarget();
    }

    /**
     * Hands activation upload results to the handler thread in the same way.
     */
    @Override
	public final void onUploadActiveEnd(UploadResult result)
	{
		Logger2.debug(TAG, "onActiveEnd()");
		sendMessage(obtainMessage(MSG_UPLOAD_ACTIVE_END, result));
	}

	/**
	 * 上传成功后延迟发送事件触发上传
	 */
	private static final int MSG_UPLOAD_SUCCESS_TRIGGER_UPLOAD = 21;
    /**
     * 触发实时日志上传
     */
    private final static int MSG_REALTIME_LOG_UPLOAD = 19;
	/**
	 * 初始化
	 */
	final static int MSG_INIT = 1;
	/**
	 * 设置额外的参数
	 */
	final static int MSG_SET_EXTRA_PARAMS = 2;
	/**
	 * 收集日志
	 */
	final static int MSG_COLLECT = 7;
	/**
	 * 手动触发上传
	 */
	final static int MSG_MANUAL_UPLOAD = 8;
    /**
     * 手动触发立刻上传
     */
    final static int MSG_MANUAL_IMMEDIATELY_UPLOAD = 25;
	/**
	 * 上传结束
	 */
	private final static int MSG_UPLOAD_END = 14;
	/**
	 * 定时上传
	 */
	private final static int MSG_TIMING_UPLOAD = 13;
	/**
	 * 定时存储
	 */
	private final static int MSG_TIMING_STORAGE = 12;
	/**
	 * 网络变化触发上传
	 */
	private final static int MSG_NETWORK_CHANGED = 10;
	/**
	 * 激活事件触发日志存入数据库
	 */
	final static int MSG_ACTIVE_EVENT = 9;
	/**
	 * 匿名登录
	 */
	private final static int MSG_ANON_LOGIN = 6;
	/**
	 * 检测是否需要匿名登录
	 */
	final static int MSG_CHECK_ANON_LOGIN = 16;
	/**
	 * 检测是否需要匿名登录
	 */
	final static int MSG_CHECK_ANON_LOGIN_INTIME = 24;
	/**
	 * 检测是否需要激活上报
	 */
	final static int MSG_CHECK_UPLOAD_ACTIVE = 17;
	/**
	 * 检测是否需要激活重试上报
	 */
	final static int MSG_CHECK_UPLOAD_ACTIVE_RETRY = 23;
	/**
	 * 版本或渠道变化后检测激活上报
	 */
	final static int MSG_CHECK_UPLOAD_ACTIVE_WHEN_VER_CHN_CHANGED = 18;
	/**
	 * 激活上传结束
	 */
	private final static int MSG_UPLOAD_ACTIVE_END = 15;
    /**
     * 避峰延迟任务完成
     */
    private static final int MSG_RUSH_TIME_BREAK_UP = 22;
	/**
	 * 收集性能监控log
	 */
	private static final int MSG_COLLECT_MONITOR_LOG = 20;
	/**
	 * TAG
	 */
	private final static String TAG = "LogHandler";

}
