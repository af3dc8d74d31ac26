package welvidex.safebag.com.welvidex.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The one Gson of the app, shared with the API client (ApiProvider).
 */
public class GSonHelper {

    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Date.class, new UtcDateAdapter().nullSafe())
            .create();

    public static Gson getGson() {
        return gson;
    }

    public static String getJsonString(Object object) {
        return gson.toJson(object);
    }

    public static <T> T ClassFromString(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    /**
     * The source may be a JsonElement (e.g. from parser) or any object, such as the untyped
     * LinkedTreeMap Gson leaves in an Object field: it is turned into a tree, then parsed.
     */
    public static <T> T ClassFromObject(Object source, Class<T> classOfT) {
        return gson.fromJson(gson.toJsonTree(source), classOfT);
    }

    /**
     * A null json gives JsonNull, which ClassFromObject turns into null.
     */
    public static JsonElement parser(String json) {
        if (json == null)
            return JsonNull.INSTANCE;
        return gson.fromJson(json, JsonElement.class);
    }

    /**
     * Dates travel as "yyyy-MM-dd'T'HH:mm:ss" in UTC. GsonBuilder.setDateFormat takes the same
     * pattern but reads and writes it in the device's time zone, hence this adapter.
     */
    private static class UtcDateAdapter extends TypeAdapter<Date> {
        private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

        UtcDateAdapter() {
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        @Override
        public synchronized void write(JsonWriter out, Date date) throws IOException {
            out.value(format.format(date));
        }

        @Override
        public synchronized Date read(JsonReader in) throws IOException {
            String text = in.nextString();
            try {
                return format.parse(text);
            } catch (ParseException e) {
                throw new JsonSyntaxException("Not a date: " + text, e);
            }
        }
    }
}
