package com.umeng.socialize.media;

import android.app.Activity;

/**
 * Stand-in for Umeng's WBShareCallBackActivity (Weibo share result screen, not rebuilt here): a plain
 * Activity.
 */
public class WBShareCallBackActivity extends Activity {
}
