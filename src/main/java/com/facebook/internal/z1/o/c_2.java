package com.facebook.internal.z1.o;

import e.c.m0;
import e.c.t0;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Upload callback for error reports. It calls a() on each listed report only when g() is null and
 * "success" is true.
 */
public final class c_2 implements m0.a {
    public final ArrayList a;

    public c_2(ArrayList reports) {
        this.a = reports;
    }

    // Once the upload succeeded, calls a() on every report in the list.
    @Override // e.c.m0.a
    public void a(t0 response) {
        try {
            // A missing "success" key throws JSONException, which is swallowed.
            if (response.g() == null && response.h().getBoolean("success")) {
                for (int index = 0; this.a.size() > index; index++) {
                    ((a) this.a.get(index)).a();
                }
            }
        } catch (JSONException ignored) {
        }
    }
}
