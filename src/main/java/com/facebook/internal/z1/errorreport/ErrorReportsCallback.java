package com.facebook.internal.z1.errorreport;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.internal.instrument.errorreport.ErrorReportData;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Upload callback for error reports. It calls clear() on each listed report only when getError() is null and
 * "success" is true.
 */
public final class ErrorReportsCallback implements GraphRequest.Callback {
    public final ArrayList validReports;

    public ErrorReportsCallback(ArrayList reports) {
        this.validReports = reports;
    }

    // Once the upload succeeded, calls clear() on every report in the list.
    @Override // com.facebook.GraphRequest.Callback
    public void onCompleted(GraphResponse response) {
        try {
            // A missing "success" key throws JSONException, which is swallowed.
            if (response.getError() == null && response.getJSONObject().getBoolean("success")) {
                for (int index = 0; this.validReports.size() > index; index++) {
                    ((ErrorReportData) this.validReports.get(index)).clear();
                }
            }
        } catch (JSONException ignored) {
        }
    }
}
