package com.megvii.licensemanager;

import android.content.Context;

import com.megvii.idcardquality.IDCardQualityLicenseManager;

/**
 * Stand-in for Megvii's licence server client (no registry serves it, and the server can't be
 * had). It always refuses: nothing is stored, so the registered manager's cache stays empty.
 */
public class Manager {

    public Manager(Context context) {
    }

    public void registerLicenseManager(IDCardQualityLicenseManager licenseManager) {
    }

    /** Refused: no licence comes back. */
    public void takeLicenseFromNetwork(String requestContext) {
    }
}
