package welvidex.safebag.com.welvidex.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import welvidex.safebag.com.welvidex.api.GSonHelper;
import welvidex.safebag.com.welvidex.models.AirportModel;
import welvidex.safebag.com.welvidex.utils.ApplicationWelviDex;
import welvidex.safebag.com.welvidex.utils.FilterableHelper;

/**
 * The airport picker's order: favourites first, then nearest; a search ranks by sort point.
 */
@RunWith(RobolectricTestRunner.class)
public class GenericBaseAdapterTest {

    private final ApplicationWelviDex app = ApplicationWelviDex.getInstance();

    private final FilterableHelper helper = new FilterableHelper() {
        @Override
        public Context getContext() {
            return app;
        }

        @Override
        public void showHideList() {
        }
    };

    private static AirportModel airport(String fs, String name, double distance) {
        AirportModel airport = GSonHelper.ClassFromString("{\"fs\":\"" + fs + "\",\"name\":\"" + name + "\",\"city\":\"" + name + "\"}", AirportModel.class);
        airport.setDistance(distance);
        return airport;
    }

    private static List<String> order(GenericBaseAdapter adapter) {
        List<String> fs = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            fs.add(((AirportModel) adapter.getItem(i)).getFs());
        return fs;
    }

    @Test
    public void favouritesFirstThenNearest() {
        app.saveUserAirportPreferences("PMI", true);
        List<AirportModel> airports = List.of(airport("MAD", "Barajas", 5), airport("AGP", "Malaga", 1), airport("PMI", "Palma", 30), airport("BCN", "El Prat", 3));
        assertEquals(List.of("PMI", "AGP", "BCN", "MAD"), order(new GenericBaseAdapter(airports, helper)));
    }

    @Test
    public void searchRanksBySortPoint() {
        List<AirportModel> airports = List.of(airport("PMI", "Palma", 1), airport("AGP", "Malaga", 2), airport("MAD", "Barajas", 3), airport("BCN", "El Prat", 4));
        GenericBaseAdapter adapter = new GenericBaseAdapter(airports, helper);
        // "ma": code starts with it 2, name starts with it 5, name contains it 8; BCN does not match
        filter(adapter, "ma");
        assertEquals(List.of("MAD", "AGP", "PMI"), order(adapter));
        assertEquals(List.of(2, 5, 8), List.of(airports.get(2).getSortPoint(), airports.get(1).getSortPoint(), airports.get(0).getSortPoint()));
        filter(adapter, "agp");
        assertEquals(1, (int) airports.get(1).getSortPoint());
    }

    private static void filter(GenericBaseAdapter adapter, String text) {
        boolean[] done = {false};
        adapter.getFilter().filter(text, count -> done[0] = true);
        long deadline = System.currentTimeMillis() + 5000;
        while (!done[0] && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(true, done[0]);
    }
}
