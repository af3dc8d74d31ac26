/*
 * Shows the menu as a cancelable AlertDialog built around a VhMenu view holder, which gets a
 * Presenter for routing, taking a profile picture, dismissing and closing the app. Routing and
 * picture calls reach the host activity only when it implements MainPresenter. On each resume a
 * click on the dialog content conceals the menu, and the user and the stored profile picture are
 * reloaded into the holder.
 */
package welvidex.safebag.com.welvidex.fragment.menu;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.safebag.welvidex.R;

import java.io.File;

import welvidex.safebag.com.welvidex.fragment.main.MainPresenter;
import welvidex.safebag.com.welvidex.fragment.routers.Routable;
import welvidex.safebag.com.welvidex.models.UserModel;
import welvidex.safebag.com.welvidex.utils.ApplicationWelviDex;

public class MenuDialogFragment extends DialogFragment {

    private VhMenu vhMenu;

    private final Presenter presenter = new Presenter() {
        @Override
        public void routeAndDismiss(Routable routable) {
            // The dialog is dismissed even when the host does not implement MainPresenter and
            // nothing is routed.
            if (getActivity() instanceof MainPresenter) {
                ((MainPresenter) getActivity()).route(routable);
            }
            tryDismiss();
        }

        @Override
        public void tryTakeProfilePicture() {
            if (getActivity() instanceof MainPresenter) {
                ((MainPresenter) getActivity()).tryTakeProfilePicture();
            }
        }

        @Override
        public void tryDismiss() {
            // Allowing state loss avoids an IllegalStateException when dismissing after the
            // activity has saved its state.
            dismissAllowingStateLoss();
        }

        @Override
        public void totallyCloseApp() {
            // finishAffinity finishes this activity and all activities below it in the current
            // task with the same affinity.
            requireActivity().finishAffinity();
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The root is null because the view is attached through setView on the dialog builder,
            // not to a parent.
            View contentMenu = LayoutInflater.from(getActivity()).inflate(R.layout.menu_dialog_fragment, null);
            vhMenu = new VhMenu(contentMenu, presenter);
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), R.style.MenuDialogStyle);
            builder.setView(contentMenu);
            Dialog dialog = builder.create();
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        Dialog dialog = getDialog();
        // android.R.id.content is the dialog's content frame, so a tap on its area conceals the
        // menu.
        View view = dialog.findViewById(android.R.id.content);
        if (view != null)
            view.setOnClickListener((v) -> {
                if (vhMenu != null)
                    vhMenu.conceal();
            });

        if (vhMenu != null)
            refreshUser(vhMenu);
    }

    private void refreshUser(VhMenu vhMenu) {
        final ApplicationWelviDex app = ApplicationWelviDex.getInstance();
        final Context ctx = app.getApplicationContext();
        final UserModel user = app.getUserModel();
        // The picture is read from external files dir/idUser/profile.jpeg, for example id 42 gives
        // .../42/profile.jpeg; mkdirs creates the folder if absent, and the bitmap is null when
        // the file is missing or BitmapFactory cannot decode it.
        File dir = new File(ctx.getExternalFilesDir(null), "" + user.getIdUser());
        dir.mkdirs();
        final File pic = new File(dir, "profile.jpeg");
        final Bitmap profileBitmap = pic.exists() ? BitmapFactory.decodeFile(pic.getAbsolutePath()) : null;

        vhMenu.setUser(user, profileBitmap);
    }

    @Override
    public void onDestroyView() {
        // Cleared so that the onResume click listener and refreshUser skip the holder of a
        // destroyed view.
        vhMenu = null;

        super.onDestroyView();
    }
}
