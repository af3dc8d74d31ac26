/*
 * Handles the SMS checkbox for a MessageListFragment: it logs a distinct event name for each
 * direction, then hands control back to that fragment.
 */
package welvidex.safebag.com.welvidex.fragment.messages;

import android.widget.CompoundButton;

import welvidex.safebag.com.welvidex.logs.Logger;

/**
 * Logs changes of the SMS checkbox and updates the user.
 */
class SmsCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final MessageListFragment fragment;

    SmsCheckChangeListener(MessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            Logger.logEvent("my_message_sms_check");
        } else {
            Logger.logEvent("my_message_sms_uncheck");
        }
        // Runs for both states, after the event is logged.
        this.fragment.updateUser();
    }
}
