package com.facebook.internal.z1.m;

import com.facebook.internal.instrument.InstrumentData;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Upload callback that holds the full report list; each InstrumentData gets clear() only after a successful
 * response.
 */
public final class b implements GraphRequest.Callback {
    public final ArrayList a;

    public b(ArrayList reports) {
        this.a = reports;
    }

    // Once the upload succeeded, calls clear() on every report in the list.
    @Override // com.facebook.GraphRequest.Callback
    public void onCompleted(GraphResponse response) {
        try {
            // A missing or non-boolean "success" throws JSONException, which is swallowed, so no
            // report is touched.
            if (response.getError() == null && response.getJSONObject().getBoolean("success")) {
                for (int index = 0; this.a.size() > index; index++) {
                    ((InstrumentData) this.a.get(index)).clear();
                }
            }
        } catch (JSONException ignored) {
        }
    }
}
