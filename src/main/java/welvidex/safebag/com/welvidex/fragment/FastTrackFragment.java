/*
 * Shows one airport fast-track service and sells passes for it. The service model and departing
 * date come from the arguments as JSON, and a profile request fetches the Braintree token needed
 * for payment. updateUI turns up to ten slots of one service into selectable options and
 * preselects the one on the departing day. The +/- buttons set the pass count, and the buy button
 * opens the payment view with price times count. Afterwards activateService sends the purchase for
 * the selected slot. selectedFastTrack, currentPassNumber and brainTreeToken are shared by all
 * these steps, and the handlers use views found in uiBinding, so that must run first.
 */
package welvidex.safebag.com.welvidex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.safebag.welvidex.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import welvidex.safebag.com.welvidex.activity.SosTravelActivity;
import welvidex.safebag.com.welvidex.api.Enums;
import welvidex.safebag.com.welvidex.api.GSonHelper;
import welvidex.safebag.com.welvidex.api.typeresponse.UserModelResponse;
import welvidex.safebag.com.welvidex.api_retrofit.ApiProvider;
import welvidex.safebag.com.welvidex.helper.DateHelper;
import welvidex.safebag.com.welvidex.logs.Logger;
import welvidex.safebag.com.welvidex.models.FinancialTransactionModel;
import welvidex.safebag.com.welvidex.models.UFirstDoorModel;
import welvidex.safebag.com.welvidex.models.UFirstPurchaseModel;
import welvidex.safebag.com.welvidex.models.UFirstPurchaseTicketModel;
import welvidex.safebag.com.welvidex.models.UFirstServiceModel;
import welvidex.safebag.com.welvidex.models.UFirstSlotModel;
import welvidex.safebag.com.welvidex.models.UFirstTypeTicketsModel;
import welvidex.safebag.com.welvidex.utils.ApplicationWelviDex;

public class FastTrackFragment extends SosTravelFragment implements TransactionExecutor {
    /**
     * Application singleton: it supplies the user put on each transaction, and after a successful
     * purchase it receives the user model returned by the server.
     */
    private final ApplicationWelviDex app = ApplicationWelviDex.getInstance();

    private RelativeLayout ll;
    private Button btnSelectedDate;
    private TextView serviceTitle;
    private TextView instructions;
    private View menuAppearBottom;
    private TextView passNumber;
    private Button passAdd;
    private Button passSub;
    private Button buyButton;
    private ProgressBar progressBar;
    private BottomSheetBehavior bottomSheetBehavior;

    private UFirstDoorModel fastTrackModel;
    private GuiFastTrack selectedFastTrack;
    private List<GuiFastTrack> listFastTrackOption;
    /**
     * Number of passes to buy. It is set to 1 in onCreateView when null, kept at 1 or more by
     * passSub and capped by passAdd. It multiplies the slot price and becomes the ticket quantity
     * in activateService.
     */
    private Integer currentPassNumber;
    /**
     * Stays null until the profile request succeeds; while null, updateUI keeps the buy button
     * disabled.
     */
    private String brainTreeToken;
    private String serviceType;
    /**
     * Assigned only in updateUI, so the request callbacks check it for null: a profile failure
     * before any updateUI call shows no modal.
     */
    private SosTravelActivity sosTravelActivity;

    /**
     * Parsed from the "departingDate" argument; updateUI compares it by calendar day to choose the
     * initial slot.
     */
    Date departingDate;


    /**
     * Both values travel as strings. onCreateView parses them back with GSonHelper, so
     * departingDate must be a Date in the JSON form that helper reads, and UFirstDoorJson a
     * serialized UFirstDoorModel.
     */
    public static FastTrackFragment newInstance(String departingDate, String UFirstDoorJson) {
        FastTrackFragment fragment = new FastTrackFragment();
        Bundle args = new Bundle();
        args.putString("departingDate", departingDate);
        args.putString("fastTrack", UFirstDoorJson);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        serviceType = Enums.ServiceType.FAST_TRACK.name();
        ll = (RelativeLayout) inflater.inflate(R.layout.fragment_fast_track, container, false);
        if (getArguments() != null) {
            // Without arguments fastTrackModel stays null, and updateUI dereferences it.
            fastTrackModel = GSonHelper.ClassFromObject(GSonHelper.parser(getArguments().getString("fastTrack", null)),UFirstDoorModel.class);
            departingDate = GSonHelper.ClassFromString(getArguments().getString("departingDate", null), Date.class);
        }
        // The profile request supplies the Braintree token. updateUI runs again after a successful
        // response, so the buy button state waits for it.
        progressBar = ll.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        ApiProvider.getApi().userProfile().enqueue(new Callback<UserModelResponse>() {
            @Override
            public void onResponse(Call<UserModelResponse> call, Response<UserModelResponse> response) {
                // The response can arrive after the fragment was detached; updateUI needs the
                // activity, so late responses are dropped, leaving the progress bar untouched.
                if (!isAdded()) {
                    return;
                }
                // Retrofit gives a null body for non-2xx responses, so an HTTP error takes the
                // same modal path as a server-reported failure.
                if (response.body() != null && response.body().getSuccess()) {
                    brainTreeToken = response.body().getBraintreeToken();
                    updateUI();
                } else {
                    if (sosTravelActivity != null) {
                        sosTravelActivity.modalScreen(response, false, null);
                    }
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<UserModelResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                if (sosTravelActivity != null) {
                    sosTravelActivity.modalScreen(t.getMessage(), false, null);
                }
            }
        });
        // Only a missing count is reset, so a count already held by this instance is kept when the
        // view is recreated.
        if (currentPassNumber == null) {
            currentPassNumber = 1;
        }
        return ll;
    }

    @Override
    public void registerObserver() {
    }

    @Override
    public void removeFromObserver() {
    }

    @Override
    public void uiEventListener() {
        buyButton.setOnClickListener((v) -> {
            if (getActivity() instanceof SosTravelActivity) {
                SosTravelActivity sosTravelActivity = (SosTravelActivity) getActivity();
                if (sosTravelActivity.checkPrivacyThirdPart()) {
                    // Event name joins the service type and the lower-cased airport, e.g. airport
                    // "ABC" gives "airport_FAST_TRACK_pay_abc".
                    Logger.logEvent("airport_" +serviceType+ "_pay" +"_" +fastTrackModel.getAirport().toLowerCase());
                    FinancialTransactionModel transactionModel = new FinancialTransactionModel();

                    // E.g. a slot price of 12.5 with 3 passes charges 37.5; the same total goes
                    // into both credit and amount, always in EUR.
                    double amountToCharge = selectedFastTrack.getPrice() * currentPassNumber;
                    transactionModel.setCredit(amountToCharge);
                    transactionModel.setUser(app.getUserModel());
                    transactionModel.setAmount(amountToCharge);
                    transactionModel.setCurrency("EUR");
                    // This fragment is passed as the TransactionExecutor, whose activateService
                    // sends the purchase for the current slot and count.
                    sosTravelActivity.initPaymentsView(brainTreeToken, transactionModel, this);
                }
            }
        });

        passAdd.setOnClickListener((v) -> {
            // The upper bound is the selected slot's maximum tickets per pass; without a slot there
            // is none. The lower bound of 1 is kept by passSub.
            if (selectedFastTrack != null && currentPassNumber < selectedFastTrack.getMaxQuantity()) {
                currentPassNumber += 1;
                passNumber.setText("" + currentPassNumber);
            }
        });

        // Keeps the count at 1 or more.
        passSub.setOnClickListener((v) -> {
            if (currentPassNumber > 1) {
                currentPassNumber -= 1;
                passNumber.setText("" + currentPassNumber);
            }
        });

        btnSelectedDate.setOnClickListener((v) -> {
            // The options are built in updateUI; until then there is nothing to pick.
            if (listFastTrackOption == null) {
                return;
            }
            menuAppearBottom.setVisibility(View.VISIBLE);
            openBottomSheetDialog();
        });
    }

    /**
     * Lists every built option in a bottom sheet. Tapping a row dismisses the sheet, makes that
     * option the selection and shows its date on the date button. Tapping the sheet's root or
     * cancel only dismisses it. The pass count is left as it is.
     */
    public void openBottomSheetDialog() {
        final BottomSheetDialog dialog = new BottomSheetDialog(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.bottom_appear_menu, null, false);
        dialog.setContentView(view);
        view.setOnClickListener(v -> dialog.dismiss());
        ((TextView) view.findViewById(R.id.optionTitle)).setText(getString(R.string.selectOption));
        view.findViewById(R.id.cancel).setOnClickListener(v -> dialog.dismiss());
        LinearLayout optionContainer = view.findViewById(R.id.optionContainer);
        optionContainer.removeAllViews();
        TextView textView;
        for (final GuiFastTrack fastTrack : listFastTrackOption) {
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.bottom_sheet_option_view, null, false);
            textView = inflate.findViewById(R.id.tv_option);
            textView.setText(fastTrack.getGUIDate());
            textView.setOnClickListener(view1 -> {
                dialog.dismiss();
                selectedFastTrack = fastTrack;
                btnSelectedDate.setText(fastTrack.getGUIDate());
            });
            optionContainer.addView(textView);
        }
        dialog.show();
    }


    /**
     * BottomSheetBehavior.from throws unless menuAppearBottom sits in a CoordinatorLayout with a
     * bottom-sheet behavior, so the layout must keep that structure.
     */
    @Override
    public void uiBinding(View rootview) {
        serviceTitle = rootview.findViewById(R.id.serviceTitle);
        instructions = rootview.findViewById(R.id.serviceInstruction);
        passSub = rootview.findViewById(R.id.passSub);
        passAdd = rootview.findViewById(R.id.passAdd);
        passNumber = rootview.findViewById(R.id.passNumber);
        buyButton = rootview.findViewById(R.id.buyButton);
        btnSelectedDate = rootview.findViewById(R.id.selectedDate);
        menuAppearBottom = rootview.findViewById(R.id.bottomAppearMenu);
        progressBar = rootview.findViewById(R.id.progress_bar);
        bottomSheetBehavior = BottomSheetBehavior.from(menuAppearBottom);
    }

    /**
     * Also stores the hosting activity for the request callbacks.
     */
    @Override
    public void updateUI() {
        // The host must be a SosTravelActivity, or this cast throws.
        sosTravelActivity = (SosTravelActivity) getActivity();
        sosTravelActivity.toolbarBackText(fastTrackModel.getAirport());

        passNumber.setText("" + currentPassNumber);
        serviceTitle.setText(fastTrackModel.getTitle().getEn());

        UFirstServiceModel service = null;

        // The instructions show the disclaimer of the first service only; a null first service
        // leaves them unchanged.
        if(fastTrackModel.getServices() != null && !fastTrackModel.getServices().isEmpty()) {

            UFirstServiceModel serviceModel = fastTrackModel.getServices().get(0);
            if(serviceModel != null)
                instructions.setText(serviceModel.getDisclaimer().getEn());
        }

        listFastTrackOption = new ArrayList<>();
        // The first service is used even when it has no slots. Only a null first service, on a
        // model that reports slots, starts the search for the first non-null service that has
        // slots.
        service = fastTrackModel.getServices() != null && !fastTrackModel.getServices().isEmpty()
                ? fastTrackModel.getServices().get(0) : null;
        if(service== null && fastTrackModel.hasSlots()) {
            for (UFirstServiceModel ufirstService : fastTrackModel.getServices()) {
                if(ufirstService!=null && ufirstService.getSlots() != null && !ufirstService.getSlots().isEmpty())
                {
                    service = ufirstService;
                    break;
                }
            }
        }

        if(service != null) {
            if(service.getSlots()!=null) {
                // at most 10 slots are offered
                int i = 0;
                for (UFirstSlotModel service_slot : service.getSlots()) {
                    GuiFastTrack guiFastTrack = new GuiFastTrack();
                    guiFastTrack.setId(service_slot.getIdSlot().getId());
                    guiFastTrack.setMaxQuantity(service_slot.getMaxTicketsPerPass());
                    guiFastTrack.setGUIDate(DateHelper.GUIDateOnlyDay(getContext(), service_slot.getStartDateModel().getDateLocal()));
                    guiFastTrack.setDate(service_slot.getStartDateModel().getDateLocal());
                    // The price comes from the slot's first ticket type, the same type
                    // activateService buys, so the charged price and the purchased ticket agree.
                    guiFastTrack.setPrice(service_slot.getTypeTickets().get(0).getPrice());
                    guiFastTrack.setSlotModel(service_slot);
                    listFastTrackOption.add(guiFastTrack);

                    i++;
                    if(i==10)
                        break;
                }
            }
        }


        // The format keeps only year, month and day in the default time zone, so any two times on
        // the same day compare equal.
        DateFormat df = new SimpleDateFormat("yyyyMMdd");
        for (GuiFastTrack fastTrack : listFastTrackOption) {
            try {
                // A day match replaces any earlier selection, including one restored from saved
                // state; with a null departingDate nothing matches.
                if (departingDate != null && df.format(fastTrack.getDate()).equals(df.format(departingDate))) {
                    selectedFastTrack = fastTrack;
                    break;
                }
            } catch (Exception e) {
                // an option whose date cannot be formatted is skipped
            }
        }

        // With no day match, the first option is used. Without any slot nothing is selected.
        if(selectedFastTrack == null && !listFastTrackOption.isEmpty())
            selectedFastTrack = listFastTrackOption.get(0);

        if(selectedFastTrack != null)
            btnSelectedDate.setText(selectedFastTrack.getGUIDate());

        if(selectedFastTrack != null && brainTreeToken != null) {
            buyButton.setEnabled(true);
        } else {
            buyButton.setEnabled(false);
        }
    }


    /**
     * Builds a purchase of currentPassNumber tickets of the selected slot's first ticket type and
     * sends it. On success the returned user replaces the stored one. Success and failure
     * responses are both shown through modalScreen, and the progress bar is hidden afterwards.
     */
    @Override
    public void activateService(FinancialTransactionModel transactionModel) {
        List<UFirstPurchaseTicketModel> ufirstTicketList = new ArrayList<>();
        UFirstPurchaseTicketModel ticketModel =new UFirstPurchaseTicketModel();
        ticketModel.setQuantity(currentPassNumber);
        ticketModel.setIdTypeTicket(selectedFastTrack.getSlotModel().getTypeTickets().get(0).getIdTypeTicket());

        ufirstTicketList.add(ticketModel);

        UFirstPurchaseModel ufirstPay = new UFirstPurchaseModel();
        ufirstPay.setTransactionModel(transactionModel);
        ufirstPay.setIdSlot(selectedFastTrack.getSlotModel().getIdSlot());
        ufirstPay.setTickets(ufirstTicketList);

        progressBar.setVisibility(View.VISIBLE);
        ApiProvider.getApi().activateFastTrack(ufirstPay).enqueue(new Callback<UserModelResponse>() {
            @Override
            public void onResponse(Call<UserModelResponse> call, Response<UserModelResponse> response) {
                if(response.body() != null && response.body().getSuccess()) {
                    UserModelResponse userResponse = response.body();
                    app.setUserModel(userResponse.getResponse());
                    if(sosTravelActivity != null) {
                        sosTravelActivity.modalScreen(response, false, null);
                    }
                }
                else if (sosTravelActivity != null) {
                    sosTravelActivity.modalScreen(response, false, null);
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<UserModelResponse> call, Throwable t) {
                if (sosTravelActivity != null) {
                    sosTravelActivity.modalScreen(t.getMessage(), false, null);
                }
                progressBar.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the selection is saved; the option list and pass count are rebuilt or kept
        // elsewhere.
        String jsonGUIFastTrack = GSonHelper.getJsonString(selectedFastTrack);
        outState.putString("GUIFastTrack", jsonGUIFastTrack);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if(savedInstanceState != null && savedInstanceState.containsKey("GUIFastTrack")) {
            selectedFastTrack = GSonHelper.ClassFromString(savedInstanceState.getString("GUIFastTrack"), GuiFastTrack.class);
        }
    }

    /**
     * One selectable slot as shown in the picker: its display label, raw start date, first ticket
     * price, per-pass maximum and the slot model needed for the purchase.
     */
    class GuiFastTrack {
        String id;
        String GUIDate;
        Integer maxQuantity;
        Double price;
        Date date;
        UFirstSlotModel slotModel;

        public Date getDate() {
            return date;
        }

        public void setDate(Date date) {
            this.date = date;
        }

        public String getGUIDate() {
            return GUIDate;
        }

        public void setGUIDate(String GUIDate) {
            this.GUIDate = GUIDate;
        }

        public String getId() {
            return id;
        }


        void setId(String id) {
            this.id = id;
        }

        Integer getMaxQuantity() {
            return maxQuantity;
        }

        void setMaxQuantity(Integer maxQuantity) {
            this.maxQuantity = maxQuantity;
        }

        Double getPrice() {
            return price;
        }

        void setPrice(Double price) {
            this.price = price;
        }

        UFirstSlotModel getSlotModel() {
            return slotModel;
        }

        void setSlotModel(UFirstSlotModel ufirstSlotModel) {
            this.slotModel = ufirstSlotModel;
        }
    }
}
