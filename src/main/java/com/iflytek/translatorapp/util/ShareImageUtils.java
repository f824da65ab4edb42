/*
 * Renders views into bitmaps and PNG files for sharing, builds the share card, downloads images
 * and shrinks bitmaps toward a byte budget. createShareView fills a layout with the texts, the
 * saved nickname and avatar, and a QR code file. saveViewAsImage lays a view out at a fixed size
 * through convertViewToBitmap and writes it as a PNG. Bitmaps are copied out of the drawing cache
 * before caching is switched off.
 */
package com.iflytek.translatorapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.translatorapp.R;
import com.iflytek.translatorapp.config.AppConfig;
import com.iflytek.translatorapp.logging.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ShareImageUtils {
  public static Bitmap captureView(View view) {
    // 开启 view的DrawingCache开关
    view.setDrawingCacheEnabled(true);
    view.buildDrawingCache(); // 必须调用此方法，否则getDrawingCache()获取到的为null
    // createBitmap copies the cache, so the returned bitmap stays valid after the cache is
    // disabled below.
    Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
    // 关闭DrawingCache
    view.setDrawingCacheEnabled(false);

    return bitmap;
  }

  /**
   * 将View转为bitmap
   */
  public static Bitmap convertViewToBitmap(View view, Context context, int width, int height) {
    LogUtil.logInfo("converViewToBitmap","view.isInLayout()   "+(view.getMeasuredHeight())+"    "+view.getWidth());
    // Layout, then an exact-size measure, then a layout to the measured size makes even an
    // unattached view draw at exactly width by height pixels.
    view.layout(0, 0, width, height);

    view.measure(View.MeasureSpec.makeMeasureSpec(width,View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
        height,View.MeasureSpec.EXACTLY));

    // 调整View在屏幕中的大小
    view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    LogUtil.logInfo("convertViewToBitmap   ",
        "view.getMeasuredWidth()   " + view.getMeasuredWidth() + "    " + view.getMeasuredHeight());
    view.setDrawingCacheEnabled(true);
    view.buildDrawingCache(true);
    Bitmap temp = view.getDrawingCache();
    // The drawing cache can be null, for example for a zero-sized view; callers then get null
    // instead of a bitmap.
    if(temp!=null){
      Bitmap bitmap = Bitmap.createBitmap(temp);
      view.setDrawingCacheEnabled(false);
      return bitmap;
    }
    return null;
  }



  /**
   * 创建待分享的view
   */
  public static View createShareView(Context context,String targetText,String srcText,LayoutInflater inflater,String taskId,File qrCodeFile){
    View v  = inflater.inflate(R.layout.wx_share_content_to_time_line,null);
    v.setTag(taskId);
    TextView share_src_tv = (TextView) v.findViewById(R.id.share_src_tv);
    TextView share_target_tv = (TextView) v.findViewById(R.id.share_target_tv);
    ImageView share_code_imv = (ImageView) v.findViewById(R.id.share_code_imv);
    ImageView user_header = (ImageView) v.findViewById(R.id.user_header);
    TextView user_name_tv = (TextView) v.findViewById(R.id.user_name);
    // Without a saved nickname, the layout's own user-name text is left unchanged.
    String nickName = AppPrefs.ensureEditor().getString(AppConfig.nickNameKey,"");
    if(!TextUtils.isEmpty(nickName)){
      user_name_tv.setText(nickName+"刚刚翻译了一句话");
    }

    // The avatar is a PNG in the app's private files directory named after AppConfig.figureUrlKey;
    // the app icon is used when that file is absent.
    File target  =        new File(context.getFilesDir() + File.separator + AppConfig.figureUrlKey+".png");
    if(target.exists()){
      user_header.setImageURI(Uri.fromFile(target));
    }else {
      user_header.setImageResource(R.mipmap.iflytek_trrans_ico);
    }

    share_src_tv.setText(srcText);
    share_target_tv.setText(targetText);
    // qrCodeFile must not be null; a missing file shows the bundled default code picture.
    if(qrCodeFile.exists()){
      share_code_imv.setImageURI(Uri.fromFile(qrCodeFile));
    }else {
      share_code_imv.setImageResource(R.drawable.default_wx_mini_code_pic);
    }

    return v;
  }


  /**
   *
   * @param target 待保存的地址 null则返回的是是当前的时间戳
   * @return 唯一名字
   */
  public static String generateUniqueName(String target) {
    String result = null;
    // Uniqueness rests on the millisecond clock: two calls with the same target in the same
    // millisecond return the same name.
    if(target==null){
      result = String.valueOf(System.currentTimeMillis());
    }else {
      result = target+System.currentTimeMillis();
    }
    return result;
  }

  /**
   * 图片下载
   * @param imageURL  图片下载地址
   * @param savePath  图片的保存路径
   * @return  是否保存成功
   */
  public static boolean downloadImage(String imageURL, String savePath) throws Exception {
    HttpURLConnection connect = null;
    URL url = new URL(imageURL);
    //打开链接
    connect = (HttpURLConnection)url.openConnection();
    // Sends a GET with 5-second connect and read timeouts; connection and I/O failures propagate
    // to the caller as exceptions.
    connect.setRequestMethod("GET");
    connect.setConnectTimeout(5000);
    connect.setReadTimeout(5000);

    //得到请求码, 200表示成功
    if(connect.getResponseCode()==200){
      InputStream is = connect.getInputStream();
      Bitmap bitmap = BitmapFactory.decodeStream(is);
      FileHelper.saveBitmap(bitmap,savePath);
      if (bitmap != null && !bitmap.isRecycled()) {
        bitmap.recycle();
      }
      is.close();
      connect.disconnect();
      return true;
    }
    if (connect != null) connect.disconnect();

    return false;
  }


  /**
   * @param source 待缩放的bitmap
   * @param recycle 是否回收
   * @param miniSize  缩放后期望图片的大小
   * @return 压缩后的字节数组
   */
  public static byte[] compressBitmap(Bitmap source, boolean recycle, int miniSize) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    source.compress(Bitmap.CompressFormat.PNG, 100, baos);
    int oriSize = baos.toByteArray().length;
    int width = source.getWidth();
    int height = source.getHeight();
    LogUtil.logInfo("bmpToByteArray","oriSize  "+oriSize+"   miniSize  "+miniSize);
    // Both sides are scaled by the byte ratio: a 200000-byte PNG at 800x600 with miniSize 50000
    // gives rate 0.25 and a 200x150 thumbnail. Input already within the budget returns its
    // original PNG bytes.
    if ( oriSize > miniSize ) {
      float rate = (float)miniSize / oriSize;
      int newWidth = (int) (rate * width);
      int newHeight = (int) (rate * height);
      Bitmap bmp = ThumbnailUtils.extractThumbnail(source, newWidth, newHeight);
      baos.reset();
      bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
      bmp.recycle();
    }
    // When recycle is true, the caller must not use source afterwards.
    if (recycle) {
      source.recycle();
    }
    return baos.toByteArray();
  }



  /**
   * 保存 View 形式文件到本地
   */
  public static String saveViewAsImage(View view, Context context, int width, int height)
      throws IOException {
    // Returns null without touching the file when the view cannot be rendered.
    Bitmap bitmap = convertViewToBitmap(view,context,width,height);
    if (bitmap == null) {
      return null;
    }
    // Always the same file name in the external directory, so each call overwrites the previous
    // share image.
    String filePath = FileHelper.getExternalDir(context) + File.separator + "wx_share_temp.png";// Save the view
    File imageFile = new File(filePath);// 生成路径
    if (imageFile.exists()) {
      imageFile.delete();
      imageFile.createNewFile();
    }
    ByteArrayOutputStream baos = new ByteArrayOutputStream();

    byte[] buffer = baos.toByteArray();
    if(buffer.length/1024 > 100) {// 大于100KB时只记录压缩比例
      float max = 100;
      float total = buffer.length / 1024f;
      float option = total/ max;
      LogUtil.logInfo("convertViewToBitmapAndSave","optionsRatio  "+option);
      LogUtil.logInfo("convertViewToBitmapAndSave","options  final"+(float) (int) (100/option));
    }

    FileOutputStream fos = new FileOutputStream(imageFile);// 文件输出流
    try {
      // PNG is lossless, so quality 100 has no effect; the stream is closed in finally even if
      // compress throws.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);// 写入硬盘
      fos.flush();
    } finally {
      fos.close();
    }

    if (bitmap != null && !bitmap.isRecycled()) {
      bitmap.recycle();
    }
    return filePath;
  }
}
