package com.facebook.internal.z1.o;

import com.facebook.internal.p1;
import com.facebook.internal.z1.l_2;

import e.c.e0;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;

public abstract class e_2 {
    public static void a() {
        if (e0.i()) {
            d();
        }
    }

    public static File[] b() {
        File reportDirectory = l_2.c();
        // With no report directory an empty array comes back, so d() still calls l_2.i with an
        // empty payload.
        return reportDirectory == null ? new File[0] : reportDirectory.listFiles(new d_2());
    }

    public static void c(String text) {
        try {
            // Any exception from building or e() is swallowed, so a failed save gives no signal.
            new a(text).e();
        } catch (Exception ignored) {
        }
    }

    public static void d() {
        if (!p1.O()) {
            File[] reportFiles = b();
            ArrayList reports = new ArrayList();
            for (File file : reportFiles) {
                a report = new a(file);
                if (report.d()) {
                    reports.add(report);
                }
            }
            Collections.sort(reports, new b());
            JSONArray jsonArray = new JSONArray();
            // Up to 1000 reports are sent, in the order set by comparator b; the callback gets
            // every kept report.
            for (int index = 0; index < reports.size() && index < 1000; index++) {
                jsonArray.put(reports.get(index));
            }
            l_2.i("error_reports", jsonArray, new c_2(reports));
        }
    }
}
