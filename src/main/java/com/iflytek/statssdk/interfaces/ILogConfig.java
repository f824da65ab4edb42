package com.iflytek.statssdk.interfaces;

import android.content.Context;

/**
 * A log configuration class named in the app's meta-data "LogConfiguration"; the SDK creates it
 * and lets it configure the logs at start.
 */
public interface ILogConfig {

    void initConfig(Context context, ILogConfiguration configuration);
}
