/*
 * Lists the user's messages and lets the user switch SMS delivery, keeping both in step with the
 * app's shared user model. The fragment observes app.userModel, so each notification of that model
 * reruns updateUI while the fragment is added. The checkbox listener is built in uiEventListener
 * and attached in updateUI. updateUser is package-visible; it stores the SMS choice and sends the
 * profile.
 */
package welvidex.safebag.com.welvidex.fragment.messages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.safebag.welvidex.R;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import welvidex.safebag.com.welvidex.activity.SosTravelActivity;
import welvidex.safebag.com.welvidex.api.typeresponse.UserModelResponse;
import welvidex.safebag.com.welvidex.api_retrofit.ApiProvider;
import welvidex.safebag.com.welvidex.fragment.SosTravelFragment;
import welvidex.safebag.com.welvidex.logs.Logger;
import welvidex.safebag.com.welvidex.models.UserModel;
import welvidex.safebag.com.welvidex.utils.ApplicationWelviDex;

/**
 * The messages sent to the user (MessageAdapter) and the user's choice of receiving them by SMS.
 */
public class MessageListFragment extends SosTravelFragment implements Observer {

    private final ApplicationWelviDex app = ApplicationWelviDex.getInstance();

    private ListView messageList;
    private CheckBox smsCheck;
    private MessageAdapter adapter;
    private SmsCheckChangeListener smsCheckChangeListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Logs the "my_message" event once each time the view is created.
        Logger.logEvent("my_message");
        return inflater.inflate(R.layout.fragment_message_list, container, false);
    }

    @Override
    public void uiBinding(View root) {
        messageList = root.findViewById(R.id.messageList);
        smsCheck = root.findViewById(R.id.smsCheck);
        // The adapter starts empty; updateUI supplies the messages.
        adapter = new MessageAdapter(new ArrayList<>(), getContext());
        messageList.setAdapter(adapter);
    }

    @Override
    public void uiEventListener() {
        // Created only here, but attached in updateUI after the box is set, so it must exist
        // before the first updateUI.
        smsCheckChangeListener = new SmsCheckChangeListener(this);
    }

    @Override
    public void updateUI() {
        ((SosTravelActivity) requireActivity()).toolbarBackText(getString(R.string.messagesTitle));
        UserModel user = app.getUserModel();
        // A user without messages shows an empty list, so the adapter is never given null.
        adapter.updateItems(user.getMessages() != null ? user.getMessages() : new ArrayList<>());
        adapter.notifyDataSetChanged();
        // Showing the stored choice is not a change made by the user.
        smsCheck.setOnCheckedChangeListener(null);
        // A null SmsEnabled counts as off.
        smsCheck.setChecked(user.getSmsEnabled() != null && user.getSmsEnabled());
        smsCheck.setOnCheckedChangeListener(smsCheckChangeListener);
    }

    @Override
    public void registerObserver() {
        // Must be paired with removeFromObserver; otherwise the shared Observable keeps a
        // reference to this fragment and keeps calling update on it.
        app.userModel.addObserver(this);
    }

    @Override
    public void removeFromObserver() {
        app.userModel.deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object arg) {
        // Notifications can arrive while the fragment is detached; updateUI needs the activity and
        // resources, so it runs only while added.
        if (isAdded())
            updateUI();
    }

    /**
     * Stores the SMS choice on the user and sends it with the profile; the user the server returns
     * replaces the stored one.
     */
    void updateUser() {
        UserModel user = app.getUserModel();
        // The stored user is changed in place before the request, so it holds the new choice even
        // if the server refuses it.
        user.setSmsEnabled(smsCheck.isChecked());
        ApiProvider.getApi().updateProfile(user).enqueue(new Callback<UserModelResponse>() {
            @Override
            public void onResponse(Call<UserModelResponse> call, Response<UserModelResponse> response) {
                // On success the server's user replaces the stored one.
                if (response.body() != null && response.body().getSuccess()) {
                    app.setUserModel(response.body().getResponse());
                } else if (getActivity() instanceof SosTravelActivity) {
                    ((SosTravelActivity) getActivity()).modalScreen(response, true, null);
                }
            }

            @Override
            public void onFailure(Call<UserModelResponse> call, Throwable t) {
                // The instanceof check also skips the modal when the fragment is no longer
                // attached and getActivity() is null.
                if (getActivity() instanceof SosTravelActivity) {
                    ((SosTravelActivity) getActivity()).modalScreen(t.getMessage(), true, null);
                }
            }
        });
    }
}
