package com.facebook.internal.z1.errorreport;

import com.facebook.internal.instrument.InstrumentUtility;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the error report files in the report directory: ErrorReportData saves each as
 * error_log_<seconds>.json.
 */
public final class ErrorReportFileFilter implements FilenameFilter {
    @Override // java.io.FilenameFilter
    public boolean accept(File dir, String name) {
        return name.matches(String.format("^%s[0-9]+.json$", InstrumentUtility.ERROR_REPORT_PREFIX));
    }
}
