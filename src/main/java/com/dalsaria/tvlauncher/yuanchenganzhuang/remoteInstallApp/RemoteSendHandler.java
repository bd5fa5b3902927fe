/*
 * Serves push-install requests: the request URI supplies a download URL and an attid from which
 * the local file name is built, and the handler either starts a background download into
 * SDPATH.SD_PATH or, when that file already exists and parses as a package archive, has it opened
 * in the installer. Download threads keep progress in DownloadBean entries in the shared list
 * guarded by lock, and post to mHandler: 1 for a progress toast, 2 with a File to install, 4 for a
 * failed request. LoopThread, started by the constructor, owns mHandler and runs those messages on
 * its own looper. Each reply is a callback({"status":...}) body.
 */
package com.dalsaria.tvlauncher.yuanchenganzhuang.remoteInstallApp;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

/**
 * 远程推送
 */
public class RemoteSendHandler implements HttpRequestHandler {

    /**
     * Assigned on LoopThread after the constructor returns, not in it; every request and download
     * posts through it, so that thread must have run Looper.prepare first.
     */
    private Handler mHandler;
    /**
     * One toast shared by message kinds 1, 3 and 4, created lazily on the looper thread and
     * re-texted each time.
     */
    private Toast toast;

    /**
     * Downloads that got a 200 reply; removed on completion, while a failed one stays here marked
     * dead, so later summaries keep listing it.
     */
    private ArrayList<DownloadBean> lists = new ArrayList<DownloadBean>();
    /**
     * Guards lists between download threads that add and remove beans and the looper thread that
     * iterates them.
     */
    private Object lock = new Object();
    private Application app;

    public RemoteSendHandler(Application application) {
        app = application;
        (new LoopThread()).start();
    }

    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext context)
            throws HttpException, IOException {
        String uri = request.getRequestLine().getUri();
        String apkUrl = null;
        String apkName = null;
        // A URI with no '&' cannot carry both parameters and falls through to the fail reply.
        if (uri.contains("&")) {
            //xx.php?url=http://....apk&attid=1
            String[] strs = uri.split("&");
            if (strs[0] != null && strs[0].contains("url=")) {
                apkUrl = strs[0].substring(strs[0].indexOf("url=")+4);
            } else {
                response(response, false);
                return;
            }
            if (strs[1] != null && strs[1].contains("attid=")) {
                // split("=")[1] takes the text after the first '=', and getName keeps only its
                // last path segment, so "attid=x/y" gives "y.apk".
                apkName = new File(strs[1].split("=")[1]).getName() + ".apk";
            } else {
                response(response, false);
                return;
            }


            // An empty url value, as in "url=&attid=1", ends in the fail reply.
            if (apkUrl.length() > 0) {
                // Locking on the handler makes the exists check and createNewFile one step, so of
                // two requests for the same attid only the first starts a download.
                synchronized (this) {
                    File apkFile = new File(SDPATH.SD_PATH, apkName);
                    // The empty file is created before the download starts so later requests see
                    // it, and the client gets "ok" before any bytes arrive.
                    if (!apkFile.exists()) {
                        apkFile.createNewFile();
                        beginDownloadFile(apkUrl, apkFile);
                        response(response, true);
                        return;
                    }
                    // An existing file is reinstalled only if the package manager can read it; a
                    // partial or unreadable file yields "" and the fail reply.
                    if (!getApkFilePackName(apkFile.getAbsolutePath()).equals("")) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = 2;
                        msg.obj = apkFile;
                        mHandler.sendMessage(msg);
                        response(response, true);
                        return;
                    }
                }
            }
        }

        response(response, false);
    }

    /**
     * 下载文件
     *
     * @param url
     * @param file
     */
    private void beginDownloadFile(final String url, final File file) {
        // Each download runs on its own thread; the handler returns as soon as it is started.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream is = null;
                FileOutputStream fos = null;
                HttpURLConnection conn = null;
                DownloadBean bean = new DownloadBean();
                try {
                    // 设定接收流
                    URL URL = new URL(url);
                    conn = (HttpURLConnection) URL.openConnection();

                    conn.setConnectTimeout(10 * 1000);
                    conn.setReadTimeout(10 * 1000);
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    // 通过请求返回码(200)判断请求成功
                    if (conn.getResponseCode() == 200) {
                        is = conn.getInputStream();
                        // false overwrites the placeholder created by handle.
                        fos = new FileOutputStream(file, false);

                        try {
                            // Opens the file's permissions to all users so the installer activity,
                            // which runs outside this app, can read it; a failed exec is ignored
                            // and the download continues.
                            String[] command = {"chmod", "777", file.getAbsolutePath()};
                            Runtime runtime = Runtime.getRuntime();       //获取Runtime实例
                            runtime.exec(command);   //修改权限
                        } catch (IOException e) {
                        }

                        bean.setHashCode(file.hashCode());
                        bean.setProgress(0);
                        // currentNum is static, so task numbers 1, 2, 3 run across every instance
                        // and are what the toast shows.
                        bean.setNum(++currentNum);
                        synchronized (lock) {
                            lists.add(bean);
                        }
                        byte[] buffer = new byte[2048];
                        int progress = 0, hasRead = 0;
                        // -1 when the server sends no length; progress updates are then skipped.
                        int count = conn.getContentLength();
                        int txtLoadDowInc = 0;

                        // 循环读取
                        while (true) {
                            int numread = is.read(buffer);
                            if (numread == -1)
                                break;
                            fos.write(buffer, 0, numread);
                            progress += numread;
                            //提交进度
                            if (count > 0 && (txtLoadDowInc++ % 30 == 0 || progress == count)) {
                                bean.setProgress((int) ((progress * 100L) / count));
                                mHandler.sendEmptyMessage(1);
                            }
                        }
                        fos.flush();
                        fos.close();
                        is.close();
                        conn.disconnect();
                        // With an unknown length any end of stream counts as complete; a short
                        // read leaves the bean listed and posts no install.
                        if (progress == count || count == -1) {
                            synchronized (lock) {
                                lists.remove(bean);
                            }

                            Message msg = mHandler.obtainMessage();
                            msg.what = 2;
                            msg.obj = file;
                            mHandler.sendMessage(msg);
                        }
                    } else {
                        // Deleting the placeholder lets a later push for the same attid start
                        // again instead of trying to install an empty file.
                        file.delete();
                        mHandler.sendEmptyMessage(4);
                    }

                } catch (Exception ex) {
                    // Marks the bean dead and removes the partial file, then posts 1 so the toast
                    // shows the failure; if the error came before the bean was added, it is not in
                    // the list and is not shown.
                    bean.setDead(true);
                    try {
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                    }
                    if (conn != null) conn.disconnect();
                    if (file.exists()) {
                        file.delete();
                    }
                    mHandler.sendEmptyMessage(1);
                }
            }
        });
        t.start();
    }

    /**
     * Gives mHandler its own looper, so toasts and startActivity run on this thread rather than on
     * the download or server threads.
     */
    class LoopThread extends Thread {
        @Override
        public void run() {
            Looper.prepare();
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        // Builds one entry per listed task, each followed by a tab.
                        case 1:
                            synchronized (lock) {
                                String log = "远程推送app:";
                                for (DownloadBean bean : lists) {
                                    if (bean.isDead) {
                                        log += "任务" + bean.getNum() + "  失败!\t";
                                    } else {
                                        log += "任务" + bean.getNum() + "  完成进度 " + bean.getProgress()
                                                + "%" + "\t";
                                    }
                                }
                                if (toast == null) {
                                    toast = Toast.makeText(app, "", 1500);
                                }
                                // The substring drops the final tab, or, with no tasks, the colon
                                // of the prefix.
                                toast.setText(log.substring(0, log.length() - 1));
                                toast.show();
                            }
                            break;
                        // ACTION_VIEW with the package-archive MIME type opens the system
                        // installer; NEW_TASK is required because the start comes from the
                        // Application context, not an Activity.
                        case 2:
                            File file = (File) msg.obj;
                            Uri uri = Uri.fromFile(file);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setDataAndType(uri, "application/vnd.android.package-archive");
                            app.startActivity(intent);
                            break;
                        case 3:
                            if (toast == null) {
                                toast = Toast.makeText(app, "", 1500);
                            }
                            toast.setText("要推送的应用已安装!");
                            toast.show();
                            break;

                        case 4:
                            if (toast == null) {
                                toast = Toast.makeText(app, "", 1500);
                            }
                            toast.setText("任务推送失败!");
                            toast.show();
                            break;
                    }
                }
            };

            Looper.loop();
        }
    }

    /**
     * Shared counter behind DownloadBean.num, incremented on download threads.
     */
    private static int currentNum = 0;

    /**
     * Per-download state: num labels the task in the toast, progress is a 0 to 100 percent, isDead
     * marks a failed download.
     */
    class DownloadBean {
        private int progress;
        private boolean isDead;
        private int hashCode;
        private int num;

        public int getHashCode() {
            return hashCode;
        }

        public int getNum() {
            return num;
        }

        public int getProgress() {
            return progress;
        }

        public boolean isDead() {
            return isDead;
        }

        public void setDead(boolean isDead) {
            this.isDead = isDead;
        }

        public void setHashCode(int hashCode) {
            this.hashCode = hashCode;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

    }

    /**
     * 获取未安装文件的包名
     *
     * @param path
     * @return
     */
    private String getApkFilePackName(String path) {
        // Returns "" when the file cannot be read as a package archive, which handle treats as not
        // installable.
        return TestUtils.getUninatllApkInfo(app, path);
    }

    /**
     * The body is fixed JSONP text; if the entity cannot be built the exception is dropped and the
     * response goes out without a body.
     */
    private void response(HttpResponse response, boolean result) {
        try {
            if (result) {
                response.setEntity(new StringEntity("callback({\"status\":\"ok\"})", "utf-8"));
            } else {
                response.setEntity(new StringEntity("callback({\"status\":\"fail\"})", "utf-8"));
            }
        } catch (Exception e) {

        }
    }
}
