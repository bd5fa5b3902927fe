/*
 * start takes a string parameter map and a Complete callback and returns at once without using
 * either.
 */
package com.dalsaria.tvlauncher.yuanchenganzhuang.receiver;

import com.dalsaria.tvlauncher.yuanchenganzhuang.remoteInstallApp.Complete;

import java.util.HashMap;

public class FileDownloader {

	public void start(HashMap<String, String> param,final Complete complete) {
	}

}
