/*
 * Callback for package events: install with a replace flag, or removal.
 */
package com.dalsaria.tvlauncher.yuanchenganzhuang.receiver;

public interface AppInstallOrUnInstallListener
{
    public void install(String packageName, boolean replace);
    
    public void unInstall(String packageName);
    
}
