package com.facebook.internal.z1.m;

import android.util.Log;

import com.facebook.internal.p1;
import com.facebook.internal.z1.d_2;
import com.facebook.internal.z1.e_2;
import com.facebook.internal.z1.f_2;
import com.facebook.internal.z1.l_2;

import e.c.e0;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;

/**
 * Default uncaught-exception handler that records qualifying crashes, then passes every throwable
 * on to the handler installed before it.
 */
public class c_2 implements Thread.UncaughtExceptionHandler {
    public static c_2 c;
    public static final String b_3 = c_2.class.getCanonicalName();
    public final Thread.UncaughtExceptionHandler a;

    public c_2(Thread.UncaughtExceptionHandler previousHandler) {
        this.a = previousHandler;
    }

    /**
     * Synchronized so concurrent calls install only one handler. b() still runs on every call
     * where e0.i() holds, even when already enabled.
     */
    public static synchronized void a() {
        if (e0.i()) {
            b();
        }
        if (c != null) {
            Log.w(b_3, "Already enabled!");
            return;
        }

        // Captures the current default before replacing it, so the earlier handler keeps running.
        c = new c_2(Thread.getDefaultUncaughtExceptionHandler());
        Thread.setDefaultUncaughtExceptionHandler(c);
    }

    public static void b() {
        if (!p1.O()) {
            File[] reportFiles = l_2.g();
            ArrayList reports = new ArrayList();
            for (File file : reportFiles) {
                f_2 report = d_2.c(file);
                if (report.g()) {
                    reports.add(report);
                }
            }
            Collections.sort(reports, new a());
            JSONArray jsonArray = new JSONArray();
            // At most five reports go into the payload, in the order set by comparator a. The
            // callback still receives the whole filtered list.
            for (int index = 0; index < reports.size() && index < 5; index++) {
                jsonArray.put(reports.get(index));
            }
            l_2.i("crash_reports", jsonArray, new b(reports));
        }
    }

    @Override // java.lang.Thread.UncaughtExceptionHandler
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Only throwables accepted by l_2.e are recorded; all of them are forwarded below.
        if (l_2.e(throwable)) {
            com.facebook.internal.z1.b.b(throwable);
            d_2.a(throwable, e_2.CrashReport).h();
        }
        Thread.UncaughtExceptionHandler previousHandler = this.a;
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
