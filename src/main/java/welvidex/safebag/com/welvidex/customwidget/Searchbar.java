/*
 * Wraps an inflated text field and clear button into one search widget. Typing goes through the
 * TextWatcher, which shows the clear button only while there is text and passes the lower-cased
 * query to the listener. The button empties the field, which fires that same watcher with an empty
 * query, and then calls onCleared. The listener may be set at any time or stay null, since every
 * call checks it first.
 */
package welvidex.safebag.com.welvidex.customwidget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.StringRes;

import com.safebag.welvidex.R;

/**
 * A search field with a clear button. The listener gets the query, lower-cased, on every change,
 * and onCleared when the user clears it with the button.
 */
public class Searchbar extends LinearLayout {

    public interface QueryListener {
        void onTextChanged(String query);

        void onCleared();
    }

    private final EditText queryText;
    private final View clearButton;
    private QueryListener queryListener;

    public Searchbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.searchbar, this);
        queryText = findViewById(R.id.searchbarText);
        clearButton = findViewById(R.id.searchbarClear);

        queryText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text hides the button with GONE, so it takes no space in the row.
                clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                if (queryListener != null) {
                    queryListener.onTextChanged(getQueryLowercase());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Order matters here: clearQuery triggers onTextChanged("") through the watcher, so the
        // listener sees the empty query before onCleared.
        clearButton.setOnClickListener(v -> {
            clearQuery();
            if (queryListener != null) {
                queryListener.onCleared();
            }
        });
    }

    public String getQueryLowercase() {
        // toLowerCase() without arguments uses the device's default locale.
        return queryText.getText().toString().toLowerCase();
    }

    /**
     * Called from code, this fires onTextChanged with an empty query but not onCleared, which only
     * the button sends.
     */
    public void clearQuery() {
        queryText.setText("");
    }

    public void setQueryListener(QueryListener queryListener) {
        this.queryListener = queryListener;
    }

    public void setHint(@StringRes int hint) {
        queryText.setHint(hint);
    }

    // The focus that matters is the text field's.
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        queryText.setOnFocusChangeListener(listener);
    }
}
