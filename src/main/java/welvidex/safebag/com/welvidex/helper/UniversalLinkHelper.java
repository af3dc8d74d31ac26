package welvidex.safebag.com.welvidex.helper;

import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * The universal links the app was opened with (MainActivity's intent filter): the query parameters
 * of each link are kept by its path until the screen of that path consumes them.
 */
public class UniversalLinkHelper {

    public static final String PROMO_PATH = "/landing-promo-flight-info";

    private static final Map<String, Bundle> links = new HashMap<>();

    public static void keep(Uri link) {
        Bundle parameters = new Bundle();
        for (String name : link.getQueryParameterNames()) {
            parameters.putString(name, link.getQueryParameter(name));
        }
        links.put(link.getPath(), parameters);
    }

    /**
     * The parameters kept for path, handed out once; an empty Bundle when there are none.
     */
    public static Bundle consume(String path) {
        Bundle parameters = links.remove(path);
        return parameters != null ? parameters : new Bundle();
    }
}
