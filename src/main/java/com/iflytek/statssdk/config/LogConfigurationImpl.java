/*
 * Implements ILogConfiguration by checking arguments and handing each setting to the holder that
 * keeps it. App id, channel and version go to the AppEnvironment2 singleton; URLs and required
 * params go to ServerConfig; proxy settings go to ProxyManager. Log options, data traffic and
 * retry policy go to LogConfigController. Empty app ids, channel ids, proxy hosts and server URLs
 * are rejected with a RuntimeException; the other setters pass their values on unchecked.
 */
package com.iflytek.statssdk.config;

import com.iflytek.statssdk.env.AppEnvironment2;
import com.iflytek.statssdk.env.ServerConfig;
import com.iflytek.statssdk.env.proxy.ProxyConfig;
import com.iflytek.statssdk.env.proxy.ProxyManager;
import com.iflytek.statssdk.util.StringUtils;
import com.iflytek.statssdk.entity.options.LogOptions;
import com.iflytek.statssdk.interfaces.ILogConfiguration;

import java.util.HashMap;

/**
 * 统计配置实现类
 */
public final class LogConfigurationImpl implements ILogConfiguration {

	@Override
	public final void addLogOptions(String logName, LogOptions logOptions) {
		// Replaces any options stored under the same name; if LogConfigController.init runs
		// afterwards, its defaults overwrite those of the built-in realtime names.
		LogConfigController.putLogOptions(logName, logOptions);
	}

	@Override
	public final void setAppId(String id) {
		if(StringUtils.isEmpty(id)){
			throw new RuntimeException("appId cannot be empty");
		}
		AppEnvironment2.getInstance().setAppId(id);
	}

	@Override
	public final void setChannelId(String id) {
		if(StringUtils.isEmpty(id)){
			throw new RuntimeException("channelId cannot be empty");
		}
		AppEnvironment2.getInstance().setChannel(id);
	}

	@Override
	public final void setMaxDataTraffic(int maxDataTraffic) {
		// No range check; the value goes straight into the store.
		LogConfigController.setMaxDataTraffic(maxDataTraffic);
	}

	@Override
	public final void setProxyServer(String host, int port, String scheme) {
		if(StringUtils.isEmpty(host)){
			throw new RuntimeException("proxy host cannot be empty");
		}
		ProxyManager.setProxyConfig(new ProxyConfig(host, port, scheme));
	}

	@Override
	public final void setRequiredParams(HashMap<String, String> params) {
		ServerConfig.putAllParams(params);
	}

	@Override
	public final void setRetryPolicy(int sec, int retryCount) {
		// LogConfigStore clamps the policy to at least 5 seconds and at most 5 retries.
		LogConfigController.setRetryPolicy(sec, retryCount);
	}

	@Override
	public final void setServerUrl(String url) {
		if(StringUtils.isEmpty(url)){
			throw new RuntimeException("server url cannot be empty");
		}
		ServerConfig.setServerUrl(url);
	}

	@Override
	public final void setTestServerUrl(String url) {
		if(StringUtils.isEmpty(url)){
			throw new RuntimeException("test server url cannot be empty");
		}
		ServerConfig.setTestServerUrl(url);
	}

	@Override
	public final void setVersionName(String versionName) {
		// Not checked for empty, unlike the ids and URLs.
		AppEnvironment2.getInstance().setAppVersion(versionName);
	}

}
