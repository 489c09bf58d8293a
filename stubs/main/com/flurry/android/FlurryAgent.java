// Small replacement for Flurry Analytics: it keeps the session and the timed events it is given and
// writes each session start and end and each event to the log instead of sending them.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class FlurryAgent
{
	private static final String TAG = "Flurry";

	private static String sApiKey;
	private static final Set<String> sTimedEvents = new HashSet<String>();

	public static void onStartSession(Context context, String apiKey)
	{
		sApiKey = apiKey;
		Log.i(TAG, "session started: " + apiKey);
	}

	public static void onEndSession(Context context)
	{
		Log.i(TAG, "session ended: " + sApiKey);
		sApiKey = null;
		sTimedEvents.clear();
	}

	public static void logEvent(String eventId)
	{
		logEvent(eventId, false);
	}

	public static void logEvent(String eventId, boolean timed)
	{
		if (timed)
		{
			sTimedEvents.add(eventId);
		}
		Log.i(TAG, (timed ? "timed event started: " : "event: ") + eventId);
	}

	public static void endTimedEvent(String eventId)
	{
		if (sTimedEvents.remove(eventId))
		{
			Log.i(TAG, "timed event ended: " + eventId);
		}
	}
}
