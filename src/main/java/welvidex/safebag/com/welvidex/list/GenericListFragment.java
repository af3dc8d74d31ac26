/*
 * A full-screen picker that lists any items in a ListView through GenericBaseAdapter, under a
 * title. newInstance stores the items, title and listener in fields, and onCreateView builds the
 * adapter over them with this fragment as its FilterableHelper. Every edit in the search box sends
 * the whole current text to the adapter's filter. showHideList swaps the list for the not-found
 * view whenever the adapter has no rows.
 */
package welvidex.safebag.com.welvidex.list;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.safebag.welvidex.R;

import java.util.List;

import welvidex.safebag.com.welvidex.adapter.GenericBaseAdapter;
import welvidex.safebag.com.welvidex.utils.FilterableHelper;
import welvidex.safebag.com.welvidex.utils.OnItemSelectedListener;

/**
 * List picker over GenericModel items (GenericBaseAdapter: search filter, favourites, sorting).
 * A tap hands the item to the listener; the caller closes the picker (it was added with back
 * stack, so popBackStack or onBackPressed removes it).
 */
public class GenericListFragment extends Fragment implements FilterableHelper {

    /**
     * Held by reference as given to newInstance and passed unchanged to the adapter.
     */
    private List<?> items;
    private String title;
    private OnItemSelectedListener listener;

    private GenericBaseAdapter adapter;
    private ListView listView;
    private View notFoundView;

    public static GenericListFragment newInstance(List<?> items, String title, OnItemSelectedListener listener) {
        GenericListFragment fragment = new GenericListFragment();
        fragment.items = items;
        fragment.title = title;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_generic_list, container, false);
        ((TextView) root.findViewById(R.id.pageTitle)).setText(title);
        listView = root.findViewById(R.id.genericList);
        notFoundView = root.findViewById(R.id.notFoundView);

        // This fragment is passed as the FilterableHelper, which gives the adapter a way to reach
        // showHideList.
        adapter = new GenericBaseAdapter(items, this);
        listView.setAdapter(adapter);
        // Run once at creation, so an empty item list shows the not-found view straight away,
        // before any search.
        showHideList();
        // The position indexes the adapter's rows, so the item is taken from the adapter rather
        // than from the items list.
        listView.setOnItemClickListener((parent, view, position, id) -> listener.onItemSelected(adapter.getItem(position)));

        EditText search = root.findViewById(R.id.search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change sends the full text, not just the edited part, so clearing the box
                // filters with an empty string.
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return root;
    }

    @Override
    public void showHideList() {
        // One of the two views is always visible: the list when the adapter has rows, otherwise
        // the not-found view.
        if (adapter.isEmpty()) {
            listView.setVisibility(View.GONE);
            notFoundView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            notFoundView.setVisibility(View.GONE);
        }
    }
}
