package com.iflytek.drip.filetransfersdk.download.impl;

import com.iflytek.drip.filetransfersdk.http.common.CommonHttpTask;

/**
 * One task of a transfer manager: its info and, while it runs, its HTTP request.
 */
public class CommonItem<Common_Info extends CommonInfo, Common_HttpRequest extends CommonHttpTask> {

	public Common_Info mCommonInfo;

	public Common_HttpRequest mHttpRequest;

	public CommonItem() {
	}
}
