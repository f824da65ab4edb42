/*
 * Shows the string from the intent's "text" extra on a full-screen view with the title, status and
 * navigation bars hidden; tapping the text or the back image closes the screen. A main-thread
 * Handler holds delayed tasks for hiding again. scheduleHide replaces any pending hide with one
 * due after the given delay, and hideUi hides the action bar, cancels actionBarTask and posts the
 * system UI flags 30 ms later.
 */
package com.iflytek.translatorapp.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.iflytek.translatorapp.R;
import com.iflytek.translatorapp.manager.StatisticManager;

public class FullScreenTextActivity extends AppCompatActivity {

    /**
     * Created while the activity is built on the main thread, so posted tasks run there and may
     * touch views.
     */
    private final Handler handler = new Handler();
    private AppCompatTextView  contentView;
    private final Runnable hideSystemUiTask = new Runnable() {
        @SuppressLint("InlinedApi")
        @Override
        public void run() {
            contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    };
    private boolean actionBarShown;
    private final Runnable actionBarTask = new Runnable() {
        @Override
        public void run() {
            getSupportActionBar();
        }
    };
    private final Runnable hideActionBarTask = new Runnable() {
        @Override
        public void run() {
            hideUi();
        }
    };
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {


        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Each touch pushes the hide back to 3 seconds after it. Returning false leaves the
            // event to the view's own handling, such as the click that closes the screen.
            scheduleHide(3000);
            return false;
        }
    };

    private void hideUi() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        this.actionBarShown = false;
        handler.removeCallbacks(this.actionBarTask);
        handler.postDelayed(this.hideSystemUiTask, 30);

    }

    private void scheduleHide(int delay) {
        // Removing first keeps at most one hide pending, so repeated calls restart the wait
        // instead of stacking up.
        handler.removeCallbacks(hideActionBarTask);
        handler.postDelayed(hideActionBarTask, delay);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // This must stay after the window feature and flags above, because Android rejects
        // requestWindowFeature once content has been set.
        setContentView(R.layout.activity_fullscreen_text);
        contentView = (AppCompatTextView) findViewById(R.id.fullscreen_content);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Sticky immersive mode hides the status and navigation bars, and a swipe shows them only
        // briefly.
        contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // If the extra is missing this gets null, which TextView shows as empty text.
        contentView.setText(getIntent().getStringExtra("text"));
        ImageView backView = (ImageView)findViewById(R.id.back_btn);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FullScreenTextActivity.this.finish();
            }
        });

        contentView.setText(getIntent().getStringExtra("text"));
        StatisticManager.reportActive();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

}
