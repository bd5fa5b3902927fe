package com.dalsaria.tvlauncher.ui;

import android.os.Environment;

/**
 * 全局共享的状态
 */
public class cu {
	// 壁纸 myBack.jpg、模糊图 ss.jpg 和 Screen_1.png 所在的文件夹
	public static String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/tvlauncher/";
	// 应用列表前面显示的文件夹个数，与 wenjianjia 的 size 一致
	public static int WenJianJiaNum = 5;
	// 默认文件夹的名称，顺序与 WenJianJiaAdapter 的图标一致
	public static String[] WenJianJiaListTitles = { "系统应用", "直播", "点播", "游戏", "实用工具", "未分类" };
	public static boolean isCanClear = true;
	public static boolean isClearFinsh = false;
	public static boolean isOne = false;
	public static boolean xiezai = false;
	// U盘挂载路径，未插入时为 null
	public static String cypath = null;
	/**
	 * Set to true by UsbStatesReceiver on mount.
	 */
	public static boolean cypath_charu = false;
	/**
	 * Set to true by UsbStatesReceiver on unmount.
	 */
	public static boolean cypath_bachu = false;
}
