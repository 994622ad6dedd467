package com.facebook.internal.z1.m;

import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.internal.Utility;
import com.facebook.internal.instrument.ExceptionAnalyzer;
import com.facebook.internal.instrument.InstrumentData;
import com.facebook.internal.instrument.InstrumentUtility;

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
     * where FacebookSdk.getAutoLogAppEventsEnabled() holds, even when already enabled.
     */
    public static synchronized void a() {
        if (FacebookSdk.getAutoLogAppEventsEnabled()) {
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
        if (!Utility.isDataProcessingRestricted()) {
            File[] reportFiles = InstrumentUtility.listExceptionReportFiles();
            ArrayList reports = new ArrayList();
            for (File file : reportFiles) {
                InstrumentData report = InstrumentData.Builder.load(file);
                if (report.isValid()) {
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
            InstrumentUtility.sendReports("crash_reports", jsonArray, new b(reports));
        }
    }

    @Override // java.lang.Thread.UncaughtExceptionHandler
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Only throwables accepted by isSDKRelatedException are recorded; all of them are forwarded
        // below.
        if (InstrumentUtility.isSDKRelatedException(throwable)) {
            ExceptionAnalyzer.execute(throwable);
            InstrumentData.Builder.build(throwable, InstrumentData.Type.CrashReport).save();
        }
        Thread.UncaughtExceptionHandler previousHandler = this.a;
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
