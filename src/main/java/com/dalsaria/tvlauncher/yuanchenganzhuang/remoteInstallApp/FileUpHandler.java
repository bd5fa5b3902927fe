/*
 * Accepts multipart HTTP uploads and writes each uploaded file into Config.getSaveRoot(). Each
 * file is then either opened for installation or passed to YuanchengAnZhuang_my_activity's
 * handler. handle validates the request and replies, processFileUpload parses the parts, and
 * processUploadedFile writes and installs on a new thread per file, so the reply never waits for
 * those steps. The isRemotepage preference, read from the same "test" file as
 * AppInstallOrUnInstallReceiver, helps decide the route.
 */
package com.dalsaria.tvlauncher.yuanchenganzhuang.remoteInstallApp;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Message;

import com.dalsaria.tvlauncher.YuanchengAnZhuang_my_activity;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.httpserv.HttpServFileUpload;
import org.apache.commons.fileupload.httpserv.HttpServRequestContext;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public class FileUpHandler implements HttpRequestHandler {

    private Application app;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor editor;


    public FileUpHandler(Application app) {
        mySharedPreferences = app.getSharedPreferences("test", app.MODE_PRIVATE);
        editor = mySharedPreferences.edit();
        this.app = app;


    }

    /**
     * Opens the APK through an ACTION_VIEW intent with the package-archive MIME type;
     * FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the Application
     * rather than an Activity.
     */
    private void install(File file) throws IOException {
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
    }

    /**
     * 处理文件上传
     */
    private void processFileUpload(HttpRequest request, File upLoadDir) throws Exception {

        // Parts up to Config.THRESHOLD_UPLOAD (1 MiB) stay in memory; larger ones are buffered as
        // temporary files in upLoadDir.
        DiskFileItemFactory diskFileItemFactory = new DiskFileItemFactory(Config.THRESHOLD_UPLOAD, upLoadDir);

        HttpServFileUpload sevletFileUpLoad = new HttpServFileUpload(diskFileItemFactory);

        HttpServRequestContext requestContext = new HttpServRequestContext(request);

        List<FileItem> fileItems = sevletFileUpLoad.parseRequest(requestContext);

        for (final FileItem fileItem : fileItems) {
            // Plain form fields are skipped; only file parts are saved.
            if (!fileItem.isFormField()) {
                processUploadedFile(fileItem, upLoadDir);
            }
        }

    }

    /**
     * 处理上传文件
     */
    private void processUploadedFile(final FileItem fileItem, final File upLoadDir) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // keep only the last path segment so the file stays inside upLoadDir
                String fileName = new File(fileItem.getName()).getName();
                File uploadedFile = new File(upLoadDir, fileName);
                try {

                    fileItem.write(uploadedFile);
                    if (!(SDPATH.sdcardExit && SDPATH.sdCardPer)) {
                        try {
                            String[] command = {"chmod", "777", uploadedFile.getPath()};
                            Runtime.getRuntime().exec(command);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    final String path = uploadedFile.getAbsolutePath();
                    // The string TestUtils derives from the saved file travels in the message as
                    // mPackageName.
                    final String packageName = TestUtils.getUninatllApkInfo(app, path);
                    // Both conditions are needed for the handler route: with the preference off,
                    // or when isOlderApk returns false, the file goes straight to install.
                    if (TestUtils.isOlderApk(app, path) && mySharedPreferences.getBoolean("isRemotepage", false)) {

                        // what = 1 with mPackageName and path in the data bundle is the message
                        // the activity's handler receives; sendMessage lets this worker thread
                        // reach it.
                        Message msg = new Message();
                        msg.what = 1;
                        msg.getData().putString("mPackageName", packageName);
                        msg.getData().putString("path", path);
                        YuanchengAnZhuang_my_activity.mHandler.sendMessage(msg);

                    } else {
                        try {
                            String[] command = {"chmod", "777", uploadedFile.getPath()};
                            Runtime.getRuntime().exec(command);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        install(uploadedFile);
                    }

                } catch (Exception e) {
                    // Errors are only printed; the client has already received its reply, so a
                    // failed write or install is not reported back.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext ctx)
            throws HttpException, IOException {
        // Non-multipart requests get 403 without touching the disk.
        if (!HttpServFileUpload.isMultipartContent(request)) {
            response.setStatusCode(HttpStatus.SC_FORBIDDEN);
        } else {
            File uploadDir = new File(Config.getSaveRoot());
            // mkdir creates only the last directory level, so a missing parent leaves uploadDir
            // absent and the request gets 400.
            if (!uploadDir.exists())
                uploadDir.mkdir();
            if (uploadDir.isDirectory()) {
                // Status is set to 200 before parsing so a parse failure can still overwrite it
                // with 400; "ok" is sent once all parts are parsed and their threads started.
                response.setStatusCode(HttpStatus.SC_OK);
                try {
                    processFileUpload(request, uploadDir);
                    response.setEntity(new StringEntity("ok", Config.ENCODING));
                } catch (Exception ex) {
                    response.setStatusCode(HttpStatus.SC_BAD_REQUEST);
				}
            } else {
                response.setStatusCode(HttpStatus.SC_BAD_REQUEST);
            }
        }
    }

}
