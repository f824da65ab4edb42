/*
 * Decides whether to upload stored logs, and which ones, for each kind of trigger. It runs on the
 * handler thread of the LogHandler that creates it. Collected entities go into LogDatabase. Each
 * trigger method then passes a chain of gates: network, an upload already running, an empty store,
 * mobile traffic limits, a rush-hour delay and per-kind intervals kept by UploadController. It
 * hands the chosen batch to UploadController. When an upload ends, handleUploadEnd lets the
 * database settle the batch before UploadController is told. A manual request that cannot run now
 * is parked in pendingEventName and replayed by the next periodic, network or upload-success
 * trigger. init must run before any other method.
 */
package com.iflytek.statssdk.control;

import android.content.Context;
import android.util.Pair;

import com.iflytek.statssdk.config.LogConfigController;
import com.iflytek.statssdk.device.NetworkUtils2;
import com.iflytek.statssdk.entity.LogEntity;
import com.iflytek.statssdk.entity.options.LogOptions;
import com.iflytek.statssdk.interfaces.LogCollectListener;
import com.iflytek.statssdk.interfaces.StatsCallback;
import com.iflytek.statssdk.storage.db.LogDbController;
import com.iflytek.statssdk.upload.UploadTimeHelper;
import com.iflytek.statssdk.util.Logger2;

import java.util.ArrayList;
import java.util.List;

final class LogController
{
    private Context context;
    /**
     * Both helpers stay null until init runs, and every trigger and collect method uses them
     * without a null check.
     */
    private LogDatabase logDatabase;
    private UploadController uploadController;

    /**
     * Callback, the owning LogHandler here, used to park an upload during rush time and to ask
     * whether a parked one is still pending; it is also handed to UploadController.
     */
    private StatsCallback uploadScheduler;
    /**
     * Event type of a manual upload refused because another upload was running or the manual
     * interval had not passed; the next periodic, network-connected or upload-success trigger
     * clears and replays it. Only one is kept, so a newer refusal overwrites an older one.
     */
    private String pendingEventName;

    LogController(Context context, StatsCallback uploadScheduler)
    {
        this.context = context;
        this.uploadScheduler = uploadScheduler;
    }

    /**
     * 自动触发上传日志请求
     */
    private void autoTriggerUpload(int trigger)
    {
        // Serves triggers 1 (collect count reached), 3 (periodic), 4 (network connected) and 5
        // (after a successful upload), and replays them when a rush-time delay ends. Each call
        // sends at most one batch, tried in priority order: real-time logs, then monitor logs,
        // then non-real-time logs with timing logs appended; the first non-empty batch wins.
        if (!NetworkUtils2.isNetworkConnected(context))
        {
            Logger2.debug("LogController", "autoTriggerUpload cancel, network is not available!");
            return;
        }
        if (uploadController.isUploading())
        {
            Logger2.debug("LogController", "autoTriggerUpload cancel, there is another uploading task!");
            return;
        }
        // An empty store ends every path here, so none of the later queries run when there is
        // nothing to send.
        int totalCount = logDatabase.getTotalCount();
        if (totalCount <= 0)
        {
            Logger2.info("LogController", "get upload log, total count is 0");
            return;
        }
        // 仅在移动网络下获取流量限制数据
        Pair<Boolean,Boolean> limits = null;
        // Limits are read only on mobile data. The first flag cancels everything, and the second
        // stops every batch after the real-time one. On other networks limits stays null and both
        // checks are skipped.
        if (NetworkUtils2.isMobileNetworkConnected(context))
        {
            limits = UploadController.getDataTrafficLimits();
            if (limits.first)
            {
                Logger2.debug("LogController", "autoTriggerUpload cancel, data traffic over total limit");
                return;
            }
        }
        // A rush-time delay already parked means a replay is coming, so this trigger is dropped
        // instead of being parked a second time.
        if (uploadScheduler.hasRushTimePending())
        {
            Logger2.info("LogController", "autoTriggerUpload cancel, there is an avoid rush time delay task!");
            return;
        }
        // A non-zero delay means now falls in a rush window. The trigger number is parked with the
        // scheduler and comes back through dispatchTrigger when the delay ends. Example: a delay
        // of 1,800,000 ms is logged as 30 minutes.
        long delay = UploadTimeHelper.getRushTimeFixDelay(System.currentTimeMillis());
        if (0 != delay)
        {
            uploadScheduler.delayUploadForRushTime(delay, trigger);
            Logger2.debug("LogController", "autoTriggerUpload delay for rush time, delay minute is " + delay / 60000);
            return;
        }
        // Real-time biz logs go first, subject to UploadController's interval rule; an empty
        // result or a refused interval falls through to the lower-priority batches.
        if (uploadController.canUploadRealTime())
        {
            final List<LogEntity> logEntities = logDatabase.getRealTimeLogs(LogConfigController.getUploadCapacity());
            if (logEntities != null && !logEntities.isEmpty())
            {
                uploadController.uploadRealTimeLogs(trigger, logEntities);
                Logger2.info("LogController", "autoTriggerUpload, upload realTime biz log!");
                return;
            }
            else
            {
                Logger2.info("LogController", "autoTriggerUpload, there is no realTime biz log");
            }
        }
        else
        {
            Logger2.debug("LogController", "autoTriggerUpload, uplogRealTime within interval!");
        }
        // 没有流量限制，或者不存在非实时日志的流量限制
        if (limits != null && limits.second)
        {
            Logger2.debug("LogController", "autoTriggerUpload cancel nonRealTimeLog, data traffic over real time log limit");
            return;
        }
        // Trigger 5 (follow-up after a successful upload) skips monitor logs and goes straight to
        // non-real-time logs.
        if (5 != trigger)
        {
            if (uploadController.canUploadMonitorLogs(trigger))
            {
                final List<LogEntity> logEntities = logDatabase.getMonitorLogs(LogConfigController.getUploadCapacity());
                if (logEntities != null && !logEntities.isEmpty())
                {
                    uploadController.uploadMonitorLogs(trigger, logEntities);
                    Logger2.info("LogController", "autoTriggerUpload, upload monitor log!");
                    return;
                }
                else
                {
                    Logger2.info("LogController", "autoTriggerUpload, there is no monitor log");
                }
            }
            else
            {
                Logger2.debug("LogController", "autoTriggerUpload, upmd within interval!");
            }
        }
        // The upload capacity caps only this query; timing logs appended below are not counted
        // against it.
        final List<LogEntity> nonRealTimeLogList = logDatabase.getNonRealTimeLogs(LogConfigController.getUploadCapacity());
        // uploadTime大于最大上传间隔
        boolean largeMaxInterval = Math.abs(System.currentTimeMillis() - ControlSettings.getLastTime("statlog"))
                > LogConfigController.getMaxUploadInterval();
        // Timing logs join only when more than the maximum upload interval has passed since the
        // last statlog upload. abs makes a clock moved backwards count as elapsed time. Example:
        // an interval of 86,400,000 ms and a last upload 25 hours ago give true.
        if (largeMaxInterval)
        {
            List<LogEntity> timingList = logDatabase.getTimingLogs();
            if (null != timingList && !timingList.isEmpty())
            {
                // A null non-real-time result cannot take the timing logs, so they go up as their
                // own batch; otherwise they are appended to the same list.
                if (null == nonRealTimeLogList)
                {
                    uploadController.uploadLogs(trigger, timingList);
                    return;
                }
                nonRealTimeLogList.addAll(timingList);
            }
        }
        if (null != nonRealTimeLogList && !nonRealTimeLogList.isEmpty())
        {
            uploadController.uploadLogs(trigger, nonRealTimeLogList);
        }
    }

    /**
     * The database controller and the config are set up before LogDatabase and UploadController
     * are created; calling any trigger before this dereferences null helpers.
     */
    public final void init()
    {
        LogDbController.getInstance().init2(context);
        LogConfigController.init();
        logDatabase = new LogDatabase(context);
        uploadController = new UploadController(uploadScheduler);
    }

    /**
     * Maps a trigger code to its entry point: 6 is manual and needs eventType, 2 is the real-time
     * path, and any other code goes through the automatic gates. LogHandler calls this when a
     * rush-time delay ends.
     */
    final void dispatchTrigger(int trigger, String eventType)
    {
        if (6 == trigger)
        {
            manualTriggerUpload(eventType);
        }
        else if (2 == trigger)
        {
            realTimeTriggerUpload();
        }
        else
        {
            autoTriggerUpload(trigger);
        }
    }

    /**
     * 主动方式触发实时日志上传
     */
    final void realTimeTriggerUpload()
    {
        // Uses the same gates as the automatic path but has no rush-time check, so rush hours
        // never hold real-time logs back. After real-time biz logs it falls back to real-time
        // monitor logs, not to non-real-time ones.
        Logger2.debug("LogController", "trigger upload logs: real time log trigger");
        if (!NetworkUtils2.isNetworkConnected(context))
        {
            Logger2.debug("LogController", "realTimeTriggerUpload cancel, network is not available!");
            return;
        }
        if (uploadController.isUploading())
        {
            Logger2.debug("LogController", "realTimeTriggerUpload cancel, there is another uploading task!");
            return;
        }
        int totalCount = logDatabase.getTotalCount();
        if (totalCount <= 0)
        {
            Logger2.info("LogController", "get upload log, total count is 0");
            return;
        }
        // 仅在移动网络下获取流量限制数据
        Pair<Boolean,Boolean> limits = null;
        if (NetworkUtils2.isMobileNetworkConnected(context))
        {
            limits = UploadController.getDataTrafficLimits();
            if (limits.first)
            {
                Logger2.debug("LogController", "realTimeTriggerUpload cancel, data traffic over total limit");
                return;
            }
        }
        if (uploadController.canUploadRealTime())
        {
            final List<LogEntity> logEntities = logDatabase.getRealTimeLogs(LogConfigController.getUploadCapacity());
            if (logEntities != null && !logEntities.isEmpty())
            {
                uploadController.uploadRealTimeLogs(2, logEntities);
                Logger2.info("LogController", "realTimeTriggerUpload, upload realTime biz log!");
                return;
            }
            else
            {
                Logger2.info("LogController", "realTimeTriggerUpload, there is no realTime biz log");
            }
        }
        else
        {
            Logger2.debug("LogController", "realTimeTriggerUpload, uplogRealTime within interval!");
        }
        // 没有流量限制，或者不存在实时监控日志的流量限制
        if (limits != null && limits.second)
        {
            Logger2.debug("LogController", "realTimeTriggerUpload cancel, data traffic over real time log limit, not upload monitor log");
            return;
        }
        // Reached only when no real-time biz batch went out and the second traffic flag is clear.
        final List<LogEntity> monitorLogEntities = logDatabase.getRealTimeMonitorLogs(LogConfigController.getUploadCapacity());
        if (monitorLogEntities != null && !monitorLogEntities.isEmpty())
        {
            uploadController.uploadMonitorLogs(2, monitorLogEntities);
        }
    }

    final void flushTimingLogs()
    {
        // Driven by LogHandler's repeating MSG_TIMING_STORAGE message.
        logDatabase.flush();
    }

    /**
     * 收集日志，此过程会将日志先存至数据库
     */
    final void collectLog(String eventType, String controlCode, List<LogEntity> entities, LogCollectListener listener)
    {
        // The switch is looked up by control code, so logs of a disabled code are dropped before
        // the database is touched.
        LogOptions options = LogConfigController.getLogOptions(controlCode);
        if (!options.isLogSwitchOn())
        {
            Logger2.debug("LogController", "collectLog(), switch is off for controlCode:" + controlCode);
            return;
        }
        Logger2.debug("LogController" , "add log : " + entities);

        int count = logDatabase.insertLogs(eventType, options.getImportanceStrategy(), entities);
        // Timely strategy 1 marks real-time logs. They only notify the listener, which schedules a
        // separate real-time upload, and never take the count-based path below. A null listener,
        // used for anonymous-login monitor logs, means no real-time upload is scheduled.
        boolean isNeedRealTimeUpload = (1 == options.getTimelyStrategy());

        Logger2.debug("LogController", "collectLog(), isNeedRealTimeUpload is " + isNeedRealTimeUpload);
        if (isNeedRealTimeUpload)
        {
            if (null != listener)
            {
                listener.onCollectRealTimeLog2();
            }
        }
        else if (count > LogConfigController.getTriggerUploadNum())
        {
            // Other logs start an automatic upload (trigger 1) only when the count returned by
            // insertLogs is strictly greater than the configured threshold.
            Logger2.debug("LogController", "trigger upload logs: autoTrigger after collect, log count reach trigger count");
            autoTriggerUpload(1);
        }
    }

    /**
     * 处理日志上传结束
     * @param isSuccess 是否成功
     */
    final void handleUploadEnd(boolean isSuccess)
    {
        // The database settles the result using the plan still held by UploadController before the
        // controller hears that the upload ended, so these two calls must keep this order.
        Logger2.debug("LogController", "handleUploadEnd(), isUploadSuccess " + isSuccess);
        // 处理上传结果
        logDatabase.handleUploadResult(isSuccess, uploadController.getUploadPlan());
        uploadController.onUploadEnd(isSuccess);
    }

    /**
     * 手动执行上传日志请求
     */
    final void manualTriggerUpload(String eventName)
    {
        // Unlike the automatic path, a busy uploader or an early request does not lose the
        // request: the event type is parked in pendingEventName and replayed later.
        Logger2.debug("LogController", "trigger upload logs: manual trigger");
        if (!NetworkUtils2.isNetworkConnected(context))
        {
            Logger2.debug("LogController", "manualTriggerUpload cancel, network is not available!");
            return;
        }
        if (uploadController.isUploading())
        {
            Logger2.debug("LogController", "manualTriggerUpload cancel, there is another uploading task!");
            pendingEventName = eventName;
            return;
        }
        int totalCount = logDatabase.getTotalCount();
        if (totalCount <= 0)
        {
            Logger2.info("LogController", "get upload log, total count is 0");
            return;
        }
        // 仅在移动网络下获取流量限制数据
        if (NetworkUtils2.isMobileNetworkConnected(context))
        {
            // On mobile data only the second flag is checked here; the first (total) flag does not
            // stop a manual upload.
            Pair<Boolean,Boolean> limits = UploadController.getDataTrafficLimits();
            if (limits.second)
            {
                Logger2.debug("LogController", "manualTriggerUpload cancel, data traffic over real time log limit");
                return;
            }
        }
        // 判断是否在允许上传的时间间隔外
        if (uploadController.canManualUpload())
        {
            // Only logs of this event type are sent, up to the upload capacity, through the
            // uploadLogs overload that takes no trigger code.
            final List<LogEntity> list = logDatabase.getLogsByEventType(eventName, LogConfigController.getUploadCapacity());
            if (list != null && !list.isEmpty())
            {
                Logger2.info("LogController", "manualTriggerUpload, upload " + eventName + " log!");
                uploadController.uploadLogs(list);
            }
            else
            {
                Logger2.debug("LogController", "manualTriggerUpload, there is no " + eventName + "  log!");
            }
        }
        else
        {
            Logger2.debug("LogController", "manualTriggerUpload cancel, upload frequency is within interval!");
            pendingEventName = eventName;
        }
    }

    /**
     * 定时触发上传任务
     */
    final void periodTriggerUpload()
    {
        // A parked manual request takes this tick in place of the automatic upload. The field is
        // cleared before the call, so a new refusal inside manualTriggerUpload can park it again.
        Logger2.debug("LogController", "trigger upload logs: periodTriggerUpload");
        // 判断是否存在等待上次上传的任务
        if (pendingEventName != null)
        {
            String eventName = pendingEventName;
            pendingEventName = null;
            manualTriggerUpload(eventName);
        }
        else
        {
            autoTriggerUpload(3);
        }
    }

    /**
     * 立刻触发上传的任务
     */
    final void immediatelyTriggerUpload(final String eventType)
    {
        // Skips the busy check, the traffic limits, the rush-time check and the interval rules;
        // only a missing network or an empty store stops it.
        Logger2.debug("LogController", "trigger upload logs: immediately trigger");
        if (!NetworkUtils2.isNetworkConnected(context))
        {
            Logger2.debug("LogController", "immediatelyTriggerUpload cancel, network is not available!");
            return;
        }
        int totalCount = logDatabase.getTotalCount();
        if (totalCount <= 0)
        {
            Logger2.info("LogController", "get upload log, total count is 0");
            return;
        }
        final List<LogEntity> list = logDatabase.getLogsByEventType(eventType, LogConfigController.getUploadCapacity());
        if (list != null && !list.isEmpty())
        {
            uploadController.uploadLogs(list);
        }
    }

    /**
     * 网络连接时触发上传
     */
    final void networkConnectedTriggerUpload()
    {
        // Throttled by the idle upload interval, measured from last_net_trigger_up_time. The
        // timestamp is saved before any upload gate runs, so a reconnect that finds nothing to
        // send still starts a new window.
        boolean outsideMinInterval = Math.abs(System.currentTimeMillis() - ControlSettings.getTime("last_net_trigger_up_time"))
                > LogConfigController.getIdleUploadInterval();
        // 判断是否在最小上传间隔内
        if (!outsideMinInterval)
        {
            Logger2.debug("LogController", "trigger upload logs: networkConnectedTriggerUpload | cancel because within min interval");
            return;
        }
        Logger2.debug("LogController", "trigger upload logs: networkConnectedTriggerUpload");
        ControlSettings.setTime("last_net_trigger_up_time", System.currentTimeMillis());

        // 判断是否存在等待上次上传的任务
        if (pendingEventName != null)
        {
            String eventName = pendingEventName;
            pendingEventName = null;
            manualTriggerUpload(eventName);
        }
        else
        {
            autoTriggerUpload(4);
        }
    }

    /**
     * Reached through the delayed MSG_UPLOAD_SUCCESS_TRIGGER_UPLOAD; trigger 5 makes the automatic
     * path skip monitor logs.
     */
    final void uploadSuccessTriggerUpload()
    {
        Logger2.debug("LogController", "trigger upload logs: uploadSuccessTriggerUpload");
        // 判断是否存在等待上次上传的任务
        if (pendingEventName != null)
        {
            String eventName = pendingEventName;
            pendingEventName = null;
            manualTriggerUpload(eventName);
        }
        else
        {
            autoTriggerUpload(5);
        }
    }

    /**
     * 收集单条日志
     */
    final void collectEntity(LogEntity entity, LogCollectListener listener)
    {
        // Wraps the entity in a one-element list and uses its own event type and control code, so
        // collectLog checks the switch for it again.
        List<LogEntity> entityList = new ArrayList<LogEntity>(1);
        entityList.add(entity);
        collectLog(entity.eventType, entity.getControlCode(), entityList, listener);
    }
}
