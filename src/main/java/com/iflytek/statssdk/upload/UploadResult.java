/*
 * Holds the outcome of one upload request: success, url and type are fixed at construction, while
 * data and message can be set afterwards; getters return the stored values unchanged.
 */
package com.iflytek.statssdk.upload;

/**
 * 上传结果类
 */
public final class UploadResult {

	private boolean success;
	/**
	 * data and message stay null until their setters are called.
	 */
	private Object data;
	private String url;
	private String type;
	private String message;

	public UploadResult(boolean success, String url, String type) {

		super();

		this.success = success;
		this.url = url;
		this.type = type;

	}

	/**
	 * 设置上传任意结果数据
	 * 
	 * @param data
	 */
	public final void setData(Object data) {

		this.data = data;

	}

	/**
	 * 设置上传任意结果信息
	 * 
	 * @param message
	 */
	public final void setMessage(String message) {

		this.message = message;

	}

	/**
	 * 上传是否成功
	 * 
	 * @return
	 */
	public final boolean isSuccess() {

		return success;

	}

	/**
	 * 获取上传任意结果数据
	 * 
	 * @return
	 */
	public final Object getData() {

		return data;

	}

	/**
	 * 返回上传url
	 * 
	 * @return
	 */
	public final String getUrl() {

		return url;

	}

	/**
	 * 返回上传类型
	 * 
	 * @return
	 */
	public final String getType() {

		return type;

	}

	/**
	 * 获取上传任意结果信息
	 * 
	 * @return
	 */
	public final String getMessage() {

		return message;

	}

}
