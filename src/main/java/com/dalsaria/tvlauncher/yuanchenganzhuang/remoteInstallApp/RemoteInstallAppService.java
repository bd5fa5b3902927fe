/*
 * Owns the WebServer thread bound to Config.PORT. onStartCommand starts it when it is not looping,
 * and onDestroy closes it.
 */
package com.dalsaria.tvlauncher.yuanchenganzhuang.remoteInstallApp;

import android.app.Application;

public class RemoteInstallAppService {
    private Application app;
    private WebServer mWebServer = null;


    public RemoteInstallAppService(Application app) {
        this.app = app;
        this.mWebServer = new WebServer(app, Config.PORT);
    }

    private void closeWebServer() {
        if (mWebServer != null) {
            mWebServer.close();
        }
    }

    public void onDestroy() {
        closeWebServer();
    }

    public void onStartCommand() {

        try {
            if (!mWebServer.isLoop()) {
                // A terminated Thread cannot be started again, so a fresh WebServer replaces it.
                if (mWebServer.getState() == Thread.State.TERMINATED) {
                    mWebServer = new WebServer(app, Config.PORT);
                }
                // setDaemon must precede start, since it throws on a thread that is already alive.
                mWebServer.setDaemon(true);
                mWebServer.start();
            }
        } catch (Exception e) {

            // Errors such as start on an already started thread are only printed.
            e.printStackTrace();
        }
    }

}
