/*
 * Static settings shared across the remote install code: the HTTP port, upload limits, encoding, a
 * broadcast action and several feature flags.
 */
package com.dalsaria.tvlauncher.yuanchenganzhuang.remoteInstallApp;

public class Config
{
    /**
     * 端口号
     */
    public static int PORT = 5566;
    public static int width = 1920;
    public static int height = 1080;
    public static boolean one = false;
    public static boolean oneup = true;
    public static boolean ismouse = false;
    public static boolean damai = false;
    public static boolean wobo = false;
    public static boolean baidu = false;
    public static boolean debug = false;
    public static boolean zhuoqi = false;
    public static boolean adb = false;
    /**
     * Action that AppInstallOrUnInstallReceiver registers for its separate uninstall broadcast,
     * carrying the package in a packageName extra.
     */
    public static String SYS_UNINSTALL_ACTION = "SYS_UNINSTALL_ACTION";
    public static boolean noInstaller = false;
    public static boolean isroot = false;
    /**
     * Upload directory used by FileUpHandler.
     */
    public static String getSaveRoot(){
    	
    	return SDPATH.SD_PATH;
    }
    /**
     * 临时存储空间最大为1M
     */
    public static final int THRESHOLD_UPLOAD = 1024 * 1024;

    /**
     * 编码
     */
    public final static String ENCODING = "UTF-8";
    /**
     * 缓存大小设置为4KB
     */
    public static final int BUFFER_LENGTH = 4096;

    public static String sip = "";
}
