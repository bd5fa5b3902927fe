/*
 * Single-method callback that receives one result object from background work.
 */
package com.dalsaria.tvlauncher.yuanchenganzhuang.remoteInstallApp;

public interface Complete {

	public void complete(Object object);
}
