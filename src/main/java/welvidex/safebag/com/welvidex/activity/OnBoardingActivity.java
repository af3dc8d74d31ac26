/*
 * Runs a three-slide tutorial in a ViewPager, with a row of bullet dots marking the current slide
 * and back/next buttons whose labels change per slide. The page-change listener keeps currentPage,
 * the dots and the buttons in step, and next advances until the last slide. Skip and the
 * last-slide next store the switch choice for the tutorial id taken from the intent and set
 * "showStartTutorial" to "0"; close only logs. All three buttons finish with RESULT_OK.
 */
package welvidex.safebag.com.welvidex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.safebag.welvidex.R;

import java.util.ArrayList;
import java.util.List;

import welvidex.safebag.com.welvidex.adapter.OnBoardingAdapter;
import welvidex.safebag.com.welvidex.api.Enums;
import welvidex.safebag.com.welvidex.logs.Logger;
import welvidex.safebag.com.welvidex.utils.ApplicationWelviDex;

public class OnBoardingActivity extends SosTravelActivity {

    private final ApplicationWelviDex app = ApplicationWelviDex.getInstance();
    private ViewPager slideViewPager;
    private LinearLayout dotsContainer;
    private Button backButton;
    private Button nextButton;
    private LinearLayout dontShowPanel;
    private Switch dontShowSwitch;
    private TextView[] dots;
    private List<Integer> layouts;
    private int currentPage;
    /**
     * Read from the "idTutorial" extra; it may be null if the caller did not set it.
     */
    private String idTutorial;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onboarding);

        Intent tutorialIntent = getIntent();
        idTutorial = tutorialIntent.getStringExtra("idTutorial");

        layouts = new ArrayList<>();

        layouts.add(R.layout.tutorial_a);
        layouts.add(R.layout.tutorial_b);
        layouts.add(R.layout.tutorial_c);

        slideViewPager = findViewById(R.id.slideViewPager);
        dotsContainer = findViewById(R.id.dotsContainer);
        backButton = findViewById(R.id.backButton);
        nextButton = findViewById(R.id.nextButton);
        LinearLayout closeButton = findViewById(R.id.closeButton);
        dontShowSwitch = findViewById(R.id.dontShowSwitch);
        dontShowPanel = findViewById(R.id.dontShowPanel);
        OnBoardingAdapter onboardingAdapter = new OnBoardingAdapter(this, layouts);
        slideViewPager.setAdapter(onboardingAdapter);


        // With the three layouts added above this branch always draws the dots; the else path
        // would label a lone slide as the final one.
        if (layouts.size() > 1) {
            addDotsIndicator(0);
        } else {
            nextButton.setText(getString(R.string.doTravel).toUpperCase());
        }
        // Starts at slide 0 so the next button's first press moves to index 1.
        currentPage = 0;
        slideViewPager.addOnPageChangeListener(viewListener);
        slideViewPager.setCurrentItem(0);
        // Logs the first slide here; onPageSelected logs the others as tutorial2 and tutorial3.
        Logger.logEvent("tutorial1");

        backButton.setOnClickListener(v -> {
            try {
                if (dontShowSwitch.isChecked()){
                    // valueOf throws if idTutorial is null or not a TutorialId constant name; the
                    // catch swallows it, so the switch choice is lost but the screen still closes.
                    app.saveTutorialPreferences(Enums.TutorialId.valueOf(idTutorial), false);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
            // Written on skip whether or not the switch is on.
            app.saveInPreferences("showStartTutorial", "0");
            Logger.logEvent("home_page");
            closeActivity();

        });

        nextButton.setOnClickListener(v -> {
            // For three slides, indexes 0 and 1 advance to currentPage + 1, while index 2 falls to
            // the else branch and closes.
            if (currentPage != layouts.size() - 1 && layouts.size() != 1) {
                slideViewPager.setCurrentItem(currentPage + 1);
            } else {
                try {
                    if (dontShowSwitch.isChecked()){
                        app.saveTutorialPreferences(Enums.TutorialId.valueOf(idTutorial), false);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                app.saveInPreferences("showStartTutorial", "0");
                Logger.logEvent("home_page");
                closeActivity();
            }
        });

        // Leaves both the tutorial preference and "showStartTutorial" untouched.
        closeButton.setOnClickListener(v -> {
            Logger.logEvent("tutorial_close");
            closeActivity();
        });

    }

    /**
     * Rebuilds every dot on each call. It clears the container, adds one gray bullet per layout,
     * then turns the one at position white; with three layouts and position 1 that gives gray,
     * white, gray.
     */
    private void addDotsIndicator(int position) {
        dots = new TextView[layouts.size()];
        dotsContainer.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(30);
            dots[i].setTextColor(getResources().getColor(R.color.gray4));

            dotsContainer.addView(dots[i]);
        }

        // Avoids indexing an empty array when there are no layouts.
        if (dots.length > 0) {
            dots[position].setTextColor(getResources().getColor(R.color.white));
        }
    }

    private void closeActivity(){
        setResult(RESULT_OK);
        finish();
    }

    private final ViewPager.OnPageChangeListener viewListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Must run before the checks below, which read dots.length from the array built here.
            addDotsIndicator(position);
            currentPage = position;
            // Index 1 becomes "tutorial2".
            String event = "tutorial" + (position + 1);
            Logger.logEvent(event);
            // Hidden on every page change.
            dontShowPanel.setVisibility(View.GONE);
            // The first and middle slides show skip and next; the last slide hides and disables
            // back and labels next with doTravel.
            if (position == 0) {
                nextButton.setEnabled(true);
                backButton.setEnabled(true);
                backButton.setVisibility(View.VISIBLE);
                nextButton.setText(getString(R.string.toolbarNext).toUpperCase());
                backButton.setText(getString(R.string.skip));
            } else if (position == dots.length - 1) {
                nextButton.setEnabled(true);
                backButton.setEnabled(false);
                backButton.setVisibility(View.INVISIBLE);
                nextButton.setText(getString(R.string.doTravel).toUpperCase());
                backButton.setText("");
            } else {
                nextButton.setEnabled(true);
                backButton.setEnabled(true);
                backButton.setVisibility(View.VISIBLE);
                nextButton.setText(getString(R.string.toolbarNext).toUpperCase());
                backButton.setText(getString(R.string.skip));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
