package welvidex.safebag.com.welvidex.fragment.search_flight.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import welvidex.safebag.com.welvidex.fragment.search_flight.SearchFlightFragment;

/**
 * Outcome of the "other travel type" bottom sheet, shared through the activity: whether its
 * activation failed, the server's message, and who is told when the sheet goes away.
 */
public class BottomSheetVM extends ViewModel {

    // Shown when a failure brings no message of its own.
    public static final String ERROR_TEXT = "The service could not be activated. Please try again.";

    private final MutableLiveData<Boolean> isError = new MutableLiveData<>(false);
    private String message;
    private SearchFlightFragment.OnDismissBottomSheetOther onDismissBottomSheetOther;

    public LiveData<Boolean> getIsError() {
        return isError;
    }

    public void setIsError(boolean error) {
        isError.setValue(error);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOnDismissBottomSheetOther(SearchFlightFragment.OnDismissBottomSheetOther onDismissBottomSheetOther) {
        this.onDismissBottomSheetOther = onDismissBottomSheetOther;
    }

    public void dismissBottomSheetOther() {
        if (onDismissBottomSheetOther != null)
            onDismissBottomSheetOther.onDismissBottomSheetOther();
    }
}
