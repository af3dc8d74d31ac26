/*
 * Shows a modal with an optional title and message read from the "sTitleDialog" and
 * "sMessageDialog" arguments, each hidden when null or empty, plus one button that dismisses it.
 * The arguments bundle must be set, since it is read without a check.
 */
package welvidex.safebag.com.welvidex.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.safebag.welvidex.R;

public class MessageDialogFragment extends DialogFragment {

    ConfirmDialogFragment.NoticeDialogListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_modal, null);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        TextView title = dialogView.findViewById(R.id.titleDialog);
        TextView message = dialogView.findViewById(R.id.messageDialog);

        String sTitle = getArguments().getString("sTitleDialog", null);
        String sMessage = getArguments().getString("sMessageDialog", null);

        if (sTitle != null && !sTitle.isEmpty()) {
            title.setVisibility(View.VISIBLE);
            title.setText(sTitle);
        } else {
            title.setVisibility(View.GONE);
        }

        if (sMessage != null && !sMessage.isEmpty()) {
            message.setVisibility(View.VISIBLE);
            message.setText(sMessage);
        } else {
            message.setVisibility(View.GONE);
        }

        Button dismissButton = dialogView.findViewById(R.id.b_dismiss_button);
        dismissButton.setOnClickListener(view -> dismiss());

        builder.setView(dialogView);

        AlertDialog ad = builder.create();
        // A transparent window background lets the custom layout's own background and shape show
        // instead of the default dialog frame.
        ad.getWindow().setBackgroundDrawableResource(R.color.transparent);
        return ad;
    }
}
