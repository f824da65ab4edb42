/*
 * Forwards OnDownloadTaskListener events from any thread into the owning DownloadObserver's
 * main-thread handler, wrapping each info object in a message whose code selects the callback that
 * ObserverHandler runs.
 */
package com.iflytek.drip.filetransfersdk.download;

import com.iflytek.drip.filetransfersdk.download.interfaces.OnDownloadTaskListener;
import com.iflytek.drip.filetransfersdk.util.log.Logging;

class DownloadTaskListenerAdapter implements OnDownloadTaskListener {
	final DownloadObserver owner;

	DownloadTaskListenerAdapter(DownloadObserver owner) {
		this.owner = owner;
	}

	@Override
	public void onAdded(DownloadObserverInfo info) {
		if (Logging.isDebugLogging()) {
			Logging.d("APP", "DownloadTaskCallBack onAdded" + info.getType());
		}
		// Codes 1 to 4 must match MSG_ADDED, MSG_REMOVED, MSG_STATUS_CHANGED and MSG_PROGRESS in
		// DownloadObserver.
		owner.handler.sendMessage(owner.handler.obtainMessage(1, info));
	}

	@Override
	public void onProgress(DownloadObserverInfo info) {
		owner.handler.sendMessage(owner.handler.obtainMessage(4, info));
	}

	@Override
	public void onRemoved(DownloadObserverInfo info) {
		owner.handler.sendMessage(owner.handler.obtainMessage(2, info));
	}

	@Override
	public void onStatusChanged(DownloadObserverInfo info) {
		if (Logging.isDebugLogging()) {
			Logging.d("APP",
					"DownloadTaskCallBack onStatusChanged" + info.getType());
		}
		owner.handler.sendMessage(owner.handler.obtainMessage(3, info));
	}
}
