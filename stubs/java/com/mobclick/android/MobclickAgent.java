// Stand-in for the analytics SDK's MobclickAgent, whose online-config service can't be had here.
// The online parameters are the values kept in the app's SharedPreferences file
// "mobclick_online_config", so a run or a test can set them.
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent {
  /** The online parameter stored for key, "" when there is none. */
  public static String getConfigParams(Context context, String key) {
    return context.getSharedPreferences("mobclick_online_config", Context.MODE_PRIVATE)
        .getString(key, "");
  }
}
