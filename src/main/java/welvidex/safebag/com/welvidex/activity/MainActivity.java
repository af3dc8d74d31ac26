package welvidex.safebag.com.welvidex.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.safebag.welvidex.R;

import java.io.File;

import welvidex.safebag.com.welvidex.api.Enums;
import welvidex.safebag.com.welvidex.api.typeresponse.AirlineListResponse;
import welvidex.safebag.com.welvidex.api.typeresponse.AirportListResponse;
import welvidex.safebag.com.welvidex.api.typeresponse.CountryListResponse;
import welvidex.safebag.com.welvidex.api.typeresponse.UserModelResponse;
import welvidex.safebag.com.welvidex.api_retrofit.ApiProvider;
import welvidex.safebag.com.welvidex.fragment.main.MainFragment;
import welvidex.safebag.com.welvidex.fragment.main.MainPresenter;
import welvidex.safebag.com.welvidex.fragment.menu.MenuDialogFragment;
import welvidex.safebag.com.welvidex.fragment.routers.Routable;
import welvidex.safebag.com.welvidex.fragment.routers.RouterFragments;
import welvidex.safebag.com.welvidex.helper.PermissionHelperNew;
import welvidex.safebag.com.welvidex.helper.UniversalLinkHelper;
import welvidex.safebag.com.welvidex.models.AirportModel;
import welvidex.safebag.com.welvidex.utils.ApplicationWelviDex;

/**
 * Launcher: the home screen. At start it loads the user, then the country, airline and airport
 * lists, into the app.
 */
public class MainActivity extends SosTravelActivity implements MainPresenter {

    private static final int CAMERA_PERMISSION_REQUEST = 791;

    private final ApplicationWelviDex app = ApplicationWelviDex.getInstance();

    // Path of the universal link the app was opened with, until its screen is opened.
    private String universalLinkPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new MainFragment())
                    .commit();
            Uri link = getIntent().getData();
            if (link != null) {
                UniversalLinkHelper.keep(link);
                universalLinkPath = link.getPath();
            }
        }
        loadUser();
    }

    private void loadUser() {
        ApiProvider.getApi().userProfile().enqueue(new LoadCallback<UserModelResponse>() {
            @Override
            void onLoaded(UserModelResponse body) {
                app.setUserModel(body.getResponse());
                loadLists();
                openUniversalLink();
            }
        });
    }

    /**
     * Opens the screen of the universal link once the user is known; the screen takes the link's
     * parameters from UniversalLinkHelper.
     */
    private void openUniversalLink() {
        if (UniversalLinkHelper.PROMO_PATH.equals(universalLinkPath)) {
            route(RouterFragments.PROMOTIONS);
        }
        universalLinkPath = null;
    }

    private void loadLists() {
        ApiProvider.getApi().countryList().enqueue(new LoadCallback<CountryListResponse>() {
            @Override
            void onLoaded(CountryListResponse body) {
                app.setCountries(body.getResponse());
            }
        });
        ApiProvider.getApi().airlineList().enqueue(new LoadCallback<AirlineListResponse>() {
            @Override
            void onLoaded(AirlineListResponse body) {
                app.setAirlines(body.getResponse());
            }
        });
        ApiProvider.getApi().airportList().enqueue(new LoadCallback<AirportListResponse>() {
            @Override
            void onLoaded(AirportListResponse body) {
                app.setAirports(body.getResponse());
                // The home screen asks for the location soon after start, usually before the
                // airports arrive: their distances are set now.
                if (PermissionHelperNew.LOCATION_FINE.isGranted(MainActivity.this)) {
                    requestLastLocation();
                }
            }
        });
    }

    /**
     * Sets each airport's distance (km) from the last known position, GPS first, then network.
     * Callers check the location permission first.
     */
    public void requestLastLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location == null || app.getAirports() == null) {
            return;
        }
        float[] meters = new float[1];
        for (AirportModel airport : app.getAirports()) {
            Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                    airport.getLatitude(), airport.getLongitude(), meters);
            airport.setDistance(meters[0] / 1000d);
        }
        app.airportsObservable.notifyChange();
    }

    @Override
    public void goToService(Enums.ServiceType serviceType, boolean autoMatching) {
        Intent intent = new Intent(this, ServiceActivity.class);
        intent.putExtra("serviceType", serviceType.name());
        intent.putExtra("autoMatching", autoMatching);
        startActivity(intent);
    }

    /**
     * PlatinumFragment goes on to the lost-luggage service only from MainActivity, so it is shown in
     * this activity's container; the other screens open in GenericActivity.
     */
    @Override
    public void route(Routable routable) {
        if (routable == RouterFragments.PLATINUM) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, RouterFragments.PLATINUM.getFragmentClass(), null)
                    .addToBackStack(null)
                    .commit();
        } else {
            super.route(routable);
        }
    }

    /**
     * Asks the camera permission first when it is missing; the picture is taken once it is granted.
     */
    @Override
    public void tryTakeProfilePicture() {
        if (PermissionHelperNew.CAMERA.isGranted(this)) {
            takeProfilePicture();
        } else {
            PermissionHelperNew.CAMERA.requestPermission(this, CAMERA_PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSION_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takeProfilePicture();
        }
    }

    /**
     * The camera app writes the picture to externalFilesDir/<idUser>/profile.jpeg (through the
     * manifest's FileProvider), the file the menu shows when it resumes.
     */
    private void takeProfilePicture() {
        File dir = new File(getExternalFilesDir(null), "" + app.getUserModel().getIdUser());
        dir.mkdirs();
        Uri output = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(dir, "profile.jpeg"));
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, output);
        camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivity(camera);
    }

    @Override
    public void showMenu() {
        new MenuDialogFragment().show(getSupportFragmentManager(), "menu");
    }

    @Override
    public void showPrivacy() {
        route(RouterFragments.PRIVACY);
    }

    @Override
    public void drTravel() {
        route(RouterFragments.INSURANCE);
    }
}
