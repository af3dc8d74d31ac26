package welvidex.safebag.com.welvidex.helper;

import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.safebag.welvidex.R;

import welvidex.safebag.com.welvidex.utils.ApplicationWelviDex;

/**
 * Images of the screens. There is no network image loader in this build: an image given inline
 * ("data:" URL) or as a local file is decoded, any other address shows the placeholder image.
 */
public class GraphicHelper {

    public static void loadImageFromUrl(String url, ImageView imageView) {
        if (url != null && url.startsWith("data:")) {
            byte[] bytes = Base64.decode(url.substring(url.indexOf(',') + 1), Base64.DEFAULT);
            imageView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        } else if (url != null && url.startsWith("/")) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(url));
        } else {
            imageView.setImageResource(R.drawable.placeholder_image);
        }
    }

    public static void loadImageFromUrl(@DrawableRes int resource, ImageView imageView) {
        imageView.setImageResource(resource);
    }

    public static void loadStoreImageFromUrl(String url, ImageView imageView) {
        loadImageFromUrl(url, imageView);
    }

    /**
     * Address of a country's flag, e.g. "IT" gives "<api base url>flags/it.png".
     */
    public static String imageUrlForCountry(String countryCode) {
        return ApplicationWelviDex.getInstance().getString(R.string.api_base_url) + "flags/" + countryCode.toLowerCase() + ".png";
    }

    public static CharSequence underlineText(String text) {
        SpannableString underlined = new SpannableString(text);
        underlined.setSpan(new UnderlineSpan(), 0, text.length(), 0);
        return underlined;
    }
}
