/*
 * Sends either an activation code or an old and a new password to the server, and closes once the
 * server accepts it. The LoginAction read in onCreate decides both which fields are hidden and,
 * later in confirm, which API call is made, so the two branches must stay in step. The answer
 * arrives asynchronously through a Retrofit callback.
 */
package welvidex.safebag.com.welvidex.fragment.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.safebag.welvidex.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import welvidex.safebag.com.welvidex.activity.SosTravelActivity;
import welvidex.safebag.com.welvidex.api.typeresponse.UserModelResponse;
import welvidex.safebag.com.welvidex.api_retrofit.ApiProvider;
import welvidex.safebag.com.welvidex.utils.ApplicationWelviDex;

/**
 * Asks for the activation code (ACTIVATE) or for the current and a new password
 * (CHANGE_PASSWORD), as the Intent extra "type" says. The user the server returns is stored and
 * the screen closes; a refusal shows the server's message.
 */
public class ActLogin extends SosTravelActivity {

    private final ApplicationWelviDex app = ApplicationWelviDex.getInstance();

    private LoginAction loginAction;

    private EditText activationCode;
    private EditText oldPassword;
    private EditText newPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);

        // Any value other than ACTIVATE, including a missing extra (null), takes the
        // change-password branch, both here and in confirm.
        loginAction = (LoginAction) getIntent().getSerializableExtra("type");

        TextView pageTitle = findViewById(R.id.pageTitle);
        activationCode = findViewById(R.id.et_activation_code);
        oldPassword = findViewById(R.id.et_old_password);
        newPassword = findViewById(R.id.et_new_password);

        if (loginAction == LoginAction.ACTIVATE) {
            pageTitle.setText(R.string.loginActivateTitle);
            oldPassword.setVisibility(View.GONE);
            newPassword.setVisibility(View.GONE);
        } else {
            pageTitle.setText(R.string.loginChangePasswordTitle);
            activationCode.setVisibility(View.GONE);
        }

        findViewById(R.id.bt_login_confirm).setOnClickListener(v -> confirm());
    }

    private void confirm() {
        Call<UserModelResponse> call;
        if (loginAction == LoginAction.ACTIVATE) {
            // The field text is sent as typed; there is no trimming or empty check here.
            call = ApiProvider.getApi().activateUser(activationCode.getText().toString());
        } else {
            call = ApiProvider.getApi().changePassword(oldPassword.getText().toString(), newPassword.getText().toString());
        }
        // enqueue runs the request in the background, and Retrofit on Android delivers the
        // callbacks on the main thread, so views and finish() can be used inside them.
        call.enqueue(new Callback<UserModelResponse>() {
            @Override
            public void onResponse(Call<UserModelResponse> call, Response<UserModelResponse> response) {
                // A missing body (e.g. an HTTP error status) and a body that reports no success
                // both go to the modal, which receives the whole response.
                if (response.body() != null && response.body().getSuccess()) {
                    app.setUserModel(response.body().getResponse());
                    finish();
                } else {
                    modalScreen(response, true, null);
                }
            }

            @Override
            public void onFailure(Call<UserModelResponse> call, Throwable t) {
                // Network or conversion failures show the throwable's message.
                modalScreen(t.getMessage(), true, null);
            }
        });
    }
}
