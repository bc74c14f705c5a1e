package com.elvalia.hdrlib;

import com.elvalia.common_libs.MyApplicationForGoogleAnalytics;

// application class based on the shared Google Analytics application

public class MyApplication extends MyApplicationForGoogleAnalytics
{
}
