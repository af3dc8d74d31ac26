package welvidex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Covid-19 information: the page with the countries that have rules (covid.json), and each
 * country's detail, its airlines resolved from airlines.json.
 */
public class CovidRoutes {

    private static final String[] COUNTRY_FIELDS = {"countryCode", "countryName", "imageUrl"};
    private static final String[] DETAIL_FIELDS = {"officialSubtitle", "officialUrls", "guidelinesSubtitle",
            "guidelinesUrls", "airlinesSubtitle"};

    public static void register(StubServer server) {
        StubState state = server.state();

        server.route("GET", "covid", request -> {
            JsonObject covid = state.data("covid").getAsJsonObject();
            JsonObject page = new JsonObject();
            page.add("title", covid.get("title"));
            page.add("body", covid.get("body"));
            page.add("headerImageUrl", covid.get("headerImageUrl"));
            JsonArray available = new JsonArray();
            for (JsonElement element : covid.getAsJsonArray("countries")) {
                JsonObject country = new JsonObject();
                for (String field : COUNTRY_FIELDS)
                    country.add(field, element.getAsJsonObject().get(field));
                available.add(country);
            }
            page.add("availableCountry", available);
            return page;
        });

        server.route("GET", "covid/([A-Za-z]{2})", request -> {
            JsonObject covid = state.data("covid").getAsJsonObject();
            String code = request.path.group(1).toLowerCase();
            JsonObject country = null;
            for (JsonElement element : covid.getAsJsonArray("countries")) {
                if (element.getAsJsonObject().get("countryCode").getAsString().equals(code))
                    country = element.getAsJsonObject();
            }
            if (country == null)
                throw new StubServer.Failure("No Covid-19 information for this country yet");
            String name = country.get("countryName").getAsString();
            JsonObject detail = new JsonObject();
            detail.addProperty("officialTitle", String.format(covid.get("officialTitle").getAsString(), name));
            detail.addProperty("guidelinesTitle", String.format(covid.get("guidelinesTitle").getAsString(), name));
            detail.addProperty("airlinesTitle", String.format(covid.get("airlinesTitle").getAsString(), name));
            for (String field : DETAIL_FIELDS)
                detail.add(field, country.get(field));
            // Each airline's logo and name come from the airline list; the page is the country's own.
            JsonArray airlines = new JsonArray();
            for (JsonElement element : country.getAsJsonArray("airlines")) {
                JsonObject airline = state.find("airlines", "fs", element.getAsJsonObject().get("fs").getAsString());
                JsonObject entry = new JsonObject();
                entry.add("name", airline.get("name"));
                entry.add("logoUrl", airline.get("airlineLogoUrl"));
                entry.add("specificUrl", element.getAsJsonObject().get("specificUrl"));
                airlines.add(entry);
            }
            detail.add("airlinesUrls", airlines);
            return detail;
        });
    }
}
