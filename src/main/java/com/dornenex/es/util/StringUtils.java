package com.dornenex.es.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Conversions of the hex texts that the scale sends and receives. */
public class StringUtils {

	public static int hexToTen(String hex) {
		// Throws NumberFormatException on text that is not hex.
		return Integer.parseInt(hex, 16);
	}

	/** The bits of a hex text, without leading zeros. */
	public static String hexToBirary(String hex) {
		// "0A" gives "1010".
		return Integer.toBinaryString(hexToTen(hex));
	}

	public static int binaryToTen(String binary) {
		return Integer.parseInt(binary, 2);
	}

	/** True for a plain decimal number such as "70", "-0.5" or "24.2"; false for null. */
	public static boolean isNumber(String str) {
		return str != null && str.trim().matches("-?\\d+(\\.\\d+)?");
	}

	/** Type 5 is the date alone ("2024-03-01"); any other type adds the time. */
	public static String getDateString(Date date, int type) {
		String pattern = type == 5 ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss";
		return new SimpleDateFormat(pattern).format(date);
	}

	/** The XOR of all bytes, as two hex digits. */
	public static String getBCC(byte[] data) {
		int bcc = 0;
		for (byte b : data) {
			// Bytes are sign-extended; the & 0xff below keeps the result to two digits. For bytes
			// 01 and 03 the result is "02".
			bcc ^= b;
		}
		return String.format("%02X", bcc & 0xff);
	}

	public static byte[] hexStringToByteArray(String hex) {
		// A trailing odd digit is dropped: "0A1" gives the single byte 0x0A.
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) hexToTen(hex.substring(2 * i, 2 * i + 2));
		}
		return data;
	}
}
