// Stand-in for the AdMob-Facebook mediation adapter (com.google.ads.mediation:facebook):
// the code only names its class when it builds a request.
package com.google.ads.mediation.facebook;

public class FacebookAdapter {
}
