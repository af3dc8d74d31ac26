/*
 * Lists the stores of one airport service and lets the user narrow them by terminal, by location
 * relative to the security check, by category chips and by free-text search. The service model
 * arrives as JSON in the fragment arguments and is parsed in onCreateView; updateUI then fills the
 * store adapter, the optional category bar and the terminal choices taken from the selected
 * airport. Terminal and location picks from a bottom sheet feed filterTerminalCategories, which
 * rebuilds the adapter's items from allStoreList, while typed text goes through the adapter's own
 * filter. Both paths end by swapping the list for the not-found view when no store remains.
 */
package welvidex.safebag.com.welvidex.fragment.airport;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.safebag.welvidex.R;

import java.util.ArrayList;
import java.util.List;

import welvidex.safebag.com.welvidex.adapter.CategoryAdapter;
import welvidex.safebag.com.welvidex.adapter.StoreAdapter;
import welvidex.safebag.com.welvidex.api.Enums;
import welvidex.safebag.com.welvidex.api.GSonHelper;
import welvidex.safebag.com.welvidex.fragment.SosTravelFragment;
import welvidex.safebag.com.welvidex.models.AirportTerminalModel;
import welvidex.safebag.com.welvidex.models.ServiceAirportCategoryModel;
import welvidex.safebag.com.welvidex.models.ServiceAirportModel;
import welvidex.safebag.com.welvidex.models.ServiceAirportStore;
import welvidex.safebag.com.welvidex.utils.ApplicationWelviDex;
import welvidex.safebag.com.welvidex.utils.FilterableHelper;

public class AirportServiceListOfEntry extends SosTravelFragment implements FilterableHelper {

  private final ApplicationWelviDex app = ApplicationWelviDex.getInstance();
  private ListView storeContainer;
  private CategoryAdapter categoriesAdapter;
  private StoreAdapter storeAdapter;
  private TextView terminalSelectedTV;
  private TextView whereSelectedTV;
  private RecyclerView selectedCategoryRecycler;

  /**
   * When null, updateUI leaves the list empty and unwired.
   */
  private ServiceAirportModel serviceAirportModel;
  private RelativeLayout ll;
  /**
   * Current terminal choice; it equals allTerminals when no single terminal is chosen.
   */
  private String selectedTerminal;
  /**
   * Choices for the terminal sheet: allTerminals first, then each terminal of the selected airport
   * in order.
   */
  private List<String> terminalList;
  private Enums.StoreLocation selectedLocation;
  /**
   * Unfiltered stores of the service; filterTerminalCategories always starts from this list, so
   * earlier picks never shrink later results.
   */
  private List<ServiceAirportStore> allStoreList;
  private LinearLayout notFound;
  private LinearLayout searchBackground;
  private EditText search;

  /**
   * Option codes for openBottomSheetDialog; any value other than TERMINAL_LIST shows the location
   * choices.
   */
  private final int TERMINAL_LIST = 0;
  private final int LOCATION_LIST = 1;

  /**
   * Localized label for the all-terminals entry. It is shown as a choice and is also compared,
   * ignoring case, to detect that no terminal filter applies. Because it is static, it holds the
   * value set by the most recently created instance.
   */
  private static String allTerminals;

  /**
   * The model is stored as a JSON string under the "serviceAirport" key in the fragment arguments;
   * onCreateView reads it back with the same key.
   */
  public static AirportServiceListOfEntry getInstance(ServiceAirportModel serviceAirportModel) {
    AirportServiceListOfEntry listOfEntry = new AirportServiceListOfEntry();
    final Bundle args = new Bundle();
    args.putString("serviceAirport", GSonHelper.getJsonString(serviceAirportModel));
    listOfEntry.setArguments(args);
    return listOfEntry;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    // Keeps the soft keyboard hidden when this screen opens, even though the screen has a search
    // field.
    getActivity().getWindow().setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    ll = (RelativeLayout) inflater.inflate(R.layout.airport_service_list_of_entry, container, false);
    serviceAirportModel = GSonHelper.ClassFromObject(GSonHelper.parser(getArguments().getString("serviceAirport", null)), ServiceAirportModel.class);
    this.terminalList = new ArrayList<>();
    allTerminals = getString(R.string.ALL_TERMINALS);
    // Filters start wide open, with every terminal and every location allowed.
    this.selectedTerminal = allTerminals;
    this.selectedLocation = Enums.StoreLocation.ALL;
    return ll;
  }

  @Override
  public void uiBinding(View rootview) {
    storeContainer = rootview.findViewById(R.id.storeContainer);
    terminalSelectedTV = rootview.findViewById(R.id.terminalSelected);
    whereSelectedTV = rootview.findViewById(R.id.whereSelected);
    selectedCategoryRecycler = rootview.findViewById(R.id.selectedCategory);
    notFound = rootview.findViewById(R.id.notFoundView);
    searchBackground = this.ll.findViewById(R.id.searchBackground);
    search = this.ll.findViewById(R.id.search);
  }

  @Override
  public void updateUI() {
    if (serviceAirportModel != null) {
      allStoreList = new ArrayList<>();
      // The adapter starts with an empty list and is filled below only if the service has stores.
      storeAdapter = new StoreAdapter(new ArrayList<>(), getContext(), serviceAirportModel.getServiceColor(), this, serviceAirportModel.getAirport(), serviceAirportModel.getServiceTitle(), serviceAirportModel.getUiStoreCellType());
      storeContainer.setAdapter(storeAdapter);
      // agregar las categorias
      List<String> auxCategorias = new ArrayList<>();
      // A flag value of 1 enables the category bar. Otherwise categoriesAdapter stays null, and
      // filterTerminalCategories skips the category test entirely.
      if (serviceAirportModel.getHasCategories().intValue() == 1) {
        for (ServiceAirportCategoryModel serviceAirportCategoryModel : serviceAirportModel.getCategoriesList()) {
          auxCategorias.add(serviceAirportCategoryModel.getDescription());
        }
        categoriesAdapter = new CategoryAdapter(this, auxCategorias);
        RecyclerView selectedCategory = ll.findViewById(R.id.selectedCategory);
        selectedCategory.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        selectedCategory.setAdapter(categoriesAdapter);
      }

      // cargo las terminales
      terminalList.add(allTerminals);
      if (app.selectedAirportObservable.getSelectedAirport() != null && app.selectedAirportObservable.getSelectedAirport().getTerminals() != null) {
        for (AirportTerminalModel terminal : app.selectedAirportObservable.getSelectedAirport().getTerminals()) {
          terminalList.add(terminal.getTerminal());
        }
      }
      searchBackground.setVisibility(View.VISIBLE);
      search.setHint(this.app.getServicePageTitle());
      // Each keystroke runs the adapter's text filter on the full query, then toggles the empty
      // view.
      search.addTextChangedListener(new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
          storeAdapter.getFilter().filter(s.toString());
          showHideList();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }
      });
      // With a null or empty store list, allStoreList stays an empty list, so later filtering
      // produces no rows.
      if (serviceAirportModel.getStoreList() != null && serviceAirportModel.getStoreList().size() > 0) {
        allStoreList = serviceAirportModel.getStoreList();
        storeAdapter.updateItems(allStoreList);
        storeAdapter.notifyDataSetChanged();
      }
    }
  }

  @Override
  public void registerObserver() {

  }

  @Override
  public void removeFromObserver() {

  }

  @Override
  public void uiEventListener() {
    terminalSelectedTV.setOnClickListener(v -> openBottomSheetDialog(TERMINAL_LIST));
    whereSelectedTV.setOnClickListener(v -> openBottomSheetDialog(LOCATION_LIST));
  }

  public void openBottomSheetDialog(int option) {
    // A new dialog is built on each call; the root view and the cancel button both dismiss it
    // without changing the selection.
    final BottomSheetDialog dialog = new BottomSheetDialog(getContext());
    View v = LayoutInflater.from(getContext()).inflate(R.layout.bottom_appear_menu, null, false);
    dialog.setContentView(v);
    v.setOnClickListener(view -> dialog.dismiss());

    ((TextView) v.findViewById(R.id.optionTitle)).setText(getString(R.string.selectOption));
    v.findViewById(R.id.cancel).setOnClickListener(view -> dialog.dismiss());

    LinearLayout parent = v.findViewById(R.id.optionContainer);
    parent.removeAllViews();

    // One row per terminal. Choosing one dismisses the sheet, stores the choice, shows it in the
    // terminal label and refilters.
    if (option == TERMINAL_LIST) {
      for (String terminal : terminalList) {
        View optionsView = LayoutInflater.from(getContext()).inflate(R.layout.bottom_sheet_option_view, null, false);
        TextView optionTV = optionsView.findViewById(R.id.tv_option);
        optionTV.setText(terminal);
        optionTV.setOnClickListener(view -> {
          dialog.dismiss();
          selectedTerminal = terminal;
          terminalSelectedTV.setText(terminal);
          filterTerminalCategories();
        });
        parent.addView(optionsView);
      }
    } else {
      // One row per StoreLocation constant, labelled from the string resource that the constant
      // carries.
      for (Enums.StoreLocation location : Enums.StoreLocation.values()) {
        View optionsView = LayoutInflater.from(getContext()).inflate(R.layout.bottom_sheet_option_view, null, false);
        TextView optionTV = optionsView.findViewById(R.id.tv_option);
        optionTV.setText(getString(location.getId()));
        optionTV.setOnClickListener(view -> {
          dialog.dismiss();
          whereSelectedTV.setText(getString(location.getId()));
          try {
            selectedLocation = location;
          } catch (Exception e) {
            selectedLocation = Enums.StoreLocation.ALL;
          }
          filterTerminalCategories();
        });
        parent.addView(optionsView);
      }
    }
    dialog.show();
  }

  public String getServiceType() {
    return this.serviceAirportModel.getServiceType();
  }

  public void filterTerminalCategories() {
    List<ServiceAirportStore> output = new ArrayList<>();
    for (ServiceAirportStore store : allStoreList) {
      String selectedTerminalLowercase = selectedTerminal.toLowerCase();
      String terminalLowercase = store.getStoreTerminal().toLowerCase();
      String storeCategory = store.getStoreCategories().toLowerCase();
      Integer afterSecurityCheck = store.getAfterSecurityCheck();
      // A store passes when its terminal matches ignoring case (or all terminals is chosen), and
      // either ALL is the location or the store's afterSecurityCheck value equals the chosen
      // location's ordinal. The ordinal test ties the filter to the declaration order of
      // StoreLocation: reordering its constants changes which stores match.
      if ((selectedTerminalLowercase.toLowerCase().equals(allTerminals.toLowerCase()) || terminalLowercase.equals(selectedTerminalLowercase))
          && // permitir todos o filtrar
          (selectedLocation.equals(Enums.StoreLocation.ALL) || afterSecurityCheck.equals(selectedLocation.ordinal()))) {
        // The category test applies only when a category bar exists. An empty selection lets every
        // store pass; otherwise a store passes if its category text contains any selected
        // category, ignoring case. For example, categories "Food, Coffee" pass with "coffee"
        // selected and fail with "bar". A null selection list lets nothing through.
        if (categoriesAdapter != null) {
          Boolean contains = false;
          List<String> categoriasSeleccionadas = categoriesAdapter.getSelected();
          if (categoriasSeleccionadas != null) {
            if (categoriasSeleccionadas.isEmpty()) {
              contains = true;
            } else {
              for (String category : categoriasSeleccionadas) {
                if (storeCategory.toLowerCase().contains(category.toLowerCase())) {
                  contains = true;
                }
              }
            }
          }
          if (contains) {
            output.add(store);
          }
        } else {
          output.add(store);
        }
      }
    }
    // The adapter's items are replaced, not appended, so each call reflects only the current
    // picks.
    storeAdapter.updateItems(output);
    storeAdapter.notifyDataSetChanged();
    notFound = ll.findViewById(R.id.notFoundView);
    if (output.isEmpty()) {
      this.storeContainer.setVisibility(View.GONE);
      notFound.setVisibility(View.VISIBLE);
    } else {
      this.storeContainer.setVisibility(View.VISIBLE);
      notFound.setVisibility(View.GONE);
    }
  }


  public void scrollItem(int position, int yPosition) {
    // Jumps to the row, then smooth-scrolls by yPosition pixels over 200 ms.
    storeContainer.setSelection(position);
    storeContainer.smoothScrollBy(yPosition, 200);
  }


  @Override
  public void showHideList() {
    // Runs after text filtering and shows the not-found view in place of the list when the adapter
    // has no items.
    if (storeAdapter.isEmpty()) {
      this.storeContainer.setVisibility(View.GONE);
      notFound.setVisibility(View.VISIBLE);
    } else {
      this.storeContainer.setVisibility(View.VISIBLE);
      notFound.setVisibility(View.GONE);
    }
  }

  public ServiceAirportModel getServiceAirportModel() {
    return serviceAirportModel;
  }

}
