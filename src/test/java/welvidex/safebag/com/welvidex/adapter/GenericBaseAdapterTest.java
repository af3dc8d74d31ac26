/*
 * Tests of GenericBaseAdapter over AirportModel lists, driven through a FilterableHelper host that
 * supplies the application as context and counts its showHideList calls. One test checks the
 * starting order, where a saved favourite airport comes first and the rest follow by distance.
 * Another runs the adapter's Filter and checks the ranking of the matches and the return to the
 * full list. A third reuses a row view for a bare item and checks that nothing from the previous
 * item stays visible. The airports, codes and filter helpers build the sample data, read the
 * adapter's order back as codes, and wait for the asynchronous filter.
 */
package welvidex.safebag.com.welvidex.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.safebag.welvidex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import welvidex.safebag.com.welvidex.api.GSonHelper;
import welvidex.safebag.com.welvidex.models.AirportModel;
import welvidex.safebag.com.welvidex.utils.ApplicationWelviDex;
import welvidex.safebag.com.welvidex.utils.FilterableHelper;

@RunWith(RobolectricTestRunner.class)
public class GenericBaseAdapterTest {

    /**
     * Robolectric creates a fresh application for each test, so preferences saved in one test,
     * such as a favourite, don't reach the others.
     */
    private final ApplicationWelviDex app = ApplicationWelviDex.getInstance();
    /**
     * Counts showHideList calls, so a single filter run is expected to leave it at 1.
     */
    private int listShown;

    private final FilterableHelper host = new FilterableHelper() {
        @Override
        public Context getContext() {
            return app;
        }

        @Override
        public void showHideList() {
            listShown++;
        }
    };

    @Test
    public void favouriteAirportsComeFirstThenTheNearest() {
        // BER is the farthest airport (1870), so putting it first proves the favourite outranks
        // distance. The rest follow as MAD 12, NUE 600, BGY 900.
        app.saveUserAirportPreferences("BER", true);
        GenericBaseAdapter adapter = new GenericBaseAdapter(airports(), host);
        assertEquals(Arrays.asList("BER", "MAD", "NUE", "BGY"), codes(adapter));
    }

    @Test
    public void searchKeepsTheMatchesBestFirst() throws Exception {
        GenericBaseAdapter adapter = new GenericBaseAdapter(airports(), host);
        filter(adapter, "ber");
        // Code equal, then name starting with, then name containing the text; Madrid is left out.
        assertEquals(Arrays.asList("BER", "BGY", "NUE"), codes(adapter));
        // Publishing one filter result calls the host's showHideList exactly once.
        assertEquals(1, listShown);

        // An empty text brings back the full list ordered by distance. No favourite is saved in
        // this test, so BER comes last.
        filter(adapter, "");
        assertEquals(Arrays.asList("MAD", "NUE", "BGY", "BER"), codes(adapter));
    }

    @Test
    public void aRecycledRowShowsOnlyTheNewItemsValues() {
        // One model has a name and a country image, the other has only a code, so reusing the row
        // shows whether the old values are cleared.
        AirportModel named = GSonHelper.ClassFromString("{fs: 'MAD', name: 'Madrid-Barajas', countryImage: 'star_full'}", AirportModel.class);
        AirportModel bare = GSonHelper.ClassFromString("{fs: 'XXX'}", AirportModel.class);
        GenericBaseAdapter adapter = new GenericBaseAdapter(Arrays.asList(named, bare), host);
        View row = adapter.getView(0, null, null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.title).getVisibility());

        // getView hands back the same convertView it was given, now bound to the bare item.
        assertEquals(row, adapter.getView(1, row, null));
        assertEquals(View.GONE, row.findViewById(R.id.title).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.imageLeft).getVisibility());
    }

    private static List<AirportModel> airports() {
        return Arrays.asList(airport("BGY", "Bergamo Orio al Serio", 900), airport("MAD", "Madrid-Barajas", 12),
                airport("BER", "Berlin Brandenburg", 1870), airport("NUE", "Nuremberg", 600));
    }

    private static AirportModel airport(String fs, String name, double distance) {
        // The values are spliced into a single-quoted JSON string, so a name containing a quote
        // would not parse.
        AirportModel airport = GSonHelper.ClassFromString("{fs: '" + fs + "', name: '" + name + "'}", AirportModel.class);
        airport.setDistance(distance);
        return airport;
    }

    private static List<String> codes(GenericBaseAdapter adapter) {
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            codes.add(((AirportModel) adapter.getItem(i)).getFs());
        return codes;
    }

    /** The filter works on its own thread and publishes on the main looper. */
    private static void filter(GenericBaseAdapter adapter, String text) throws InterruptedException {
        AtomicBoolean done = new AtomicBoolean();
        // The Filter computes results on a worker thread and posts them to the main looper. The
        // listener runs only once that looper is idled, so the loop idles it and sleeps 10 ms per
        // round, for up to 500 rounds (about 5 s), before asserting that the filter completed.
        adapter.getFilter().filter(text, count -> done.set(true));
        for (int i = 0; i < 500 && !done.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.get());
    }
}
