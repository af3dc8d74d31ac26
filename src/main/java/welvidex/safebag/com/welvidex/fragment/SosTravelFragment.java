package welvidex.safebag.com.welvidex.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import welvidex.safebag.com.welvidex.activity.SosTravelActivity;
import welvidex.safebag.com.welvidex.api.GenericResponse;

/**
 * Base of the app's screens. A DialogFragment so a screen can be shown as a dialog and dismiss
 * itself; added to a container it behaves as a plain fragment.
 * Once the view exists: uiBinding, uiEventListener, registerObserver, then updateUI. When the view
 * goes, removeFromObserver.
 */
public abstract class SosTravelFragment extends DialogFragment {

    /**
     * Shows progress until the answer: a successful one goes to onLoaded, anything else is shown
     * as an error modal. An answer that comes after the screen has left is ignored.
     */
    protected abstract class LoadCallback<T extends GenericResponse<?>> implements Callback<T> {
        private final View progress;

        protected LoadCallback(View progress) {
            this.progress = progress;
            progress.setVisibility(View.VISIBLE);
        }

        protected abstract void onLoaded(T body);

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            if (!isAdded()) {
                return;
            }
            progress.setVisibility(View.GONE);
            if (response.body() != null && response.body().getSuccess()) {
                onLoaded(response.body());
            } else {
                ((SosTravelActivity) requireActivity()).modalScreen(response, true, null);
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            if (!isAdded()) {
                return;
            }
            progress.setVisibility(View.GONE);
            ((SosTravelActivity) requireActivity()).modalScreen(t.getMessage(), true, null);
        }
    }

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
