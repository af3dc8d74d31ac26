/*
 * Holds the current user and notifies every registered observer on each set, null included, after
 * marking itself changed.
 */
package welvidex.safebag.com.welvidex.observables;

import java.util.Observable;

import welvidex.safebag.com.welvidex.models.UserModel;

public class UserModelObservable extends Observable {

    private UserModel userModel;

    public UserModel getUserModel() {
        return userModel;
    }

    public void setUserModel(UserModel userModel) {
        this.userModel = userModel;
        setChanged();
        notifyObservers();
    }
}
