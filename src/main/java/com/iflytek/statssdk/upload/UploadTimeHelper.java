/*
 * Computes upload delays that move requests away from busy times. isRushTime decides whether a
 * moment is busy from a fixed list of hours plus minutes near the hour or half hour.
 * getRushTimeFixDelay and getRetryDelay both use it and share one Calendar, guarded by their
 * synchronized modifier.
 */
package com.iflytek.statssdk.upload;

import android.util.Pair;

import com.iflytek.statssdk.util.Logger2;
import com.iflytek.statssdk.util.date.DateFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public final class UploadTimeHelper {

	/**
	 * Pairs are inclusive hour ranges compared with HOUR_OF_DAY, so the busy hours are 23, 0, 6 to
	 * 8, 11 to 12 and 18 to 19.
	 */
	private static List<Pair<Integer, Integer>> rushPeriods = new ArrayList<Pair<Integer, Integer>>();

	static {

		// {23:00, 00:00}
		rushPeriods.add(new Pair<Integer, Integer>(23, 24));
		// [00:00-00:00]
		rushPeriods.add(new Pair<Integer, Integer>(0, 0));
		// [06:00-08:00]
		rushPeriods.add(new Pair<Integer, Integer>(6, 8));
		// [11:00-12:00]
		rushPeriods.add(new Pair<Integer, Integer>(11, 12));
		// [18:00-19:00]
		rushPeriods.add(new Pair<Integer, Integer>(18, 19));

	}

	/**
	 * @return [6, 8)小时随机毫秒数
	 */
	public static long getRandomDelay() {

		// Example: Math.random() of 0.5 gives 6 h plus 1 h, 25,200,000 ms.
		return 6 * 60 * 60 * 1000
				+ (long) (2.0 * (Math.random() * 60 * 60 * 1000));

	}

	/**
	 * 每隔30分进行批量发送
	 * 
	 * @param uploadTime
	 * @return 与需要错开的时间差
	 */
	public static synchronized long getRushTimeFixDelay(long uploadTime) {

		if (calendar == null) {

			calendar = Calendar.getInstance(Locale.CHINA);

		}

		calendar.setTimeInMillis(uploadTime);

		if (!isRushTime(calendar, true)) {

			return 0;

		}

		// Only minutes 0-5, 25-35 and 55-59 reach here. Each case moves to the nearest :00 or :30,
		// then 5 to 25 random minutes are added; e.g. 18:32 becomes 18:30 plus 5-25 minutes, so
		// 18:35 to 18:55.
		int minute = calendar.get(Calendar.MINUTE);

		if (minute <= 5) {

			minute = -minute;

		} else if (minute >= 25 && minute <= 35) {

			minute = 30 - minute;

		} else {

			minute = 60 - minute;

		}

		long fixUploadTime = uploadTime + (long) (minute * 60 * 1000)
				+ (long) ((5 * 60 * 1000) + (Math.random() * 20 * 60 * 1000));

		Logger2.info(
				"UploadTimeHelper",
				"getRushTimeFixDelay | rush time, fix to: "
						+ DateFormatter.format(
								"yyyy-MM-dd HH:mm:ss",
								fixUploadTime));

		return fixUploadTime - uploadTime;

	}

	/**
	 * 判断是否上传超时
	 * 
	 * @param uploadTime
	 * @param timeout
	 * @return
	 */
	public static boolean isTimeout(long uploadTime, long timeout) {

		// With abs, a clock set back past the timeout also counts as timed out.
		return Math.abs(System.currentTimeMillis() - uploadTime) > timeout;

	}

	private static Calendar calendar;

	/**
	 * 判断是否为上传高峰期
	 * 
	 * @param now
	 * @param isHour
	 * @return
	 */
	private static boolean isRushTime(Calendar now, boolean isHour) {

		boolean result = false;

		// 高峰小时段
		if (isHour) {

			int hour = now.get(Calendar.HOUR_OF_DAY);

			for (Pair<Integer, Integer> pair : rushPeriods) {

				if (hour >= pair.first && hour <= pair.second) {

					result = true;

					break;

				}

			}

			if (!result) {

				return false;

			}

		}

		// 分钟时间点
		int minute = now.get(Calendar.MINUTE);

		// Minutes 6-24 and 36-54 are never busy; the others are busy with 90% chance.
		if (minute > 5 && minute < 25) {

			result = false;

		} else if (minute > 35 && minute < 55) {

			result = false;

		} else {

			// 跳出10%机会不是高峰
			result = !(Math.random() < 0.1);

		}

		return result;

	}

	/**
	 * 获取获取上传重试机制延迟时间
	 * 
	 * @param retryTime
	 * @return
	 */
	public static synchronized long getRetryDelay(long retryTime) {

		if (calendar == null) {

			calendar = Calendar.getInstance(Locale.CHINA);

		}

		calendar.setTimeInMillis(retryTime);

		// Retries ignore the hour list: near :00 or :30 they wait 60 to 120 s, otherwise 60 s.
		return isRushTime(calendar, false) ? (60 * 1000 + (long) (60 * 1000 * Math
				.random()))
				: 60 * 1000;

	}

}
