package com.facebook.internal.z1.crashreport;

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
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static CrashHandler instance;
    public static final String TAG = CrashHandler.class.getCanonicalName();
    public final Thread.UncaughtExceptionHandler previousHandler;

    public CrashHandler(Thread.UncaughtExceptionHandler previousHandler) {
        this.previousHandler = previousHandler;
    }

    /**
     * Synchronized so concurrent calls install only one handler. sendExceptionReports() still runs
     * on every call where FacebookSdk.getAutoLogAppEventsEnabled() holds, even when already
     * enabled.
     */
    public static synchronized void enable() {
        if (FacebookSdk.getAutoLogAppEventsEnabled()) {
            sendExceptionReports();
        }
        if (instance != null) {
            Log.w(TAG, "Already enabled!");
            return;
        }

        // Captures the current default before replacing it, so the earlier handler keeps running.
        instance = new CrashHandler(Thread.getDefaultUncaughtExceptionHandler());
        Thread.setDefaultUncaughtExceptionHandler(instance);
    }

    public static void sendExceptionReports() {
        if (!Utility.isDataProcessingRestricted()) {
            File[] reportFiles = InstrumentUtility.listExceptionReportFiles();
            ArrayList reports = new ArrayList();
            for (File file : reportFiles) {
                InstrumentData report = InstrumentData.Builder.load(file);
                if (report.isValid()) {
                    reports.add(report);
                }
            }
            Collections.sort(reports, new CrashReportComparator());
            JSONArray jsonArray = new JSONArray();
            // At most five reports go into the payload, in the order set by CrashReportComparator.
            // The callback still receives the whole filtered list.
            for (int index = 0; index < reports.size() && index < 5; index++) {
                jsonArray.put(reports.get(index));
            }
            InstrumentUtility.sendReports("crash_reports", jsonArray, new CrashReportsCallback(reports));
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
        Thread.UncaughtExceptionHandler previousHandler = this.previousHandler;
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
