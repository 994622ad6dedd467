package com.facebook.internal.z1.crashreport;

import com.facebook.internal.instrument.InstrumentData;

import java.util.Comparator;

/**
 * Orders crash reports for sending (CrashHandler.sendExceptionReports() sends the first five)
 * by InstrumentData's own order.
 */
public final class CrashReportComparator implements Comparator<InstrumentData> {
    @Override // java.util.Comparator
    public int compare(InstrumentData first, InstrumentData second) {
        return first.compareTo(second);
    }
}
