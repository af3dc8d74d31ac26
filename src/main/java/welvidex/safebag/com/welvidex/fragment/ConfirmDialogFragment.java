/*
 * Shows a yes/no confirmation dialog built from a custom layout and forwards button presses to a
 * listener. The caller fills the public text fields and sets the listener before showing it.
 * onCreateDialog reads those fields once to fill the title, message and button labels. The buttons
 * do not close the dialog themselves, so the listener decides what follows.
 */
package welvidex.safebag.com.welvidex.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.safebag.welvidex.R;

public class ConfirmDialogFragment extends DialogFragment {


    public interface NoticeDialogListener {
        public void onDialogPositiveClick(ConfirmDialogFragment dialog);
        public void onDialogNegativeClick(ConfirmDialogFragment dialog);
    }

    /**
     * A null or empty title or message hides its view. A null button label falls back to the YES
     * or NO string, which is then written back into that field.
     */
    public String sTitleDialog,sMessageDialog,sPositiveButton,sNegativeButton;
    /**
     * Not read here, but it stays reachable by the listener through the dialog it receives.
     */
    public Object object;

    NoticeDialogListener listener;

    public void setNoticeDialogListener(NoticeDialogListener listener){
        this.listener = listener;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Once this is cleared, button presses after detaching reach no listener and are ignored.
        this.listener = null;
    }

    public ConfirmDialogFragment() {}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        super.onCreateDialog(savedInstanceState);

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_alert, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

        // initialize text views
        TextView tvTitle = view.findViewById(R.id.titleDialog);
        TextView tvMessage = view.findViewById(R.id.messageDialog);

        if (sTitleDialog != null && !sTitleDialog.isEmpty()) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(sTitleDialog);
        }
        else {
            tvTitle.setVisibility(View.GONE);
        }

        if (sMessageDialog != null && !sMessageDialog.isEmpty()) {
            tvMessage.setVisibility(View.VISIBLE);
            tvMessage.setText(sMessageDialog);
        }
        else {
            tvMessage.setVisibility(View.GONE);
        }

        // setup button
        Button positive_button = view.findViewById(R.id.positive_button);
        if (sPositiveButton == null) {
            sPositiveButton = getString(R.string.YES);
        }
        // Concatenating with the empty string turns the label into text.
        positive_button.setText(""+sPositiveButton);
        // Passes this fragment so that one listener can tell dialogs apart, for instance by their
        // object field.
        positive_button.setOnClickListener(v->{
            if (listener != null) {
                listener.onDialogPositiveClick(ConfirmDialogFragment.this);
            }
        });
        // setup button
        Button negative_button = view.findViewById(R.id.negative_button);
        if (sNegativeButton == null) {
            sNegativeButton = getString(R.string.NO);
        }
        negative_button.setText(""+sNegativeButton);
        negative_button.setOnClickListener( v-> {
            if (listener != null) {
                listener.onDialogNegativeClick(ConfirmDialogFragment.this);
            }

        });

        //add layout to dialog
        dialogBuilder.setView(view);

        // create dialog from builder
        AlertDialog dialog = dialogBuilder.create();

        // set transparent background
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }


}
