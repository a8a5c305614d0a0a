/*
 * Holds a debug flag and the address crash dumps are posted to.
 */
package com.telnelor.bleachcard;

public class Constants {

	/** 是否调试模式 */
	public static final boolean DEBUG = true;

	/** 崩溃日志上传链接 */
	public static final String CRASH_REPORT_URL = "http://g.crash-collector.example/crash/submit";

}
