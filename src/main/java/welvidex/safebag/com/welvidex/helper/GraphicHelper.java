package welvidex.safebag.com.welvidex.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.safebag.welvidex.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import welvidex.safebag.com.welvidex.api_retrofit.ApiProvider;

/**
 * Images of the screens. An http(s) address shows the placeholder image until its download, on a
 * background thread, is done (a failed one leaves the placeholder); any other address shows the
 * placeholder.
 */
public class GraphicHelper {

    private static final ExecutorService downloads = Executors.newFixedThreadPool(2);

    public static void loadImageFromUrl(String url, ImageView imageView) {
        // The address the view shows last: a recycled row drops the downloads of its former item.
        imageView.setTag(R.drawable.placeholder_image, url);
        imageView.setImageResource(R.drawable.placeholder_image);
        if (url != null && (url.startsWith("http://") || url.startsWith("https://")))
            downloads.execute(() -> download(url, imageView));
    }

    private static void download(String url, ImageView imageView) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15_000);
            connection.setReadTimeout(15_000);
            try (InputStream in = connection.getInputStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null)
                    imageView.post(() -> {
                        if (url.equals(imageView.getTag(R.drawable.placeholder_image)))
                            imageView.setImageBitmap(bitmap);
                    });
            }
        } catch (Exception e) {
            // the placeholder stays
        }
    }

    public static void loadImageFromUrl(@DrawableRes int resource, ImageView imageView) {
        imageView.setTag(R.drawable.placeholder_image, null);
        imageView.setImageResource(resource);
    }

    public static void loadStoreImageFromUrl(String url, ImageView imageView) {
        loadImageFromUrl(url, imageView);
    }

    /**
     * Address of a country's flag, e.g. "IT" gives "<api base url>flags/it.png".
     */
    public static String imageUrlForCountry(String countryCode) {
        return ApiProvider.getBaseUrl() + "flags/" + countryCode.toLowerCase() + ".png";
    }

    public static CharSequence underlineText(String text) {
        SpannableString underlined = new SpannableString(text);
        underlined.setSpan(new UnderlineSpan(), 0, text.length(), 0);
        return underlined;
    }
}
