/*
 * Mutable static settings that SDKPlugin reads at init and uses as its log tag.
 */
package com.telnelor.bleachcard.sdk;

public class SDKConfig {
	public static boolean debugMode = false;
	public static int cpId = 0;
	public static int gameId = 552889;
	public static int serverId = 0;
	public static String TAG = "UCSDK" ;
}
