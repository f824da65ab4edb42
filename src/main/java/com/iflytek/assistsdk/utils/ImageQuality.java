/*
 * Four target sizes, from largest to smallest; the constants carry no numeric values.
 */
package com.iflytek.assistsdk.utils;

/**
 * 反馈截图压缩后的目标大小
 */
public enum ImageQuality {
    IMAGE_200K,
    IMAGE_150K,
    IMAGE_100K,
    IMAGE_50K
}
