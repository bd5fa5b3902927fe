/*
 * Static fields holding a path and two flags, which default to null and false.
 */
package com.dalsaria.tvlauncher.yuanchenganzhuang.remoteInstallApp;

/**
 * 接收的安装包存放位置
 */
public class SDPATH {
	public static String SD_PATH;
	public static boolean sdcardExit;
	public static boolean sdCardPer;
}
