package com.dornenex.es.constant;

import android.content.Intent;

import com.dornenex.es.entity.UserModel;
import com.dornenex.es.util.SharedPreferencesUtil;

/**
 * Values shared by all screens: the scale types that the frames carry, the units, and the state of
 * the running app.
 */
public class UtilConstants {
	/**
	 * These are the first two hex characters of a short frame, or characters 4 and 5 of a long
	 * one, in lower case.
	 */
	public static final String BODY_SCALE = "cf";
	public static final String BATHROOM_SCALE = "ce";
	public static final String BABY_SCALE = "cb";

	public static final String UNIT_KG = "kg";
	public static final String UNIT_LB = "lb";
	public static final String UNIT_ST = "st";
	public static final String UNIT_FATLB = "fatlb";

	/** groups P0 to P9 */
	public static final int MAX_GROUP = 10;

	/** The unit shown; always one of the UNIT_ constants, since it is compared with ==. */
	public static String CHOICE_KG = UNIT_KG;
	public static String CURRENT_SCALE = "";
	public static Integer SELECT_USER = 0;
	public static UserModel CURRENT_USER = null;
	public static String SELECT_SCALE = BODY_SCALE;
	public static SharedPreferencesUtil su = null;
	public static Intent serveIntent = null;
	public static int deviceWidth = 0;

	public static boolean isMainActivty = false;
	/**
	 * Set by BluetoothChatService when the connected link breaks or a write to the scale fails.
	 */
	public static boolean isError = false;
	public static boolean isReLoad = false;
	public static boolean isJump = false;
	public static String sType = "";
	/**
	 * In the form "P" and one digit, like the groups UserService hands out.
	 */
	public static String uGroup = "P0";

	/** The homepage; a setting that points at this machine. */
	public static String homeUrl = System.getProperty("scale.home.url", "http://127.0.0.1:8765/");
}
