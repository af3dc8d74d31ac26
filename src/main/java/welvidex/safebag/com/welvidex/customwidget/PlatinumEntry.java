package welvidex.safebag.com.welvidex.customwidget;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The field of a platinum card's code: one line of at most CODE_LENGTH characters (PlatinumFragment
 * submits the code when it is complete).
 */
public class PlatinumEntry extends AppCompatEditText {

    public static final int CODE_LENGTH = 6;

    public PlatinumEntry(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
    }
}
