/*
 * Uploads a video file to a storage bucket, using the file name as key, either as one PUT or as a
 * multipart upload. Every bucket request is first signed by asking a separate server for an
 * Authorization value. The whole-file path signs on a worker thread, then posts the PUT to the
 * main thread as an async task. The multipart path does all its HTTP on its worker and reports
 * progress, completion and failure from that worker. The partRetry flag is shared between the
 * upload thread and stopUploadPartRetry, which clears it to stop further retries.
 */
package com.fenriza.record.control;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fenriza.record.ufilesdk.UFileRequest;
import com.fenriza.record.ufilesdk.task.HttpCallback;
import com.fenriza.record.ufilesdk.task.PutFileAsyncTask;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 上传视频文件到UFile空间 http://media-bucket.example/，文件名即key（播放地址为
 * http://media-bucket.example/ + 文件名）。
 * <p>
 * Every request to the bucket carries "Authorization" from the signing server (token_server.php):
 * a form POST of method, bucket, key and content_type (content_md5 and date left empty), answered
 * with the authorization as plain text.
 * <ul>
 * <li>putFile: PUT /key with the file as body (Content-Type video/mp4); 200 is success.</li>
 * <li>upLoadFileByPart: POST /key?uploads answers {"UploadId":..,"BlkSize":..}; each part
 * PUT /key?uploadId=..&partNumber=n (from 0, BlkSize bytes, application/octet-stream) answers
 * an ETag header; POST /key?uploadId=.. with the ETags joined by "," (text/plain) finishes.</li>
 * </ul>
 */
public class UFilePostControl {
    private static final String BUCKET = "media-bucket";
    private static final String BUCKET_URL = "http://media-bucket.example/";
    private static final String SIGN_URL = "http://api.app.example/ufile/token_server.php";
    /** 分片上传时每片最多重试次数 */
    private static final int PART_RETRY = 3;

    /**
     * Bound to the main looper so putFile can start its async task on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because the upload thread reads it while another thread may clear it.
     */
    private volatile boolean partRetry = true;

    public interface OnUploadCallback {
        void onProgressUpdate(int total, int current);

        void onFailed(JSONObject e);

        void onComplete(JSONObject res);
    }

    /**
     * 整个文件一次PUT上传，进度按百分比回调（total为100）
     */
    public void putFile(final File file, final OnUploadCallback callback) {
        final String key = file.getName();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String contentType = "video/mp4";
                final String authorization;
                try {
                    // Signing needs the network, so it runs on the worker. A failure reaches
                    // onFailed on this worker thread, not on the main thread.
                    authorization = sign("PUT", contentType, key);
                } catch (Exception e) {
                    callback.onFailed(error(e));
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        UFileRequest request = new UFileRequest("PUT", BUCKET_URL + key, contentType);
                        new PutFileAsyncTask(authorization, request, file, new HttpCallback() {
                            @Override
                            public void onSuccess(JSONObject object) {
                                callback.onComplete(object);
                            }

                            @Override
                            public void onFail(JSONObject object) {
                                callback.onFailed(object);
                            }

                            @Override
                            public void onProcess(long process) {
                                // The total is fixed at 100, so process is reported as a percent.
                                callback.onProgressUpdate(100, (int) process);
                            }
                        }).execute();
                    }
                });
            }
        }).start();
    }

    /**
     * 分片上传，进度按字节回调（total为文件大小）。每片失败时重试，stopUploadPartRetry之后不再重试。
     */
    public void upLoadFileByPart(String user_id, final File file, final OnUploadCallback callback) {
        final String key = file.getName();
        // Reset on every call so that a stop from an earlier upload does not disable retries for
        // this one.
        partRetry = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An empty content type, a null body and length 0 send a zero-length POST that
                    // opens the multipart upload.
                    JSONObject init = new JSONObject(send("POST", key, "?uploads", "", null, 0));
                    String uploadId = init.getString("UploadId");
                    // BlkSize from the server sets both the buffer size and the most bytes each
                    // part carries.
                    int blkSize = init.getInt("BlkSize");
                    String query = "?uploadId=" + URLEncoder.encode(uploadId, "UTF-8");
                    StringBuilder etags = new StringBuilder();
                    RandomAccessFile raf = new RandomAccessFile(file, "r");
                    try {
                        byte[] block = new byte[blkSize];
                        long sent = 0;
                        // Parts are numbered from 0, and the loop runs until the bytes sent reach
                        // the file length. A 10 MB file with 4 MB blocks sends parts 0, 1 and 2,
                        // carrying 4, 4 and 2 MB.
                        for (int part = 0; sent < file.length(); part++) {
                            // read fills at most blkSize bytes. The last part is usually shorter,
                            // and length keeps the real count so only those bytes are sent.
                            int length = raf.read(block);
                            String etag = null;
                            // Each part gets up to PART_RETRY attempts. After the third failure,
                            // or on the first failure once partRetry is cleared, the exception
                            // escapes to the outer catch and reaches onFailed.
                            for (int tryCount = 0; etag == null; tryCount++) {
                                try {
                                    etag = send("PUT", key, query + "&partNumber=" + part, "application/octet-stream", block, length);
                                } catch (Exception e) {
                                    if (!partRetry || tryCount + 1 >= PART_RETRY) {
                                        throw e;
                                    }
                                }
                            }
                            // ETags are joined in part order with commas between them and no
                            // leading comma.
                            etags.append(part == 0 ? "" : ",").append(etag);
                            sent += length;
                            // Progress is in bytes, with the file length as the total, both cast
                            // to int. After the first 4 MB part of a 10 MB file, this reports
                            // (10485760, 4194304).
                            callback.onProgressUpdate((int) file.length(), (int) sent);
                        }
                    } finally {
                        raf.close();
                    }
                    byte[] body = etags.toString().getBytes("UTF-8");
                    // Completion is reported only after the finishing POST returns 200 and its
                    // body parses as JSON.
                    callback.onComplete(new JSONObject(send("POST", key, query, "text/plain", body, body.length)));
                } catch (Exception e) {
                    callback.onFailed(error(e));
                }
            }
        }).start();
    }

    /**
     * Only affects retries. An attempt already under way keeps running, and the upload goes on for
     * as long as parts succeed.
     */
    public void stopUploadPartRetry() {
        partRetry = false;
    }

    /**
     * One signed request to the bucket; returns the ETag header for a part, the body otherwise.
     */
    private String send(String method, String key, String query, String contentType, byte[] body, int length) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(BUCKET_URL + key + query).openConnection();
        try {
            connection.setRequestMethod(method);
            // A fresh signature is fetched for every request, so each part also costs one signing
            // round trip.
            connection.setRequestProperty("Authorization", sign(method, contentType, key));
            if (!TextUtils.isEmpty(contentType)) {
                connection.setRequestProperty("Content-Type", contentType);
            }
            connection.setDoOutput(true);
            // The fixed length becomes the Content-Length, which is 0 for the opening POST that
            // has no body.
            connection.setFixedLengthStreamingMode(length);
            OutputStream out = connection.getOutputStream();
            if (body != null) {
                out.write(body, 0, length);
            }
            out.close();
            int code = connection.getResponseCode();
            // Any status other than 200 becomes an exception, which the part loop counts as a
            // failed attempt.
            if (code != 200) {
                throw new Exception("ufile " + method + " " + key + query + ": " + code);
            }
            String etag = connection.getHeaderField("ETag");
            // Part uploads return the ETag header. Other requests return the body, such as the
            // JSON carrying UploadId and BlkSize.
            return query.contains("partNumber") ? etag : read(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    /**
     * 向签名服务器获取请求的授权
     */
    private String sign(String method, String contentType, String key) throws Exception {
        // key and content_type are URL-encoded in the form, while method and the fixed bucket name
        // are not. content_md5 and date are sent empty.
        byte[] form = ("method=" + method + "&bucket=" + BUCKET + "&key=" + URLEncoder.encode(key, "UTF-8")
                + "&content_type=" + URLEncoder.encode(contentType, "UTF-8") + "&content_md5=&date=").getBytes("UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(SIGN_URL).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(form.length);
            OutputStream out = connection.getOutputStream();
            out.write(form);
            out.close();
            if (connection.getResponseCode() != 200) {
                throw new Exception("sign " + method + " " + key + ": " + connection.getResponseCode());
            }
            // Trimmed so that a trailing newline from the signing server does not end up in the
            // Authorization header.
            return read(connection.getInputStream()).trim();
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int n;
        while ((n = in.read(b)) != -1) {
            bos.write(b, 0, n);
        }
        in.close();
        // Bytes are collected first and decoded once, so a multi-byte UTF-8 character split across
        // reads decodes intact.
        return bos.toString("UTF-8");
    }

    private static JSONObject error(Exception e) {
        JSONObject object = new JSONObject();
        try {
            // Only the exception's toString is stored, under message, and the object is returned
            // even if the put fails.
            object.put("message", e.toString());
        } catch (Exception ignored) {
        }
        return object;
    }
}
