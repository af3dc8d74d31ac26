/*
 * Pages through the boarding passes of one flight in a ViewPager, one page per pass. Flight-wide
 * details such as gate, route, status, terminal and departure time come from the shared
 * FlightModel. Per-pass details such as group, seat, passenger name and barcode image come from
 * the list entry. updateItems replaces both from a new FlightModel, and because getItemPosition
 * always answers POSITION_NONE, every page is rebuilt. The page buttons forward to the
 * ActionOnItem callbacks and are hidden when no callback object is given.
 */
package welvidex.safebag.com.welvidex.fragment.tickets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.safebag.welvidex.R;

import java.util.List;

import welvidex.safebag.com.welvidex.helper.DateHelper;
import welvidex.safebag.com.welvidex.helper.GraphicHelper;
import welvidex.safebag.com.welvidex.models.BoardingPassModel;
import welvidex.safebag.com.welvidex.models.FlightModel;

public class BoardingPassAdapter extends PagerAdapter {

    private final Context context;
    private FlightModel flightModel;
    /**
     * May be null; getCount then reports zero pages.
     */
    private List<BoardingPassModel> boardingPasses;
    private final ActionOnItem actionOnItem;


    public BoardingPassAdapter(List<BoardingPassModel> boardingPasses, Context context, FlightModel fm, ActionOnItem actionOnItem) {
        this.boardingPasses = boardingPasses;
        this.context = context;
        this.flightModel = fm;
        this.actionOnItem = actionOnItem;
    }

    /**
     * The list is taken from the new FlightModel itself, so the passes and the flight details
     * shown stay in step.
     */
    public void updateItems(FlightModel fm) {
        this.boardingPasses = fm.getBoardingPasses();
        this.flightModel = fm;
        this.notifyDataSetChanged();
    }

    // Every page is rebuilt after updateItems, so no page of a deleted or moved pass stays.
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    
    @Override
    public int getCount() {
        // A null list gives zero pages, so instantiateItem is never asked for a position.
        return boardingPasses==null?0:this.boardingPasses.size();
    }

    
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view is itself the key object that instantiateItem returns.
        return view == object;
    }

    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The view is not attached here, because it is added to the container explicitly before
        // returning. A text field whose value below is null or empty keeps the layout's default
        // text.
        View itemView = inflater.inflate(R.layout.adapter_boarding_pass, container, false);
        BoardingPassModel boardingPass = boardingPasses.get(position);


        TextView gate = itemView.findViewById(R.id.gate);
        ImageView logoAirline = itemView.findViewById(R.id.logoAirline);
        TextView numberFlight = itemView.findViewById(R.id.numberFlight);
        TextView departureAirport = itemView.findViewById(R.id.departureAirport);
        TextView departureCity = itemView.findViewById(R.id.departureCity);
        TextView arrivalCity = itemView.findViewById(R.id.arrivalCity);
        TextView arrivalAirport = itemView.findViewById(R.id.arrivalAirport);
        TextView group = itemView.findViewById(R.id.group);
        TextView seat = itemView.findViewById(R.id.seat);
        TextView status = itemView.findViewById(R.id.status);
        TextView terminal = itemView.findViewById(R.id.terminal);
        TextView departureHours = itemView.findViewById(R.id.departureHours);
        TextView passengerName = itemView.findViewById(R.id.passengerName);
        Button bs_scan_new_boarding_pass = itemView.findViewById(R.id.bt_scan_new_boarding_pass);
        Button bt_import_from_gallery = itemView.findViewById(R.id.bt_import_from_gallery);
        Button bt_delete_boarding_pass = itemView.findViewById(R.id.bt_delete_boarding_pass);

        //Gate
        if(flightModel.getDepartingGate()!=null && !flightModel.getDepartingGate().equals(""))
            gate.setText(flightModel.getDepartingGate());

        //Logo
        if(flightModel.getCarrierModel()!=null && flightModel.getCarrierModel().getAirlineLogoUrl() != null && !flightModel.getCarrierModel().getAirlineLogoUrl().isEmpty()) {
            // The logo is loaded only for a non-empty URL; otherwise the layout's image stays.
            GraphicHelper.loadImageFromUrl(flightModel.getCarrierModel().getAirlineLogoUrl(), logoAirline);
        }

        //Number FLight
        numberFlight.setText(flightModel.UIFlightNumber());

        //Departure Airport
        if(flightModel.getDepartureModel()!=null && flightModel.getDepartureModel().getFs()!=null && !flightModel.getDepartureModel().getFs().equals(""))
            departureAirport.setText(flightModel.getDepartureModel().getFs());

        //Departure City
        if(flightModel.getDepartureModel()!=null && flightModel.getDepartureModel().getCity()!=null && !flightModel.getDepartureModel().getCity().equals(""))
            departureCity.setText(flightModel.getDepartureModel().getCity());

        //Arrival City
        if(flightModel.getArrivalModel()!=null && flightModel.getArrivalModel().getCity()!=null && !flightModel.getArrivalModel().getCity().equals(""))
            arrivalCity.setText(flightModel.getArrivalModel().getCity());

        //Arrival airport
        if(flightModel.getArrivalModel()!=null && flightModel.getArrivalModel().getFs()!=null && !flightModel.getArrivalModel().getFs().equals(""))
            arrivalAirport.setText(flightModel.getArrivalModel().getFs());

        // setGroup
        if(boardingPass.getPassengerGroup()!=null && !boardingPass.getPassengerGroup().equals(""))
            group.setText(boardingPass.getPassengerGroup());

        // setSeat
        if(boardingPass.getPassengerSeat()!=null && !boardingPass.getPassengerSeat().equals(""))
            seat.setText(boardingPass.getPassengerSeat());

        // setStatus
        String s = flightModel.GUIFlightStatus(context);
        // A null status shows "--".
        if(s==null)
            status.setText("--");
        else
            status.setText(s);

        // setTerminal
        if(flightModel.getDepartingTerminal()!=null && !flightModel.getDepartingTerminal().equals(""))
            terminal.setText(flightModel.getDepartingTerminal());

        // setHours
        departureHours.setText(DateHelper.GUIDateBase(flightModel.getDepartureDate()) + " @ " + DateHelper.GUITime(flightModel.getDepartureDate()));

        // setPassenger name
        if(boardingPass.getPassengerName()!=null && !boardingPass.getPassengerName().equals(""))
            passengerName.setText(boardingPass.getPassengerName());

        // The status background is tinted with the flight's color string. A string that
        // Color.parseColor cannot read throws here, and the page is not built.
        status.getBackground().setColorFilter(Color.parseColor(flightModel.getFlightStatusColor()), PorterDuff.Mode.SRC_ATOP);

        // Invalid Base64 throws and is caught, so the page still shows without a barcode. Bytes
        // that are not an image make decodeByteArray return null, which leaves the barcode view
        // empty.
        if (boardingPass.getBoardingPassBase64()!=null) {
            try {
                byte[] decodedBytes = Base64.decode(boardingPass.getBoardingPassBase64(), Base64.DEFAULT);
                Bitmap barcodeBitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);

                ImageView imageBarcode = itemView.findViewById(R.id.barcode);
                imageBarcode.setImageBitmap(barcodeBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The position is captured when the page is built. Because every page is rebuilt after
        // updateItems, it matches the current list.
        bt_delete_boarding_pass.setOnClickListener(view -> {
            actionOnItem.deleteItem(position);
        });

        bs_scan_new_boarding_pass.setOnClickListener(view -> {
            actionOnItem.addNewItem();
        });

        bt_import_from_gallery.setOnClickListener(view -> {
            actionOnItem.importNewItem();
        });


        // Listeners are attached even with a null actionOnItem, but in that case all three buttons
        // are hidden, so they cannot be tapped.
        if (this.actionOnItem != null) {
            bt_delete_boarding_pass.setVisibility(View.VISIBLE);
            bs_scan_new_boarding_pass.setVisibility(View.VISIBLE);
            bt_import_from_gallery.setVisibility(View.VISIBLE);
        } else {
            bt_delete_boarding_pass.setVisibility(View.GONE);
            bs_scan_new_boarding_pass.setVisibility(View.GONE);
            bt_import_from_gallery.setVisibility(View.GONE);
        }



        // A PagerAdapter must add its page to the container itself.
        container.addView(itemView);

        return itemView;
    }

    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page View returned by instantiateItem.
        container.removeView((View) object);
    }

    /**
     * i must be within 0 to getCount() minus 1.
     */
    public BoardingPassModel getItem(int i){
        return boardingPasses.get(i);
    }

}
