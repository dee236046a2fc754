/*
 * Background worker that downloads the file at the input URL into the input directory. It writes
 * to a name ending in "-incomplete" and renames the file when the download finishes. If an earlier
 * run left a partial file, the download resumes from it with an HTTP Range request. An OkHttp
 * interceptor wraps each response body so that reads report progress, which updateProgress
 * publishes as a 0–100 percentage that includes the bytes already on disk.
 */
package com.solnetia.drivingtests.helper.workmanagers;

import android.content.Context;
import android.util.Log;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

import utils.ErrorReporter;
import utils.NetworkUtils;
import utils.ProgressResponseBody;

public class DownloadWorkManager extends Worker {

    public DownloadWorkManager(Context context, WorkerParameters params) {
        super(context, params);
    }

    /**
     * Runs as the interceptor: it performs the request, then rebuilds the response with its body
     * wrapped so reads are reported to the listener, and call.execute() returns this wrapped
     * response.
     */
    private static Response wrapResponse(ProgressResponseBody.ProgressListener listener, Interceptor.Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());

        // Wrap the response's body with the custom response body
        return originalResponse.newBuilder().body(new ProgressResponseBody(originalResponse.body(), listener)).build();
    }

    @Override
    public Result doWork() {
        String url = getInputData().getString("url");
        String fileDirPath = getInputData().getString("dest_directory_path");
        // A missing url or directory skips all work and falls through to the plain failure at the
        // end.
        if(url != null && fileDirPath != null) {
            boolean isConnected = NetworkUtils.isConnected(getApplicationContext());
            if (!isConnected) {
                // Lack of connectivity fails with the "error" flag, kept apart from the
                // "url_error" flag used for HTTP failures.
                return Result.failure(new Data.Builder().putBoolean("error", true).build());
            }

            // The file name is the text after the last slash, so a URL ending in /files/b.zip
            // gives b.zip.
            String destFileName = url.substring(url.lastIndexOf("/") + 1);
            File destDirectory = new File(fileDirPath);
            File destFile = new File(destDirectory, destFileName);

            File incompleteFile = new File(destDirectory, destFileName + "-incomplete");
            // An absent or empty partial file counts as 0, so no Range header is sent and the
            // download starts from the beginning.
            long currIncompleteLength = (incompleteFile.exists() && incompleteFile.length() > 0) ? incompleteFile.length() : 0;
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);

            // Resume from the bytes already downloaded
            if(currIncompleteLength > 0) {
                requestBuilder.addHeader("Range", "bytes=" + currIncompleteLength + "-");
            }
            Request request = requestBuilder.build();
            final long incompleteFileSize = currIncompleteLength;
            ProgressResponseBody.ProgressListener progressListener = (bytesRead, expectedLength, done) -> updateProgress(incompleteFileSize, bytesRead, expectedLength, done);

            Call call = new OkHttpClient.Builder().addInterceptor(chain -> wrapResponse(progressListener, chain)).build().newCall(request);

            BufferedSink sink = null;
            try {
                Response response = call.execute();
                if(!response.isSuccessful()) {
                    response.close();
                    // A status outside 2xx closes the response and fails with "url_error", leaving
                    // any partial file in place.
                    return Result.failure(new Data.Builder().putBoolean("url_error", true).build());
                }

                ResponseBody body = response.body();
                if (body != null) {
                    // Appends only when the server resumed (206), so the new bytes follow the ones
                    // already saved; a whole file sent instead replaces them.
                    sink = Okio.buffer(Okio.sink(incompleteFile, currIncompleteLength > 0 && response.code() == 206));
                    sink.writeAll(body.source());
                    // Flushed before the rename, so a failed write fails the work.
                    sink.flush();
                }

                // Success is reported only if the rename works, with the final path under
                // "result"; otherwise the bytes stay in the -incomplete file.
                if(incompleteFile.renameTo(destFile)) {
                    return Result.success(new Data.Builder().putString("result", destFile.toString()).build());
                }
                return Result.failure();
            } catch (IOException e) {
                Log.e("## StorageHelper", String.valueOf(e.getMessage()));
                ErrorReporter.report(e);
                return Result.failure();
            } finally {
                // Runs on every return path to release the file handle; errors here are ignored
                // because the return value is already decided.
                try {
                    if (sink != null) {
                        sink.flush();
                        sink.close();
                    }
                } catch (IOException ignored) {}
            }
        }
        return Result.failure();
    }

    private void updateProgress(long incompleteLength, long bytesRead, long expectedLength, boolean done) {
        // Bytes already on disk count in both the numerator and the denominator: with 400 saved,
        // an expected length of 600 and 300 read, (300+400)/(600+400) gives 70.
        int result =  (done ? 100 : (int) (((float)(bytesRead + incompleteLength) / (expectedLength + incompleteLength)) * 100));
        setProgressAsync(new Data.Builder()
                .putInt("progress", result)
                .build());
    }
}
