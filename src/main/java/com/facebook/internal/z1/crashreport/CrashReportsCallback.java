package com.facebook.internal.z1.crashreport;

import com.facebook.internal.instrument.InstrumentData;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Upload callback that holds the full report list; each InstrumentData gets clear() only after a successful
 * response.
 */
public final class CrashReportsCallback implements GraphRequest.Callback {
    public final ArrayList validReports;

    public CrashReportsCallback(ArrayList reports) {
        this.validReports = reports;
    }

    // Once the upload succeeded, calls clear() on every report in the list.
    @Override // com.facebook.GraphRequest.Callback
    public void onCompleted(GraphResponse response) {
        try {
            // A missing or non-boolean "success" throws JSONException, which is swallowed, so no
            // report is touched.
            if (response.getError() == null && response.getJSONObject().getBoolean("success")) {
                for (int index = 0; this.validReports.size() > index; index++) {
                    ((InstrumentData) this.validReports.get(index)).clear();
                }
            }
        } catch (JSONException ignored) {
        }
    }
}
