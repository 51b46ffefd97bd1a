// Stand-in for Unity's player activity: the engine is not rebuilt, this is a plain Activity.
package com.unity3d.player;

import android.app.Activity;

/**
 * Has an empty body here, whereas Unity's activity creates and shows the player.
 */
public class UnityPlayerActivity extends Activity {
}
