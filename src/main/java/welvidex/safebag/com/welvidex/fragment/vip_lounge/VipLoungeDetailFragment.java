/*
 * Shows one lounge and sells it. The lounge comes as JSON in the arguments; onViewCreated loads
 * the user profile to get the payment token, and updateUI enables Buy only once the token is
 * there. Buy builds a transaction for the lounge's price and currency and passes it, with this
 * fragment as TransactionExecutor, to the activity's payment view. activateService sends the
 * transaction to the API, stores the returned user and refreshes the parent pass screen before
 * closing this page.
 */
package welvidex.safebag.com.welvidex.fragment.vip_lounge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.safebag.welvidex.R;

import java.util.ArrayList;

import welvidex.safebag.com.welvidex.activity.SosTravelActivity;
import welvidex.safebag.com.welvidex.adapter.GenericPagerAdapter;
import welvidex.safebag.com.welvidex.api.GSonHelper;
import welvidex.safebag.com.welvidex.api.typeresponse.UserModelResponse;
import welvidex.safebag.com.welvidex.api_retrofit.ApiProvider;
import welvidex.safebag.com.welvidex.fragment.SosTravelFragment;
import welvidex.safebag.com.welvidex.fragment.TransactionExecutor;
import welvidex.safebag.com.welvidex.fragment.tickets.GenericPassFragment;
import welvidex.safebag.com.welvidex.models.FinancialTransactionModel;
import welvidex.safebag.com.welvidex.models.UserModel;
import welvidex.safebag.com.welvidex.models.VipLoungeModel;
import welvidex.safebag.com.welvidex.utils.ApplicationWelviDex;

/**
 * One VIP lounge with its price. Buy pays through the payment view; once paid, the API records the
 * pass and the passes screen this page is shown over (a GenericPassFragment of GenericPagerAdapter
 * pages) shows it.
 */
public class VipLoungeDetailFragment extends SosTravelFragment implements TransactionExecutor {
    private final ApplicationWelviDex app = ApplicationWelviDex.getInstance();

    private TextView loungeName;
    private TextView loungeDescription;
    private TextView loungePrice;
    private Button buyButton;
    private ProgressBar progressBar;

    private VipLoungeModel lounge;
    /**
     * Stays null until the profile answer arrives; Buy is disabled while it is null.
     */
    private String brainTreeToken;

    public static VipLoungeDetailFragment newInstance(VipLoungeModel lounge) {
        VipLoungeDetailFragment fragment = new VipLoungeDetailFragment();
        Bundle args = new Bundle();
        // Kept as JSON so the lounge is rebuilt from the arguments after the fragment is
        // recreated.
        args.putString("vipLounge", GSonHelper.getJsonString(lounge));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read on every view creation, so the lounge is set before updateUI writes its fields.
        lounge = GSonHelper.ClassFromString(getArguments().getString("vipLounge"), VipLoungeModel.class);
        return inflater.inflate(R.layout.fragment_vip_lounge_detail, container, false);
    }

    /**
     * The payment token comes with the profile; Buy waits for it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ApiProvider.getApi().userProfile().enqueue(new LoadCallback<UserModelResponse>(progressBar) {
            @Override
            protected void onLoaded(UserModelResponse body) {
                brainTreeToken = body.getBraintreeToken();
                // Redraws so that Buy becomes enabled now that the token is set.
                updateUI();
            }
        });
    }

    @Override
    public void uiBinding(View root) {
        loungeName = root.findViewById(R.id.loungeName);
        loungeDescription = root.findViewById(R.id.loungeDescription);
        loungePrice = root.findViewById(R.id.loungePrice);
        buyButton = root.findViewById(R.id.buyButton);
        progressBar = root.findViewById(R.id.progress_bar);
    }

    @Override
    public void uiEventListener() {
        buyButton.setOnClickListener(v -> {
            SosTravelActivity sosTravelActivity = (SosTravelActivity) requireActivity();
            // Nothing starts unless checkPrivacyThirdPart returns true.
            if (sosTravelActivity.checkPrivacyThirdPart()) {
                FinancialTransactionModel transactionModel = new FinancialTransactionModel();
                // Credit and amount are both set to the lounge's price.
                transactionModel.setCredit(lounge.getPrice());
                transactionModel.setUser(app.getUserModel());
                transactionModel.setAmount(lounge.getPrice());
                transactionModel.setCurrency(lounge.getCurrency());
                // This fragment is passed as the TransactionExecutor; its activateService sends
                // the transaction on to the API.
                sosTravelActivity.initPaymentsView(brainTreeToken, transactionModel, this);
            }
        });
    }

    @Override
    public void updateUI() {
        loungeName.setText(lounge.getName());
        loungeDescription.setText(lounge.getDescription());
        loungePrice.setText(getString(R.string.vipLoungePrice, lounge.getPrice(), lounge.getCurrency()));
        // Buy stays disabled until the profile answer has set the token.
        buyButton.setEnabled(brainTreeToken != null);
    }

    @Override
    public void activateService(FinancialTransactionModel transactionModel) {
        // Sends the given transaction with the lounge id; the answer carries the whole user.
        ApiProvider.getApi().activateVipLounge(lounge.getIdLounge(), transactionModel).enqueue(new LoadCallback<UserModelResponse>(progressBar) {
            @Override
            protected void onLoaded(UserModelResponse body) {
                UserModel user = body.getResponse();
                // The returned user replaces the stored one, so later screens read its purchases.
                app.setUserModel(user);
                ((SosTravelActivity) requireActivity()).modalScreen(body.getMessage(), false, null);
                // Back to the passes, which now include the new one.
                GenericPassFragment passFragment = (GenericPassFragment) getParentFragment();
                ((GenericPagerAdapter) passFragment.getPagerAdapter())
                        .updateItems(new ArrayList<>(user.getPurchases("VIP_LOUNGE", lounge.getAirport())));
                // This page must sit inside a GenericPassFragment whose adapter is a
                // GenericPagerAdapter, or the casts above throw. The adapter gets the user's
                // VIP_LOUNGE purchases for this lounge's airport before closePageInfo removes
                // every child page of the pass screen, this one included.
                passFragment.closePageInfo();
            }
        });
    }

    @Override
    public void registerObserver() {
    }

    @Override
    public void removeFromObserver() {
    }
}
