package com.megvii.idcardquality;

import android.content.Context;

/**
 * Stand-in for Megvii's ID card licence check (no registry serves it). The licence server can't be
 * had, so no licence is ever cached: checkCachedLicense always answers 0 seconds left.
 */
public class IDCardQualityLicenseManager {

    private final Context context;

    public IDCardQualityLicenseManager(Context context) {
        this.context = context;
    }

    /** Seconds left on the cached licence: none is ever granted here. */
    public long checkCachedLicense() {
        return 0;
    }

    /** The request the licence server would be asked with, for this device's id. */
    public String getContext(String uuid) {
        return context.getPackageName() + ":" + uuid;
    }
}
