/*
 * Checks DateHelper's conversions between UTC and local wall-clock times with the JVM default zone
 * pinned to UTC+2, so results that use the device offset are reproducible. The default zone is set
 * before each test and restored after it.
 */
package welvidex.safebag.com.welvidex.helper;

import static org.junit.Assert.assertEquals;
import static welvidex.safebag.com.welvidex.helper.DateHelper.ISO_FORMAT;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Date;
import java.util.TimeZone;

import welvidex.safebag.com.welvidex.api.GSonHelper;
import welvidex.safebag.com.welvidex.models.FlightModel;

/** Dates are wall-clock times kept in UTC; the device here is two hours ahead of UTC. */
public class DateHelperTest {

    private final TimeZone deviceZone = TimeZone.getDefault();

    @Before
    public void deviceAtUtcPlusTwo() {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
    }

    @After
    public void restoreZone() {
        // Without this, later tests in the same JVM would still run at UTC+2.
        TimeZone.setDefault(deviceZone);
    }

    @Test
    public void localAndUtcDatesDifferByTheOffset() throws Exception {
        Date utc = ISO_FORMAT.parse("2024-03-10T23:15:00");
        // 23:15 plus 5.5 hours crosses midnight to 04:45 on the 11th; with −3 it is 20:15 the same
        // day.
        assertEquals("2024-03-11T04:45:00", ISO_FORMAT.format(DateHelper.localDateFromUtc(utc, 5.5)));
        assertEquals("2024-03-10T20:15:00", ISO_FORMAT.format(DateHelper.localDateFromUtc(utc, -3)));
        assertEquals(utc, DateHelper.localDateToUtc(DateHelper.localDateFromUtc(utc, 5.5), 5.5));

        // A flight's local departure: the airport's offset, else the device's.
        FlightModel flight = GSonHelper.ClassFromString(
                "{departureDate: '2024-03-10T10:00:00', departureModel: {utcOffsetHours: -5.0}}", FlightModel.class);
        // A local 10:00 at offset −5 is 15:00 UTC.
        assertEquals("2024-03-10T15:00:00", ISO_FORMAT.format(DateHelper.getDeparturDateUTC(flight)));
        flight = GSonHelper.ClassFromString("{departureDate: '2024-03-10T10:00:00'}", FlightModel.class);
        // Without departureModel the device's +2 applies: 10:00 − 2 = 08:00.
        assertEquals("2024-03-10T08:00:00", ISO_FORMAT.format(DateHelper.getDeparturDateUTC(flight)));

        // A message sent at 10:00 UTC reads 12:00 on this device.
        assertEquals("2024-03-10T12:00:00", ISO_FORMAT.format(DateHelper.utcSystemDate("2024-03-10T10:00:00")));
    }

    @Test
    public void clearingKeepsTheUtcDayAndHour() throws Exception {
        Date date = ISO_FORMAT.parse("2024-03-10T23:45:30");
        // At UTC+2 this instant is 01:45 on the 11th, so getting the 10th shows the day is taken
        // in UTC.
        assertEquals("2024-03-10T00:00:00", ISO_FORMAT.format(DateHelper.clearHours(date)));
        assertEquals("2024-03-10T23:00:00", ISO_FORMAT.format(DateHelper.clearMinutes(date)));
    }
}
