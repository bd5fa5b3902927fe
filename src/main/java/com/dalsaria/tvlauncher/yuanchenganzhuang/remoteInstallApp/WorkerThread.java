/*
 * Serves one accepted connection: each pass of the loop has HttpService read a request, dispatch
 * it to the handler registered in WebServer and write the response, until the server stops, the
 * thread is interrupted or the connection closes. An idle read timeout arrives as an IOException
 * and ends the loop. The connection is always shut down in finally, and an IOException whose
 * message starts with "File not found >>> '" is reported as ERR_TEMP_NOT_FOUND.
 */
package com.dalsaria.tvlauncher.yuanchenganzhuang.remoteInstallApp;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpServerConnection;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpService;

public class WorkerThread extends Thread {

    // 构造函数
    public WorkerThread(HttpService httpservice, HttpServerConnection conn,
                        WebServer.OnWebServerListener listener, WebServer webserver) {
        mConn = conn;
        mHttpService = httpservice;
        mListener = listener;
        this.webserver = webserver;
    }

    // 重写Thread的方法
    @Override
    public void run() {
        // One context serves every request on this connection.
        BasicHttpContext context = new BasicHttpContext();
        try {
            while (webserver.isLoop() && !Thread.interrupted() && mConn.isOpen()) {
                mHttpService.handleRequest(mConn, context);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (mListener != null && e.getMessage() != null
                    && e.getMessage().startsWith("File not found >>> '")) {
                mListener.onError(WebServer.ERR_TEMP_NOT_FOUND);
            }
        } catch (HttpException e) {
            e.printStackTrace();
        } finally {
            try {
                mConn.shutdown();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private HttpService mHttpService;
    private HttpServerConnection mConn;

    private WebServer.OnWebServerListener mListener;
    private WebServer webserver;
}
