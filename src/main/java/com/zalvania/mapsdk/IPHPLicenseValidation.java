/*
 * Checks a license for a user and building, and reads its expiry date, by passing the three
 * strings to IPMapSDKJNI. The two static methods are independent of each other.
 */
package com.zalvania.mapsdk;

import android.annotation.SuppressLint;

import com.zalvania.mapsdk.swig.IPMapSDKJNI;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

class IPHPLicenseValidation {

    static boolean checkValidity(String userID, String license, String buildingID) {
        // Any null argument returns false without reaching the native check.
        if (userID == null || license == null || buildingID == null) {
            return false;
        }
        return IPMapSDKJNI.checkValidity(userID, license, buildingID);
    }

    /**
     * Returns the license expiry date, or null if none is available or it cannot be parsed.
     */
    @SuppressLint("SimpleDateFormat")
    static Date evaluateLicense(String userID, String license, String buildingID) {
        // The pattern expects a four-digit year, two-digit month and two-digit day.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        String dt = IPMapSDKJNI.getExpiredDate(userID, license, buildingID);
        if (dt == null || dt.length() == 0)
            return null;

        Date dt2 = null;
        // A ParseException is swallowed and dt2 stays null, so an unparseable string looks the
        // same to callers as a missing date.
        try {
            dt2 = dateFormat.parse(dt);
        } catch (ParseException e) {
        }
        return dt2;
    }

}
