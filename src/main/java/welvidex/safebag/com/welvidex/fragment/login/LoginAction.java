package welvidex.safebag.com.welvidex.fragment.login;

/**
 * What ActLogin asks the user for (Intent extra "type").
 */
public enum LoginAction {
    ACTIVATE,
    CHANGE_PASSWORD
}
