/*
 * Turns images into byte arrays sized for upload. compressBoundsBitmap first reads only an image's
 * bounds and takes width, height and kilobyte limits from the ImageQuality. It returns the source
 * bytes unchanged when they already fit. Otherwise it decodes a subsampled bitmap and hands it to
 * compressQualityBitmap, which lowers JPEG quality until the output fits. bitmap2ByteArray makes a
 * single compress pass at the format and quality the caller gives.
 */
package com.iflytek.assistsdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片处理工具类.
 */
public class ImageUtils {

    private ImageUtils() {
    }

    /**
     * 将Bitmap转换为byte[].
     * 
     * @param bmp
     *            需要转换的 Bitmap
     * @param format
     *            BitMap format
     * @param quality
     *            [0~100], 数值越小，图片压缩后越小
     * @return BitMap 转换后的byte数组, 如果错误则返回null
     */
    public static byte[] bitmap2ByteArray(Bitmap bmp, Bitmap.CompressFormat format, int quality) {
        // A null bitmap, or any exception thrown while compressing, yields null instead of bytes.
        if (bmp == null) {
            return null;
        }

        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            bmp.compress(format, quality, baos);
            return baos.toByteArray();
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                }
            }
        }

        return null;
    }

    /**
     * 通过 Uri 压缩图片
     * @param context 上下文
     * @param uri     图片Uri 地址
     * @return 压缩后的图片数据，压缩失败时返回null
     */
    public static byte[] compressBoundsBitmap(Context context,
                                              Uri uri, ImageQuality quality) {
        InputStream input = null;
        int maxWidth = 0;
        int maxHeight = 0;
        int maxSize = 0;
        Bitmap bitmap = null;
        try {
            input = context.getContentResolver().openInputStream(uri);
            BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
            onlyBoundsOptions.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this pass fills outWidth and outHeight without
            // allocating pixels, which is why the stream is opened again later.
            BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
            int width = onlyBoundsOptions.outWidth;
            int height = onlyBoundsOptions.outHeight;
            // A size of -1 means the stream could not be decoded as an image, so null is returned.
            if (width == -1 || height == -1) {
                // 不是图片
                input.close();
                return null;
            }

            // maxSize is in kilobytes and is multiplied by 1024 wherever it is compared with byte
            // counts; any quality not listed falls back to the 100K limits.
            switch (quality) {
                case IMAGE_200K:
                    maxWidth = 680;
                    maxHeight = 1130;
                    maxSize = 200;
                    break;
                case IMAGE_150K:
                    maxWidth = 590;
                    maxHeight = 980;
                    maxSize = 150;
                    break;
                case IMAGE_100K:
                    maxWidth = 480;
                    maxHeight = 800;
                    maxSize = 100;
                    break;
                case IMAGE_50K:
                    maxWidth = 340;
                    maxHeight = 565;
                    maxSize = 50;
                    break;
                default:
                    maxWidth = 480;
                    maxHeight = 800;
                    maxSize = 100;
                    break;
            }

            input.close();
            int rate = 1;
            // Each ratio uses integer division, and the smaller one becomes the sample size, so
            // the decoded sides stay at or above their limits. Example with IMAGE_100K and a
            // 2000x3000 image: 2000/480 = 4 and 3000/800 = 3, so rate is 3.
            if (width > maxWidth) {
                rate = width / maxWidth;
            }
            int rateNew = 1;
            if (height > maxHeight) {
                rateNew = height / maxHeight;
            }
            // 取宽高缩放比中较小的一个
            if (rate > rateNew) {
                rate = rateNew;
            }
            if (rate <= 0) {
                rate = 1;
            }
            // compress rate
            onlyBoundsOptions.inJustDecodeBounds = false;
            onlyBoundsOptions.inSampleSize = rate;

            // A fresh stream is needed because the bounds pass consumed the first one.
            input = context.getContentResolver().openInputStream(uri);
            // 是否达到目标大小
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int count;
            // Reading stops once the buffer passes the limit, so a large file is not read in full
            // just to learn that it is too big; for IMAGE_100K the limit is 102400 bytes.
            while (buffer.size() <= maxSize * 1024 && (count = input.read(chunk)) != -1) {
                buffer.write(chunk, 0, count);
            }
            // A file already within the limit is returned as its original bytes, with no decoding
            // or re-encoding.
            if (buffer.size() <= maxSize * 1024) {
                input.close();
                return buffer.toByteArray();
            }
            input.close();
            input = context.getContentResolver().openInputStream(uri);

            // This pass returns real pixels, subsampled by the inSampleSize chosen above.
            bitmap = BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
            input.close();
        } catch (Exception e) {
            // 出错时保留已解码的图片，未解码则最终返回null
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e1) {
                }
            }
        }

        // After an exception, bitmap is still null unless decoding had finished, and
        // compressQualityBitmap then returns null for it.
        return compressQualityBitmap(bitmap, maxSize);
    }

    /**
     * 压缩图片数据大小
     * @param bitmap  bitmap data
     * @param maxSize 最大的图片数据
     * @return 压缩后的图片数据，失败时返回null
     */
    public static  byte[] compressQualityBitmap(Bitmap bitmap, int maxSize) {
        // maxSize is in kilobytes; a value of zero or less gives null.
        if (bitmap == null || maxSize <= 0) {
            return null;
        }

        int quality = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] data = null;
        // Quality starts at 100 and drops by 5 after each oversized result, so at most 21
        // encodings run (100 down to 0). The loop also ends at quality 0 even if the output is
        // still over the limit, and that last output is returned.
        do {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            data = baos.toByteArray();
            if (data.length <= maxSize * 1024 || quality <= 0) {
                break;
            }
            // reset empties the stream so that each attempt's bytes are measured on their own.
            baos.reset();
            quality -= 5;
        } while (true);
        // The bitmap passed in is recycled here, so callers must not draw or reuse it after this
        // call.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        try {
            baos.close();
        } catch (IOException e) {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e1) {
                }
            }
        } catch (Throwable throwable) {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                }
            }
        }

        return data;
    }
}
