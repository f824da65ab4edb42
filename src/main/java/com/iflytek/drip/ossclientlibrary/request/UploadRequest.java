/*
 * Adds to the base request a slot for an upload-task listener that callers set and read; the class
 * stays abstract, so subclasses still supply actionRequest.
 */
package com.iflytek.drip.ossclientlibrary.request;

import com.iflytek.drip.filetransfersdk.upload.OnUploadTaskListener;
import com.iflytek.drip.ossclientlibrary.requestParams.IEndpointUrl;
import com.iflytek.drip.ossclientlibrary.signature.ISignatureParams;

public abstract class UploadRequest extends AbsRequest {

	public UploadRequest(ISignatureParams signatureParams, IEndpointUrl endpointUrl) {
		super(signatureParams, endpointUrl);
	}

	private OnUploadTaskListener uploadTaskListener;

	public OnUploadTaskListener getUploadTaskListener() {
		return uploadTaskListener;
	}

	public void setUploadTaskListener(OnUploadTaskListener uploadTaskListener) {
		this.uploadTaskListener = uploadTaskListener;
	}




}
