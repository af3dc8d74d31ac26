package welvidex.safebag.com.welvidex.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's screens. A DialogFragment so a screen can be shown as a dialog and dismiss
 * itself; added to a container it behaves as a plain fragment.
 * Once the view exists: uiBinding, uiEventListener, registerObserver, then updateUI. When the view
 * goes, removeFromObserver.
 */
public abstract class SosTravelFragment extends DialogFragment {

    public abstract void uiBinding(View root);

    public abstract void uiEventListener();

    public abstract void updateUI();

    public abstract void registerObserver();

    public abstract void removeFromObserver();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        uiBinding(view);
        uiEventListener();
        registerObserver();
        updateUI();
    }

    @Override
    public void onDestroyView() {
        removeFromObserver();
        super.onDestroyView();
    }
}
