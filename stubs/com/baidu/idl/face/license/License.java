// Stand-in for the face SDK's licence store (the SDK can't be had). It keeps no licence, so there
// is no erroneous licence file to drop and it grants nothing.
package com.baidu.idl.face.license;

import android.content.Context;

public class License {
    private static final License INSTANCE = new License();

    public static License getInstance() {
        return INSTANCE;
    }

    public boolean deleteErrorLicense(Context context) {
        return false;
    }
}
