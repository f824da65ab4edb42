package com.iflytek.statssdk.interfaces;

import android.content.Context;

/**
 * The app's side of the SDK, handed to Logger.init.
 */
public interface IStatsDataInterface {

    /** Called once at the SDK's start, when the app's manifest has meta-data. */
    void initConfig(Context context, ILogConfiguration configuration);

    boolean isActiveLogRealTime();
}
