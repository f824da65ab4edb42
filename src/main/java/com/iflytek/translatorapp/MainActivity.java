/*
 * Hosts the voice translation tab (position 0) and the text translation tab (position 1) in a
 * ViewPager. It keeps each tab's chosen source and target language in a private SharedPreferences
 * file, and it passes login, logout, permission and lifecycle events on to the two fragments.
 * onCreate binds the views, builds the tabs, loads the saved languages, prompts once for
 * permissions and starts fetching voice records. selectedTab then decides which language pair is
 * shown, which request code the language picker gets and which version check drives the update
 * marker. ModuleInfo events arriving through EventBus are filtered by index to start a download,
 * show the install dialog or queue the dialect tip.
 */
package com.iflytek.translatorapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.iflytek.drip.apigateway.callback.ApiCallback;
import com.iflytek.drip.apigateway.exception.ApiException;
import com.iflytek.drip.apigateway.response.ApiResponse;
import com.iflytek.translatorapp.bean.ModuleInfo;
import com.iflytek.translatorapp.config.AppConfig;
import com.iflytek.translatorapp.dialog.ToastUtils;
import com.iflytek.translatorapp.fota.UpdateCheckActivity;
import com.iflytek.translatorapp.logging.LogUtil;
import com.iflytek.translatorapp.manager.AuthSignManager;
import com.iflytek.translatorapp.manager.StatisticManager;
import com.iflytek.translatorapp.networkhandle.api.AppUpdateChecker;
import com.iflytek.translatorapp.networkhandle.api.TransRequestManager;
import com.iflytek.translatorapp.networkhandle.request.GetLangugeInfoRequest;
import com.iflytek.translatorapp.networkhandle.response.LanguageResponse;
import com.iflytek.translatorapp.translation.LanguageCodes;
import com.iflytek.translatorapp.translation.TranslationManager;
import com.iflytek.translatorapp.util.AppPrefs;
import com.iflytek.translatorapp.util.CommonUtils;
import com.iflytek.translatorapp.util.PermissionManager;
import com.iflytek.translatorapp.util.PopupUtils;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 　    进入APP之后的默认页面
 */
public class MainActivity extends UpdateCheckActivity implements View.OnClickListener, PermissionManager.PermissionCallback{

  private static final String TAG = "APP_Trans_MainActivity";

  //控件
  private ImageView switchImage;
  /**
   * The update marker above the language selector. The version checks, onTabSelected and onClick
   * each show or hide it.
   */
  public TextView languageUpdateStateText;
  private TabLayout tabLayout;
  private ViewPager viewPager;
  private LinearLayout languageSelectView;
  private View userCenterView;
  private TextView fromLanguageText, toLanguageText;


  //fragment适配器
  public TabPagerAdapter pagerAdapter;
  /**
   * Both fragments are created in setupTabs. Most callers here null-check them, because the login
   * receiver and the permission callbacks can fire at any point.
   */
  public TextTranslateFragment translateFragment;
  public VoiceTranslateFragment speechFragment;

  FragmentManager fragmentManager;

  //变量
  public boolean dialectLocked = false;
  /**
   * Both are assigned in loadLanguageSettings. onActivityResult writes through prefsEditor, so
   * loadLanguageSettings has to run before any language picker result arrives.
   */
  SharedPreferences.Editor prefsEditor;
  SharedPreferences languagePrefs;
  /**
   * These four hold locale tags. Their defaults match the defaults read in loadLanguageSettings,
   * so a first launch without saved values looks the same either way.
   */
  String srcVoiceCode = "cmn-Hans-CN";
  String tarVoiceCode = "en-US";
  String srcTextCode = "cmn-Hans-CN";
  String tarTextCode = "en-US";
  /**
   * These are short codes, used as keys into LanguageCodes.shortNativeNames, nativeNames and
   * localeTags. A code that is missing from a map gives null there.
   */
  String srcLanVoiceCode = "cn";
  String desLanVoiceCode = "en";
  String srcLanTextCode = "cn";
  String desLanTextCode = "en";
  /**
   * Cached by getLoginUserId each time it is called; requestLanguageList reads its own local copy
   * instead.
   */
  String userId = "";

  //data
  private List<Fragment> fragments = new ArrayList<>();
  private List<String> pageTitles = new ArrayList<>();

  /**
   * Tab index, with 0 for voice and 1 for text. It picks the switch icon, the request code for the
   * language picker and which version check may toggle the marker.
   */
  private int selectedTab = 0;

  private PermissionManager permissionManager;
  /**
   * Both start at "1.0" and are replaced only by a non-empty server language list. The version
   * checks compare them with the stored local versions.
   */
  private String voiceLangVersion = "1.0";
  private String textLangVersion = "1.0";
  /**
   * When true, the ViewPager's touch listener consumes every touch, so the pages cannot be swiped.
   */
  private volatile boolean touchBlocked = false;
  /**
   * Set in onTabSelected together with selectedTab. onBackPressed reads this one to decide whether
   * the text fragment gets the back press first.
   */
  private int currentTabPosition = 0;

  /**
   * One receiver handles both actions. It is registered in onCreate and unregistered in onDestroy.
   */
  BroadcastReceiver loginReceiver = new BroadcastReceiver() {
//接收注销、登录的广播，分别刷新对应页面的数据
    @Override
    public void onReceive(Context context, Intent intent) {
      if("action_user_logout".equals(intent.getAction())) {
        onUserLogout();
      } else if("action_user_login".equals(intent.getAction())){
        onUserLogin();
      }
    }
  };

//启动页面流程
  @RequiresApi(api = Build.VERSION_CODES.KITKAT)
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    hideToolbar();

    //注册广播
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("action_user_logout");
    intentFilter.addAction("action_user_login");
    // Must stay paired with unregisterReceiver in onDestroy; unregistering a receiver that was
    // never registered throws IllegalArgumentException.
    this.registerReceiver(loginReceiver, intentFilter);

    // bindViews must run first: setupTabs needs viewPager and tabLayout, and
    // loadLanguageSettings sets the language labels and switch icon.
    bindViews(); //初始化所需的控件、布局等
    setupTabs(); //设置标签页
    loadLanguageSettings(); //读取保存的语种设置
    fragmentManager = getSupportFragmentManager();
    // updateVoiceFragment, called right after the permission prompt, uses this field, so the
    // assignment has to come before it.
    permissionManager = PermissionManager.getInstance();


    //遍历是否所有权限都允许，如果第一次安装APP，并且没有获取权限，并且为检测到过是首次安装，则提示权限设置需求
    if (!PermissionManager.hasPermissions(this, PermissionManager.requiredPermissions) && AppPrefs
        .getInstance().getInt("key_app_permission_first_notice", 0) == 0) {
      // The notice appears only when a required permission is missing and the stored flag is still
      // 0. The flag becomes 1 only when the button is pressed, and after that this dialog is not
      // shown again.
      CommonUtils.showSingleButtonDialog(this, null, "为了体验星语完整功能，请您开启3项系统权限",
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              AppPrefs.getInstance().putInt("key_app_permission_first_notice", 1);
              PermissionManager.getInstance()
                  .requestPermissions(MainActivity.this, PermissionManager.requiredPermissions);
            }
          }, null, "好的，开始吧");
    }

    //更新语音逻辑
    updateVoiceFragment();

    //每天初次登录的流程
    recordDailyLaunch();
  }



  //记录每天初次登录的流程     如果存储的时间跟当前时间不同、说明需要checkUpdate
  private void recordDailyLaunch() {
    // The whole routine is skipped when any required permission is missing. onCreate is its only
    // caller here, so such a launch checks neither the voice list version nor app updates.
    if (PermissionManager.hasPermissions(this, PermissionManager.requiredPermissions)) {
      checkVoiceLanguageVersion();
      String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
      LogUtil
          .logInfo("APP_Trans_MainActivity", "current_DATE:" + date);
      LogUtil.logInfo("APP_Trans_MainActivity",
          "AppPrefs_launch_time:" + AppPrefs.getInstance().getString("first_launch_time", "2018-07-01"));
      // The stored date is rewritten only after an update check starts. A second launch on the
      // same calendar day finds no crossed day and skips the check.
      if (CommonUtils.isCrossDay(AppPrefs.getInstance().getString("first_launch_time", "2018-07-01"), date)) {
        //检测更新
        new AppUpdateChecker(this).checkVersion(false, true, false);
        AppPrefs.getInstance().putString("first_launch_time", date);
      }
    }
  }


  //当注销时的回调
  private void onUserLogout() {
    // Logout clears the local text history and the voice records, so the next account never sees
    // them.
    if (translateFragment != null) {
      translateFragment.clearHistory();
    }
    if (speechFragment != null) {
      speechFragment.clearRecords();
    }
  }


  //当登录成功时的回调
  private void onUserLogin() {
    LogUtil.logInfo("onUserLogin ",  "onUserLogin   ");
    // History is refetched only while the text page looks empty. With a non-empty translation
    // list, up to 4 hot words count as empty; with an empty list, at most 1 does. For example, 3
    // hot words and 2 list items refetch, while 3 hot words and an empty list do not.
    if (translateFragment != null && translateFragment.getHotWords() != null
        && translateFragment.getTranslationList() != null
        && (translateFragment.getTranslationList().size() > 0 ? translateFragment.getHotWords().size() <= 4 : translateFragment.getHotWords().size() <= 1)) {
      translateFragment.fetchHistoryRecords();
    }
    // Voice records are requested only when the list is empty, so records that are already loaded
    // are not requested twice.
    if (speechFragment != null && speechFragment.getRecordList() != null
        && speechFragment.getRecordList().size() == 0) {
      speechFragment.requestTransRecords();
    }

  }

//检查权限流程
  private void checkPermission() {
    // Runs on every onResume. Without phone-state permission it registers this activity as a
    // callback, and onGranted later performs the gateway request.
    if (permissionManager.hasPhoneStatePermission()) {
      // 请求文本翻译的热词并进行鉴权
      requestGatewayData();
    } else {
      PermissionManager.getInstance().addCallback(this);
    }
  }

//请求热词和鉴权流程
  private void requestGatewayData() {
    LogUtil.logInfo(TAG, "doGateWayRequest");
    if (translateFragment != null) {
      translateFragment.fetchHotWords();
    }
    // Uses the application context, so the auth singleton does not hold a reference to this
    // activity.
    AuthSignManager.getInstance(getApplicationContext()).startAuthIfNeeded();
  }

//设置语音翻译和文本翻译的Tab选项、并添加TabSelectListener的监听事件
  private void setupTabs() {
    // Reported once at setup because the voice tab is the initial page; after this, onTabSelected
    // reports each switch.
    StatisticManager.reportEvent("FT01001");
    translateFragment = new TextTranslateFragment();
    speechFragment = new VoiceTranslateFragment();
    // The add order fixes the tab positions: speech at 0 and text at 1. The switch in
    // onTabSelected, the request codes and the pageTitles order all rely on that.
    fragments = new ArrayList<>();
    pageTitles = new ArrayList<>();
    fragments.add(speechFragment);
    fragments.add(translateFragment);
    pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
    TypedArray typedArray = getResources()
        .obtainTypedArray(R.array.translate_type_content_array);
    // The count comes from the same array resource read as ints. getResourceId falls back to
    // app_name for any entry that is not a resource reference.
    int typeLength = getResources()
        .getIntArray(R.array.translate_type_content_array).length;
    for (int i = 0; i < typeLength; ++i) {
      int id = typedArray.getResourceId(i, R.string.app_name);
      pageTitles.add(getString(id));
    }
    // The TypedArray is recycled here, after all titles have been copied out.
    typedArray.recycle();
    viewPager.setAdapter(pagerAdapter);
    tabLayout.setupWithViewPager(viewPager);
    // This keeps the tab indicator in step while a page is being swiped. Finishing a swipe selects
    // the tab, which runs onTabSelected.
    viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    tabLayout
        .setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
          @Override
          public void onTabSelected(TabLayout.Tab tab) {
            // All playback is stopped before any switch, so audio from the page being left does
            // not go on playing.
            if (speechFragment != null) {
              speechFragment.stopAdapterAudio();
            }
            if (translateFragment != null) {
              translateFragment.stopPlayback();
            }
            currentTabPosition = tab.getPosition();
            if (tab.getPosition() == 0) {
                StatisticManager.reportEvent("FT01001");
              } else if (tab.getPosition() == 1) {
                StatisticManager.reportEvent("FT02001");
              }

            TranslationManager.getInstance().stopPlayback();
            int position = tab.getPosition();
            // selectedTab must be set before updateLanguageLabels, checkVoiceLanguageVersion and
            // checkTextLanguageVersion below, because they pick the switch icon and the visibility
            // of the version marker from it.
            selectedTab = position;
            handleTabSwitch(position);
            // Hides the keyboard that the text page may have left open.
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager.isActive()) {
              inputMethodManager.hideSoftInputFromWindow(viewPager.getApplicationWindowToken(), 0);
            }
            switch (position) {
              case 0:
                // A short code with no entry in shortNativeNames makes updateLanguageLabels return
                // early, leaving the previous labels and icon in place.
                updateLanguageLabels(LanguageCodes.shortNativeNames.get(srcLanVoiceCode),
                    LanguageCodes.shortNativeNames.get(desLanVoiceCode));
                if (!PermissionManager.hasPermissions(MainActivity.this,
                    PermissionManager.requiredPermissions)) {
                  PermissionManager.getInstance()
                      .requestPermissions(MainActivity.this, PermissionManager.requiredPermissions);
                }
                // Until the language list has been opened once from the voice tab, the marker is
                // forced visible. After that, the server version decides.
                if (AppPrefs.getInstance()
                    .getBoolean("first_check_language_list", false)) {
                  checkVoiceLanguageVersion();
                } else {
                  languageUpdateStateText.setVisibility(View.VISIBLE);
                }
                break;
              case 1:
                updateLanguageLabels(LanguageCodes.shortNativeNames.get(srcLanTextCode),
                    LanguageCodes.shortNativeNames.get(desLanTextCode));
                // The text tab needs phone and storage permissions. When they are missing, hot
                // words and the text version check are skipped on this selection.
                if (!PermissionManager.hasPermissions(MainActivity.this,
                    PermissionManager.phoneAndStoragePermissions)) {
                  PermissionManager.getInstance()
                      .requestPermissions(MainActivity.this,
                          PermissionManager.phoneAndStoragePermissions);
                } else {
                  translateFragment.fetchHotWords();
                  checkTextLanguageVersion();
                }
                break;
            }
          }

          @Override
          public void onTabUnselected(TabLayout.Tab tab) {
          }

          @Override
          public void onTabReselected(TabLayout.Tab tab) {
          }
        });
    // The widths are adjusted after the tabs exist; setupWithViewPager above creates them from the
    // adapter's titles.
    adjustTabWidths(tabLayout);
  }


  //有电话权限时请求语音翻译记录，否则等待授权回调
  private void updateVoiceFragment() {
    // Without permission, onGranted later requests the records through the same fragment call.
    if (!permissionManager.hasPhoneStatePermission()) {
      permissionManager.addCallback(this);
      return;
    }
    if (speechFragment != null) {
      speechFragment.requestTransRecords();
    }
  }

//通过反射调整标签栏各Tab的宽度和间距
  public void adjustTabWidths(TabLayout tabLayout) {
    tabLayout.post(new Runnable() {
      @Override
      public void run() {
        try {
          // Posted so that the strip has been laid out first. The tab view's private "textView"
          // is read by reflection. If that field is missing or the first child is not a
          // LinearLayout, the exception is printed and the tabs keep their default size.
          LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
          // This margin is applied on both sides of each tab, so two neighbouring tabs sit 68 dp
          // apart.
          int px = CommonUtils.dp2px(tabLayout.getContext(), 34.0F);
          for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            Field textViewField = tabView.getClass().getDeclaredField("textView");
            textViewField.setAccessible(true);
            TextView textView = (TextView) textViewField.get(tabView);

            tabView.setPadding(0, 0, 0, 0);
            // The width is 0 until layout has run. measure(0, 0) passes an UNSPECIFIED spec, which
            // gives the text's natural width.
            int tabWidth = textView.getWidth();
            if (tabWidth == 0) {
              textView.measure(0, 0);
              tabWidth = textView.getMeasuredWidth();

            }

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabView
                .getLayoutParams();
            // With the padding set to zero, each tab is exactly as wide as its text, and all
            // spacing comes from the margins.
            layoutParams.width = tabWidth;
            layoutParams.leftMargin = px;
            layoutParams.rightMargin = px;
            tabView.setLayoutParams(layoutParams);
            tabView.invalidate();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }
//更新语言标签
  public void updateLanguageLabels(String fromLan, String toLan) {
    // Null comes from a code that is missing in shortNativeNames; in that case neither the labels
    // nor the icon change.
    if (fromLan == null || toLan == null) {
      return;
    }
    fromLanguageText.setText(fromLan);
    toLanguageText.setText(toLan);
    // The icon depends on selectedTab, so a caller has to update selectedTab before calling this.
    if (selectedTab == 0) {
      switchImage
          .setImageDrawable(getResources().getDrawable(R.mipmap.ico_switch));
    } else {
      switchImage
          .setImageDrawable(getResources().getDrawable(R.mipmap.ico_switch2));
    }
  }

//为true时屏蔽标签栏、语种选择和个人中心的点击以及页面滑动
  public void setTabsEnabled(boolean enable) {
    // The parameter means "block": true disables clicks and swiping, and false restores them.
    touchBlocked = enable;
    tabLayout.setClickable(!enable);
    userCenterView.setClickable(!enable);
    languageSelectView.setClickable(!enable);
    int num = tabLayout.getTabCount();
    for (int i = 0; i < num; i++) {
      TabLayout.Tab tab = tabLayout.getTabAt(i);
      if (tab != null) {
        Class cls = tab.getClass();
        try {
          // Tab views are reached through the "view" field. If reflection fails, that tab
          // stays clickable and only the error is printed.
          Field field = cls.getDeclaredField("view");
          if (field != null) {
            field.setAccessible(true);
            View view = (View) field.get(tab);
            if (view != null) {
              view.setClickable(!enable);
            }
          }
        } catch (NoSuchFieldException e) {
          e.printStackTrace();
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * The voice tab reports each change of its recording state; while it records, the tabs, the
   * language choice and the user center are blocked as setTabsEnabled(true) does.
   */
  public void setRecordingState(boolean isRecording) {
    setTabsEnabled(isRecording);
  }

  /** The text tab's loading tip while a share is prepared: the base activity's tip popup. */
  public void showLoadingDialog(String msg) {
    showTipPopup(msg);
  }

  public void hideLoadingDialog() {
    dismissTipPopup();
  }

//获取语言列表（接口）
  public void requestLanguageList(String type) {
    // A null type sends nothing and leaves both cached versions unchanged.
    if (type == null) {
      return;
    }
    GetLangugeInfoRequest languageVersionRequest = new GetLangugeInfoRequest();
    String userId = AppPrefs.getInstance().getString(AppConfig.userIdKey, "");
    languageVersionRequest.param = new GetLangugeInfoRequest.Params(type, userId);
    LogUtil.logInfo(TAG, "languageVersionRequest:" + languageVersionRequest);

    // The request runs asynchronously, and the version fields are updated only later, inside
    // onSuccess.
    TransRequestManager.getInstance()
        .sendRequest(languageVersionRequest, "trans", "getLangs",
            new ApiCallback<LanguageResponse>() {
              @Override
              public void onFailure(ApiException e) {
                LogUtil.logInfo(TAG, "onFailure");
                // On failure, only the response headers, status code and message are logged; no
                // state changes.
                Map<String, String> headersMap = e.getApiResponse().getHeaders();
                Iterator iterator = headersMap.entrySet().iterator();
                while (iterator.hasNext()) {
                  Map.Entry entry = (Map.Entry) iterator.next();
                  LogUtil.logInfo(TAG, "" + (String) entry.getKey() + ": "
                      + (String) entry.getValue());
                }
                LogUtil.logInfo(TAG,
                    "onFailure error code: " + e.getStatusCode() + "error message: "
                        + e.getErrorMessage());
              }

              @Override
              public void onSuccess(LanguageResponse languageApiResponse, ApiResponse apiResponse) {
                LogUtil.logInfo(TAG, "onSuccess");
                if (languageApiResponse == null) {
                  LogUtil.logInfo(TAG, "languageApiResponse  null  ");
                  return;
                }
                LogUtil.logInfo(TAG, "getLanguages from server: " + new Gson()
                    .toJson(languageApiResponse));
                // An empty or missing list keeps the previously cached version for this type.
                if (languageApiResponse != null && languageApiResponse.data != null &&
                    languageApiResponse.data.langList != null
                    && languageApiResponse.data.langList.size() > 0) {
                  // Any type other than voiceType updates the text version.
                  if (type.equals(AppConfig.voiceType)) {
                    voiceLangVersion = languageApiResponse.data.langVersion;
                  } else {
                    textLangVersion = languageApiResponse.data.langVersion;
                  }
                  for(int i = 0; i < languageApiResponse.data.langList.size(); i++) {
                    // The flag is combined by OR and is never cleared in this class, so once a
                    // locked dialect source appears it stays true. For example, a list holding one
                    // unlocked dialect and one locked non-dialect leaves it false.
                    dialectLocked = dialectLocked
                        || (languageApiResponse.data.langList.get(i).isLock
                        && languageApiResponse.data.langList.get(i).src.isDialect);
                  }
                  LogUtil.logInfo(TAG, "isDialectLocked:" + dialectLocked);
                  LogUtil.logInfo(TAG, "languageResponse:" +
                      languageApiResponse.toString());
                } else {
                  LogUtil.logInfo(TAG, "getLanguages onFailed:");
                }
              }
            });
  }

//检查语音翻译语种列表的版本
  public void checkVoiceLanguageVersion() {
    // 与服务器的版本号做比对
    requestLanguageList(AppConfig.voiceType);
    // The request above has not returned yet, so this compares against the version from an earlier
    // voice response, or "1.0" before any. The strings are compared as decimal numbers: "1.2"
    // counts as newer than "1.10", because 1.2 > 1.1.
    double localVersion = Double
        .valueOf(AppPrefs.getInstance().getString(AppConfig.voiceLanguageVersionKey, "1.0"));
    double serverVersion = Double.valueOf(voiceLangVersion);
    LogUtil.logInfo(TAG, "localVersion:" + localVersion + " ServerVersion:" + serverVersion);
    // On the text tab the marker is left untouched, so the text check keeps control of it.
    if (selectedTab == 0) {
      if (serverVersion > localVersion) {
        languageUpdateStateText.setVisibility(View.VISIBLE);
      } else {
        languageUpdateStateText.setVisibility(View.GONE);
      }
    }
  }


  public void checkTextLanguageVersion() {
    // 与服务器的版本号做比对
    requestLanguageList(AppConfig.textType);
    // Same rule as checkVoiceLanguageVersion, for the text list. textLangVersion comes from an
    // earlier text response, and a version string that is not numeric makes Double.valueOf throw.
    double localVersion = Double
        .valueOf(AppPrefs.getInstance().getString(AppConfig.textLanguageVersionKey, "1.0"));
    double serverVersion = Double.valueOf(textLangVersion);
    LogUtil.logInfo(TAG, "localVersion:" + localVersion + " ServerVersion:" + serverVersion);
    if (selectedTab == 1) {
      if (serverVersion > localVersion) {
        languageUpdateStateText.setVisibility(View.VISIBLE);
      } else {
        languageUpdateStateText.setVisibility(View.GONE);
      }
    }
  }


  public void loadLanguageSettings() {
    // Both the voice pair and the text pair live in this one private file.
    languagePrefs = getSharedPreferences("language_list_data", Context.MODE_PRIVATE);
    prefsEditor = languagePrefs.edit();
    srcVoiceCode = languagePrefs.getString("srcVoiceCode", "cmn-Hans-CN");
    tarVoiceCode = languagePrefs.getString("tarVoiceCode", "en-US");
    srcTextCode = languagePrefs.getString("srcTextCode", "cmn-Hans-CN");
    tarTextCode = languagePrefs.getString("tarTextCode", "en-US");

    // The key spelling "srcLanVocieCode" must match the write in onActivityResult, or the saved
    // source language would not be read back.
    srcLanVoiceCode = languagePrefs.getString("srcLanVocieCode", "cn");
    desLanVoiceCode = languagePrefs.getString("desLanVoiceCode", "en");
    srcLanTextCode = languagePrefs.getString("srcLanTextCode", "cn");
    desLanTextCode = languagePrefs.getString("desLanTextCode", "en");

    // The voice pair is shown at startup because tab 0 is the first page.
    updateLanguageLabels(LanguageCodes.shortNativeNames.get(srcLanVoiceCode), LanguageCodes.shortNativeNames.get(desLanVoiceCode));
  }

  public void bindViews() {
    //更新的状态显示
    languageUpdateStateText = findViewById(R.id.update_state_voice_language);

    //顶部的两个TAB标签
    tabLayout = findViewById(R.id.translate_type);

    //内容区
    viewPager = findViewById(R.id.translate_pager_content);
    // Returning true consumes the touch, so swipes are blocked while setTabsEnabled(true) is in
    // effect.
    viewPager.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return touchBlocked;
      }
    });

    //中间的中英语塞按钮
    languageSelectView = findViewById(R.id.language_select);

    //右上角的个人账户设置按钮
    userCenterView = findViewById(R.id.user_center);

    //中间的两个语言的TAB组件
    fromLanguageText = (TextView) findViewById(R.id.translate_select_from_tv);
    toLanguageText = (TextView) findViewById(R.id.translate_select_to_tv);

    //设置个人中心按钮和语言选择按钮的点击事件
    userCenterView.setOnClickListener(this);
    // Both clicks go to onClick, which branches on the view id.
    languageSelectView.setOnClickListener(this);

    //中英转化按钮
    switchImage = (ImageView) findViewById(R.id.abbreviation_language);
  }

  //点击权限申请后的回调
  @Override
  public void onGranted() {
    // The callback is removed first, so a later grant does not repeat these requests.
    LogUtil.logInfo(TAG, "onReadPhoneStateGranted");
    PermissionManager.getInstance().removeCallback(this);
    if (speechFragment != null) {
      speechFragment.requestTransRecords();
    }
    checkVoiceLanguageVersion();
    requestGatewayData();
  }

  // Named apart from ContextWrapper's hidden int getUserId(), which the build's android-all holds.
  public String getLoginUserId() {
    // Reads the stored id fresh on each call, so a login or logout since the last call is
    // reflected.
    userId =
        AppPrefs.getInstance().getString(AppConfig.userIdKey, "");
    return userId;
  }

  //语种选择页面返回的回调  requestCode--1 语音翻译，2 文本翻译
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The request codes come from onClick: 1 when the picker was opened from the voice tab, 2 when
    // it was opened from the text tab.
    switch (requestCode) {
      case 1:
        LogUtil.logInfo(TAG, "onActivityResultcase1");
        if (resultCode == RESULT_OK) {
          srcLanVoiceCode = data.getStringExtra("srcLangCode");
          desLanVoiceCode = data.getStringExtra("desLangCode");
          // The picker returns short codes; localeTags turns each into the locale tag that is
          // stored next to it.
          srcVoiceCode = LanguageCodes.localeTags.get(srcLanVoiceCode);
          tarVoiceCode = LanguageCodes.localeTags.get(desLanVoiceCode);
          prefsEditor.putString("srcLanVocieCode", srcLanVoiceCode);
          prefsEditor.putString("desLanVoiceCode", desLanVoiceCode);
          prefsEditor.putString("srcVoiceCode", srcVoiceCode);
          prefsEditor.putString("tarVoiceCode", tarVoiceCode);
          prefsEditor.apply();
          updateLanguageLabels(LanguageCodes.shortNativeNames.get(srcLanVoiceCode),
              LanguageCodes.shortNativeNames.get(desLanVoiceCode));
          LogUtil.logInfo(TAG,
              "srcLanVocieCode:" + srcLanVoiceCode + " desLanVoiceCode:" + desLanVoiceCode
                  + " srcVoiceCode:" + srcVoiceCode + " tarVoiceCode:" + tarVoiceCode);
          // The voice fragment gets the full nativeNames, while the header uses shortNativeNames.
          speechFragment.setLangLabels(LanguageCodes.nativeNames.get(desLanVoiceCode),
              LanguageCodes.nativeNames.get(srcLanVoiceCode));
        }
        break;

      case 2:
        LogUtil.logInfo(TAG, "onActivityResultcase2");
        if (resultCode == RESULT_OK) {
          srcLanTextCode = data.getStringExtra("srcLangCode");
          desLanTextCode = data.getStringExtra("desLangCode");
          String tempSrcTextCode = LanguageCodes.localeTags.get(srcLanTextCode);
          String tempTarTextCode = LanguageCodes.localeTags.get(desLanTextCode);
          // The text locale tags change only while the text tab is selected. An event with index 7
          // carrying the new tags is posted only when a tag differs from its short code.
          if(selectedTab == 1){
            if(tempSrcTextCode.equals(srcLanTextCode) && tempTarTextCode.equals(desLanTextCode)){
              srcTextCode = tempSrcTextCode;
              tarTextCode = tempTarTextCode;
            }else{
              srcTextCode = tempSrcTextCode;
              tarTextCode = tempTarTextCode;
              ModuleInfo newMessage=new ModuleInfo(7, srcTextCode, tarTextCode);
              EventBus.getDefault().post(newMessage);
            }
          }
          // The short codes are saved even when the tab check above skipped the tags, in which
          // case the stored tags keep their earlier values.
          prefsEditor.putString("srcLanTextCode", srcLanTextCode);
          prefsEditor.putString("desLanTextCode", desLanTextCode);
          prefsEditor.putString("srcTextCode", srcTextCode);
          prefsEditor.putString("tarTextCode", tarTextCode);
          prefsEditor.apply();
          updateLanguageLabels(LanguageCodes.shortNativeNames.get(srcLanTextCode),
              LanguageCodes.shortNativeNames.get(desLanTextCode));
          LogUtil.logInfo(TAG,
              " srcLanTextCode:" + srcLanTextCode + "  srcLanTextCode:" + srcLanTextCode);
        }
        break;

      default:
        break;
    }
  }

  /**
   * Together these two fields implement the double back press to exit.
   */
  private boolean exitPending = false;
  private long lastBackPressTime = 0;
//按两次返回键退出，文本翻译页先交由页面自身处理
  @Override
  public void onBackPressed() {
    // Example: a press at 0 ms shows the toast and stores the time, and a second press at 2000 ms
    // is inside the 3000 ms window, so it exits. A second press at 3500 ms shows the toast again
    // instead.
    if (lastBackPressTime != 0 && (System.currentTimeMillis()) - lastBackPressTime < 3000) {
      exitPending = true;
    } else {
      exitPending = false;
    }
    if (translateFragment != null && currentTabPosition == 1) {
      // When the text fragment consumes the press, the stored time is left as it was, so the exit
      // window is still measured from the last toast.
      if (translateFragment.handleBackPress()) {
        exitPending = false;
        return;
      } else if (exitPending) {
        super.onBackPressed();
        return;
      }
    } else if (exitPending) {
      super.onBackPressed();
      return;
    }
    // Reached on a first press or a late press; it starts a new 3000 ms window.
    ToastUtils.showToast(this, "再按一次退出程序", Toast.LENGTH_SHORT);
    lastBackPressTime = System.currentTimeMillis();
  }

  //  用户选择源语种和目标语种按钮点击接口   和 个人中心按钮点击接口
  @Override
  public void onClick(View v) {
    int resId = v.getId();
    switch (resId) {
      case R.id.language_select:
        //源语种和目标语种按钮断点击控制
        Intent intent = new Intent(MainActivity.this, LanguageListActivity.class);
        // The "type" extra is the tab index, and the request code is that index plus one.
        if (selectedTab == 0) {
          intent.putExtra("type", selectedTab);
          MainActivity.this.startActivityForResult(intent, 1);
          // Setting this flag means later voice-tab selections run the version check instead of
          // forcing the marker on.
          if (!AppPrefs.getInstance().getBoolean("first_check_language_list", false)) {
            AppPrefs.getInstance().putBoolean("first_check_language_list", true);
          }
          // Opening the picker hides the marker on either tab.
          languageUpdateStateText.setVisibility(View.GONE);
          StatisticManager.reportEvent("FT01004");
        } else if (selectedTab == 1) {
          intent.putExtra("type", selectedTab);
          MainActivity.this.startActivityForResult(intent, 2);
          languageUpdateStateText.setVisibility(View.GONE);
          StatisticManager.reportEvent("FT02002");
        }
        break;
      case R.id.user_center:
        startActivity(new Intent(this, UserCenterActivity.class));
        break;
      default:
        break;
    }
  }

//收到更新事件时开始下载
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void updateHandleForMainActivity(ModuleInfo newMessage) {
    // Every subscriber of ModuleInfo here receives each posted event, so each method acts only on
    // its own index. Level 2 passes 2 to startDownload; any other level passes 1.
    if (newMessage.index == 6) {
      if (newMessage.level == 2) {
        startDownload(AppConfig.apkDir, newMessage.label, 2);
      } else {
        startDownload(AppConfig.apkDir, newMessage.label, 1);
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void showHaveUpdateInfoDialog(ModuleInfo newMessage) {
    // Index 12 only opens the install dialog; no other state changes.
    if (newMessage.index == 12) {
      showInstallDialog();
    }
  }
  private boolean showDialectTip = false;
  /**
   * Being sticky, this also receives the last sticky ModuleInfo on registration, so a dialect
   * share posted earlier is still seen.
   */
  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void onDialectShare(ModuleInfo newMessage) {
    if (newMessage.index == 11) {
      // The flag is consumed in onResume, which shows the tip once and then clears it.
      showDialectTip = true;
    }
  }


  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Undoes the registration made in onCreate.
    unregisterReceiver(loginReceiver);
    TranslationManager.getInstance().clearResultListener();
    TranslationManager.getInstance().clearTtsListener();
    // Removes this activity from the permission callbacks, so a later grant does not reach a
    // destroyed activity.
    permissionManager.removeCallback(this);
    TranslationManager.getInstance().clearTtsListener();
    TranslationManager.getInstance().clearResultListener();
  }


  @Override
  protected void onStart() {
    super.onStart();
  }

  //切到后台时停止语音播放
  @Override
  protected void onPause() {
    super.onPause();
    // Playback stops whenever the activity leaves the foreground, including when the language
    // picker or the user center opens.
    if (speechFragment != null) {
      speechFragment.stopAdapterAudio();
    }
    TranslationManager.getInstance().stopPlayback();
  }

  @RequiresApi(api = Build.VERSION_CODES.KITKAT)
  @Override
  protected void onRestart() {
    super.onRestart();
    String userId = getLoginUserId();
    LogUtil.logInfo(TAG, "userIdOnRestart:" + userId);
    // EventBus throws if the same subscriber is registered twice. onStop unregisters, so coming
    // back through onRestart registers again.
    if (!EventBus.getDefault().isRegistered(this)) {
      LogUtil.logInfo(TAG, "onRestart EventBus");
      EventBus.getDefault().register(this);
    }
  }

  //检查权限
  @Override
  protected void onResume() {
    super.onResume();
    // Runs on each resume, so a permission granted in system settings leads to a new gateway
    // request.
    checkPermission();
    if (showDialectTip) {
      Context context = getApplicationContext();
      // The popup is anchored to the language selector. Clearing the flag means it shows once per
      // dialect share event.
      PopupUtils.showPopupWindow(context, R.layout.window_dialect_get_tip_layout, languageSelectView);
      showDialectTip = false;
    }
  }


  @Override
  protected void onStop() {
    super.onStop();
    // Unregistering here means events posted while the activity is stopped are not delivered to
    // it, apart from sticky ones, which arrive on the next registration.
    EventBus.getDefault().unregister(this);
  }

//  切换标签页时的处理，目前为空
  private void handleTabSwitch(int position) {
  }


  //定义Fragment pager的adapter
  class TabPagerAdapter extends FragmentPagerAdapter {

    public TabPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public int getCount() {
      // The count follows the fragments list, which setupTabs fills with two pages.
      return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
      return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
      // Titles are indexed like the fragments, so the resource array needs at least as many
      // entries as there are fragments.
      return pageTitles.get(position);
    }
  }

}
