/*
 * Integer codes for the app's language choices: 0 means follow the system language, and 1 to 13
 * each stand for one language, as named. Being plain ints, they can be stored in preferences and
 * compared directly.
 */
package com.alnovel.android.smoothcam.language;

public class LanguageType {
	/**跟随系统**/
	public static final int LANGUAGE_FOLLOW_SYSTEM = 0;
	 /**简体中文*/
	public static final int LANGUAGE_CHINESE_SIMPLE = 1;
	/**繁体中文*/
	public static final int LANGUAGE_CHINESE_TRADITIONAL = 2;
	 /**English*/
	public static final int LANGUAGE_EN = 3;
	/**Japan*/
	public static final int LANGUAGE_JAPANESE = 4;
	/*** Russia ***/
	public static final int LANGUAGE_RUSSIAN = 5;
	/*** Germany ***/
	public static final int LANGUAGE_GERMAN = 6;
	/*** Ukraine ***/
	public static final int LANGUAGE_UKRAINE = 7;
	/** France **/
	public static final int LANGUAGE_FRENCH = 8;
	/*** Korea ***/
	public static final int LANGUAGE_KOREA = 9;
	/*** Spanish ***/
	public static final int LANGUAGE_SPANISH = 10;
	/*** Italian ***/
	public static final int LANGUAGE_ITALIAN = 11;
	/*** Portuguese ***/
	public static final int LANGUAGE_PORTUGUESE = 12;
	/*** nl ***/
	public static final int LANGUAGE_NL = 13;
}
