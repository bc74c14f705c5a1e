package app.core.ads;

import com.elvalia.hdr.R;

/** string resource ids, taken from R. */
public final class StringIds {
    public static final int facebook_redirect_url = R.string.facebook_redirect_url;
}
