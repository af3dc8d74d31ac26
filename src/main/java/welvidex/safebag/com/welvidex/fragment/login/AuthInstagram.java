/*
 * Runs an Instagram sign-in and passes the outcome to the login presenter. auth builds a listener
 * and starts InstagramAuthenticationHelper through its onClick with a null view. On success, only
 * the Instagram user id is copied into a fresh UserModel and sent to presenter.login with the
 * INSTAGRAM type. A failure shows the generic error text, and a cancel calls presenter.back.
 */
package welvidex.safebag.com.welvidex.fragment.login;

import android.content.Context;
import android.os.Bundle;

import com.safebag.welvidex.R;

import welvidex.safebag.com.welvidex.api.Enums;
import welvidex.safebag.com.welvidex.helper.instagram.InstagramAuthenticationHelper;
import welvidex.safebag.com.welvidex.models.UserModel;
import welvidex.safebag.com.welvidex.utils.OnCompletionListener;

final class AuthInstagram {
    private final Context context;
    private final ActLoginPresenter presenter;

    AuthInstagram(Context context, ActLoginPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    void auth(){
        InstagramAuthenticationHelper.InstagramAuthenticationListener listener = new InstagramAuthenticationHelper.InstagramAuthenticationListener() {
            @Override
            public void onAuthenticated(Bundle userData) {

                UserModel userModel = new UserModel();
                // The key must match the one the helper writes into the bundle; a missing key
                // gives a null id.
                userModel.setInstagramId(userData.getString("instagram user id"));

                // Both completion callbacks are empty, so nothing in this class reacts to the
                // login result.
                presenter.login(userModel, Enums.LoginType.INSTAGRAM, new OnCompletionListener() {
                    @Override
                    public void onActionFailure() {
                    }

                    @Override
                    public void onActionSuccess() {
                    }
                });
            }

            @Override
            public void onAuthenticationFailed() {
                presenter.onTextError(context.getString(R.string.genericError));
            }

            @Override
            public void onAuthenticationCanceled() {
                presenter.back();
            }
        };
        new InstagramAuthenticationHelper(context, listener).onClick(null);
    }

}
