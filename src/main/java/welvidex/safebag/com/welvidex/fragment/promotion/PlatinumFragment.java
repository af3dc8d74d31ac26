/*
 * Shows a screen where the user enters a six-character platinum code and sees a list backed by a
 * PlatinumVM shared with the host activity. onCreateView obtains the view model and registers
 * LiveData observers that refresh the list and show or hide the progress bar. uiBinding looks up
 * the views and sets the adapter, and uiEventListener attaches the code watcher and calls
 * platinumForUser. The observers use platinumEntry, adapter and progressBar, so uiBinding must
 * have run before either observer fires. Success shows a modal whose dismissal opens the WELVIDEX
 * service; failure shows the error text in a modal.
 */
package welvidex.safebag.com.welvidex.fragment.promotion;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.lifecycle.ViewModelProvider;

import com.safebag.welvidex.R;

import welvidex.safebag.com.welvidex.activity.MainActivity;
import welvidex.safebag.com.welvidex.activity.SosTravelActivity;
import welvidex.safebag.com.welvidex.api.Enums;
import welvidex.safebag.com.welvidex.customwidget.PlatinumEntry;
import welvidex.safebag.com.welvidex.fragment.SosTravelFragment;
import welvidex.safebag.com.welvidex.fragment.promotion.viewmodels.PlatinumVM;
import welvidex.safebag.com.welvidex.helper.GraphicHelper;
import welvidex.safebag.com.welvidex.logs.Logger;

public class PlatinumFragment extends SosTravelFragment {
    private PlatinumEntry platinumEntry;
    private ListView platinumList;
    private PlatinumVM platinumVM;
    private PromotionAdapter adapter;
    private ProgressBar progressBar;

    @Override
    public void updateUI() {
        // Returns early while the fragment is not attached, so an observer or caller cannot touch
        // views or resources without an activity.
        if (!isAdded()) return;
        // Clears any partly typed code each time the list refreshes.
        platinumEntry.setText(null);
        adapter.updateItems(platinumVM.getPlatinumList().getValue());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Left empty: this fragment observes through LiveData registered in onCreateView, bound to the
     * view lifecycle.
     */
    @Override
    public void registerObserver() {
    }

    @Override
    public void removeFromObserver() {
    }

    @Override
    public void uiBinding(View view) {
        platinumEntry = view.findViewById(R.id.platinumEntry);
        platinumEntry.setAllCaps(true);
        ImageView platinumImage = view.findViewById(R.id.platinumImage);
        GraphicHelper.loadImageFromUrl(R.drawable.platinum_card, platinumImage);
        platinumList = view.findViewById(R.id.platinumList);
        // The layout's own progress bar: shown while a request runs, hidden
        // once it ends.
        progressBar = view.findViewById(R.id.progress_bar);

        // The adapter starts with no items and is filled by updateUI when the platinum list
        // changes.
        adapter = new PromotionAdapter(getContext(), false);
        platinumList.setAdapter(adapter);
    }

    @Override
    public void uiEventListener() {
        platinumEntry.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                // Activation fires as soon as the text reaches exactly six characters; shorter or
                // longer text does nothing.
                if (s.toString().length() == 6) {
                    platinumVM.activatePlatinum(s.toString(), new PlatinumVM.OnCodeValidationCallback() {
                        @Override
                        public void onCodeValidation() {
                            // The dialog needs a SosTravelActivity host. If the fragment is
                            // detached, getActivity() is null and instanceof is false, so nothing
                            // is shown.
                            if (getActivity() instanceof SosTravelActivity) {
                                ((SosTravelActivity) getActivity()).titleModalScreen(
                                        getString(R.string.platinumActivationTitle),
                                        getString(R.string.platinumActivationMessage),
                                        getString(R.string.platinumActivationButton),
                                        new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                // Checked again at dismissal time, because the host
                                                // may have changed or gone away while the dialog was
                                                // open.
                                                if (getActivity() instanceof MainActivity) {
                                                    ((MainActivity) getActivity()).goToService(Enums.ServiceType.WELVIDEX, false);
                                                }
                                            }
                                        }
                                );
                            }
                        }

                        @Override
                        public void onCodeValidationFailed(String message) {
                            // An empty failure message is replaced by the generic error string, so
                            // the modal never shows blank text.
                            if (message.isEmpty()) message = getString(R.string.genericError);
                            if (getActivity() instanceof SosTravelActivity) {
                                ((SosTravelActivity) getActivity()).modalScreen(message, false, null);
                            }
                        }
                    });
                    // Clearing the field runs afterTextChanged again with length zero, which
                    // matches no branch. This lets the same code be typed again.
                    platinumEntry.setText("");
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

        // Runs after the watcher is attached. Any change it makes to the list or request state
        // reaches this fragment through the observers registered in onCreateView.
        platinumVM.platinumForUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Logger.logEvent("platinum");

        if (getActivity() != null) {
            // Asks the window to keep the soft keyboard hidden when the screen opens, even though
            // the screen has an entry field.
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        // Scoped to the activity, so fragments of the same activity share one PlatinumVM and its
        // data outlives this fragment's view.
        platinumVM = new ViewModelProvider(requireActivity()).get(PlatinumVM.class);

        // LiveData delivers only while the view lifecycle is at least started. A null list is
        // ignored, and a non-null one triggers a full updateUI.
        platinumVM.getPlatinumList().observe(getViewLifecycleOwner(), platinumList -> {
            if (platinumList != null) {
                updateUI();
            }
        });

        platinumVM.getRequestState().observe(getViewLifecycleOwner(), state -> {
            // LOADING shows the bar, and LOADED, UPDATED and FAILED all hide it. Any state not
            // listed leaves the bar as it was.
            switch (state) {
                case LOADING:
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case LOADED:
                case UPDATED:
                case FAILED:
                    progressBar.setVisibility(View.GONE);
                    break;
            }
        });
        return inflater.inflate(R.layout.fragment_platinum, container, false);
    }
}
