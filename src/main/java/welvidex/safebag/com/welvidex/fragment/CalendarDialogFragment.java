/*
 * Shows a date picker in a dialog and reports the picked date to a listener. Callers pass a
 * starting date and, optionally, a latest allowed date through the constructors. onCreateDialog
 * inflates the layout, moves the picker to the starting date, caps it at the latest date and wires
 * the two text buttons. OK closes the dialog and hands the picked day to the listener, while
 * Cancel only closes it.
 */
package welvidex.safebag.com.welvidex.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.safebag.welvidex.R;

import java.util.Calendar;
import java.util.Date;

import welvidex.safebag.com.welvidex.utils.ApplicationWelviDex;

public class CalendarDialogFragment extends DialogFragment {

    /**
     * Set only in onCreateDialog, and initDate reads it, so initDate must run after the layout has
     * been inflated.
     */
    DatePicker datePicker;

    private TextView tvCancel,tvOk;

    private Date maxDate;
    private Date selectedDate;
    private OnMaterialCalendarSelectedListener onMaterialCalendarSelectedListener;

    /**
     * The framework re-creates a shown dialog through this one, without dates or listener; OK
     * then only closes it.
     */
    public CalendarDialogFragment() {
    }

    public CalendarDialogFragment(Date selectedDate, OnMaterialCalendarSelectedListener onMaterialCalendarSelectedListener) {
        this.selectedDate = selectedDate;
        this.onMaterialCalendarSelectedListener = onMaterialCalendarSelectedListener;
    }

    public CalendarDialogFragment(Date selectedDate, Date maxDate, OnMaterialCalendarSelectedListener onMaterialCalendarSelectedListener) {
        this(selectedDate, onMaterialCalendarSelectedListener);
        this.maxDate = maxDate;
    }

    public interface OnMaterialCalendarSelectedListener {
        public void onMaterialCalendarSelected(Date date);
    }

    private ApplicationWelviDex app = ApplicationWelviDex.getInstance();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        super.onCreateDialog(savedInstanceState);

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_calendar, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

        // initialize date picker
        datePicker = view.findViewById(R.id.date_picker);

        if(selectedDate != null) {
            initDate(selectedDate);
        }

        // When both dates are given and the latest one comes before the starting one, the picker
        // moves back to the latest date. With no starting date, it opens on the latest date
        // instead of today.
        if (maxDate != null) {
            datePicker.setMaxDate(maxDate.getTime());
            if (selectedDate == null || maxDate.before(selectedDate)) {
                initDate(maxDate);
            }

        }

        tvCancel =  view.findViewById(R.id.cancel);
        tvOk =  view.findViewById(R.id.ok);

        tvCancel.setOnClickListener((v) -> {
            dismiss();
        });

        // The dialog is dismissed first, and only then does the listener receive the date.
        tvOk.setOnClickListener((v)->{
            dismiss();

            // Starts from now and overwrites only the day, month and year, so the returned Date
            // keeps the current time of day.
            final Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
            calendar.set(Calendar.MONTH, datePicker.getMonth());
            calendar.set(Calendar.YEAR, datePicker.getYear());

            if (onMaterialCalendarSelectedListener != null)
                onMaterialCalendarSelectedListener.onMaterialCalendarSelected(calendar.getTime());
        });

        //add layout to dialog
        dialogBuilder.setView(view);

        // create dialog from builder
        return dialogBuilder.create();
    }

    /**
     * Calls DatePicker.init with no change listener, passing the zero-based month exactly as
     * Calendar.MONTH returns it.
     */
    public void initDate(Date date) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),null);
    }
}
