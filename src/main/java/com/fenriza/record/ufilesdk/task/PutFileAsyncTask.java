/*
 * Writes a local file as the request body of a put operation, inside the onWrite step that
 * HttpAsyncTask drives. The file is copied in 8 KB chunks. Progress is published tagged "write"
 * only when the whole-number percent changes. Cancellation stops the copy, and the stream is then
 * flushed and closed anyway.
 */
package com.fenriza.record.ufilesdk.task;

import com.fenriza.record.ufilesdk.UFileRequest;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;

/**
 * putfile操作的异步任务
 */

public class PutFileAsyncTask extends HttpAsyncTask {
    private File file;

    private static final String TAG = PutFileAsyncTask.class.getSimpleName();

    public PutFileAsyncTask(String signature, UFileRequest request, File file, HttpCallback mCallBack) {
        super(signature, request, mCallBack);
        this.file = file;
    }

    @Override
    protected void onWrite(OutputStream outputStream) throws Exception {
        DataOutputStream dataOutputStream = new DataOutputStream(outputStream);

        FileInputStream input = null;
        long uploadLength = 0;
        try {
            input = new FileInputStream(file);

            byte[] b = new byte[8 * 1024];
            int length = -1;
            long percent = 0 ;
            long percentNew = 0;
            while ((length = input.read(b)) != -1) {
                // A cancelled task leaves the loop with only part of the file written, and the
                // body is still closed normally.
                if (isCancelled()) {
                    break;
                }

                uploadLength += length;
                dataOutputStream.write(b, 0, length);
                // Multiplying before dividing keeps integer precision: with a 20,000-byte file,
                // the first 8,192-byte chunk gives 819,200 / 20,000 = 40; an empty file never
                // enters the loop, so no division by zero occurs.
                percentNew = (100 * uploadLength / file.length());
                if(percentNew != percent) {
                    percent = percentNew;
                    publishProgress("write",percentNew);
                }
            }

        } finally {
            if (input != null) {
                input.close();
            }
            dataOutputStream.flush();
            dataOutputStream.close();
        }
    }
}
