package com.example.taojiuhui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.shopserver.ShopServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the shop server stand-in for each test and reaches it through the proxy settings. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTest {
	protected ShopServer server;

	@Before
	public void startServer() throws Exception {
		server = new ShopServer(new File("stubs/server/seed.tsv"));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(server.start(0)));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, as the app's requests come back. */
	protected static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (condition.call()) {
					return;
				}
			} catch (RuntimeException e) {
				// not there yet
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for the app");
			}
			Thread.sleep(20);
		}
	}

	protected static void login() {
		Config.cacheID(RuntimeEnvironment.getApplication(), "1");
	}

	/** The app as it starts: MainActivity on its home tab, which also sets up the image loader. */
	protected static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Opens a tab of MainActivity and lets its fragment come up. */
	protected static void tab(MainActivity activity, int tabLayout) {
		activity.findViewById(tabLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens an activity as another screen of the started app does. */
	protected static <T extends Activity> T start(Class<T> cls, String id) {
		main();
		return Robolectric.buildActivity(cls, MyTools.getStartIntent(id, RuntimeEnvironment.getApplication(), cls)).setup().get();
	}

	/** The activity that the given one started last, built and shown. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(cls.getName())) {
			fail("expected " + cls.getSimpleName() + " to start, got " + intent);
		}
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The list's row at the position, as its adapter makes it. */
	protected static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The text that a view of the activity shows. */
	protected static String shown(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text of a row that shows one line. */
	protected static String text(View row) {
		return ((TextView) row.findViewById(R.id.parent_kinds_text)).getText().toString();
	}

	/** The cart list's own adapter: a top row, then a row a cart line. */
	protected static Adapter cart(Activity activity) {
		ListAdapter adapter = ((PullToRefreshListView) activity.findViewById(R.id.shop_car_list)).getRefreshableView().getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	protected static View cartRow(Activity activity, int line) {
		return cart(activity).getView(line + 1, null, null);
	}

	protected static String cartLine(Activity activity, int line, int id) {
		return ((TextView) cartRow(activity, line).findViewById(id)).getText().toString();
	}

	/** Asks the shop server directly, as another client would. */
	protected static String call(String query) throws Exception {
		try (InputStream in = new URL("https://www.shop.example/home/Api/manageopenapi?" + query).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
