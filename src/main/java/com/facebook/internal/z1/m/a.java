package com.facebook.internal.z1.m;

import com.facebook.internal.instrument.InstrumentData;

import java.util.Comparator;

/**
 * Orders crash reports for sending (c_2.b() sends the first five) by InstrumentData's own order.
 */
public final class a implements Comparator<InstrumentData> {
    @Override // java.util.Comparator
    public int compare(InstrumentData first, InstrumentData second) {
        return first.compareTo(second);
    }
}
