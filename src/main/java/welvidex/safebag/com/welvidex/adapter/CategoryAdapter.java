/*
 * Shows category names as tappable chips and keeps the set of picked names. Each tap flips one
 * name in or out of that set, redraws that chip, then asks the owning list screen to filter its
 * stores again. The selection lives only in this adapter, and getSelected hands out the list
 * itself.
 */
package welvidex.safebag.com.welvidex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.safebag.welvidex.R;

import java.util.ArrayList;
import java.util.List;

import welvidex.safebag.com.welvidex.fragment.airport.AirportServiceListOfEntry;

/**
 * The categories of an airport service as a row of chips. A tap selects or deselects one and
 * filters the stores again; no selection means every category.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.VhCategory> {

    private final AirportServiceListOfEntry listOfEntry;
    private final List<String> categories;
    private final List<String> selected = new ArrayList<>();

    public CategoryAdapter(AirportServiceListOfEntry listOfEntry, List<String> categories) {
        this.listOfEntry = listOfEntry;
        this.categories = categories;
    }

    /**
     * Returns the list itself, not a copy, so the caller sees every later tap, and any change the
     * caller makes shows at the next bind.
     */
    public List<String> getSelected() {
        return selected;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @NonNull
    @Override
    public VhCategory onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VhCategory(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VhCategory holder, int position) {
        String category = categories.get(position);
        // Matching is by equals, so two equal names in categories share one selected state.
        boolean isSelected = selected.contains(category);
        holder.chip.setText(category);
        holder.chip.setBackgroundColor(ResourcesCompat.getColor(holder.chip.getResources(), isSelected ? R.color.airport_color : R.color.gray2, null));
        holder.chip.setTextColor(ResourcesCompat.getColor(holder.chip.getResources(), isSelected ? R.color.white : R.color.textDark, null));
        // isSelected is the state at bind time; notifyItemChanged below rebinds the row, so the
        // next tap sees the new state.
        holder.chip.setOnClickListener(v -> {
            if (isSelected) {
                selected.remove(category);
            } else {
                selected.add(category);
            }
            // The holder's current position is used because the row may have moved since it was
            // bound. The selection is changed before filterTerminalCategories is called.
            notifyItemChanged(holder.getAdapterPosition());
            listOfEntry.filterTerminalCategories();
        });
    }

    static class VhCategory extends RecyclerView.ViewHolder {
        final TextView chip;

        VhCategory(View itemView) {
            super(itemView);
            chip = (TextView) itemView;
        }
    }
}
