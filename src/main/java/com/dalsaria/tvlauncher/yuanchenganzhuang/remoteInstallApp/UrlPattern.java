/*
 * Request path patterns WebServer registers handlers under; '*' matches any remainder.
 */
package com.dalsaria.tvlauncher.yuanchenganzhuang.remoteInstallApp;

public class UrlPattern {
	// 上传文件
	public static final String UPLOAD = "/upload";
	// 远程推送
	public static final String REMOTE_SEND = "/send*";

	// 默认处理
	public static final String BROWSE = "*";
}
