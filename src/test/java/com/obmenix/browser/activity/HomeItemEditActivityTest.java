/*
 * Exercises the home-cell editor: picking a page from its lists, choosing a colour and an icon,
 * and saving. It covers saving a new cell, replacing an edited cell in place, storing only a
 * colour for a fixed cell, and dropping a cell with no link. Each editor is built from the intent
 * that start actually sends. A successful save must start MainActivity with updateHome set.
 */
package com.obmenix.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obmenix.browser.R;
import com.obmenix.browser.data.BrowseHistoryStore;
import com.obmenix.browser.data.HomeItem;
import com.obmenix.browser.data.HomeItemTag;
import com.obmenix.browser.ui.HomeNineView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeItemEditActivityTest {

	private Application app;
	private Activity host;
	private BrowseHistoryStore store;

	@Before
	public void visit() throws InterruptedException {
		app = RuntimeEnvironment.getApplication();
		host = Robolectric.buildActivity(Activity.class).setup().get();
		store = BrowseHistoryStore.getInstance();
		// B is visited twice and A once, 5 ms apart, so A holds the latest visit.
		for (String name : new String[] { "B", "B", "A" }) {
			store.recordVisit(name, "http://" + name.toLowerCase() + ".com/");
			Thread.sleep(5); // visits a moment apart
		}
	}

	private HomeItemEditActivity open(HomeItem item, int index) {
		// start sends its intent from the host, and that same intent builds the editor, so the
		// item and index arrive as real extras.
		HomeItemEditActivity.start(host, item, index);
		return Robolectric.buildActivity(HomeItemEditActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
	}

	/** Taps row position of a list or grid of the editor; returns the row's tag. */
	private Object tap(HomeItemEditActivity a, int id, int position) {
		AdapterView<?> view = a.findViewById(id);
		// Builds a fresh row from the adapter. Its tag carries the page that row stands for.
		View row = view.getAdapter().getView(position, null, view);
		view.performItemClick(row, position, position);
		return row.getTag();
	}

	private String text(HomeItemEditActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private void mainStarted() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("updateHome", false));
	}

	@Test
	public void pickAPageColourAndIconAndSaveANewCell() {
		HomeItemEditActivity a = open(null, -1);
		// Row 0 of the first list is b.com, the page visited twice. After the history button, row
		// 0 is A, the latest visit, and picking it fills the title bar, link and preview.
		assertEquals("http://b.com/", ((HomeItemTag) tap(a, R.id.edit_item_list, 0)).getUrl());
		a.findViewById(R.id.edit_item_list_history_btn).performClick();
		tap(a, R.id.edit_item_list, 0);
		assertEquals("A", text(a, R.id.edit_preview_title_bar));
		assertEquals("http://a.com/", text(a, R.id.edit_link_bar));
		assertEquals("A", text(a, R.id.edit_preview_title));

		// The button named for the icon opens the colour grid, and the colour button opens the
		// icon grid.
		a.findViewById(R.id.edit_preview_icon_btn).performClick();
		assertTrue(a.colorGrid.isShown());
		tap(a, R.id.edit_color_grid, 3);
		GradientDrawable preview = (GradientDrawable) a.previewView.getBackground();
		assertEquals(HomeNineView.backgroundColors[3], preview.getColor().getDefaultColor());

		a.findViewById(R.id.edit_preview_color_btn).performClick();
		assertFalse(a.colorGrid.isShown());
		tap(a, R.id.edit_icon_grid, 2);
		assertEquals(HomeNineView.iconResources[2],
				shadowOf(a.titleView.getCompoundDrawables()[1]).getCreatedFromResId());
		// Back closes the open grid instead of leaving the editor.
		a.onBackPressed();
		assertFalse(a.iconGrid.isShown());
		assertFalse(a.isFinishing());

		a.findViewById(R.id.item_edit_save_btn).performClick();
		HomeItem saved = store.getHomeItems().get(0);
		assertEquals("A", saved.getName());
		assertEquals("http://a.com/", saved.getUrl());
		assertEquals(3, saved.getColorIndex());
		assertEquals(2, saved.getIconIndex());
		mainStarted();
		assertTrue(a.isFinishing());
	}

	@Test
	public void editedItemsFixedCellsAndEmptyLinks() {
		HomeItem item = new HomeItem();
		item.setId(7);
		item.setName("Old");
		item.setUrl("http://old.com/");
		item.setColorIndex(4);
		item.setIconIndex(5);
		store.saveItem(item);

		// An edited item is replaced in place and keeps the colour and icon not picked again.
		HomeItemEditActivity a = open(item, 5);
		((TextView) a.findViewById(R.id.edit_preview_title_bar)).setText("New");
		// Only the name changed, so colour 4 and icon 5 survive and the item count stays at 1.
		a.findViewById(R.id.item_edit_save_btn).performClick();
		assertEquals(1, store.getHomeItems().size());
		HomeItem saved = store.getHomeItems().get(0);
		assertEquals("New", saved.getName());
		assertEquals(4, saved.getColorIndex());
		assertEquals(5, saved.getIconIndex());
		mainStarted();

		// The last fixed cell: name and link locked, only homeFixedBg4 is written.
		a = open(null, 4);
		// Index 4 is a fixed cell with a preset name and a disabled link field. Its colour button
		// shows no icon grid.
		assertEquals("充值", text(a, R.id.edit_preview_title_bar));
		assertFalse(a.findViewById(R.id.edit_link_bar).isEnabled());
		a.findViewById(R.id.edit_preview_color_btn).performClick();
		assertFalse(a.iconGrid.isShown());
		a.findViewById(R.id.edit_preview_icon_btn).performClick();
		tap(a, R.id.edit_color_grid, 7);
		a.findViewById(R.id.item_edit_save_btn).performClick();
		// Colour pick 7 goes to the apcPre preference keyed by the cell index, not to the item
		// store.
		assertEquals(7, app.getSharedPreferences("apcPre", 0).getInt("homeFixedBg4", -1));
		assertEquals(1, store.getHomeItems().size());
		mainStarted();

		// A new item without a link is dropped.
		a = open(null, -1);
		((TextView) a.findViewById(R.id.edit_preview_title_bar)).setText("X");
		// With no link nothing is saved and MainActivity is not started, yet the editor still
		// finishes.
		a.findViewById(R.id.item_edit_save_btn).performClick();
		assertEquals(1, store.getHomeItems().size());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(a.isFinishing());
	}
}
