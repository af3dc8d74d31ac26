/*
 * Builds one ViewPager page per list entry and picks the layout from the entry's runtime type. A
 * BoardingPassModel gets a boarding-pass page, filled from the pass and from the single
 * FlightModel the adapter holds. A UserPurchaseModel whose purchase type is "UFIRST_PASS" or
 * "VIP_LOUNGE" gets a fast-track or lounge page, built from its payload after GSonHelper converts
 * it. Any other entry gets an empty plain View, so the page count still matches the list.
 * instantiateItem adds each page to the container and returns that same view as the page key,
 * which isViewFromObject and destroyItem rely on.
 */
package welvidex.safebag.com.welvidex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.safebag.welvidex.R;

import java.util.List;

import welvidex.safebag.com.welvidex.api.GSonHelper;
import welvidex.safebag.com.welvidex.helper.DateHelper;
import welvidex.safebag.com.welvidex.helper.GraphicHelper;
import welvidex.safebag.com.welvidex.models.BoardingPassModel;
import welvidex.safebag.com.welvidex.models.FlightModel;
import welvidex.safebag.com.welvidex.models.UFirstPassModel;
import welvidex.safebag.com.welvidex.models.UserPurchaseModel;
import welvidex.safebag.com.welvidex.models.VipLoungeActivationModel;

public class GenericPagerAdapter extends PagerAdapter {
    private final Context context;
    /**
     * Not final because updateItems replaces it. The pager's positions index straight into this
     * list, so it must not be null.
     */
    private List<Object> objects;
    /**
     * The one flight whose gate, carrier logo, airports, status and departure time fill every
     * boarding-pass page. Purchase pages do not read it.
     */
    private final FlightModel flight;

    public GenericPagerAdapter(Context context, List<Object> objects, FlightModel flight) {
        this.context = context;
        this.objects = objects;
        this.flight = flight;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object item) {
        // A plain identity check is enough because instantiateItem returns the very View it added
        // to the container as the page key.
        return view == item;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Object object = objects.get(position);

        // Fallback page for an entry of any other type, or for a purchase with a null or
        // unrecognised type. The pager still gets a view to add and remove for that position.
        View view = new View(context);

        if (object instanceof BoardingPassModel) {
            // attachToRoot is false because the view is added to the container once, at the end of
            // the method. Attaching it here as well would try to add a child that already has a
            // parent.
            view = layoutInflater.inflate(R.layout.adapter_boarding_pass, container, false);
            BoardingPassModel boardingPassModel = (BoardingPassModel) object;

            TextView groupView = view.findViewById(R.id.group);
            // A null or empty value leaves whatever text the layout already holds, rather than
            // blanking it. The same null-and-empty test is repeated for seat, name, gate, airport
            // codes, cities and terminal.
            if (boardingPassModel.getPassengerGroup() != null && !boardingPassModel.getPassengerGroup().equals("")) {
                groupView.setText(boardingPassModel.getPassengerGroup());
            }

            TextView seatView = view.findViewById(R.id.seat);
            if (boardingPassModel.getPassengerSeat() != null && !boardingPassModel.getPassengerSeat().equals("")) {
                seatView.setText(boardingPassModel.getPassengerSeat());
            }

            TextView passengerNameView = view.findViewById(R.id.passengerName);
            if (boardingPassModel.getPassengerName() != null && !boardingPassModel.getPassengerName().equals("")) {
                passengerNameView.setText(boardingPassModel.getPassengerName());
            }

            if (boardingPassModel.getBoardingPassBase64() != null) {
                try {
                    // A decoding failure is only logged, so the page still shows without a
                    // barcode. BitmapFactory returns null for bytes it cannot read, which leaves
                    // the image empty.
                    byte[] imageBytes = Base64.decode(boardingPassModel.getBoardingPassBase64(), Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                    ImageView image = view.findViewById(R.id.barcode);
                    image.setImageBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            TextView gateView = view.findViewById(R.id.gate);
            if (flight.getDepartingGate() != null && !flight.getDepartingGate().equals("")) {
                gateView.setText(flight.getDepartingGate());
            }

            ImageView airlineLogoView = view.findViewById(R.id.logoAirline);
            // The airline logo comes from the carrier model's URL through GraphicHelper. There is
            // no empty-value test here, unlike the text fields around it.
            GraphicHelper.loadImageFromUrl(flight.getCarrierModel().getAirlineLogoUrl(), airlineLogoView);

            // The flight number view is set only when UIFlightNumber gives a value. An empty
            // string is still written, because this check tests only for null.
            if (flight.UIFlightNumber() != null) {
                TextView numberFlightView = view.findViewById(R.id.numberFlight);
                numberFlightView.setText(flight.UIFlightNumber());
            }

            TextView departureAirportView = view.findViewById(R.id.departureAirport);
            if (flight.getDepartureModel() != null &&
                flight.getDepartureModel().getFs() != null &&
                !flight.getDepartureModel().getFs().equals("")
            ) {
                departureAirportView.setText(flight.getDepartureModel().getFs());
            }

            TextView departureCityView = view.findViewById(R.id.departureCity);
            if (flight.getDepartureModel() != null &&
                flight.getDepartureModel().getCity() != null &&
                !flight.getDepartureModel().getCity().equals("")
            ) {
                departureCityView.setText(flight.getDepartureModel().getCity());
            }

            TextView arrivalCityView = view.findViewById(R.id.arrivalCity);
            if (flight.getArrivalModel() != null &&
                flight.getArrivalModel().getCity() != null &&
                !flight.getArrivalModel().getCity().equals("")
            ) {
                arrivalCityView.setText(flight.getArrivalModel().getCity());
            }

            TextView arrivalAirportView = view.findViewById(R.id.arrivalAirport);
            if (flight.getArrivalModel() != null &&
                flight.getArrivalModel().getFs() != null &&
                !flight.getArrivalModel().getFs().equals("")
            ) {
                arrivalAirportView.setText(flight.getArrivalModel().getFs());
            }

            TextView statusView = view.findViewById(R.id.status);
            String status = flight.GUIFlightStatus(context);
            // A null status shows "--" instead of an empty label.
            statusView.setText(status == null ? "--" : status);

            TextView terminalView = view.findViewById(R.id.terminal);
            if (flight.getDepartingTerminal() != null && !flight.getDepartingTerminal().equals("")) {
                terminalView.setText(flight.getDepartingTerminal());
            }

            TextView departureHoursView = view.findViewById(R.id.departureHours);
            // The day and the time are formatted separately from the same departure date and then
            // joined, giving text of the form "<day> @ <time>".
            String date = DateHelper.GUIDateOnlyDay(context,flight.getDepartureDate()) +
                    " @ " + DateHelper.GUITime(flight.getDepartureDate());
            departureHoursView.setText(date == null ? "--" : date);

            // The delay flag selects both colours together. A delayed flight gets the red1 card
            // background and the flight_status_red status pill. Any other flight gets green1 and
            // flight_status_green.
            if (flight.isDelayed()) {
                view.findViewById(R.id.boardingBackground).setBackgroundColor(
                        ResourcesCompat.getColor(
                                context.getResources(),
                                R.color.red1,
                                null
                        )
                );

                statusView.setBackground(
                        ResourcesCompat.getDrawable(
                                context.getResources(),
                                R.drawable.flight_status_red,
                                null
                        )
                );
            } else {
                view.findViewById(R.id.boardingBackground).setBackgroundColor(
                        ResourcesCompat.getColor(
                                context.getResources(),
                                R.color.green1,
                                null
                        )
                );

                statusView.setBackground(
                        ResourcesCompat.getDrawable(
                                context.getResources(),
                                R.drawable.flight_status_green,
                                null
                        )
                );
            }
        }

        // This check is separate from the boarding-pass check. Each purchase branch inflates its
        // own layout, and a purchase type that matches neither string keeps the placeholder view.
        if (object instanceof UserPurchaseModel) {
            UserPurchaseModel userPurchaseModel = (UserPurchaseModel) object;

            // The type is matched exactly and case-sensitively against the constant. The null test
            // comes first so that equals is never called on null.
            if (userPurchaseModel.getPurchaseType() != null &&
                    userPurchaseModel.getPurchaseType().equals("UFIRST_PASS")
            ) {
                view = layoutInflater.inflate(R.layout.adapter_fast_track_pass, container, false);

                // The untyped purchase payload is converted into a typed model. If that yields
                // null, the inflated fast-track layout is still shown, but none of its fields are
                // filled.
                UFirstPassModel uFirstPassModel =
                        GSonHelper.ClassFromObject(
                                userPurchaseModel.getPurchaseModel(),
                                UFirstPassModel.class
                        );

                if (uFirstPassModel != null) {
                    TextView nameDoorView = view.findViewById(R.id.nameDoor);
                    if (uFirstPassModel.getNameDoor() != null) {
                        nameDoorView.setText(uFirstPassModel.getNameDoor());
                    } else {
                        nameDoorView.setText("--");
                    }

                    TextView startDateView = view.findViewById(R.id.startDate);
                    // Both the date model and its local date must be present. Otherwise the field
                    // shows "--", and the same rule holds for the expiry date below.
                    if (uFirstPassModel.getStartDateModel() != null &&
                            uFirstPassModel.getStartDateModel().getDateLocal() != null
                    ) {
                        startDateView.setText(DateHelper.GUIDateOnlyDay(
                                context,
                                uFirstPassModel.getStartDateModel().getDateLocal())
                        );
                    } else {
                        startDateView.setText("--");
                    }

                    TextView expireDateView = view.findViewById(R.id.expireDate);
                    if (uFirstPassModel.getEndDateModel() != null &&
                            uFirstPassModel.getEndDateModel().getDateLocal() != null
                    ) {
                        expireDateView.setText(DateHelper.GUIDateOnlyDay(
                                context,
                                uFirstPassModel.getEndDateModel().getDateLocal())
                        );
                    } else {
                        expireDateView.setText("--");
                    }

                    TextView referenceNumberView = view.findViewById(R.id.referenceNumber);
                    // For this pass type the reference always reads "--". No field of the model is
                    // used for it.
                    referenceNumberView.setText("--");

                    // Unlike the boarding-pass branch, there is no null test on the Base64 string
                    // before decoding. Any exception from decoding is caught and only logged,
                    // which leaves the barcode image empty.
                    try {
                        byte[] imageBytes = Base64.decode(uFirstPassModel.getPassBase64(), Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                        ImageView image = view.findViewById(R.id.barcode);
                        image.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if (userPurchaseModel.getPurchaseType() != null &&
                    userPurchaseModel.getPurchaseType().equals("VIP_LOUNGE")
            ) {
                view = layoutInflater.inflate(R.layout.adapter_vip_lounge_passes, container, false);

                // Same conversion as for the fast-track pass. When it yields null, the lounge
                // layout stays with its default text.
                VipLoungeActivationModel vipLoungeActivationModel =
                        GSonHelper.ClassFromObject(
                                userPurchaseModel.getPurchaseModel(),
                                VipLoungeActivationModel.class
                        );

                if (vipLoungeActivationModel != null) {
                    TextView nameView = view.findViewById(R.id.name);
                    if (vipLoungeActivationModel.getName() != null) {
                        nameView.setText(vipLoungeActivationModel.getName());
                    } else {
                        nameView.setText("--");
                    }

                    TextView startDateView = view.findViewById(R.id.startDate);
                    if (vipLoungeActivationModel.getStartDateTime() != null) {
                        startDateView.setText(DateHelper.GUIDateOnlyDay(
                                context,
                                vipLoungeActivationModel.getStartDateTime())
                        );
                    } else {
                        startDateView.setText("--");
                    }

                    TextView expireDateView = view.findViewById(R.id.expireDate);
                    if (vipLoungeActivationModel.getEndDateTime() != null) {
                        expireDateView.setText(DateHelper.GUIDateOnlyDay(
                                context,
                                vipLoungeActivationModel.getEndDateTime())
                        );
                    } else {
                        expireDateView.setText("--");
                    }

                    TextView referenceNumberView = view.findViewById(R.id.referenceNumber);
                    if (vipLoungeActivationModel.getReference() != null) {
                        referenceNumberView.setText(vipLoungeActivationModel.getReference());
                    } else {
                        referenceNumberView.setText("--");
                    }
                }

                // This decode runs whether or not the conversion above produced a model. Any
                // exception it throws, including one from a null model or a null QR string, is
                // caught and logged, and the barcode stays empty.
                try {
                    byte[] imageBytes = Base64.decode(vipLoungeActivationModel.getQrCodeBase64(), Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                    ImageView image = view.findViewById(R.id.barcode);
                    image.setImageBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Every page is added to the container here exactly once, including the placeholder, and
        // is returned as its own key.
        container.addView(view);
        return view;
    }

    /**
     * Swaps in the new list by reference and notifies the pager. Because getItemPosition returns
     * POSITION_NONE, every current page is then destroyed and rebuilt from the new list.
     */
    public void updateItems(List<Object> newObject) {
        this.objects = newObject;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast holds because instantiateItem always returns a View as the page key.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Tells the pager that no existing page keeps its position after notifyDataSetChanged.
        // Every page is therefore inflated again and every image decoded again, even for entries
        // that did not move.
        return POSITION_NONE;
    }
}
