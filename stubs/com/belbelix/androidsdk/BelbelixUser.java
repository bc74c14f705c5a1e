// Stand-in for the ad SDK's missing com.belbelix.androidsdk.BelbelixUser (targeting data; none set).
package com.belbelix.androidsdk;

class BelbelixUser {
    static int getYearOfBirth() {
        return 0;
    }

    static String getGender() {
        return "";
    }
}
