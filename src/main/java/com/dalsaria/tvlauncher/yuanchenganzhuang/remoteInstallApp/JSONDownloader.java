/*
 * Runs one HTTP GET or POST on a new background thread and hands the response body, decoded as
 * UTF-8, to a Complete callback, or null on any failure. getMD5 builds a timestamped check
 * parameter string for callers to include in requests. Each call opens its own connection, so
 * calls share no state.
 */
package com.dalsaria.tvlauncher.yuanchenganzhuang.remoteInstallApp;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class JSONDownloader
{
    /**
     * Returns "mtime=<now in ms>&chkey=<MD5.encode of that time text followed by a fixed suffix>".
     * For example, at time 12345 the chkey is the hash of "12345" plus the suffix.
     */
    public static String getMD5()
    {
        String result = "";
        String time = Long.toString(System.currentTimeMillis());
        result = "mtime=" + time + "&" + "chkey=" + MD5.encode(time + "znds2013");
        return result;
    }

    /**
     * complete runs on the worker thread, so a callback that touches views must post back to the
     * main thread.
     */
    public static void post(final String url, final String paramters, final Complete complete)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                String result = null;
                InputStream stream = null;
                OutputStream os = null;
                HttpURLConnection connection = null;

                try
                {
                    connection = (HttpURLConnection) (new URL(url).openConnection());
                    connection.setRequestMethod("POST");
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setConnectTimeout(30000);
                    os = connection.getOutputStream();
                    // getBytes() without a charset encodes the body with the platform default
                    // charset.
                    os.write(paramters.getBytes());
                    os.flush();
                    // getInputStream throws for HTTP error statuses, so those reach the catch and
                    // the callback gets null.
                    stream = connection.getInputStream();
                    InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
                    StringWriter writer = new StringWriter();
                    char[] buffer = new char[1024];
                    int len = 0;
                    // Reads 1024-char chunks until read returns -1, pausing 10 ms per chunk; the
                    // whole body is collected before the callback fires.
                    while ((len = reader.read(buffer)) > 0)
                    {
                        writer.write(buffer, 0, len);
                        Thread.sleep(10);
                    }
                    result = writer.getBuffer().toString();
                    complete.complete(result);

                }
                catch (Exception e)
                {
                    // On failure the connection is dropped, complete receives null, and the method
                    // returns before the close block.
                    if (connection != null)
                        connection.disconnect();
                    complete.complete(null);
                    e.printStackTrace();
                    return;
                }
                // Closing is best effort; errors here are ignored because the result was already
                // delivered.
                try
                {
                    stream.close();
                    os.close();
                }
                catch (Exception e)
                {

                }
            }
        }).start();
    }

    /**
     * Same flow as post but with GET and no request body, so only the response stream needs
     * closing.
     */
    public static void start(final String url, final Complete complete)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                String result = null;
                InputStream stream = null;
                HttpURLConnection connection = null;

                try
                {
                    connection = (HttpURLConnection) (new URL(url).openConnection());
                    connection.setRequestMethod("GET");
                    connection.setDoInput(true);
                    connection.setDoOutput(false);
                    connection.setConnectTimeout(30000);

                    stream = connection.getInputStream();
                    InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
                    StringWriter writer = new StringWriter();
                    char[] buffer = new char[1024];
                    int len = 0;
                    while ((len = reader.read(buffer)) > 0)
                    {
                        writer.write(buffer, 0, len);
                        Thread.sleep(10);
                    }
                    result = writer.getBuffer().toString();
                    complete.complete(result);

                }
                catch (Exception e)
                {
                    if (connection != null)
                        connection.disconnect();
                    complete.complete(null);
                    e.printStackTrace();
                    return;
                }
                try
                {
                    stream.close();
                }
                catch (Exception e)
                {

                }
            }
        }).start();
    }
}
