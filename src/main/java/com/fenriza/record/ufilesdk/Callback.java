/*
 * Callbacks reporting success, failure and numeric progress of a transfer.
 */
package com.fenriza.record.ufilesdk;

import org.json.JSONObject;

public interface Callback {
    void onSuccess(JSONObject object);
    void onFail(JSONObject object);
    void onProcess(long process);
}
