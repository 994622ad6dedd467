package com.facebook.internal.z1.errorreport;

import com.facebook.internal.instrument.errorreport.ErrorReportData;

import java.util.Comparator;

/**
 * Orders error reports for sending (ErrorReportHandler.sendErrorReports()) by
 * ErrorReportData's own order.
 */
public final class ErrorReportComparator implements Comparator<ErrorReportData> {
    @Override // java.util.Comparator
    public int compare(ErrorReportData first, ErrorReportData second) {
        return first.compareTo(second);
    }
}
