/*
 * Pins the app's unit conversions, rounding, BMI and hex helpers to exact outputs for fixed
 * inputs, with no Android setup; each assert is one worked case.
 */
package com.dornenex.es;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dornenex.es.util.StringUtils;
import com.dornenex.es.util.UtilTooth;

import org.junit.Test;

/** The rules of the units, the BMI and the frames' hex. */
public class ConversionTest {

	@Test
	public void stonesAndPoundsOfTheBodyFatScaleGoToTheHalfPound() {
		assertArrayEquals(new String[] { "11:0", "1/2" }, UtilTooth.kgToStLbForScaleFat2(70.0f));
		// 63.5 kg rounds to 140 lb, exactly 10 st, so there is no half-pound part; 63.3 kg rounds
		// to 139.5 lb, which is 9 st 13 and a half.
		assertArrayEquals(new String[] { "10:0", null }, UtilTooth.kgToStLbForScaleFat2(63.5f)); // 139.99 lb
		assertArrayEquals(new String[] { "9:13", "1/2" }, UtilTooth.kgToStLbForScaleFat2(63.3f)); // 139.55 lb
		assertEquals("11:0.3", UtilTooth.kgToStLb(70.0f));
		assertEquals("11:0", UtilTooth.kgToStLb_B(70.0f));
		assertEquals("154.3", UtilTooth.kgToLB(70.0f));
		// 6.53 kg is about 14.396 lb: that is 14 lb, and 0.396 × 16 ≈ 6.3 oz.
		assertEquals("14:6.3", UtilTooth.kgToLbForScaleBaby(6.53f));
		// 170 cm is 66.9 in, rounded to 67, so 5 ft 7 in.
		assertEquals("5'7\"", UtilTooth.cm2FT_IN(170f));
	}

	@Test
	public void roundingIsHalfUpOnTheShownDecimal() {
		assertEquals(0.1f, UtilTooth.myround(0.05f), 0f);
		assertEquals(-2.0f, UtilTooth.myround(68.0f - 70.0f), 0f);
		assertEquals(6.54f, UtilTooth.myround2(6.535f), 0f);
		assertEquals("4.2", UtilTooth.myroundString("4.1666"));
		assertEquals("0.5", UtilTooth.myroundString3("0.5 "));
		assertEquals("Infinity", UtilTooth.myroundString(String.valueOf(25 * 0.1 / 0.0 * 100)));
	}

	@Test
	public void bmiAndItsPlaceOnTheGuideBar() {
		// 70 / 1.7² = 24.22, shown as 24.2.
		assertEquals("24.2", UtilTooth.countBMI(70.0f, 1.7f));
		assertEquals(0f, UtilTooth.changeBMI(5f, 300), 0f);
		// On a 300-wide bar, BMI 5 and 55 land on the two ends and 25 lands at the middle.
		assertEquals(150f, UtilTooth.changeBMI(25f, 300), 0.01f);
		assertEquals(300f, UtilTooth.changeBMI(55f, 300), 0f);
	}

	@Test
	public void hexOfTheFrames() {
		assertEquals("10011110", StringUtils.hexToBirary("9e"));
		assertEquals("11110", StringUtils.hexToBirary("1e")); // no leading zeros: the callers pad
		assertEquals(30, StringUtils.binaryToTen("0011110"));
		assertEquals(700, StringUtils.hexToTen("02bc"));
		assertArrayEquals(new byte[] { (byte) 0xfe, 0x00, (byte) 0xaa }, StringUtils.hexStringToByteArray("FE00aa"));
		assertEquals("B4", StringUtils.getBCC(StringUtils.hexStringToByteArray("000100aa1e01")));
		assertTrue(StringUtils.isNumber("70.0") && StringUtils.isNumber("-0.5") && StringUtils.isNumber("30"));
		assertFalse(StringUtils.isNumber(null) || StringUtils.isNumber("") || StringUtils.isNumber("NaN")
				|| StringUtils.isNumber("1.2.3"));
		assertEquals("2026-03-03", StringUtils.getDateString(UtilTooth.stringToTime("2026-03-03 08:00:00"), 5));
	}
}
