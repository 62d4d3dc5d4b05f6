/*
 * Home screen of shortcut tiles, shown through a HomeNineAdapter over items from
 * BrowseHistoryStore. refresh binds the list on its first call, then reloads the nine fixed slot
 * values and the item list, may prepend a channel entry, sets the background and notifies the
 * adapter. Each tile view carries an int tag: 0 to 4 are fixed slots, 5 up to items.size()+4 map
 * to items, and anything higher opens the editor for a new item. A long click on an item stores it
 * in selectedItem and opens an edit/delete popup, which HomeNineMenuListener handles. refresh must
 * run before any tap, and setListener must be called before a tile is clicked, since onClick uses
 * both without checks.
 */
package com.obmenix.browser.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obmenix.browser.R;
import com.obmenix.browser.activity.HomeItemEditActivity;
import com.obmenix.browser.data.BrowseHistoryStore;
import com.obmenix.browser.data.HomeItem;
import com.obmenix.browser.config.AppConfig;
import com.obmenix.browser.popup.ActionItem;
import com.obmenix.browser.popup.ActionItemClickListener;
import com.obmenix.browser.popup.ActionMenu;
import com.obmenix.browser.util.DisplayUtil;

import java.util.ArrayList;

public class HomeNineView extends RelativeLayout implements View.OnClickListener,
		View.OnLongClickListener {

	HomeItem selectedItem;

	/**
	 * Sixteen tile colors stored as signed ARGB ints.
	 */
	public static final int[] backgroundColors = { -6439171, -4660590,
			-8793481, -9250602, -3087254, -7951116, -4485129, -2317575,
			-743712, -1280331, -1733729, -1407878, -675974, -799626,
			-1319826, -4808569 };

	public static final int[] iconResources = { 
		R.drawable.home_icon_9a, R.drawable.home_icon_8e,
		R.drawable.home_icon_90, R.drawable.home_icon_99,
		R.drawable.home_icon_8f, R.drawable.home_icon_a3, 
		R.drawable.home_icon_8b, R.drawable.home_icon_91,
		R.drawable.home_icon_92, R.drawable.home_icon_8d, R.drawable.home_icon_98,
		R.drawable.home_icon_a1, R.drawable.home_icon_9c, R.drawable.home_icon_8e,
		R.drawable.home_icon_94, R.drawable.home_icon_a2, R.drawable.home_icon_9e };
	
	/**
	 * Static, so the values are shared by every instance and overwritten by each refresh.
	 */
	public static int[] fixedBackgrounds = new int[9];

	Context context;
	private ListView listView;
	LayoutInflater inflater;
	ArrayList<HomeItem> items;
	private boolean initialized;
	
	private HomeNineListener listener;
	
	float startX, startY;

	/**
	 * When false, onInterceptTouchEvent lets move events pass through to the children.
	 */
	boolean interceptEnabled;

	private HomeNineAdapter adapter;
	
	private ActionMenu popupMenu;

	public HomeNineView(Context context) {
		super(context);
		this.context = context;
	}

	public HomeNineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	private void showPopupMenu(Rect rect) {
		popupMenu = new ActionMenu(context);
		popupMenu.setOnActionItemClickListener(menuListener);
		popupMenu.addActionItem(new ActionItem(0, "编辑"));
		popupMenu.addActionItem(new ActionItem(1, "删除"));
		popupMenu.show(this, rect);
	}
	
	/**
	 * Fills a rounded shape with a 3 dp corner radius, converted through DisplayUtil.dip2px.
	 */
	final void setRoundedBackground(View v, int color) {
		GradientDrawable backgroundGradient = new GradientDrawable();  
		backgroundGradient.setCornerRadius(DisplayUtil.dip2px(3.0F));
		backgroundGradient.setColor(color);
	    v.setBackgroundDrawable(backgroundGradient); 
	}

	/**
	 * Finds home_list among this view's existing children, so the layout must already be inflated
	 * when refresh first runs.
	 */
	private void initList() {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		items = BrowseHistoryStore.getInstance().getHomeItems();
		listView = (ListView) findViewById(R.id.home_list);
		// setOverscrollFooter exists only from API level 9 (GINGERBREAD), hence the version guard.
		if (AppConfig.sdkVersion >= Build.VERSION_CODES.GINGERBREAD) {
			listView.setOverscrollFooter(null);
		}
		adapter = new HomeNineAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnTouchListener(touchListener);
		initialized = true;
	}
	
	private View.OnTouchListener touchListener = new HomeNineTouchListener(this);
	
	/**
	 * Reads one value per slot under "homeFixedBg" plus the index. For example, slot 3 reads
	 * homeFixedBg3 with a default of 12, and slots 1 and 5 default to 0.
	 */
	private void loadFixedBackgrounds() {
		SharedPreferences pre = context.getSharedPreferences("apcPre", Context.MODE_PRIVATE);
		for (int i = 0; i < fixedBackgrounds.length; i++) {
			int defaultValue;
			if (i == 2) {
				defaultValue = 2;
			} else if (i == 3) {
				defaultValue = 12;
			} else if (i == 0) {
				defaultValue = 5;
			} else if (i == 4) {
				defaultValue = 15;
			} else if (i == 6) {
				defaultValue = 1;
			} else if (i == 7) {
				defaultValue = 8;
			} else if (i == 8) {
				defaultValue = 10;
			} else {
				defaultValue = 0;
			}
			fixedBackgrounds[i] = pre.getInt("homeFixedBg" + i,
					defaultValue);
		}
	}

	public void refresh() {
		if (!initialized) {
			initList();
		}
		loadFixedBackgrounds();
		items = BrowseHistoryStore.getInstance().getHomeItems();
		SharedPreferences pre = context.getSharedPreferences("apcPre", Context.MODE_PRIVATE);
		pre.getBoolean("homeShowWandoujia", true);
		pre.getBoolean("homeShowXieCheng", true);
		pre.getBoolean("homeShowJuyouhui", true);
		pre.getBoolean("homeShowTbzs", true);
		// The channel entry is inserted at index 0 with id -1 and type 1, so it takes tag 5 and
		// shifts every stored item one tag higher.
		if (AppConfig.channel.equals("kuan")) {
			HomeItem item = new HomeItem();
			item.setId(-1);
			item.setName("酷安");
			item.setUrl("http://m.coolapk.com");
			item.setType(1);
			items.add(0, item);
		} else if (AppConfig.channel.equals("jifeng")) {
			HomeItem item = new HomeItem();
			item.setId(-1);
			item.setName("机锋");
			item.setUrl("http://3g.gfan.com");
			item.setType(1);
			items.add(0, item);
		} 
		applyTheme(AppConfig.skinType);
		adapter.notifyDataSetChanged();
	}

	/**
	 * The background depends only on night mode.
	 */
	public void applyTheme(int theme) {
		if (AppConfig.nightMode) {
			setBackgroundColor(0xff101318);
		} else {
			setBackgroundColor(getResources().getColor(R.color.home_background));
		}
	}

	@Override
	public void onClick(View v) {
		// For example, with 3 items, tags 5 to 7 select items 0 to 2, tag 8 opens the editor with
		// -1, and tags 0 to 4 pass a null item.
		int tag = (Integer) v.getTag();
		if (tag < items.size() + 5) {
			listener.onItemSelected(tag, tag < 5 ? null : items.get(tag - 5));
		} else {
			HomeItemEditActivity.start(context, null, -1);
		}
	}
	
	/**
	 * A move event is swallowed only while interception is disabled; when it is enabled, the move
	 * falls through to the default case and the parent's usual logic.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (!interceptEnabled) {
				return false;
			}
		default:
			return super.onInterceptTouchEvent(ev);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// A fixed slot opens the editor with its own index. For an item, the popup rectangle spans
		// left+28 dp to left+48 dp and top+38 dp to top+48 dp, where top comes from the tile's
		// grandparent row. With density 2, left 100 and top 300 this gives (156, 376, 196, 396).
		// The method returns true so a normal click does not follow.
		int tag = (Integer) v.getTag();
		if (tag < 5) {
			HomeItemEditActivity.start(context, null, tag);
		} else if (tag < items.size() + 5) {
			selectedItem = items.get(tag - 5);
			int left = v.getLeft();
			int top = ((View) v.getParent().getParent()).getTop();
			showPopupMenu(new Rect((int) (left + 28 * AppConfig.density), (int) (top + 38 * AppConfig.density),
					(int) (left + AppConfig.density * 48), (int) (top + AppConfig.density * 48)));
		} else {
			HomeItemEditActivity.start(context, null, -1);
		}
		return true;
	}

	private ActionItemClickListener menuListener = new HomeNineMenuListener(this);

	public void setListener(HomeNineListener listener) {
		this.listener = listener;
	}
}
