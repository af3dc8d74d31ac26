package welvidex.safebag.com.welvidex.fragment.search_flight.viewmodels;

import androidx.lifecycle.ViewModel;

import java.util.Calendar;
import java.util.TimeZone;

import welvidex.safebag.com.welvidex.helper.DateHelper;

/**
 * The date picked in the flight search, kept as UTC, and the device's offset in hours.
 */
public class CalendarVM extends ViewModel {

    private Calendar selectedUtcCalendar;
    private Double calendarOffset;

    public Calendar getSelectedUtcCalendar() {
        return selectedUtcCalendar;
    }

    public void setSelectedUtcCalendar(Calendar selectedUtcCalendar) {
        this.selectedUtcCalendar = selectedUtcCalendar;
    }

    public Double getCalendarOffset() {
        return calendarOffset;
    }

    public void setCalendarOffset(Double calendarOffset) {
        this.calendarOffset = calendarOffset;
    }

    /**
     * A new calendar on the selection as the device's wall clock; its fields are read in UTC, as
     * DateHelper keeps wall-clock dates.
     */
    public Calendar localCalendar() {
        Calendar localCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        localCalendar.setTime(DateHelper.localDateFromUtc(selectedUtcCalendar.getTime(), calendarOffset));
        return localCalendar;
    }
}
