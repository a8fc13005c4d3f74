/*
 * Tests ProductsController as the older product screens wire it. A McBaseActivity supplies the
 * RoboGuice injector that fills Screen's controller field. A CurrEventManager on that activity
 * delivers the controller's events to Screen's Otto subscriber and is also handed to the
 * controller. setUp starts the server and logs the seeded user in first, so requests carry a
 * session. Each test calls refresh, waits on the main looper until an event arrives, and checks
 * its contents.
 */
package com.lenovo.mgc.controller.products;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;


import com.google.inject.Inject;
import com.lenovo.mgc.TestHost;
import com.lenovo.mgc.events.CurrEventManager;
import com.lenovo.mgc.events.mainevent.NomoreEvent;
import com.lenovo.mgc.framework.ui.activity.McBaseActivity;
import com.lenovo.mgc.ui.base.list.LeListItem;
import com.lenovo.mgc.ui.products.items.ProductCardRawData;
import com.squareup.otto.Subscribe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import roboguice.RoboGuice;
import stubserver.ReplacementServer;

/**
 * The older product list's controller as its screen (ui.products.ProductContent) uses it:
 * RoboGuice injects it, it posts on the screen's Otto bus.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductsControllerTest {

	/** What ProductContent holds of it: the injected controller and the events of its bus. */
	public static class Screen {
		@Inject
		ProductsController productsController;
		/**
		 * Filled by the Otto subscriber below; the tests poll it through TestHost.idleUntil.
		 */
		final List<NomoreEvent> events = new ArrayList<NomoreEvent>();

		@Subscribe
		public void onNoMoreEvent(NomoreEvent event) {
			events.add(event);
		}
	}

	private Screen screen;

	@Before
	public void setUp() {
		ReplacementServer server = TestHost.server();
		TestHost.logIn(server, "alice");

		// the older screens' base activity, a RoboGuice context
		McBaseActivity activity = Robolectric.buildActivity(McBaseActivity.class).setup().get();
		screen = new Screen();
		// Fills Screen's @Inject field from the activity's injector without view injection.
		RoboGuice.getInjector(activity).injectMembersWithoutViews(screen);
		CurrEventManager currEventManager = new CurrEventManager(activity);
		currEventManager.register(screen);
		// Screen is registered on the manager before the controller receives it, so even the first
		// event posted has a subscriber.
		screen.productsController.setCurrEventManager(currEventManager);
	}

	@Test
	public void theGroupsComeBackAsProductCardsOnTheBus() throws Exception {
		screen.productsController.refresh("/legc3/group/getGroups", -1, -1);
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !screen.events.isEmpty();
			}
		});
		NomoreEvent event = screen.events.get(0);
		assertEquals(NomoreEvent.REFRESH, event.getType());
		assertEquals("/legc3/group/getGroups", event.getProtocol());
		List<String> cards = new ArrayList<String>();
		// Each card becomes group name, group status and view type joined by colons, kept in the
		// order the event lists them.
		for (LeListItem item : event.getItems()) {
			ProductCardRawData rawData = (ProductCardRawData) item.getRawData();
			cards.add(rawData.getGroup().getName() + ":" + rawData.getGroup().getStatus() + ":" + item.getViewType());
		}
		// most members first; alice is in Phone A1 and Notes (status 2); type 22 is the product card
		assertEquals("[Phone A1:2:22, Tablet T2:1:22, Notes:2:22, Camera:1:22]", cards.toString());
	}

	@Test
	public void onlyTheLatestOfTwoRefreshesIsAnswered() throws Exception {
		screen.productsController.refresh("/legc3/group/getGroups", -1, -1);
		screen.productsController.refresh("/legc3/group/getGroups", -1, -1);
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !screen.events.isEmpty();
			}
		});
		// the first answer, whose tag is no longer the current one, is dropped
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, screen.events.size());
		assertEquals(2, screen.events.get(0).getTag());
	}
}
