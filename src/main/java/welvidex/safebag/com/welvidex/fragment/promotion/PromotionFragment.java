/*
 * Lists the user's promotions and activates a code that is typed, scanned as a QR code or
 * delivered through a universal link. onCreateView gets a PromotionVM scoped to the activity,
 * observes its promo list, request state and error message, and then requests the user's
 * promotions. A list change calls updateUI, which loads promotionVM.listToShow() into
 * PromotionAdapter and shows either the list or the empty panel. updateUI and the handlers use the
 * views that uiBinding finds.
 */
package welvidex.safebag.com.welvidex.fragment.promotion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.safebag.welvidex.R;

import welvidex.safebag.com.welvidex.activity.ScannerActivity;
import welvidex.safebag.com.welvidex.activity.SosTravelActivity;
import welvidex.safebag.com.welvidex.fragment.SosTravelFragment;
import welvidex.safebag.com.welvidex.fragment.promotion.viewmodels.PromotionVM;
import welvidex.safebag.com.welvidex.helper.PermissionHelperNew;
import welvidex.safebag.com.welvidex.helper.UniversalLinkHelper;
import welvidex.safebag.com.welvidex.logs.Logger;
import welvidex.safebag.com.welvidex.utils.ApplicationWelviDex;
import welvidex.safebag.com.welvidex.utils.Utils;

public class PromotionFragment extends SosTravelFragment {

    private EditText promoCode;
    private ImageButton qrCodeScan;
    private ListView promoList;
    private LinearLayout noPromoPanel;
    private PromotionAdapter adapter;
    private final ApplicationWelviDex app = ApplicationWelviDex.getInstance();
    private TextView tvAllPromotions;
    private LinearLayout llAllPromotions;
    private ImageView ivAllPromotions;
    private ProgressBar progressBar;

    /**
     * Set in onCreateView from the activity's ViewModelProvider, so it is shared with anything
     * else scoped to that activity.
     */
    PromotionVM promotionVM;

    @Override
    public void uiEventListener() {
        // Only the key-down of Enter submits. Returning false leaves the event unconsumed, so the
        // EditText still handles the key itself.
        promoCode.setOnKeyListener((view, keyCode, event) -> {

            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                        onSubmit();
                        break;
                }
            }
            return false;
        });

        qrCodeScan.setOnClickListener(view -> openScan());

        llAllPromotions.setOnClickListener(view -> {
            // The label follows the current flag before it flips. If all promotions are shown, the
            // row switches to the all_promotions text with a down arrow and the flag becomes
            // false. The reverse case works the same way. updateUI then reloads the adapter from
            // the new flag.
            if (promotionVM.isShowAllPromotion()) {
                tvAllPromotions.setText(getResources().getString(R.string.all_promotions));
                ivAllPromotions.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down_blue));
            } else {
                tvAllPromotions.setText(getResources().getString(R.string.available_promotions));
                ivAllPromotions.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up_blue));
            }
            promotionVM.setShowAllPromotion(!promotionVM.isShowAllPromotion());
            updateUI();
        });
    }


    @Override
    public void uiBinding(View parentView) {
        promoCode = parentView.findViewById(R.id.promoCode);
        qrCodeScan = parentView.findViewById(R.id.qrCodeScan);
        promoList = parentView.findViewById(R.id.promoList);
        noPromoPanel = parentView.findViewById(R.id.noPromoPanel);
        llAllPromotions = parentView.findViewById(R.id.ll_all_promotions);
        tvAllPromotions = parentView.findViewById(R.id.allPromotion);
        ivAllPromotions = parentView.findViewById(R.id.showAllPromotions);
        // The layout's own progress bar: shown while a request runs, hidden
        // once it ends.
        progressBar = parentView.findViewById(R.id.progress_bar);
        adapter = new PromotionAdapter(getContext(), true);
        promoList.setAdapter(adapter);
    }

    @Override
    public void updateUI() {
        // Returns early when the fragment is not attached, so no view or resource is touched.
        if (!isAdded()) return;
        if (promoCode != null) {
            // Every refresh clears the code field, including one caused by the toggle.
            promoCode.setText(null);
        }
        adapter.updateItems(promotionVM.listToShow());
        llAllPromotions.setVisibility(promotionVM.isShowAlwaysAllPromotion() ? View.VISIBLE : View.GONE);
        // BaseAdapter.isEmpty is getCount() == 0, so exactly one of the list and the empty panel
        // is visible.
        promoList.setVisibility(adapter.isEmpty() ? View.GONE : View.VISIBLE);
        noPromoPanel.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        Logger.logEvent("my_promotion");

        if (getActivity() != null) {
            // Keeps the soft keyboard hidden when the screen opens, even though the code field can
            // take focus.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        promotionVM = new ViewModelProvider(requireActivity()).get(PromotionVM.class);
        // Runs before the observers are attached and before the fetch below.
        promotionVM.checkInitList();

        // Null emissions are ignored; any other value redraws through updateUI.
        promotionVM.getPromoList().observe(getViewLifecycleOwner(), promoModels -> {
            if (promoModels != null) {
                updateUI();
            }
        });

        // LOADING shows the spinner and the three end states hide it; any other state leaves it as
        // it is.
        promotionVM.getRequestState().observe(getViewLifecycleOwner(), apiRestState -> {
            switch (apiRestState) {
                case LOADING:
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case LOADED:
                case UPDATED:
                case FAILED:
                    progressBar.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        });

        promotionVM.getRequestMessageError().observe(getViewLifecycleOwner(), message -> {
            // The message is shown only when the host is a SosTravelActivity. It is then reset to
            // "", and that value fails the isEmpty check when it comes back, so each error is
            // shown once.
            if (!message.isEmpty() && getActivity() instanceof SosTravelActivity) {
                ((SosTravelActivity) getActivity()).modalScreen(message, false, null);
                promotionVM.setRequestMessageError("");
            }
        });

        // The fetch starts only after all three observers are registered.
        promotionVM.promotionsForUser();

        return inflater.inflate(R.layout.fragment_promotion, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A pending link for the promo landing path may carry a couponcode. A non-empty one is put
        // in the field and submitted at once, exactly as if it were typed.
        Bundle bundle = UniversalLinkHelper.consume("/landing-promo-flight-info");
        if(bundle.containsKey("couponcode")){
            String couponCode = bundle.getString("couponcode");
            if(couponCode != null && couponCode.length() > 0){
                promoCode.setText(couponCode);
                onSubmit();
            }
        }
    }

    private void openScan() {
        if (getContext() == null || getActivity() == null) return;

        // With camera permission granted, the scanner opens with request code 2021, which
        // onActivityResult matches. Otherwise only the permission request with code 790 is made.
        if (PermissionHelperNew.CAMERA.isGranted(getContext())) {
            Logger.logEvent("my_promotion_activate_from_scanner");
            Intent barcodeScanner = new Intent(getActivity(), ScannerActivity.class);
            startActivityForResult(barcodeScanner, 2021);
        } else PermissionHelperNew.CAMERA.requestPermission(getActivity(), 790);
    }

    private void onSubmit() {
        if (promoCode != null) {
            // "" + getText turns the Editable into a String, so an empty field sends "". The field
            // is cleared right after.
            promotionVM.activatePromo("" + promoCode.getText());
            promoCode.setText("");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a 2021 result with RESULT_OK and non-null data is used. Its "stringRead" extra
        // passes through Utils.cleanCodeFromLLCUrl and is then activated.
        if (requestCode == 2021) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String codeFromQrCode = Utils.cleanCodeFromLLCUrl(data.getStringExtra("stringRead"));
                    promotionVM.activatePromo(codeFromQrCode);
                }
            }
        }
    }

    @Override
    public void registerObserver() {

    }

    @Override
    public void removeFromObserver() {

    }
}
