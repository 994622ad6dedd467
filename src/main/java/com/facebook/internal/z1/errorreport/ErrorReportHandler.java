package com.facebook.internal.z1.errorreport;

import com.facebook.FacebookSdk;
import com.facebook.internal.Utility;
import com.facebook.internal.instrument.InstrumentUtility;
import com.facebook.internal.instrument.errorreport.ErrorReportData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;

public abstract class ErrorReportHandler {
    public static void enable() {
        if (FacebookSdk.getAutoLogAppEventsEnabled()) {
            sendErrorReports();
        }
    }

    public static File[] listErrorReportFiles() {
        File reportDirectory = InstrumentUtility.getInstrumentReportDir();
        // With no report directory an empty array comes back, so sendErrorReports() still calls
        // sendReports with an empty payload.
        return reportDirectory == null ? new File[0] : reportDirectory.listFiles(new ErrorReportFileFilter());
    }

    public static void save(String text) {
        try {
            // Any exception from building or save() is swallowed, so a failed save gives no signal.
            new ErrorReportData(text).save();
        } catch (Exception ignored) {
        }
    }

    public static void sendErrorReports() {
        if (!Utility.isDataProcessingRestricted()) {
            File[] reportFiles = listErrorReportFiles();
            ArrayList reports = new ArrayList();
            for (File file : reportFiles) {
                ErrorReportData report = new ErrorReportData(file);
                if (report.isValid()) {
                    reports.add(report);
                }
            }
            Collections.sort(reports, new ErrorReportComparator());
            JSONArray jsonArray = new JSONArray();
            // Up to 1000 reports are sent, in the order set by ErrorReportComparator; the callback
            // gets every kept report.
            for (int index = 0; index < reports.size() && index < 1000; index++) {
                jsonArray.put(reports.get(index));
            }
            InstrumentUtility.sendReports("error_reports", jsonArray, new ErrorReportsCallback(reports));
        }
    }
}
