package com.sq.jz.sqtravel;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 微博
 */

public class WBShareActivity extends WBShareCallBackActivity {

}
