/*
 * Callbacks for cancel, pause and resume requests, each identified by a key.
 */
package com.dalsaria.tvlauncher.yuanchenganzhuang.receiver;

public interface DownloadServiceListener {
	/**
	 * 
	 * @param key
	 * @param pn 包名
	 */
	public void onCancel(String key,String pn);
	
	public void onPause(String key);
	
	public void onResume(String key,int state);
}
