package com.elvalia.common_libs;

import android.app.Application;

/**
 * Application base of the apps. Its analytics tracker sends nothing in this program, so it is a
 * plain Application.
 */
public class MyApplicationForGoogleAnalytics extends Application {
}
