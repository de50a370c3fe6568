// Stand-in for the cocos2d-x engine's activity (the native engine is not in this repository):
// a plain Activity, so that the game's activity can start.
package org.cocos2dx.lib;

import android.app.Activity;

public abstract class Cocos2dxActivity extends Activity
{
}
