package welvidex.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The stub server's data, kept as JSON trees in memory. Each kind of data is one class-path file
 * stubdata/&lt;name&gt;.json (stubs/data/ in the repository), read on first use; routes and tests then
 * read and change the same tree. "{base}" in a file (the image addresses) is the server's own base URL.
 */
public class StubState {

    private final Gson gson = new Gson();
    private final Map<String, JsonElement> data = new HashMap<>();
    /** Set by StubServer.start, before any data is read. */
    String base = "";

    /** The root of stubdata/&lt;name&gt;.json. */
    public JsonElement data(String name) {
        return data.computeIfAbsent(name, this::load);
    }

    public JsonArray list(String name) {
        return data(name).getAsJsonArray();
    }

    /** The first object of list(name) whose field has this value (compared as text), or null. */
    public JsonObject find(String name, String field, String value) {
        for (JsonElement element : list(name)) {
            JsonElement candidate = element.getAsJsonObject().get(field);
            if (candidate != null && !candidate.isJsonNull() && candidate.getAsString().equals(value))
                return element.getAsJsonObject();
        }
        return null;
    }

    /** One more than the largest numeric idField in list(name). */
    public int nextId(String name, String idField) {
        int max = 0;
        for (JsonElement element : list(name)) {
            JsonElement id = element.getAsJsonObject().get(idField);
            if (id != null)
                max = Math.max(max, id.getAsInt());
        }
        return max + 1;
    }

    private JsonElement load(String name) {
        String resource = "/stubdata/" + name + ".json";
        InputStream in = StubState.class.getResourceAsStream(resource);
        if (in == null)
            throw new IllegalStateException("Missing stub data " + resource);
        try (in) {
            return gson.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", base), JsonElement.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
