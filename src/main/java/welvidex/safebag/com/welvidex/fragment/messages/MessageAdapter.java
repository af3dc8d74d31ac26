/*
 * Binds a list of CommunicationModel messages to list rows: each row shows a channel icon, a
 * channel label, the sent date and the subject, and can expand in place to render the message body
 * as HTML. getView fills a recycled or freshly inflated row and then calls
 * toggleMessageVisibility. That method reads the expanded flag stored on the model, so the open or
 * closed state belongs to the message, not to the reused row. Expanding calls loadWebView, whose
 * WebViewClient swaps the spinner for the WebView once the page finishes. A row click flips the
 * flag, while a single tap inside the WebView only collapses the row.
 */
package welvidex.safebag.com.welvidex.fragment.messages;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.safebag.welvidex.R;

import java.util.Date;
import java.util.List;

import welvidex.safebag.com.welvidex.helper.DateHelper;
import welvidex.safebag.com.welvidex.models.CommunicationModel;

public class MessageAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Not copied: the adapter reads this list live. updateItems only swaps the reference and does
     * not call notifyDataSetChanged.
     */
    private List<CommunicationModel> communications;

    public MessageAdapter(List<CommunicationModel> items, Context ctx) {
        communications = items;
        context = ctx;
    }

    @Override
    public int getCount() {
        return communications.size();
    }

    @Override
    public Object getItem(int position) {
        return communications.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the model's hashCode, so ids are only as distinct as that method makes them.
        return communications.get(position).hashCode();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A non-null view is a recycled row, so every field below must be set or cleared on each
        // call. Inflating with a null parent drops the root's layout_ attributes.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.adapter_message_list, null);
        }

        CommunicationModel d = (CommunicationModel) getItem(position);
        ((ImageView) view.findViewById(R.id.messageImage)).setImageDrawable(getmessageImage(d));

        // Rows with no delivery channel get an empty label, so a recycled row does not keep its
        // old sender text.
        if (d.getDeliveryBy() != null) {
            ((TextView) view.findViewById(R.id.senderMessage)).setText(getMessageSender(d));
        } else {
            ((TextView) view.findViewById(R.id.senderMessage)).setText("");
        }

        if (d.getSentDate() != null) {
            TextView label = view.findViewById(R.id.dateMessage);
            Date dateSent = DateHelper.utcSystemDate(d.getSentOn());
            // The format "%s: %s" joins the sent label and the date from GUIDateMessages into one
            // line.
            label.setText(String.format("%s: %s", context.getString(R.string.sent), DateHelper.GUIDateMessages(dateSent, context)));
        } else {
            ((TextView) view.findViewById(R.id.dateMessage)).setText("");
        }

        TextView tv = view.findViewById(R.id.messageSubject);
        // With no subject the field is hidden. toggleMessageVisibility later sets its visibility
        // again according to the expanded flag.
        if (d.getSubject() != null) {
            tv.setText(d.getSubject());
        } else {
            tv.setVisibility(View.GONE);
        }

        ProgressBar pb = view.findViewById(R.id.pb_message);
        Drawable progress = ResourcesCompat.getDrawable(context.getResources(), R.drawable.progress, null);
        pb.setIndeterminateDrawable(progress);
        WebView webView = view.findViewById(R.id.wv_message);

        ImageView arrowIcon = view.findViewById(R.id.arrowIcon);
        // The arrow is tinted by channel. Channels other than these two show it untinted.
        arrowIcon.clearColorFilter();
        // Rows are recycled, so the filter is cleared first. Otherwise a row reused from a
        // CLICKSEND message would keep the yellow tint. EMAIL gets light blue, and every other
        // channel stays untinted.
        if (d.getDeliveryBy() != null && d.getDeliveryBy().equals("CLICKSEND")) {
            arrowIcon.setColorFilter(context.getResources().getColor(R.color.sosyellow), android.graphics.PorterDuff.Mode.SRC_IN);
        }
        if (d.getDeliveryBy() != null && d.getDeliveryBy().equals("EMAIL")) {
            arrowIcon.setColorFilter(context.getResources().getColor(R.color.lightblue3), android.graphics.PorterDuff.Mode.SRC_IN);
        }
        // Applies the model's stored expanded flag, so a message that was open stays open after
        // scrolling brings it back.
        toggleMessageVisibility(d, view);

        // The view parameter is reassigned by the inflate above, so it is not effectively final
        // and the lambdas need this copy.
        View itemView = view;
        view.setOnClickListener(v -> {
            d.setExpanded(!d.isExpanded());
            toggleMessageVisibility(d, itemView);
        });

        // A tap on the message collapses it; a press that scrolls does not.
        GestureDetector tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                // A single tap can only collapse the row. Expanding happens through the row click
                // listener.
                d.setExpanded(false);
                toggleMessageVisibility(d, itemView);
                return false;
            }
        });
        webView.setOnTouchListener((v, event) -> {
            // Returning false leaves every event to the WebView, so it can still scroll.
            tapDetector.onTouchEvent(event);
            return false;
        });

        return view;
    }

    /**
     * When expanded, it shows the spinner, hides the subject and reloads the HTML on every expand.
     * The WebView keeps whatever visibility it had until onPageFinished makes it visible. When
     * collapsed, it hides the spinner and the WebView and shows the subject again.
     */
    public void toggleMessageVisibility(CommunicationModel communicationModel, View view) {
        TextView tv = view.findViewById(R.id.messageSubject);
        ProgressBar pb = view.findViewById(R.id.pb_message);
        Drawable progress = ResourcesCompat.getDrawable(context.getResources(), R.drawable.progress, null);
        pb.setIndeterminateDrawable(progress);
        WebView webView = view.findViewById(R.id.wv_message);

        ImageView arrowIcon = view.findViewById(R.id.arrowIcon);
        if (communicationModel.isExpanded()) {
            pb.setVisibility(View.VISIBLE);
            tv.setVisibility(View.GONE);
            loadWebView(communicationModel.getMessage(), webView, pb);
            arrowIcon.setImageResource(R.drawable.gray_keyboard_arrow_up_icon);
        } else {
            arrowIcon.setImageResource(R.drawable.gray_keyboard_arrow_down_icon);
            pb.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            tv.setVisibility(View.VISIBLE);
        }
    }

    public void updateItems(List<CommunicationModel> items) {
        communications = items;
    }

    /**
     * Starts from the email icon. Only CLICKSEND and PUSH_NOTIFICATION replace it, so EMAIL, null
     * and any other value all show the email icon.
     */
    private Drawable getmessageImage(CommunicationModel communicationModel) {
        Drawable iconDrawable = context.getResources().getDrawable(R.drawable.message_email);

        if (communicationModel.getDeliveryBy() != null && communicationModel.getDeliveryBy().equals("CLICKSEND")) {
            iconDrawable = context.getResources().getDrawable(R.drawable.message_sms);
        }
        if (communicationModel.getDeliveryBy() != null && communicationModel.getDeliveryBy().equals("PUSH_NOTIFICATION")) {
            iconDrawable = context.getResources().getDrawable(R.drawable.message_notification);
        }
        return iconDrawable;
    }

    /**
     * Returns "" for a null or unknown channel. Otherwise it returns the matching label
     * upper-cased with the default locale; for example, CLICKSEND gives the sms string in
     * capitals.
     */
    private String getMessageSender(CommunicationModel communicationModel) {
        String sender = "";
        if (communicationModel.getDeliveryBy() != null && communicationModel.getDeliveryBy().equals("CLICKSEND")) {
            sender = context.getString(R.string.sms).toUpperCase();
        }
        if (communicationModel.getDeliveryBy() != null && communicationModel.getDeliveryBy().equals("PUSH_NOTIFICATION")) {
            sender = context.getString(R.string.pushNotification).toUpperCase();
        }
        if (communicationModel.getDeliveryBy() != null && communicationModel.getDeliveryBy().equals("EMAIL")) {
            sender = context.getString(R.string.emailLabel).toUpperCase();
        }
        System.out.println(communicationModel.getDeliveryBy());
        return sender;
    }

    /**
     * Each call installs a new WebViewClient, replacing any earlier one on this WebView. The
     * spinner passed in is the one hidden when loading ends.
     */
    public void loadWebView(String messageHtml, WebView webView, ProgressBar pb) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the spinner and shows the WebView only after the HTML has loaded, so the
                // body never appears half-rendered.
                pb.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
            }
        });

        webView.loadData(messageHtml, "text/html", "UTF-8");
    }
}
