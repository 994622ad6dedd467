package com.facebook.internal.z1.m;

import com.facebook.internal.z1.f_2;

import e.c.m0;
import e.c.t0;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Upload callback that holds the full report list; each f_2 gets a() only after a successful
 * response.
 */
public final class b implements m0.a {
    public final ArrayList a;

    public b(ArrayList reports) {
        this.a = reports;
    }

    // Once the upload succeeded, calls a() on every report in the list.
    @Override // e.c.m0.a
    public void a(t0 response) {
        try {
            // A missing or non-boolean "success" throws JSONException, which is swallowed, so no
            // report is touched.
            if (response.g() == null && response.h().getBoolean("success")) {
                for (int index = 0; this.a.size() > index; index++) {
                    ((f_2) this.a.get(index)).a();
                }
            }
        } catch (JSONException ignored) {
        }
    }
}
