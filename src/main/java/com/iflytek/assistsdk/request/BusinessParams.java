/*
 * Collects app and device identifiers through a Builder that requires appId.
 * DripRequestFactory.setBusinessParams copies the instance fields into AppEnvironment, and
 * AbsRequest.packCommonRequest reads them from there. Custom parameters skip the instance and go
 * straight into the static customBaseParams map, so they apply to every later request. Repeated
 * appends merge with earlier ones.
 */
package com.iflytek.assistsdk.request;

import java.util.HashMap;
import java.util.Map;

/**
 * 业务参数
 *
 */
public class BusinessParams {
	public String appId;
	public String uuid;
	public String imei;
	public String androidId;
	public String ua;
	public String channel;
	public String version;
	/**
	 * Static and shared by all builders; stays null until a non-empty map is appended, and
	 * packCommonRequest reads it on every send.
	 */
	public static Map<String, String> customBaseParams;
	
	/**
	 * customBaseParams is not copied because it already lives in the static map.
	 */
	private BusinessParams(Builder builder){
		this.appId = builder.appId;
		this.imei = builder.imei;
		this.androidId = builder.androidId;
		this.ua = builder.ua;
		this.channel = builder.channel;
		this.version = builder.version;
		this.uuid = builder.uuid;
	}
	
	public static class Builder{
		private String appId;
		private String uuid;
		private String imei;
		private String androidId;
		private String ua;
		private String channel;
		private String version;
		
		/**
		 * 构造函数
		 */
		public Builder(String appId){
			this.appId = appId;
		}
		
		/**
		 * 添加androidId
		 */
		public Builder appendAndroidId(String androidId){
			this.androidId = androidId;
			return this;
		}
		
		/**
		 * 添加渠道号
		 */
		public Builder appendChannel(String channel){
			this.channel = channel;
			return this;
		}
		
		/**
		 * 添加客户端定义通用参数集合
		 */
		public Builder appendCustomBaseParams(Map<String, String> params){
			// Takes effect at once, even if build() is never called; null or empty input changes
			// nothing. Appending {a=1} and then {a=2, b=3} leaves {a=2, b=3}.
			if(null != params){
				if(params.isEmpty())
					return this;
				if(null == BusinessParams.customBaseParams)
					BusinessParams.customBaseParams = new HashMap<String, String>();
				BusinessParams.customBaseParams.putAll(params);
			}
			return this;
		}
		
		/**
		 * 添加uuid
		 */
		public Builder appendUuid(String uuid){
			this.uuid = uuid;
			return this;
		}

		/**
		 * 添加imei
		 */
		public Builder appendImei(String imei){
			this.imei = imei;
			return this;
		}
		
		/**
		 * 添加user agent
		 */
		public Builder appendUa(String ua){
			this.ua = ua;
			return this;
		}
		
		/**
		 * 添加版本号
		 */
		public Builder appendVersion(String version){
			this.version = version;
			return this;
		}
		
		/**
		 * 构建对象
		 */
		public BusinessParams build(){
			return new BusinessParams(this);
		}
	}
}
