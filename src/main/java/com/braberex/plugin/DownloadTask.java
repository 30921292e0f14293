/*
 * Downloads the activity's downloadUrl into the cache path on the thread that runs this task.
 * Bytes are written under tempFileName, then the file is renamed to fileName and
 * onDownloadFinished is called. Any failure during the transfer closes the output and returns
 * without renaming or notifying. The connection is disconnected in the finally block on every
 * path.
 */
package com.braberex.plugin;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class DownloadTask implements Runnable {
    final RecommendActivity recommendActivity;

    DownloadTask(RecommendActivity activity) {
        recommendActivity = activity;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            String dir;
            FileOutputStream output = null;
            try {
                connection = (HttpURLConnection) new URL(recommendActivity.downloadUrl).openConnection();
                // The connect timeout is 5000 ms; no read timeout is set.
                connection.setConnectTimeout(5000);
                InputStream input = new DataInputStream(new BufferedInputStream(connection.getInputStream()));
                dir = recommendActivity.app.getConfiguration().getCachePath();
                // Downloaded under a temporary name, renamed once complete
                output = new FileOutputStream(dir + File.separator
                        + recommendActivity.tempFileName + "." + recommendActivity.fileExtension);
                byte[] buffer = new byte[1024];
                int count;
                // Copies in chunks of up to 1024 bytes until read returns -1 at end of stream.
                while ((count = input.read(buffer)) != -1) {
                    output.write(buffer, 0, count);
                }
                output.flush();
                // The streams are closed before the rename, so all bytes are on disk before the
                // file gets its final name.
                output.close();
                input.close();
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    if (output != null) output.close();
                } catch (IOException ignored) {
                }
                // Returning here skips both the rename and onDownloadFinished, so the activity is
                // never told about a failed transfer.
                return;
            }
            try {
                File tempFile = new File(dir, recommendActivity.tempFileName + "."
                        + recommendActivity.fileExtension);
                File targetFile = new File(dir, recommendActivity.fileName + "."
                        + recommendActivity.fileExtension);
                // The boolean result of renameTo is not checked, so onDownloadFinished runs even
                // if the rename returns false.
                tempFile.renameTo(targetFile);
                recommendActivity.onDownloadFinished();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
