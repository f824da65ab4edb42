/*
 * Gates entry to the main screen on consent. Tapping the tick icon flips agreed and stores the
 * matching flag. The agree button then opens MainActivity and finishes, or, while unticked, stores
 * 0 and shakes the layout. The text opens DisclaimerInfoActivity for the full terms, and onCreate
 * and onResume both apply immersive system UI flags.
 */
package com.iflytek.translatorapp.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.translatorapp.MainActivity;
import com.iflytek.translatorapp.R;
import com.iflytek.translatorapp.util.AppPrefs;
import com.iflytek.translatorapp.manager.StatisticManager;

public class DisclaimerActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView choiceImage;
    TextView disclaimerText;
    Button agreeButton;
    LinearLayout disclaimerLayout;
    /**
     * Held only in memory and false for each new instance, whatever flag was stored earlier.
     */
    boolean agreed = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bn_disclaimer:
                if (agreed) {
                    startActivity(new Intent(this, MainActivity.class));
                    // Finishing removes this screen from the back stack, so back from MainActivity
                    // doesn't return here.
                    finish();
                } else {
                    AppPrefs.ensureEditor().putInt("key_app_have_disclaimered", 0);
                    Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                    disclaimerLayout.startAnimation(shake);//开始抖动动画
                }
                break;
            case R.id.tv_disclaimer:
                startActivity(new Intent(this, DisclaimerInfoActivity.class));
                break;
            case R.id.iv_disclaimer_choice:
                // Each tap toggles the tick and its icon, and stores 1 when ticked or 0 when
                // unticked under the flag.
                agreed = !agreed;
                choiceImage.setImageResource(agreed ? R.mipmap.img_gouxuan : R.mipmap.img_gouxuankuang);
                AppPrefs.ensureEditor().putInt("key_app_have_disclaimered", agreed ? 1 : 0);
                break;

        }

    }

    /**
     * Sets stable-layout, sticky-immersive, low-profile and fullscreen flags on the decor view;
     * any exception is only printed, so the screen still opens.
     */
    private void hideSystemUi() {
        try {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_disclaimer);
        hideSystemUi();
        choiceImage = (ImageView) findViewById(R.id.iv_disclaimer_choice);
        disclaimerText = (TextView) findViewById(R.id.tv_disclaimer);
        agreeButton = (Button) findViewById(R.id.bn_disclaimer);
        disclaimerLayout = (LinearLayout) findViewById(R.id.layout_disclaimer);

        choiceImage.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
        disclaimerText.setOnClickListener(this);
        StatisticManager.reportActive();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied again on resume so the screen is immersive after returning, for example from
        // DisclaimerInfoActivity.
        hideSystemUi();
    }



}
