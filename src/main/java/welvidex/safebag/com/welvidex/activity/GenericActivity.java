package welvidex.safebag.com.welvidex.activity;

import android.os.Bundle;

import com.safebag.welvidex.R;

import welvidex.safebag.com.welvidex.fragment.routers.RouterFragments;

/**
 * Hosts one routed screen (extra "route", a RouterFragments name) under the back toolbar; the
 * intent's extras become the screen's arguments.
 */
public class GenericActivity extends SosTravelActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic);
        toolbarBackText("");

        String route = getIntent().getStringExtra("route");
        if (savedInstanceState == null && route != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, RouterFragments.valueOf(route).getFragmentClass(), getIntent().getExtras())
                    .commit();
        }
    }
}
