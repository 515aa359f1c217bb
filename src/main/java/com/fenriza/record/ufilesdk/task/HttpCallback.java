package com.fenriza.record.ufilesdk.task;

import com.fenriza.record.ufilesdk.Callback;

/**
 * What an HttpAsyncTask reports back on the main thread: onProcess with the percent written,
 * then onSuccess or onFail with the bucket's answer.
 */
public interface HttpCallback extends Callback {
}
