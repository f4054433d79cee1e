/*
 * Holds process-wide mutable settings as public static fields, together with stateless string,
 * date and sorting helpers. Any class can read or write these fields directly; only the run log is
 * guarded, by loglock inside addLog. Each date helper builds its own SimpleDateFormat per call, so
 * no formatter instance is shared between threads. The private calendar helpers chain together:
 * dealDate picks a day offset, getDate rolls an overflowing day into the next month, and
 * getCorrectDate pads the fields into a yyyyMMdd string.
 */
package com.taltetor.common.ui.loadingWhell;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClassPublic {

	public final static int PageSize = 30;
	public static String pushServerIp;
	public static String pushServerPort;
	public static String locationCaptureInterval;
	public static String smsText = "点击链接下载ECQ客户端：";
	public static String SimCardNumber = "";
	public static String PhoneNumber = "";
	public static int StringMaxLength = 15;
	/**
	 * Grows without bound; entries are numbered by addLog, and the list is only guarded when
	 * written through that method.
	 */
	public static ArrayList<String> ProgramRunLog = new ArrayList<String>();
	public static String m_lasterror = "";
	public static boolean UserAppServer = false;

	private static Object loglock = new Object();
	private static Object edslock = new Object();
	public static boolean startLoginNoDownAPK = false;
	public static boolean isLogin = false;
	public static int messageNum = 0;
	public static int VERTICAL = 2;
	public static int HORIZONTAL = 1;
	public static int maxGroupSendUsersNum = 4000;
	public static boolean isShowProgress = false;
	public static boolean issetMessageMaxId = true;
	public static boolean issetSysMessageMaxId = true;

	public static String wlljcw = "网络连接不可用！ ";
	public static String fwfwqsb = "访问服务器失败！";
	public static boolean hasActivityAndLogOut = false;

	public static void addLog(String str) {
		// Reading the size and appending happen under one lock, so two threads cannot get the same
		// index; the first entry becomes "0. msg", the next "1. msg".
		synchronized (loglock) {
			String messageString = Integer.valueOf(
					ProgramRunLog.size()).toString();
			String strRN = messageString + ". " + str;
			ProgramRunLog.add(strRN);
		}
	}

	public static boolean isValidPhoneNumber(String str) {
		if (str == null) {
			return false;
		}
		// Accepts an optional +86 prefix, then a 1 and exactly ten more digits; the anchors make
		// find() match the whole string, e.g. "13812345678" passes and "1381234567" fails.
		String regExp = "^(\\+86)?[1]\\d{10}$";
		// 编译正则表达式
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(str);
		return m.find();
	}

	public static String getQueryGoodsId(int entid) {
		// For example entid 7 gives "QueryGoods7".
		return String.format(Locale.CHINA, "QueryGoods%d", entid);
	}

	public enum ReleaseType {

		// 3-调试版；2-生产版；1-展示版
		formal(2), // 生产版
		demo(1), // 展示版
		develop(3); // 调试版

		public int getValue() {
			return this.intValue;
		}

		/**
		 * Enum constants are built before the enum's other static initializers run, so the map is
		 * created lazily in getMappings; a field initializer would run afterwards and replace the
		 * filled map.
		 */
		ReleaseType(int value) {
			this.intValue = value;
			ReleaseType.getMappings().put(value, this);
		}

		private static Map<Integer, ReleaseType> mappings;

		public int intValue;

		private static synchronized Map<Integer, ReleaseType> getMappings() {
			if (mappings == null) {
				mappings = new HashMap<Integer, ReleaseType>();
			}
			return mappings;
		}

		/**
		 * Returns null for any number not among 1, 2 or 3.
		 */
		public static ReleaseType forValue(int value) {
			return getMappings().get(value);
		}
	}

	public enum MaxLength {
		sl(20), little(30), smallsmall(50),
		smallShort(64),
		shortLength(128),

		longLength(256), bigLongLength(512), allLength(1024), price(24), qty(16);

		public int getValue() {
			return this.intValue;
		}

		MaxLength(int value) {
			this.intValue = value;
			MaxLength.getMappings().put(value, this);
		}

		private static Map<Integer, MaxLength> mappings;

		public int intValue;

		private static synchronized Map<Integer, MaxLength> getMappings() {
			if (mappings == null) {
				mappings = new HashMap<Integer, MaxLength>();
			}
			return mappings;
		}

		/**
		 * All ten values are distinct, so each maps back to exactly one constant; other numbers
		 * give null.
		 */
		public static MaxLength forValue(int value) {
			return getMappings().get(value);
		}
	}

	public static String getShortString(String str, int maxLength) {
		// The cut keeps maxLength-1 characters, so "abcdefgh" with 5 gives "abcd..."; maxLength 0
		// gives "..."; str must be non-null.
		if (str.length() > maxLength) {
			return str.substring(0, Math.max(0, maxLength - 1)) + "...";
		}
		return str;
	}

	public static String getDateTime() {

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		String str = format.format(new Date());
		return str;
	}

	public static String getDatetime() {

		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		String str = format.format(new Date());
		return str;
	}

	public static String getDatetime(Date date, String formatter) {

		SimpleDateFormat format = new SimpleDateFormat(formatter, Locale.CHINA);
		String str = format.format(date);
		return str;
	}

	public static String getTime() {

		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss.SSS");
		String str = format.format(new Date());
		return str;
	}

	/**
	 * 获取推荐内容时间
	 *
	 * @return
	 */
	public static String getDateRecommendTimeHour() {
		return new SimpleDateFormat("yyyy-MM-dd-HH", Locale.CHINA).format(new Date());
	}

	public static String getDateRecommendTimeMinite() {
		return new SimpleDateFormat("yyyy-MM-dd-HH-mm", Locale.CHINA).format(new Date());
	}

	/**
	 * 通过天数获取年月日。
	 *
	 * @param ts
	 * @return
	 */
	public static String getDate(int ts) {
		Calendar c = Calendar.getInstance();

		c.add(Calendar.DAY_OF_YEAR, ts); // 取N天前后数据

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// The time of day is dropped and fixed to midnight, so -1 gives yesterday as "yyyy-MM-dd
		// 00:00:00".
		return sdf.format(c.getTime()) + " 00:00:00";
	}

	/**
	 * 通过天数获取此时此刻时间 * @param ts 0 当前，前-天，后+天 * @return
	 */
	public static String getThisDate(int ts) {
		Calendar c = Calendar.getInstance();

		c.add(Calendar.DAY_OF_YEAR, ts); // 取N天前后数据

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		// Unlike getDate, the current time of day is kept after the day shift.
		return sdf.format(c.getTime());
	}

	/**
	 * 获得当前日期
	 *
	 * @return
	 */
	public static String getTodayDate() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, 0);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		return sdf.format(c.getTime());
	}

	/**
	 * 判断今天是否周末
	 * @param today
	 * @return 2 星期日；1 星期六；0 其他
	 */
	public static int dayIsWeekend(String today){
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		Date dates;
		int d=0;
		try {
			dates = df.parse(today);
			// Date.getDay numbers Sunday as 0 and Saturday as 6; unparseable input skips this and
			// returns 0, as for a weekday.
			d = dates.getDay();
			if(d==0){
				d = 2;
			}else if(d==6){
				d = 1;
			}else{
				d = 0;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return d;
	}
	/**
	 * 获得当日日期，带 hfjh: 前缀
	 *
	 * @return "hfjh:yyyyMMdd"
	 */
	public static String getTodayEcqhm() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, 0);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		return "hfjh:" + sdf.format(c.getTime());
	}

	/**
	 * 根据当前日期获得带 hfjh: 前缀的字符串
	 *
	 * @return "hfjh:yyyyMMdd"
	 */
	public static String getHFJHEcqhm() {

		String today = getTodayDate();

		return "hfjh:" + today;
	}

	/**
	 * 获取日期字符串
	 *
	 * @param year
	 * @param month
	 * @param day
	 * @return str:20200524
	 */
	private static String getCorrectDate(int year, int month, int day, boolean needGeShi) {
		// Wraps at most once, so month 13 becomes January of the next year, while month 25 is only
		// reduced to 13.
		if (month > 12) {
			month -= 12;
			year++;
		}
		String years = String.valueOf(year);
		String months = "";
		// Single-digit fields get a leading zero: (2020, 5, 4) gives "20200504", or "2020-05-04 "
		// with needGeShi, including the trailing space.
		if (String.valueOf(month).length() < 2)
			months = "0";
		months += String.valueOf(month);
		String days = "";
		if (String.valueOf(day).length() < 2)
			days = "0";
		days += String.valueOf(day);
		String date = "";
		if (needGeShi)
			date = years + "-" + months + "-" + days + " ";
		else
			date = years + months + days;
		return date;
	}

	/**
	 * 计算时间，根据工作日，周末自动补
	 *
	 * @param year
	 * @param month
	 * @param day
	 * @param zm         加 0 ；前面周末1；后面周末2
	 * @param createZm   1创建前面是周末 2创建后面是周末
	 * @return
	 */
	private static String dealDate(int year, int month, int day, int zm,
								   int createZm) {
		String date = "";
		// createZm 1 adds two days unless zm is 1, and createZm 2 adds one day unless zm is 2;
		// every other pair keeps the date, and a zm outside 0 to 2 returns "".
		switch (zm) {
			case 0:
				if (createZm == 1) {
					// 创建前面是周末加2天 // 星期五创建
					date = getDate(year, month, day + 2);
				} else if (createZm == 2) {
					// 星期日创建
					date = getDate(year, month, day + 1);
				} else {
					// 正常工作日
					date = getCorrectDate(year, month, day, false);
				}
				break;
			case 1:
				if (createZm == 2) {
					// 星期日创建
					date = getDate(year, month, day + 1);
				} else {

					// 正常工作日
					date = getCorrectDate(year, month, day, false);
				}
				break;
			case 2:
				if (createZm == 1) {
					// 创建前面是周末加2天 // 星期五创建
					date = getDate(year, month, day + 2);
				} else {
					// 正常工作日
					date = getCorrectDate(year, month, day, false);
				}
				break;
		}
		return date;
	}

	/**
	 * 获得时间
	 *
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	private static String getDate(int year, int month, int day) {
		// Rolls the day into the following month at most once, using the real month length; for
		// example (2020, 1, 33) gives "20200202", and (2021, 2, 30) gives "20210302" since 2021 is
		// not a leap year.
		switch (month) {
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
				if (day > 31) {
					day -= 31;
					month++;
				}
				break;
			case 2:
				// Gregorian leap rule: divisible by 4 but not by 100, or divisible by 400.
				if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
					if (day > 29) {
						day -= 29;
						month++;
					}
				} else {
					if (day > 28) {
						day -= 28;
						month++;
					}
				}
				break;
			case 4:
			case 6:
			case 9:
			case 11:
				if (day > 30) {
					day -= 30;
					month++;
				}
				break;
			case 12:
				if (day > 31) {
					day -= 31;
					// December overflow moves to January of the next year here, so getCorrectDate
					// never sees month 13 from this path.
					month = 1;
					year++;
				}
				break;
		}

		return getCorrectDate(year, month, day, false);
	}

	/**
	 * 获得本周第一天
	 *
	 * @return
	 */
	public static String getFirstDayOfWeek() {
		Calendar c = Calendar.getInstance();
		// The week start comes from the default locale, Sunday in some locales and Monday in
		// others, and the result is the date of that day within the current week.
		c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(c.getTime());
	}

	/**
	 * 获得本月第一天
	 *
	 * @return
	 */
	public static String getFirstDayOfMonth() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DATE, 1);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(c.getTime());
	}

	public static String getDateTime(String formt) {

		SimpleDateFormat format = new SimpleDateFormat(formt);
		String str = format.format(new Date());
		return str;
	}

	public static Date StringToDate(String dateStr, String strFormat) {

		SimpleDateFormat sdf = new SimpleDateFormat(strFormat);
		Date date = null;
		try {
			// Returns null when the string does not match the pattern.
			date = sdf.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 時間轉換
	 *
	 * @param dateStr   原時間格式
	 * @param strFormat 需要轉換成传入的时间格式
	 * @return
	 */
	public static String getDateStringToString(String dateStr, String strFormat) {
		String result = dateStr;
		try {
			// A null dateStr throws here and is swallowed by the outer catch, so null comes back;
			// an empty string or a parse failure returns the input unchanged.
			if (dateStr.length() > 0) {
				SimpleDateFormat format2 = new SimpleDateFormat(
						strFormat);

				try {
					// Parsing and formatting with the same pattern normalises the text:
					// switchTime("2020-5-4 12:00") parses the leading date, ignores the rest and
					// returns "2020-05-04".
					Date date = format2.parse(dateStr);
					if (date != null) {
						result = new SimpleDateFormat(strFormat)
								.format(date);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * yyyy-M-d H:m:s转换成yyyy-MM-dd HH:mm:ss
	 *
	 * @param time
	 * @return
	 */
	public static String getChangTimeFormat(String time) {
		String formatTime = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d H:m:s");
		// time must be non-null; a slash anywhere selects the slash pattern, so "2020/5/4 8:3:9"
		// becomes "2020-05-04 08:03:09", and unparseable input is returned as is.
		if (time.contains("/")) {
			sdf = new SimpleDateFormat("yyyy/M/d H:m:s");
		}
		SimpleDateFormat sdf0 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			formatTime = sdf0.format(sdf.parse(time));
		} catch (ParseException e1) {
			formatTime = time;
		}
		return formatTime;
	}

	/**
	 * 获取2个天日期时间差
	 *
	 * @param time1 时间1
	 * @param time2 时间2
	 */
	public static long getDateInterval(String time1, String time2) {
		long interval = 0;
		Date date1;
		Date date2;
		SimpleDateFormat ft = new SimpleDateFormat("yyyyMMdd");
		try {
			date1 = ft.parse(time1);
			date2 = ft.parse(time2);
			// The result is time1 minus time2 in whole days, truncated toward zero, so "20200105"
			// and "20200101" give 4; either string failing to parse gives 0.
			interval = (date1.getTime() - date2.getTime());
			interval = (interval / 1000) / 60 / 60 / 24;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return interval;

	}

	/**
	 * 获得小时数
	 *
	 * @param startDate
	 * @param endDate
	 * @return
	 * @throws ParseException
	 */
	public static long getCompareDate(String startDate, String endDate)
			throws ParseException {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date1 = formatter.parse(startDate);
		Date date2 = formatter.parse(endDate);

		// End minus start in whole hours, truncated, so "20200101000000" to "20200101053000" gives
		// 5; a parse failure propagates to the caller.
		long hour = (date2.getTime() - date1.getTime()) / (60 * 60 * 1000);
		return hour;
	}

	/**
	 * 获取2个时间之间差（时间格式自定义）
	 *
	 * @param startDate
	 * @param endDate
	 * @param fromat
	 * @return
	 * @throws ParseException
	 */
	public static long getCompareDate(String startDate, String endDate,
									  String fromat) throws ParseException {
		SimpleDateFormat formatter = new SimpleDateFormat(fromat);
		Date date1 = formatter.parse(startDate);
		Date date2 = formatter.parse(endDate);
		// Unlike the two-argument overload, the difference is returned in raw milliseconds.
		long l = (date2.getTime() - date1.getTime());
		return l;
	}

	/**
	 * 时间转换
	 *
	 * @param time
	 * @return yyyy-MM-dd
	 */
	public static String switchTime(String time) {
		return getDateStringToString(time, "yyyy-MM-dd");
	}

	/**
	 * 生成6位随机数
	 *
	 * @return
	 */
	public static String getSjs() {
		String result = "";
		for (int i = 0; i < 6; i++) {
			// Each step appends one digit from 0 to 9, so leading zeros survive and the result is
			// always six characters.
			result += (int) (Math.random() * 10);
		}
		return result;
	}

	/**
	 * 排序（忽略大小写）
	 *
	 * @param putFile
	 * @return
	 */
	public static ArrayList<String> getSortList(String[] putFile) {
		ArrayList<String> items = new ArrayList<String>();
		for (int i = 0; i < putFile.length; i++) {
			String file = putFile[i];
			items.add(file);
		}

		// Sorts a new copy, leaving the caller's array untouched; a null element makes
		// CASE_INSENSITIVE_ORDER throw.
		Collections.sort(items, String.CASE_INSENSITIVE_ORDER);
		return items;
	}

	/**
	 * 排序（忽略大小写）
	 *
	 * @param putFile
	 * @return
	 */
	public static ArrayList<String> getSortList(List<String> putFile) {
		ArrayList<String> items = new ArrayList<String>();
		for (int i = 0; i < putFile.size(); i++) {
			String file = putFile.get(i);
			items.add(file);
		}

		// Same copy-then-sort as the array overload, so the caller's list keeps its order.
		Collections.sort(items, String.CASE_INSENSITIVE_ORDER);
		return items;
	}
}
