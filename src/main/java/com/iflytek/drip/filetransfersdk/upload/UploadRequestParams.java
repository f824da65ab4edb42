package com.iflytek.drip.filetransfersdk.upload;

/**
 * How the blocks of an upload are requested: the HTTP method (volley numbering, 1 POST, 2 PUT) and
 * the business listener. Built with Builder.
 */
public class UploadRequestParams {

    private int requestMethod;

    private OnPostBodyCustomerListener postBodyCustomerListener;

    private UploadRequestParams(Builder builder) {
        this.requestMethod = builder.requestMethod;
        this.postBodyCustomerListener = builder.postBodyCustomerListener;
    }

    public int getRequestMethod() {
        return requestMethod;
    }

    public OnPostBodyCustomerListener getPostBodyCustomerListener() {
        return postBodyCustomerListener;
    }

    /**
     * The method defaults to 1 (POST), the default of HttpUploadImpl.
     */
    public static class Builder {

        private int requestMethod = 1;

        private OnPostBodyCustomerListener postBodyCustomerListener;

        public Builder appendRequestMethod(int val) {
            requestMethod = val;
            return this;
        }

        public Builder appendPostBodyCustomerListener(OnPostBodyCustomerListener val) {
            postBodyCustomerListener = val;
            return this;
        }

        public UploadRequestParams build() {
            return new UploadRequestParams(this);
        }
    }
}
