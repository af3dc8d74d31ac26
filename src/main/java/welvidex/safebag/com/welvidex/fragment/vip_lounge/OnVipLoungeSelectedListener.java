package welvidex.safebag.com.welvidex.fragment.vip_lounge;

/**
 * Receives the detail screen of the lounge the user tapped in VipLoungeListFragment.
 */
public interface OnVipLoungeSelectedListener {
    void onVipLoungeSelected(VipLoungeDetailFragment vipLoungeDetailFragment);
}
