// Stand-in for the Adjust SDK (com.adjust.sdk), which no registry serves: the callback of the
// Google advertising id read.
package com.adjust.sdk;

public interface OnDeviceIdsRead {
    void onGoogleAdIdRead(String googleAdId);
}
