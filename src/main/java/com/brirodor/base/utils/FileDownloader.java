/*
 * Streams the body of an HTTP URL into a named file at the root of external storage, and can
 * report the bytes written to a ProgressDialog. It runs synchronously on the calling thread, and
 * any exception is logged and then rethrown to the caller.
 */
package com.brirodor.base.utils;

import android.app.ProgressDialog;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * 文件下载
 */
public final class FileDownloader {
    private FileDownloader() {
    }

    /**
     * Call this from a background thread
     * @param pd may be null if you don't want to display progress
     * @return the downloaded file, or null if external storage is not mounted
     */
    public static File downloadFile(String fileUrl, ProgressDialog pd, String fileName)
            throws IOException {
        try {
            File file = null;
            String externalStorageState = Environment.getExternalStorageState();
            // When storage is not mounted, nothing is fetched and null is returned.
            if (externalStorageState.equals(Environment.MEDIA_MOUNTED)) {
                URL url = new URL(fileUrl);
                URLConnection urlConnection = (HttpURLConnection) url
                        .openConnection();
                // Only the connect step is bounded, at five seconds.
                urlConnection.setConnectTimeout(5000);
                if (pd != null) {
                    // getContentLength returns -1 when the server sends no length, and the dialog
                    // maximum is then -1.
                    pd.setMax(urlConnection.getContentLength());
                }

                InputStream is = urlConnection.getInputStream();
                // An existing file with the same name is overwritten.
                file = new File(Environment.getExternalStorageDirectory(), fileName);
                FileOutputStream fileOutput = new FileOutputStream(file);

                BufferedInputStream inStream = new BufferedInputStream(is);
                byte[] buffer = new byte[1024];
                int total = 0;
                int bufferLength = 0;
                // Copies the body in 1024-byte chunks and sets the progress to the running total;
                // a 2500-byte body reports 1024, 2048 and 2500 when each read fills the buffer.
                while ((bufferLength = inStream.read(buffer)) != -1) {
                    fileOutput.write(buffer, 0, bufferLength);
                    total += bufferLength;
                    if (pd != null) {
                        pd.setProgress(total);
                    }
                }
                fileOutput.close();
                inStream.close();
                is.close();
            }
            return file;
        } catch (java.lang.Exception e) {
            Log.e("Base", "error downloading file", e);
            throw e;
        }
    }
}
