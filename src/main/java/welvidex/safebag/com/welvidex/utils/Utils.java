package welvidex.safebag.com.welvidex.utils;

import android.net.Uri;

public class Utils {

    /**
     * A scanned promotion is either the bare code or the promo landing link carrying it:
     * "AB12" gives "AB12", "https://host/landing-promo-flight-info?couponcode=AB12" gives "AB12".
     */
    public static String cleanCodeFromLLCUrl(String scanned) {
        String text = scanned.trim();
        if (text.contains("://")) {
            return Uri.parse(text).getQueryParameter("couponcode");
        }
        return text;
    }
}
