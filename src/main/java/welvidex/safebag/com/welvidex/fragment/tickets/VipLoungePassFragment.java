/*
 * Shows the user's purchased VIP lounge passes within the GenericPassFragment paging screen.
 * newInstance stores the passes and the service airport as JSON strings in the arguments, and the
 * departing date as an ISO string. onCreate reads them back and builds the pager adapter that
 * buildPagerAdapter returns. The info page depends on the service airport's interface type. Adding
 * an item opens that page, and choosing a lounge there adds its detail fragment on top. Deleting
 * and importing have no effect.
 */
package welvidex.safebag.com.welvidex.fragment.tickets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import com.safebag.welvidex.R;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import welvidex.safebag.com.welvidex.adapter.GenericPagerAdapter;
import welvidex.safebag.com.welvidex.api.Enums;
import welvidex.safebag.com.welvidex.api.GSonHelper;
import welvidex.safebag.com.welvidex.fragment.airport.AirportServiceSingleEntry;
import welvidex.safebag.com.welvidex.fragment.vip_lounge.OnVipLoungeSelectedListener;
import welvidex.safebag.com.welvidex.fragment.vip_lounge.VipLoungeDetailFragment;
import welvidex.safebag.com.welvidex.fragment.vip_lounge.VipLoungeListFragment;
import welvidex.safebag.com.welvidex.helper.DateHelper;
import welvidex.safebag.com.welvidex.models.ServiceAirportModel;
import welvidex.safebag.com.welvidex.models.UserPurchaseModel;

public class VipLoungePassFragment extends GenericPassFragment implements
        OnVipLoungeSelectedListener, ActionOnItem {

    private static final String KEY_PASSES = "passes";
    private static final String KEY_SERVICE_AIRPORT = "service_airport";
    private static final String KEY_DEPARTING_DATE = "departing_date";
    private GenericPagerAdapter vipLoungePassAdapter;
    private Date departingDate;
    private ServiceAirportModel serviceAirportModel;

    public static VipLoungePassFragment newInstance(ServiceAirportModel serviceAirport,
            List<UserPurchaseModel> passes, Date departingDate) {

        VipLoungePassFragment fragment = new VipLoungePassFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PASSES, GSonHelper.getJsonString(passes));
        bundle.putString(KEY_SERVICE_AIRPORT, GSonHelper.getJsonString(serviceAirport));
        // With no date the key is left out, and departingDate then stays null after onCreate.
        if (departingDate != null)
            bundle.putString(KEY_DEPARTING_DATE, DateHelper.ISO_FORMAT.format(departingDate));

        fragment.setArguments(bundle);
        return fragment;
    }

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments no adapter is built, so buildPagerAdapter returns null.
        if (getArguments() != null) {
            if(getArguments().getString(KEY_SERVICE_AIRPORT)!=null) {
                this.serviceAirportModel = GSonHelper.ClassFromString(getArguments().getString(KEY_SERVICE_AIRPORT), ServiceAirportModel.class);
            }
            UserPurchaseModel[] vipLoungePasses = GSonHelper.ClassFromString(getArguments().getString(KEY_PASSES), UserPurchaseModel[].class);
            String departingDateStr = getArguments().getString(KEY_DEPARTING_DATE);

            if (departingDateStr != null) {
                try {
                    // A date that fails to parse is ignored and leaves departingDate null.
                    this.departingDate = DateHelper.ISO_FORMAT.parse(departingDateStr);
                } catch (Exception ignored) {}
            }

            // The cast makes Arrays.asList treat the array's elements as the list items instead of
            // wrapping the whole array as a single item.
            vipLoungePassAdapter = new GenericPagerAdapter(getContext(),
                    Arrays.asList((Object[]) vipLoungePasses), null);

        }
    }

    
    @Override
    public View noItemView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.no_item_vip_lounge, null);
    }

    
    @Override
    public PagerAdapter buildPagerAdapter() {
        return vipLoungePassAdapter;
    }

    
    @Override
    public Fragment fragmentPageInfo() {
        // Returns null when there is no service airport or its interface type is neither of the
        // two handled here.
        if (serviceAirportModel!=null) {
            if (serviceAirportModel.getInterfaceType() == Enums.InterfaceType.APP_NATIVE_INTERFACE) {
                return VipLoungeListFragment.newInstance(serviceAirportModel.getAirport(),
                        false, this);
            } else if (serviceAirportModel.getInterfaceType() == Enums.InterfaceType.APP_SINGLE_ENTRY) {
                return AirportServiceSingleEntry.getInstance(serviceAirportModel);
            }
        }

        return null;
    }

    
    @Override
    public void addNewItem() {
        // A new pass is obtained through the info page, so adding simply navigates there.
        goToPageInfo();
    }

    
    @Override
    public void onVipLoungeSelected(VipLoungeDetailFragment vipLoungeDetailFragment) {
        // commitAllowingStateLoss lets this run even after the state has been saved, at the cost
        // of the transaction being lost if the state is restored.
        getChildFragmentManager().beginTransaction().add(R.id.page_info_container, vipLoungeDetailFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void deleteItem(int position) {

    }

    @Override
    public void importNewItem() {

    }


}
