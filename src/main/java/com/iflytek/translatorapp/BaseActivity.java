/*
 * Hosts the shared screen frame for the app's activities: onCreate inflates a layout with a
 * toolbar, a title view and a content frame, and subclasses then call setContentLayout and
 * setTitleRes to fill it. The base class also owns three popups, which onDestroy dismisses if
 * still showing. It registers with EventBus and reports activity on every create. On pause it
 * stops the static appComponents. On restart it closes permission dialogs whose permissions are
 * now granted. While any popup in PermissionManager.observers is showing, touches are blocked.
 */
package com.iflytek.translatorapp;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iflytek.translatorapp.bean.ModuleHolder;
import com.iflytek.translatorapp.bean.ModuleInfo;
import com.iflytek.translatorapp.dialog.PermissionDialog;
import com.iflytek.translatorapp.dialog.popup.LoggedTipPopup;
import com.iflytek.translatorapp.dialog.popup.TipPopup;
import com.iflytek.translatorapp.logging.LogUtil;
import com.iflytek.translatorapp.manager.StatisticManager;
import com.iflytek.translatorapp.util.CommonUtils;
import com.iflytek.translatorapp.util.PermissionManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Meant to be extended: subclasses must call super.onCreate before setContentLayout, hideToolbar
 * or setTitleRes, because those use views found in initViews.
 */
public class BaseActivity extends AppCompatActivity
{
    String logTag = "APP_Trans_BaseActivity";

    /**
     * Frame that receives each subclass layout, set by initViews from activity_base.
     */
    private FrameLayout contentLayout;
    private Toolbar     toolbar;
    private TextView    titleView;

    /**
     * Static, so one holder is shared by every activity; any activity's onPause stops its three
     * components.
     */
    public static ModuleHolder appComponents;
    protected     LoggedTipPopup permissionDialog;
    protected     TipPopup tipPopup;

    protected TipPopup remindPopup;
    Context activityContext;

    private void initViews()
    {
        titleView = (TextView) findViewById(R.id.common_title_tv);
        toolbar = findViewById(R.id.common_title_tb);
        contentLayout = findViewById(R.id.content);
    }

    public void dismissTipPopup()
    {
        LogUtil.logInfo("dissAnimaPopWindow  ", "dissAnimaPopWindow  base  ");
        if(tipPopup != null && tipPopup.isShowing())
        {
            LogUtil.logInfo("dissAnimaPopWindow  ", "dissAnimaPopWindow  comming  ");
            tipPopup.dismiss();
        }
    }

    /**
     * Inflating with a null root drops the XML root's layout params, so MATCH_PARENT params are
     * given explicitly when adding the view to the frame.
     */
    public void setContentLayout(int contentLayoutId)
    {
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(contentLayoutId, null);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        contentLayout.addView(view, layoutParams);
    }

    /**
     * A new popup is built only when none is showing, so a call made while one is visible is
     * ignored and its message is not shown.
     */
    public void showTipPopup(String msg)
    {
        if(tipPopup == null || (tipPopup != null && !tipPopup.isShowing()))
        {
            tipPopup = new TipPopup(BaseActivity.this, R.layout.pop_tip).showTip(BaseActivity.this, msg, R.drawable.commit_animation_drawable);
        }
    }

    public void hideToolbar()
    {
        toolbar.setVisibility(View.GONE);
    }

    /**
     * A non-positive id clears the title instead of calling setText with an invalid resource, e.g.
     * setTitleRes(0) shows an empty title.
     */
    public void setTitleRes(int titleRes)
    {
        if(titleRes > 0)
        {
            titleView.setText(titleRes);
        }
        else
        {
            titleView.setText("");
        }
    }

    /**
     * Returning false without calling super stops the event from reaching any view, so the whole
     * screen ignores touches while any observed popup is visible.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        for(LoggedTipPopup observer: PermissionManager.observers)
        {
            if(observer != null && observer.isShowing())
            {
                return false;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The base layout must be set before initViews, since findViewById returns null until
        // then.
        setContentView(R.layout.activity_base);
        initViews();
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null)
        {
            // The toolbar's own title is hidden because titleView shows the title; the up arrow
            // leads to onSupportNavigateUp.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // 浅色状态栏，布局延伸至状态栏下
        try
        {
            // If setting these flags throws, the exception is printed and creation continues with
            // default status bar styling.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        activityContext = BaseActivity.this;
        permissionDialog = new LoggedTipPopup(activityContext);
        remindPopup = new TipPopup(activityContext, R.layout.pop_remind_msg);
        // Paired with unregister in onDestroy; a registration left in place would keep the
        // destroyed activity reachable from the default bus.
        EventBus.getDefault().register(this);
        LogUtil.logInfo("BaseActivity", this.getClass().getSimpleName());
        StatisticManager.reportActive();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if(remindPopup != null && remindPopup.isShowing())
        {
            remindPopup.dismiss();
        }

        if(permissionDialog != null && permissionDialog.isShowing())
        {
            permissionDialog.dismiss();
        }

        if(tipPopup != null && tipPopup.isShowing())
        {
            tipPopup.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void test(ModuleInfo test)
    {

    }


    @Override
    protected void onResume()
    {
        super.onResume();

    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Null until set elsewhere; pausing any activity stops input, extra and output together.
        if(appComponents != null)
        {
            appComponents.getInput().stop();
            appComponents.getExtra().stop();
            appComponents.getOutput().stop();
        }
        //恢复窗口透明度
        CommonUtils.setWindowAlpha(BaseActivity.this, 1f);
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        // Dialog type 0 is checked against phone state, 1 against audio recording and 2 against
        // both storage permissions, and a dialog is dismissed only when its permissions are
        // granted.
        for(PermissionDialog dialog: CommonUtils.activeDialogs)
        {
            if(1 == dialog.getType() && PermissionManager.hasPermissions((ContextWrapper) BaseActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}))
            {
                dialog.dismiss();
            }
            if(dialog.getType() == 0 && PermissionManager.hasPermissions((ContextWrapper) BaseActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}))
            {
                dialog.dismiss();
            }
            if(2 == dialog.getType() && PermissionManager.hasPermissions((ContextWrapper) BaseActivity.this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}))
            {
                dialog.dismiss();
            }
        }
        // The list is cleared even for dialogs that were not dismissed, so those stay on screen
        // but are no longer tracked.
        CommonUtils.activeDialogs.clear();
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        finish();
        return super.onSupportNavigateUp();
    }
}
