package com.facebook.internal.z1.o;

import com.facebook.internal.instrument.errorreport.ErrorReportData;

import java.util.Comparator;

/**
 * Orders error reports for sending (e_2.d()) by ErrorReportData's own order.
 */
public final class b implements Comparator<ErrorReportData> {
    @Override // java.util.Comparator
    public int compare(ErrorReportData first, ErrorReportData second) {
        return first.compareTo(second);
    }
}
