/*
 * Owns a WebServer thread on Config.PORT and starts or closes it through service-style lifecycle
 * calls.
 */
package com.dalsaria.tvlauncher.yuanchenganzhuang;

import android.app.Application;

import com.dalsaria.tvlauncher.yuanchenganzhuang.remoteInstallApp.Config;
import com.dalsaria.tvlauncher.yuanchenganzhuang.remoteInstallApp.WebServer;

/**
 * 远程安装应用
 */
public class RemoteInstallAppService {
    private Application app = null;
    private WebServer mWebServer = null;

    public RemoteInstallAppService(Application context) {
        app = context;
        mWebServer = new WebServer(app, Config.PORT);
    }

    private void closeWebServer() {
        if (mWebServer != null) {
            mWebServer.close();
        }
    }

    public void onDestroy() {
        closeWebServer();
    }

    /**
     * A Java thread cannot be started twice, so a server whose thread has TERMINATED is replaced
     * by a new instance before start(). Daemon status keeps it from holding the process open, and
     * any exception from starting is only printed.
     */
    public void onStartCommand() {
        try {
            if (!mWebServer.isLoop()) {
                if (mWebServer.getState() == Thread.State.TERMINATED) {
                    mWebServer = new WebServer(app, Config.PORT);
                }
                mWebServer.setDaemon(true);
                mWebServer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
