/*
 * Shows a fixed set of legal-consent rows (privacy, third-party, marketing, terms) in a
 * RecyclerView, each with an agree/disagree radio pair. Each row's RadioGroup is tagged with its
 * position, and that tag routes both binding and user choices. Binding pre-checks a button from
 * the UserLegalSettingModel value (1 means agree). The holder's listener writes each choice into
 * the public privacy, thirdParty, marketing and termsConditions fields, which callers read through
 * the getters. Positions 0 to 3 are the only ones mapped to a setting.
 */
package welvidex.safebag.com.welvidex.fragment.privacy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.safebag.welvidex.R;

import java.util.List;

import welvidex.safebag.com.welvidex.models.UserLegalSettingModel;

public class PrivacyAdapter extends RecyclerView.Adapter<PrivacyAdapter.VHPrivacy> {

    private Context context;
    private List<String> titleList;
    private List<String> descriptionList;
    private UserLegalSettingModel userLegalSettingModel;
    /**
     * When true, the third-party row (position 1) shows its highlight border; other rows never
     * change it.
     */
    private boolean highlightBox;

    /**
     * Consent results per row: -1 until the row's radio group reports a choice, then 0 for "not
     * agree" or 1 for "agree".
     */
    public Integer privacy=-1, thirdParty=-1, marketing=-1, termsConditions=-1;

    public PrivacyAdapter(Context context, List<String> titleList, List<String> descriptionList,
                          UserLegalSettingModel userLegalSettingModel, boolean highlightBox) {
        // Runs the empty no-arg constructor first; it sets nothing, so the assignments below do
        // all the setup.
        this();
        this.context=context;
        this.titleList=titleList;
        this.descriptionList=descriptionList;
        this.userLegalSettingModel = userLegalSettingModel;
        this.highlightBox = highlightBox;
    }

    public PrivacyAdapter() {
    }

    @NonNull
    @Override
    public VHPrivacy onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the adapter's context, so the adapter must have been built with the
        // five-argument constructor or this call gets a null context.
        View view= LayoutInflater.from(context).inflate(R.layout.adapter_privacy,parent,false);
        return new VHPrivacy(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VHPrivacy holder, int position) {
        // titleList and descriptionList are read at the same index, so descriptionList needs at
        // least as many entries as titleList, which sets the item count.
        holder.tvTitle.setText(titleList.get(position).toUpperCase());
        holder.tvDescription.setText(descriptionList.get(position));

        // The position tag is what both this method and onCheckedChanged use to decide which
        // consent setting a row belongs to.
        holder.rgPrivacy.setTag(position);

        // For the third-party row this shows the border early; the branch for tag 1 below then
        // sets the final visibility from highlightBox.
        if(holder.rgPrivacy.getTag().equals(1))
            holder.flBorder.setVisibility(View.VISIBLE);

        if(holder.rgPrivacy.getTag()==null)
            return;
        else {
            if (holder.rgPrivacy.getTag().equals(0)) {
                // Calling setChecked on a button in the group triggers onCheckedChanged whenever
                // the checked button changes, so binding also copies the stored value into the
                // matching field, e.g. a stored privacy value of 1 leaves privacy at 1.
                if (userLegalSettingModel.getPrivacyPolicy() == 1)
                    holder.rbAgree.setChecked(true);
                else
                    holder.rbNotAgree.setChecked(true);
            } else if (holder.rgPrivacy.getTag().equals(1)) {

                holder.flBorder.setVisibility(highlightBox ? View.VISIBLE : View.GONE);

                if (userLegalSettingModel.getThirdyPartPolicy() == 1)
                    holder.rbAgree.setChecked(true);
                else
                    holder.rbNotAgree.setChecked(true);

            } else if (holder.rgPrivacy.getTag().equals(2)) {
                if (userLegalSettingModel.getMarketingPolicy() == 1)
                    holder.rbAgree.setChecked(true);
                else
                    holder.rbNotAgree.setChecked(true);

            } else if (holder.rgPrivacy.getTag().equals(3)) {
                // Only the terms row (position 3) gets its own agree/disagree labels; the other
                // rows keep the labels from the layout.
                holder.rbAgree.setText(context.getString(R.string.PRIVACY_AGREE));
                holder.rbNotAgree.setText(context.getString(R.string.PRIVACY_DISAGREE));

                if (userLegalSettingModel.getTermsAndConditions() == 1)
                    holder.rbAgree.setChecked(true);
                else
                    holder.rbNotAgree.setChecked(true);
            }
        }

    }

    @Override
    public int getItemCount() {
        // The row count comes from the titles alone.
        return titleList.size();
    }

    /**
     * Holds one row's views and listens to its radio group, turning each checked change into a 0/1
     * write on the adapter's fields.
     */
    public class VHPrivacy extends RecyclerView.ViewHolder implements RadioGroup.OnCheckedChangeListener{

        private TextView tvTitle, tvDescription, tvPrivacyWarning;
        private RadioGroup rgPrivacy;
        private RadioButton rbAgree, rbNotAgree;
        private LinearLayout llWarning;
        private FrameLayout flBorder;

        public VHPrivacy(@NonNull View itemView) {
            super(itemView);

            flBorder=itemView.findViewById(R.id.fl_border);
            tvTitle=itemView.findViewById(R.id.tv_privacy_title);
            tvDescription=itemView.findViewById(R.id.tv_privacy_description);
            rgPrivacy=itemView.findViewById(R.id.rg_acceptance);
            rbAgree=itemView.findViewById(R.id.rb_agree);
            rbNotAgree=itemView.findViewById(R.id.rb_not_agree);
            llWarning=itemView.findViewById(R.id.ll_warning);
            tvPrivacyWarning=itemView.findViewById(R.id.privacy_warning);

            // The holder is its own listener; because it is an inner class it can call the
            // adapter's setters directly.
            rgPrivacy.setOnCheckedChangeListener(this);
        }



        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            // An untagged group has not been bound to a position yet, so no field is written.
            if(group.getTag()==null)
                return;
            else {
                if (group.getTag().equals(0)) {
                    // Any checked id other than rb_not_agree counts as agreement, which gives 1.
                    if (group.getCheckedRadioButtonId() == R.id.rb_not_agree)
                        setPrivacy(0);
                    else
                        setPrivacy(1);
                } else if (group.getTag().equals(1)) {
                    if (group.getCheckedRadioButtonId() == R.id.rb_not_agree)
                        setThirdParty(0);
                    else
                        setThirdParty(1);
                } else if (group.getTag().equals(2)) {
                    if (group.getCheckedRadioButtonId() == R.id.rb_not_agree)
                        setMarketing(0);
                    else
                        setMarketing(1);
                } else if (group.getTag().equals(3)) {
                    // Declining the terms also shows the warning row with the terms alert text;
                    // agreeing hides it again.
                    if (group.getCheckedRadioButtonId() == R.id.rb_not_agree) {
                        setTermsConditions(0);
                        llWarning.setVisibility(View.VISIBLE);
                        tvPrivacyWarning.setText(R.string.PRIVACY_TERMS_CONDITIONS_ALERT);

                    } else {
                        setTermsConditions(1);
                        llWarning.setVisibility(View.GONE);
                    }
                }
            }

        }
    }


    public Integer getPrivacy() {
        return privacy;
    }

    public void setPrivacy(Integer privacy) {
        this.privacy = privacy;
    }

    public Integer getThirdParty() {
        return thirdParty;
    }

    public void setThirdParty(Integer thirdParty) {
        this.thirdParty = thirdParty;
    }

    public Integer getMarketing() {
        return marketing;
    }

    public void setMarketing(Integer marketing) {
        this.marketing = marketing;
    }

    public Integer getTermsConditions() {
        return termsConditions;
    }

    public void setTermsConditions(Integer termsConditions) {
        this.termsConditions = termsConditions;
    }
}
