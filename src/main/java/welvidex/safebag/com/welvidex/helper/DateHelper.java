package welvidex.safebag.com.welvidex.helper;

import android.content.Context;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import welvidex.safebag.com.welvidex.models.AirportModel;
import welvidex.safebag.com.welvidex.models.FlightModel;

/**
 * Dates are wall-clock times kept in UTC, as the API's JSON dates are read (GSonHelper): all
 * formatting and field maths here work in UTC, and a "local" date differs from its "UTC" date by
 * the airport's offset in hours. Display texts use the device's language.
 */
public class DateHelper {

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    private static final long HOUR_MILLIS = TimeUnit.HOURS.toMillis(1);

    public static final DateFormat ISO_FORMAT = utcFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

    private static DateFormat utcFormat(String pattern, Locale locale) {
        DateFormat format = new SimpleDateFormat(pattern, locale);
        format.setTimeZone(UTC);
        return format;
    }

    private static String format(String pattern, Date date) {
        return utcFormat(pattern, Locale.getDefault()).format(date);
    }

    private static Calendar utcCalendar(Date date) {
        Calendar calendar = Calendar.getInstance(UTC);
        calendar.setTime(date);
        return calendar;
    }

    // display

    public static String GUIDate(Date date, Context context) {
        return format("dd MMM yyyy HH:mm", date);
    }

    public static String GUIDateBase(Date date) {
        return format("dd MMM yyyy", date);
    }

    public static String GUIDateMessages(Date date, Context context) {
        return format("dd MMM yyyy HH:mm", date);
    }

    public static String GUIDateOnlyDay(Context context, Date date) {
        return format("EEE dd MMM", date);
    }

    /**
     * A forecast date shown as the airport's day when its offset is known.
     */
    public static CharSequence GUIDateWeather(Date date, Double utcOffsetHours) {
        return format("EEE dd", utcOffsetHours != null ? localDateFromUtc(date, utcOffsetHours) : date);
    }

    public static String GUITime(Date date) {
        return format("HH:mm", date);
    }

    public static String GUITimeOnlyHour(Date date) {
        return format("HH:00", date);
    }

    /**
     * A duration in hours and minutes: 9,000,000 ms gives "2 h 30 min", 7,200,000 "2 h",
     * 1,800,000 "30 min".
     */
    public static String GUIDateInWords(long millis) {
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis) % 60;
        if (minutes == 0) {
            return hours + " h";
        }
        if (hours == 0) {
            return minutes + " min";
        }
        return hours + " h " + minutes + " min";
    }

    // conversions

    /**
     * An ISO instant sent in UTC (e.g. a message's sending time) as the device's wall-clock time.
     * Null when the text is not an ISO date.
     */
    public static Date utcSystemDate(String isoDate) {
        try {
            Date utcDate = ISO_FORMAT.parse(isoDate);
            return new Date(utcDate.getTime() + TimeZone.getDefault().getOffset(utcDate.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Date localDateFromUtc(Date utcDate, double utcOffsetHours) {
        return new Date(utcDate.getTime() + Math.round(utcOffsetHours * HOUR_MILLIS));
    }

    public static Date localDateToUtc(Date localDate, double utcOffsetHours) {
        return new Date(localDate.getTime() - Math.round(utcOffsetHours * HOUR_MILLIS));
    }

    /**
     * The current instant expressed as UTC wall time, which in this class's UTC convention is the
     * instant itself.
     */
    public static Date nowToUTC() {
        return new Date();
    }

    public static Date getDeparturDateUTC(FlightModel flight) {
        return localDateToUtc(flight.getDepartureDate(), utcOffsetHours(flight.getDepartureModel(), flight.getDepartureDate()));
    }

    public static Date getArrivalDateUTC(FlightModel flight) {
        return localDateToUtc(flight.getArrivalDate(), utcOffsetHours(flight.getArrivalModel(), flight.getArrivalDate()));
    }

    // Without the airport's own offset the device's offset at that date is used, as the flight
    // search does when it turns a UTC selection back into a local date.
    private static double utcOffsetHours(AirportModel airport, Date localDate) {
        if (airport != null && airport.getUtcOffsetHours() != null) {
            return airport.getUtcOffsetHours();
        }
        return TimeZone.getDefault().getOffset(localDate.getTime()) / (double) HOUR_MILLIS;
    }

    /**
     * The last moment of tomorrow (UTC wall time): a date after it is later than tomorrow.
     */
    public static Calendar getTomorrowCalendar() {
        Calendar calendar = utcCalendar(clearHours(nowToUTC()));
        calendar.add(Calendar.DAY_OF_MONTH, 2);
        calendar.add(Calendar.MILLISECOND, -1);
        return calendar;
    }

    public static Date clearHours(Date date) {
        Calendar calendar = utcCalendar(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static Date clearMinutes(Date date) {
        Calendar calendar = utcCalendar(date);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
