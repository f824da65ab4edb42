/*
 * Base class for download observers: subclasses implement the four callbacks, and the SDK side
 * calls the OnDownloadTaskListener returned by getTaskListener. That listener turns each event
 * into a message for ObserverHandler, which runs on the main looper and dispatches on the message
 * code, so the abstract callbacks run on the main thread.
 */
package com.iflytek.drip.filetransfersdk.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.drip.filetransfersdk.download.interfaces.OnDownloadTaskListener;
import com.iflytek.drip.filetransfersdk.util.log.Logging;

import java.lang.ref.WeakReference;

/**
 * 遵守下载数据观察规则的回调类，通过回调函数接收下载数据的变化
 *
 */
public abstract class DownloadObserver {

	/**
	 * Message codes; DownloadTaskListenerAdapter sends the same values as the literals 1 to 4, so
	 * both must change together.
	 */
	private static final int MSG_ADDED = 1;
	private static final int MSG_REMOVED = 2;
	private static final int MSG_STATUS_CHANGED = 3;
	private static final int MSG_PROGRESS = 4;

	private OnDownloadTaskListener taskListener = new DownloadTaskListenerAdapter(
			this);
	/**
	 * Package-private so that the adapter can post messages to it.
	 */
	ObserverHandler handler = new ObserverHandler(this);

	OnDownloadTaskListener getTaskListener() {
		return taskListener;
	}

	public abstract void onAdded(DownloadObserverInfo info);

	public abstract void onRemoved(DownloadObserverInfo info);

	public abstract void onProgress(DownloadObserverInfo info);

	public abstract void onStatusChanged(DownloadObserverInfo info);

	static class ObserverHandler extends Handler {
		private WeakReference<DownloadObserver> ownerRef;

		public ObserverHandler(DownloadObserver owner) {
			super(Looper.getMainLooper());
			ownerRef = new WeakReference<DownloadObserver>(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			routeMessage(msg);
		}

		public void routeMessage(Message msg) {
			// Only a weak reference to the observer is kept, so queued messages do not keep it
			// reachable; messages that arrive after it has been collected are dropped.
			if (ownerRef.get() == null) {
				return;
			}
			DownloadObserver own = ownerRef.get();
			switch (msg.what) {
			case MSG_ADDED:
				own.onAdded((DownloadObserverInfo) msg.obj);
				if (Logging.isDebugLogging()) {
					Logging.d("APP", "DownloadTaskCallBack callBack.onAdded"
							+ ((DownloadObserverInfo) msg.obj).getType());
				}
				break;
			case MSG_REMOVED:
				own.onRemoved((DownloadObserverInfo) msg.obj);
				break;
			case MSG_STATUS_CHANGED:
				own.onStatusChanged((DownloadObserverInfo) msg.obj);
				if (Logging.isDebugLogging()) {
					Logging.d("APP",
							"DownloadTaskCallBack callBack.onStatusChanged"
									+ ((DownloadObserverInfo) msg.obj)
											.getType());
				}
				break;
			case MSG_PROGRESS:
				own.onProgress((DownloadObserverInfo) msg.obj);
				break;
			default:
				break;
			}
		}
	}
}
