// Stand-in for the game's C++ side (the native library "game", not in this repository): a
// Robolectric shadow of GameActivity's native callbacks that records each call. It extends the
// shadow of Activity, so that GameActivity keeps all of that one.
package game;

import com.quarirex.runcowrun.GameActivity;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(GameActivity.class)
public class NativeSide extends ShadowActivity
{
	/** Each callback as its name and arguments, such as "itemPurchased[adremoval]", in the order of the calls. */
	public static final List<String> sCalls = new CopyOnWriteArrayList<String>();

	private static void record(String name, String... args)
	{
		sCalls.add(name + Arrays.asList(args));
	}

	@Implementation
	protected static void onStoreLoaded()
	{
		record("onStoreLoaded");
	}

	@Implementation
	protected static void onStoreError()
	{
		record("onStoreError");
	}

	@Implementation
	protected static void updateStoreItem(String sku, String title, String description, String price)
	{
		record("updateStoreItem", sku, title, description, price);
	}

	@Implementation
	protected static void itemPurchased(String sku)
	{
		record("itemPurchased", sku);
	}

	@Implementation
	protected static void itemPurchasedError(String sku)
	{
		record("itemPurchasedError", sku);
	}
}
