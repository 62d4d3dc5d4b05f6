/*
 * Checks the browse history store. getItems(0) orders visits by count and getItems(1) by newest
 * visit. A store created anew reads the visits and home items the previous instance saved.
 */
package com.obmenix.browser.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.app.Application;
import android.content.ContextWrapper;

import com.obmenix.browser.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BrowseHistoryStoreTest {

	@Test
	public void visitsAreListedMostVisitedOrNewestFirst() throws InterruptedException {
		BrowseHistoryStore store = BrowseHistoryStore.getInstance();
		store.recordVisit("A", "http://a.com/");
		store.recordVisit("A", "http://a.com/");
		Thread.sleep(5); // visits a moment apart
		store.recordVisit("", "http://b.com/");
		// a.com was visited twice, so it leads by count. b.com is newer, so it leads by time, and
		// its empty title still gets it recorded.
		assertEquals("http://a.com/", store.getItems(0).get(0).getUrl());
		assertEquals("http://b.com/", store.getItems(1).get(0).getUrl());
	}

	@Test
	public void aNewStoreReadsWhatTheLastOneSaved() {
		final Application app = RuntimeEnvironment.getApplication();
		BrowseHistoryStore store = BrowseHistoryStore.getInstance();
		store.recordVisit("A", "http://a.com/");
		HomeItem item = new HomeItem();
		item.setId(3);
		item.setName("cell");
		item.setUrl("http://cell.com/");
		item.setColorIndex(2);
		// A home item with id, name, URL and colour index is saved alongside the visit.
		store.saveItem(item);

		// A store of another folder takes the instance's place; coming back reads the file anew.
		AppConfig.context = new ContextWrapper(app) {
			@Override
			public File getFilesDir() {
				return app.getCacheDir();
			}
		};
		BrowseHistoryStore.getInstance();
		AppConfig.context = app;
		// Back on the app's own folder a new instance is made, and it must load both the visit and
		// the home item from disk.
		BrowseHistoryStore restarted = BrowseHistoryStore.getInstance();
		assertNotSame(store, restarted);
		assertEquals("A", restarted.getItems(1).get(0).getTitle());
		HomeItem read = restarted.getHomeItems().get(0);
		assertEquals("http://cell.com/", read.getUrl());
		assertEquals(2, read.getColorIndex());
	}
}
