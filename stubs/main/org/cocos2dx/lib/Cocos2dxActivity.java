// Stand-in for the Cocos2d-x engine's activity: a plain host for the game's GL view, not the engine.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity
{
	/** Set when the user leaves the game, just before the engine finishes the activity. */
	public static boolean sFinishCalledByUser = false;

	protected Cocos2dxGLSurfaceView mGLSurfaceView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * Empty here; the engine's init builds the layout and GL view.
	 */
	public void init()
	{
	}

	public Cocos2dxGLSurfaceView onCreateView()
	{
		return new Cocos2dxGLSurfaceView(this);
	}

	@Override
	public void onBackPressed()
	{
		sFinishCalledByUser = true;
		finish();
	}
}
