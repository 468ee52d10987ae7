/*
 * Computes a whole-year age from a birth date given as epoch seconds, a yyyyMMdd string or a
 * yyyy-MM-dd string. The first two rewrite their input into the third form and hand it to
 * getAgeFromBirthTimeWithSplit, which compares it with the device's current date.
 */
package com.quicksdk.apiadapter.game001;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 年龄判断工具类
 *
 */
public class AgeUtils {


	@SuppressLint("SimpleDateFormat")
	public static int getAgeFromBirthTime(long birthTime) {
		// Seconds are scaled to milliseconds, then formatted in the device's default time zone.
		Date date = new Date(birthTime * 1000);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String birthTimeString = format.format(date);

		return getAgeFromBirthTimeWithSplit(birthTimeString);
	}

	/**
	 * Expects yyyyMMdd, e.g. "19900215" becomes "1990-02-15". Fewer than six characters throws
	 * StringIndexOutOfBoundsException; exactly six throws ArrayIndexOutOfBoundsException.
	 */
	public static int getAgeFromBirthTime(String birthTime) {
		//birthTime 日期格式为yyyyMMdd
		String birthTimeString= birthTime.substring(0, 4) + "-" + birthTime.substring(4,6) + "-"+ birthTime.substring(6, birthTime.length());
		return getAgeFromBirthTimeWithSplit(birthTimeString);
	}

	public static int getAgeFromBirthTimeWithSplit(String birthTimeString) {
		int userAge = 0;
		String spilter = "-";

		// Parts beyond the third are ignored. A missing part throws ArrayIndexOutOfBoundsException
		// and a non-numeric part throws NumberFormatException.
		String[] dateParts = birthTimeString.trim().split(spilter);
		int birthYear = Integer.parseInt(dateParts[0]);
		int birthMonth = Integer.parseInt(dateParts[1]);
		int birthDay = Integer.parseInt(dateParts[2]);

		Calendar nowCalendar = Calendar.getInstance();
		int nowYear = nowCalendar.get(Calendar.YEAR);
		// Calendar months count from 0, so 1 is added to compare with the 1-based birth month.
		int nowMonth = nowCalendar.get(Calendar.MONTH) + 1;
		int nowDay = nowCalendar.get(Calendar.DAY_OF_MONTH);

		int yearInterval = nowYear - birthYear;
		int monthInterval = nowMonth - birthMonth;
		int dayInterval = nowDay - birthDay;

		// A birth year in the future or the current year gives 0. Otherwise the year gap is
		// returned once this year's birthday has been reached, and one less before that. A gap of
		// 34 with the birth month still ahead gives 33, and with the same month and day it gives
		// 34.
		if (yearInterval >= 0) {
			if (0 == yearInterval) {
				if (monthInterval < 0) {
					return userAge;
				} else if (0 == monthInterval) {
					if (dayInterval < 0) {
						return userAge;
					} else if (dayInterval >= 0) {
						return userAge;
					}
				} else if (monthInterval > 0) {
					return userAge;
				}
			} else if (yearInterval > 0) {
				if (monthInterval >= 0) {
					if (0 == monthInterval) {
						if (dayInterval >= 0) {
							if (dayInterval >= 0) {
								return yearInterval;
							}
						}
					} else if (monthInterval > 0) {
						return yearInterval;
					}
				}
			}

			userAge = yearInterval - 1;
		}
		return userAge;
	}
}
