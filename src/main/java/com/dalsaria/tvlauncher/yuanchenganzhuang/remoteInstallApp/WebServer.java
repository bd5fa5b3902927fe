/*
 * Thread running an embedded HttpCore server. run probes up to five ports, picks the local IP,
 * binds a ServerSocket, registers handlers for upload, remote send and all other paths, then
 * accepts connections while isLoop holds and hands each to a WorkerThread on a cached pool. A
 * Timer calls fleshRemoteStatus every ten minutes to send a GET to url. close clears isLoop before
 * closing the socket, so the resulting accept failure is not reported, then notifies the listener,
 * cancels the timer and sends one last request with status=off.
 */
package com.dalsaria.tvlauncher.yuanchenganzhuang.remoteInstallApp;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;

public class WebServer extends Thread {
    private Application app;
    private Context context;

    private Timer timer;
    // 服务
    private ServerSocket mServerSocket = null;
    // 端口号
    private int mPort;
    private String localIpAddress;
    /**
     * Codes passed to OnWebServerListener.onError.
     */
    public static final int ERR_UNEXPECT = 257;
    public static final int ERR_PORT_IN_USE = 258; // mPort was modified
    public static final int ERR_TEMP_NOT_FOUND = 259;

    // 是否正在循环
    private boolean isLoop;
    // 线程池
    private ExecutorService mThreadPool;
    // 监听事件，用于消息的交流
    private OnWebServerListener mListener;

    // 构造函数
    public WebServer(Application application, int listenPort) {
        mPort = listenPort;
        isLoop = false;
        mThreadPool = Executors.newCachedThreadPool();
        app = application;
        context = app.getApplicationContext();
    }

    /**
     * 是否循环
     */

    public boolean isLoop() {
        return isLoop;
    }

    // 关闭服务器
    public void close() {
        // Cleared first so the exception thrown by the blocked accept is not reported as
        // ERR_UNEXPECT.
        isLoop = false;
        try {
            if (mServerSocket != null) {
                mServerSocket.close();
            }
            if (mListener != null) {
                mListener.OnStop();
            }
            if (timer != null) {
                timer.cancel();
            }
            // 这里需要在关闭的时候检查一次
            fleshRemoteStatus(true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String url;

    /**
     * With off set the suffix is appended to the stored url itself, and nothing is sent while url
     * is still null; the request runs on a new thread so close does not block.
     */
    private void fleshRemoteStatus(final boolean off) {
        if (off) {
            if (url == null) {
                return;
            } else {
                url += "&status=" + "off";
            }
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(
                            url + "&" + JSONDownloader.getMD5()).openConnection();
                    connection.setRequestMethod("GET");
                    connection.setDoInput(true);
                    connection.setConnectTimeout(4 * 1000);
                    connection.connect();
                    // Reading the code completes the exchange; the body is never read.
                    connection.getResponseCode();
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();

    }

    /**
     * Builds the status URL query: basecode is the device id, then ip, port and the URL-encoded
     * model name; localIpAddress and mPort must already be set for the values to be current.
     */
    private void getData() {
        // 获取用户手机的机器码
        DeviceUuidFactory di = new DeviceUuidFactory();
        String base = di.getDeviceId(context);
        // 获取手机型号
        Build mBuild = new Build();
        String name = mBuild.MODEL;
        url = "http://down.example/api/down/weixincheck.php?";

        try {
            url += "basecode=" + base + "&";
            url += "ip=" + localIpAddress + "&";
            url += "duankou=" + mPort + "&";
            url += "devname=" + URLEncoder.encode(name, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 重写Thread的run方法
    @Override
    public void run() {
        try {
            // 检查是否已经被占用了
            for (int i = 0; i < 5; i++) {
                // Example: 8080 busy, 8081 free ends with mPort 8081 and one ERR_PORT_IN_USE.
                // After five busy ports mPort is the original plus five, which is not probed.
                if (Utils.getSingleton().isLocalPortInUse(mPort)) {
                    if (mListener != null)
                        mListener.onError(ERR_PORT_IN_USE);
                    mPort++;
                } else {
                    break;
                }
            }

            // 获取IP 地址
            if (!Utils.checkEthernet(context))
                localIpAddress = Utils.getLocalIpwifiAddress(context);
            else
                localIpAddress = Utils.getLocalIpAddress();

            // This replaces the address chosen by the ethernet or wifi branch above.
            localIpAddress = Utils.getIP();

            // Publishes the final port, after any increments, through Config.PORT.
            Config.PORT = this.mPort;
            // 设定服务器
            mServerSocket = new ServerSocket(mPort);
            mServerSocket.setReuseAddress(true);

            HttpParams params;
            // 设定HTTP监听
            org.apache.http.protocol.BasicHttpProcessor httpProc = new BasicHttpProcessor();
            // 增加需要处理的方法
            httpProc.addInterceptor(new ResponseDate());
            httpProc.addInterceptor(new ResponseServer());
            httpProc.addInterceptor(new ResponseConnControl());
            httpProc.addInterceptor(new ResponseContent());
            // 创建嵌入的httpservice
            HttpService httpService;
            // 创建httpservice，同时设定重用连接、响应产生
            httpService = new HttpService(httpProc,
                    new DefaultConnectionReuseStrategy(), new DefaultHttpResponseFactory());

            // 设定httpservice参数
            params = new BasicHttpParams();
            // A 5 second socket timeout also ends idle keep-alive connections in WorkerThread;
            // responses carry "WebServer/1.1" as the server name.
            params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 5 * 1000)
                    .setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, 8 * 1024)
                    .setBooleanParameter(CoreConnectionPNames.STALE_CONNECTION_CHECK, false)
                    .setBooleanParameter(CoreConnectionPNames.TCP_NODELAY, true)
                    .setParameter(CoreProtocolPNames.ORIGIN_SERVER, "WebServer/1.1");
            httpService.setParams(params);

            // 注册请求处理器
            HttpRequestHandlerRegistry registry = new HttpRequestHandlerRegistry();
            // 上传文件
            registry.register(UrlPattern.UPLOAD, new FileUpHandler(app));
            // 远程推送
            registry.register(UrlPattern.REMOTE_SEND, new RemoteSendHandler(app));
            // 默认处理器
            registry.register(UrlPattern.BROWSE, new CommonHandler(app));
            // "/upload" and "/send*" are registered alongside "*", and requests matching neither
            // go to CommonHandler.
            httpService.setHandlerResolver(registry);

            if (mListener != null)
                mListener.OnStart(localIpAddress);
            // First status request after 100 ms, then every 600000 ms (ten minutes).
            timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    fleshRemoteStatus(false);
                }
            }, 100, 10 * 60 * 1000);

            // 开始循环
            isLoop = true;
            // accept blocks until a client connects or close closes the socket.
            while (isLoop) {
                // 等待客户端的链接
                Socket socket = mServerSocket.accept();
                // 再生成线程
                DefaultHttpServerConnection conn = new DefaultHttpServerConnection();
                conn.bind(socket, params);
                Thread t = new WorkerThread(httpService, conn, mListener, this);
                t.setDaemon(true);
                // 交给线程池管理
                mThreadPool.execute(t);
            }
        } catch (Exception ex) {
            // Reported only while isLoop is still true, so a stop through close stays silent.
            if (isLoop && mListener != null)
                mListener.onError(ERR_UNEXPECT);
            isLoop = false;
            ex.printStackTrace();
        }
    }

    /**
     * Swaps the Application and context used by the handlers created later in run; call it before
     * start.
     */
    public void setApp(Application app) {
        this.app = app;
        context = app.getApplicationContext();
    }

    /**
     * 设置监听WebServer
     *
     * @param listener
     */
    public void setListener(OnWebServerListener listener) {
        mListener = listener;
    }

    public interface OnWebServerListener {

        void OnStop();

        /**
         * 服务启动
         * @param url 本机 IP 地址
         */
        void OnStart(String url);

        void onError(int code);
    }
}
