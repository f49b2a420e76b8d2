/*
 * Downloads chant audio files from their URLs to local paths, one at a time, and reports each
 * result through a callback. downloadChant pushes requests onto a stack. nextDownload pops one and
 * runs it on an AsyncTask, whose onPostExecute fires the callback, clears the busy flag and starts
 * the next entry. Because entries sit on a stack, the most recently queued chant is downloaded
 * first. playAsync skips the queue when the file is already present, and clients reach the service
 * through its binder.
 */
package com.zalmelix.service;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.zalmelix.data.chant_cache.ChantLocal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import timber.log.Timber;

public class ChantDownloaderService extends BaseService {

    private final ChantDownloaderBinder binder = new ChantDownloaderBinder();

    /**
     * Pending downloads: downloadChant pushes and nextDownload pops, so the newest request runs
     * before older ones.
     */
    private Stack<Download> mStack;

    /**
     * True from nextDownload until onPostExecute, which keeps downloadChant from starting a second
     * task while one is running.
     */
    private boolean mIsDownloading = false;
    private DownloadChantTask mDownloadTask;

    @Override
    public IBinder onBind(Intent intent) {
        return new ChantDownloaderBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mStack = new Stack<>();
    }

    public class ChantDownloaderBinder extends Binder {
        /**
         * Package-private, so only classes in this package, such as the helper, can reach the
         * service instance.
         */
        ChantDownloaderService getService() {
            return ChantDownloaderService.this;
        }
    }

    /**
     * The stack must not be empty, because pop throws EmptyStackException; downloadChant pushes
     * just before calling and onPostExecute checks the size first.
     */
    private void nextDownload() {
        mIsDownloading = true;

        if (mDownloadTask != null) mDownloadTask.cancel(true);

        Download d = mStack.pop();

        mDownloadTask = new DownloadChantTask();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The shared thread pool keeps this task from queueing behind the app's other
            // AsyncTasks on the default serial executor.
            mDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, d);
        } else {
            mDownloadTask.execute(d);
        }
    }

    /**
     * Returns the same Download it received, with exception set on failure or null on success, so
     * onPostExecute can choose which callback to fire.
     */
    private class DownloadChantTask extends AsyncTask<Download, Void, Download> {

        @Override
        protected Download doInBackground(Download... params) {
            Download download = params[0];
            Timber.i("Downloading chant to media dir");

            FileOutputStream f = null;
            Response response = null;
            try {
                Timber.i("Downloading %s", download.chantLocal.getUrl());

                // Initialize download client (OkHttp)
                OkHttpClient httpClient = new OkHttpClient();
                // execute() blocks until the response arrives, which is acceptable because
                // doInBackground runs off the main thread.
                response = httpClient.newCall(new Request.Builder()
                        .url(download.chantLocal.getUrl())
                        .build()).execute();
                // An error status has no chant in its body: it fails the download.
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                InputStream is = response.body().byteStream();

                // Build file
                File downloadFile = new File(download.chantLocal.getLocalPath());
                Timber.i("Downloading to %s", downloadFile.getAbsolutePath());

                // Start writing to file
                f = new FileOutputStream(downloadFile);
                byte[] buffer = new byte[1024];
                int bytesRead;
                // read returns -1 at end of stream, so the loop copies chunks of up to 1024 bytes
                // until the body is exhausted.
                while ((bytesRead=is.read(buffer)) > 0) {
                    f.write(buffer, 0, bytesRead);
                }
            } catch (IOException e) {
                Timber.e("Unable to download %s to %s, %s", download.chantLocal.getUrl(), download.chantLocal.getLocalPath(), e.getMessage());
                download.exception = e;
                return download;
            } finally {
                // Both the file stream and the response are closed in finally, so they are
                // released whether the copy succeeds or fails.
                if (f != null) {
                    try {
                        f.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (response != null) {
                    response.close();
                }
            }

            Timber.i("Download complete: %s to %s", download.chantLocal.getUrl(), download.chantLocal.getLocalPath());
            download.exception = null;
            return download;
        }

        @Override
        protected void onPostExecute(Download download) {
            // onPostExecute runs on the main thread, so callbacks and the stack and flag updates
            // all happen there.
            if (download.exception == null ) download.downloadComplete();
            else download.downloadError(download.exception);

            // Mark that no download is running
            mIsDownloading = false;

            // Start the next download
            if (mStack.size() > 0) nextDownload();
        }
    }

    public interface Callback {
        void downloadComplete(ChantLocal chantLocal);
        void downloadError(ChantLocal chantLocal, Exception e);
    }

    /**
     * Pairs a chant with its callback and carries the task's outcome in exception from the
     * background thread to onPostExecute.
     */
    public class Download {
        public ChantLocal chantLocal;
        public Callback callback;
        public Exception exception;

        public Download(ChantLocal chantLocal, Callback callback) {
            this.chantLocal = chantLocal;
            this.callback = callback;
        }

        public void downloadComplete() {
            if (callback == null) return;
            callback.downloadComplete(chantLocal);
        }

        public void downloadError(Exception e) {
            if (callback == null) return;
            callback.downloadError(chantLocal, e);
        }
    }

    /**
     * A chant whose file already exists gets downloadComplete synchronously within this call;
     * otherwise the callback fires later from onPostExecute.
     */
    public void playAsync(ChantLocal chantLocal, Callback callback) {
        // If the file is already downloaded, then callback immediately.
        // If not, we will have to download the chant, then call the callback.
        if (chantLocal.isDownloaded()) callback.downloadComplete(chantLocal);
        else downloadChant(chantLocal, callback);
    }

    public void downloadChant(ChantLocal chantLocal, Callback callback) {
        // Only entries still waiting are compared, using ChantLocal.equals; the chant currently
        // downloading has already been popped off the stack.
        for (Download d : mStack) {
            if (d.chantLocal.equals(chantLocal)) {
                Timber.w("Attempted to add duplicate slug to downloads, aborting.");
                return;
            }
        }

        mStack.push(new Download(chantLocal, callback));
        if (!mIsDownloading) nextDownload();
    }
}
