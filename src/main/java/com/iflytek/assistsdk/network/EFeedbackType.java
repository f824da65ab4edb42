/*
 * Codes are fixed in the constructor, so adding or reordering constants does not change what is
 * sent.
 */
package com.iflytek.assistsdk.network;

/**
 * 反馈类型，getType()为上传到服务端的类型值
 */
public enum EFeedbackType {
    /** 产品建议 */
    PRODUCT_SUGGEST(1);

    private final int type;

    EFeedbackType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
