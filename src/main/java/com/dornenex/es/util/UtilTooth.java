package com.dornenex.es.util;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates, rounding, BMI and the weight units: 1 kg = 2.2046226 lb, 1 st = 14 lb, 1 lb = 16 oz. */
public class UtilTooth {
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final double LB_PER_KG = 2.2046226;
	/** The BMI at the two ends of the guide bar. */
	private static final float BMI_MIN = 10f, BMI_MAX = 40f;

	public static String dateTimeChange(Date date) {
		return new SimpleDateFormat(TIME_FORMAT).format(date);
	}

	public static Date stringToTime(String time) {
		try {
			return new SimpleDateFormat(TIME_FORMAT).parse(time);
		} catch (ParseException e) {
			// Null for text that is not in yyyy-MM-dd HH:mm:ss form.
			return null;
		}
	}

	/** Rounded half up to one decimal. */
	public static float myround(float f) {
		// Goes through Float.toString so the decimal shown is the one rounded: 1.05f becomes 1.1,
		// though its binary value lies below 1.05.
		return new BigDecimal(Float.toString(f)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	/** Rounded half up to two decimals. */
	public static float myround2(float f) {
		return new BigDecimal(Float.toString(f)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	/** A number's text with one decimal. */
	public static String myroundString(String s) {
		// Locale.US keeps a dot as the decimal mark.
		return String.format(Locale.US, "%.1f", Double.parseDouble(s));
	}

	/** Like myroundString; the text may end in blanks. */
	public static String myroundString3(String s) {
		return myroundString(s.trim());
	}

	/** BMI of a weight in kg and a height in metres, with one decimal. */
	public static String countBMI(float weight, float height) {
		return String.valueOf(myround(countBMI2(weight, height)));
	}

	public static float countBMI2(float weight, float height) {
		// Height in metres: 70 kg at 1.75 m gives 22.857. Height 0 gives Infinity or NaN, not an
		// exception.
		return weight / (height * height);
	}

	/** Where a BMI stands on a guide bar of the given width: 0 at BMI 10, width at BMI 40. */
	public static float changeBMI(float bmi, int width) {
		// BMI 25 on width 300 gives (25 - 10) / 30 * 300 = 150. Values below 10 or above 40 stay
		// at the ends.
		float place = (bmi - BMI_MIN) / (BMI_MAX - BMI_MIN) * width;
		return Math.max(0, Math.min(width, place));
	}

	private static double lb(float kg) {
		return kg * LB_PER_KG;
	}

	/** Pounds with one decimal. */
	public static String kgToLB(float kg) {
		return String.valueOf(kgToLB_new(kg));
	}

	public static float kgToLB_new(float kg) {
		return myround((float) lb(kg));
	}

	/** "st:lb", the pounds with one decimal: 70 kg is "11:0.3". */
	public static String kgToStLb(float kg) {
		double lb = lb(kg);
		// 70 kg is 154.32 lb; 154.32 / 14 gives 11 st, leaving 0.32 lb.
		int st = (int) (lb / 14);
		return st + ":" + myround((float) (lb - st * 14));
	}

	/** "st:lb" in whole pounds. */
	public static String kgToStLb_B(float kg) {
		// Rounds to whole pounds before the split, so the pounds stay within 0 to 13. 70 kg gives
		// "11:0".
		int lb = (int) Math.round(lb(kg));
		return lb / 14 + ":" + lb % 14;
	}

	/**
	 * The body-fat scale's st:lb, to the half pound: [0] "st:lb" in whole pounds, [1] "1/2" when a
	 * half pound is left, else null. 70 kg is {"11:0", "1/2"}.
	 */
	public static String[] kgToStLbForScaleFat2(float kg) {
		// Counted in half pounds, 28 to the stone. 70 kg is 308.6, which rounds to 309; 309 % 28
		// leaves 1, a half pound.
		long halves = Math.round(lb(kg) * 2);
		long rest = halves % 28;
		return new String[] { halves / 28 + ":" + rest / 2, rest % 2 == 1 ? "1/2" : null };
	}

	/** The baby scale's "lb:oz", the ounces with one decimal: 6.53 kg is "14:6.3". */
	public static String kgToLbForScaleBaby(float kg) {
		// 6.53 kg is 14.396 lb or 230.34 oz; 14 lb is 224 oz, leaving 6.3 oz.
		double oz = lb(kg) * 16;
		int lb = (int) (oz / 16);
		return lb + ":" + myround((float) (oz - lb * 16));
	}

	/** A height in cm as feet and inches, such as 5'7". */
	public static String cm2FT_IN(float cm) {
		// Rounds to whole inches first: 170 cm is 67 in, which is 5'7".
		int inches = Math.round(cm / 2.54f);
		return inches / 12 + "'" + inches % 12 + "\"";
	}
}
