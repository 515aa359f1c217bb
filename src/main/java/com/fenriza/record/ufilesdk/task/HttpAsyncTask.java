/*
 * Runs a single HTTP exchange on AsyncTask's background thread and hands the outcome to an
 * HttpCallback on the main thread. doInBackground opens the connection, lets the subclass stream
 * the body through onWrite, reads the reply and folds status, body and ETag into one JSONObject.
 * onPostExecute picks onSuccess or onFail from that object's httpCode. Meanwhile onProgressUpdate
 * forwards write progress.
 */
package com.fenriza.record.ufilesdk.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.fenriza.record.ufilesdk.UFileRequest;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one request to the bucket with the given authorization; subclasses write the body in
 * onWrite and publish ("write", percent) while doing so. The answer is the response body as JSON
 * (empty when it is none) with "httpCode" and, when sent, "ETag" added; 200 is success.
 */
public abstract class HttpAsyncTask extends AsyncTask<Void, Object, JSONObject> {
    private String signature;
    private UFileRequest request;
    private HttpCallback mCallBack;

    public HttpAsyncTask(String signature, UFileRequest request, HttpCallback mCallBack) {
        this.signature = signature;
        this.request = request;
        this.mCallBack = mCallBack;
    }

    protected abstract void onWrite(OutputStream outputStream) throws Exception;

    @Override
    protected JSONObject doInBackground(Void... params) {
        JSONObject result = new JSONObject();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setRequestMethod(request.getHttpMethod());
            connection.setRequestProperty("Authorization", signature);
            if (!TextUtils.isEmpty(request.getContentType())) {
                connection.setRequestProperty("Content-Type", request.getContentType());
            }
            // Allows 15 s to connect and 60 s for each read of the reply.
            connection.setConnectTimeout(15 * 1000);
            connection.setReadTimeout(60 * 1000);
            connection.setDoOutput(true);
            // Chunk length 0 selects the default chunk size, so the body is streamed without being
            // buffered whole and no Content-Length has to be known in advance.
            connection.setChunkedStreamingMode(0);
            onWrite(connection.getOutputStream());

            int code = connection.getResponseCode();
            // Error statuses (400 and above) carry their body on the error stream, which can be
            // null when the server sent none.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            String body = "";
            if (in != null) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] b = new byte[1024];
                int n;
                while ((n = in.read(b)) != -1) {
                    bos.write(b, 0, n);
                }
                in.close();
                body = bos.toString("UTF-8").trim();
            }
            // A body that is empty or not an object is dropped and result stays empty. A body that
            // starts with { but is not valid JSON throws and ends in the -1 branch, even when the
            // status was 200.
            if (body.startsWith("{")) {
                result = new JSONObject(body);
            }
            result.put("httpCode", code);
            if (connection.getHeaderField("ETag") != null) {
                result.put("ETag", connection.getHeaderField("ETag"));
            }
        } catch (Exception e) {
            try {
                // -1 marks a failure with no HTTP status, such as a connection or timeout error or
                // an exception from onWrite; onPostExecute sends it to onFail.
                result.put("httpCode", -1);
                result.put("message", e.toString());
            } catch (Exception ignored) {
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        if ("write".equals(values[0])) {
            // The second published value must be a Long, or this cast throws on the main thread.
            mCallBack.onProcess((Long) values[1]);
        }
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        // optInt gives 0 when httpCode is missing, so only an exact 200 counts; 201 or 204 also go
        // to onFail.
        if (result.optInt("httpCode") == 200) {
            mCallBack.onSuccess(result);
        } else {
            mCallBack.onFail(result);
        }
    }
}
