/*
 * Static helpers for the download flow: a pre-flight storage and network check, mapping of status
 * codes to user text or toasts, size formatting, APK install and a type-name lookup.
 * getDownloadStatusCode feeds checkStorageAvailable and checkDownloadReady, and the codes it
 * returns are the ones isRecoverableError rejects and showErrorToast treats as blocking.
 */
package com.iflytek.drip.filetransfersdk.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.iflytek.drip.filetransfersdk.util.system.NetworkUtils;
import com.iflytek.drip.filetransfersdk.util.system.StorageUtils;
import com.iflytek.drip.filetransfersdk.util.ui.ToastUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 下载功能工具类
 */
public final class DownloadUtils {
    
    private DownloadUtils() {
    }
    
    /**
     * 获取下载的失败状态码
     *
     * @return
     */
    public static int getDownloadStatusCode(Context context) {
        // Storage is checked before network, so when both are unavailable the storage code wins; 0
        // means ready.
        if (!StorageUtils.isExternalStorageMounted()) {//SD 卡不存在
            return 801801;
        }
        
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return 900;
        }

		return 0;
	}

	public static String getDownloadDirectory() {
		return StorageUtils.getExternalStoragePath() + "/download/";
	}

	/**
	 * 将文件的字节大小转化为可读的格式
	 *
	 * @param sizeBytes
	 * @return
	 */
	public static String formatFileSize(long sizeBytes) {
		DecimalFormat decimalForamt = null;
		double result = 0.0;
		String unit = "";
		String formatStr = "";
		// Units step at 1024: 500 gives "500Bytes", 1536 gives "1.5K" and 3670016 gives "3.5M",
		// with at most two fraction digits in the default locale's number format; zero returns "0"
		// directly.
		if (sizeBytes == 0) {
			return "0";
		}
		decimalForamt = (DecimalFormat) NumberFormat.getInstance();
		decimalForamt.setMaximumFractionDigits(2);
		if (sizeBytes < 1024) { // 小于1k
			formatStr = sizeBytes + "Bytes";
		} else {
			if (sizeBytes < 1024 * 1024) { // 大于1k
				result = ((double) sizeBytes / 1024.0);
				unit = "K";
				formatStr = decimalForamt.format(result) + unit;
			} else { // 大于1M
				result = ((double) sizeBytes / (1024.0 * 1024.0));
				unit = "M";
				formatStr = decimalForamt.format(result) + unit;
			}
		}
		return formatStr;
	}

	/**
	 * 取得错误码的文字描述
	 *
	 * @param context
	 * @param errorCode
	 * @return
	 */
	public static String getErrorMessage(Context context, int errorCode) {
		// Codes 1 to 699 share one generic network-response message before the switch is reached;
		// unlisted codes fall through to the unknown-error text.
		if (errorCode > 0 && errorCode < 700) {
			return "网络返回异常";
		}
		switch (errorCode) {
		case 0:
			return "下载成功";

		case 907:
			return "下载完成";
		case 900:
			return "网络连接异常";

		case 901:
			return "存在正在下载的任务";

		case 801801:
			return "存储卡不可用，请检查存储卡是否被移除";

		case 801802:
			return "存储空间不足，请删除多余文件后再试";

		case 801803:
			return "存储卡为只读，请检查存储卡状态";

		case 801811:
			return "文件名不可用";

		case 801812:
			return "文件不存在，请检查SD卡";

		case 801813:
			return "文件为空";

		case 801814:
			return "读取文件失败，请检查SD卡";

		case 801815:
			return "写入文件失败，请检查SD卡";

		case 801816:
			return "文件创建失败，请检查SD卡";

		case 801703:
			return "网络数据错误";

		case 801701:
			return "错误的请求";

		case 801702:
			return "下载出错，请点击重试";

		default:
			return "未知错误";
		}
	}

	public static void installApk(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets startActivity work from a context that is not an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * 授权执行权限
	 *
	 * @param path
	 */
	public static void grantExecutePermission(String path) {
		// The chmod process is started without waiting for it to finish, and any failure to start
		// it is ignored.
		String command = "chmod 755 " + path;
		Runtime runtime = Runtime.getRuntime();
		try {
			runtime.exec(command);
		} catch (Exception e) {

		}
	}

	/**
	 * 判断当前任务状态是否为可恢复
	 *
	 * @return true:可恢复,false:不可恢复
	 */
	public static boolean isRecoverableError(int statusCode) {
		// Only the two failure codes that getDownloadStatusCode can return are treated as
		// unrecoverable.
		return statusCode != 801801
				&& statusCode != 900;
	}

	public static String getTypeName(Context context, int type) {
		String defaultName = "未知内容";
		String typeName;
		switch (type) {
		// Only type 3 has a specific name; every other type gets the default text.
		case 3:
			typeName = "应用下载";
			break;
		default:
			typeName = defaultName;
			break;
		}
		return typeName;
	}

	public static boolean checkStorageAvailable(Context context) {
		// Unlike checkDownloadReady, status 0 still reaches showErrorToast and shows the
		// start-download toast.
		int statusCode = getDownloadStatusCode(context);
		return showErrorToast(context, statusCode);
	}

	public static boolean checkDownloadReady(Context context) {
		int statusCode = getDownloadStatusCode(context);
		if (statusCode == 0) {
			return true;
		}
		return showErrorToast(context, statusCode);
	}

	/**
	 * 根据状态码提示用户，并返回是否可以继续下载
	 *
	 * @param context
	 * @param statusCode
	 * @return
	 */
	public static boolean showErrorToast(Context context, int statusCode) {
		String errorMsg = null;
		boolean canContinue = true;
		// Only 801801 and 900 return false; 907 returns true with a null message, and any other
		// code returns true after the start-download text.
		switch (statusCode) {
		case 907:
			break;
		case 801801: {
			errorMsg = "存储卡不可用，请检查存储卡是否被移除";
			canContinue = false;
		}
			break;

		case 900: {
			errorMsg = "网络连接异常";
			canContinue = false;
		}
			break;

		default:
			errorMsg = "开始下载…";
			break;
		}

		ToastUtils.showTextToast(context, errorMsg, false);
		return canContinue;
	}
}
