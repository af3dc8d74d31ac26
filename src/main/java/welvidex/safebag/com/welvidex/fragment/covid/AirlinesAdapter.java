/*
 * Feeds a list of Covid19Airline to an adapter view, with one logo cell per airline at the same
 * position. updateItems replaces the whole list and asks the view to redraw.
 */
package welvidex.safebag.com.welvidex.fragment.covid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.safebag.welvidex.R;

import java.util.List;

import welvidex.safebag.com.welvidex.fragment.covid.model.Covid19Airline;
import welvidex.safebag.com.welvidex.helper.GraphicHelper;

/**
 * The airline logos of a country's covid detail, one cell each.
 */
public class AirlinesAdapter extends BaseAdapter {

    private List<Covid19Airline> airlines;
    private final Context context;

    public AirlinesAdapter(List<Covid19Airline> airlines, Context context) {
        this.airlines = airlines;
        this.context = context;
    }

    public void updateItems(List<Covid19Airline> airlines) {
        this.airlines = airlines;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return airlines.size();
    }

    @Override
    public Object getItem(int position) {
        return airlines.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not follow an airline when the list is
        // replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is; the logo and the description below are set again for
        // this position on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_covid_airline, parent, false);
        }
        ImageView logo = convertView.findViewById(R.id.airlineLogo);
        GraphicHelper.loadImageFromUrl(airlines.get(position).getLogoUrl(), logo);
        // The airline's name becomes the description of a cell that shows only an image.
        logo.setContentDescription(airlines.get(position).getName());
        return convertView;
    }
}
