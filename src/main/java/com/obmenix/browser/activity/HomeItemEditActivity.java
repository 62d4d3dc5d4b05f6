/*
 * Lets the user create or edit one home-screen shortcut (a name, link, background colour and icon)
 * and shows the result live in a preview tile. A caller uses start to put the item in a static
 * field and the slot index in the intent. onCreate reads both and sets up one of three cases: a
 * fixed entry (index 0 to 4) where only the colour may change, an existing item, or a blank new
 * one. Taps on the colour and icon grids set colorIndex and iconIndex and redraw the preview, and
 * rows from BrowseHistoryStore fill in the name and link. Save writes to BrowseHistoryStore, or to
 * shared preferences for fixed entries, then opens MainActivity with a refresh flag.
 */
package com.obmenix.browser.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obmenix.browser.R;
import com.obmenix.browser.data.BrowseHistoryStore;
import com.obmenix.browser.data.HomeItem;
import com.obmenix.browser.data.HomeItemTag;
import com.obmenix.browser.config.AppConfig;
import com.obmenix.browser.util.DisplayUtil;
import com.obmenix.browser.ui.HomeNineView;

import java.util.ArrayList;

public class HomeItemEditActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Button firstTabButton;
    private Button secondTabButton;
    private ListView itemListView;
    private ItemListAdapter itemAdapter;
    /**
     * Static so that start can hand the item to the new instance without putting it in the intent.
     * It keeps its value until start runs again. Null means save creates a new item.
     */
    private static HomeItem editItem;
    private Button saveButton;
    private Button cancelButton;
    private Button iconToggleButton;
    private Button colorToggleButton;
    private EditText nameEdit;
    private EditText linkEdit;
    View previewView;
    TextView titleView;
    GridView colorGrid;
    GridView iconGrid;
    /**
     * Slot index taken from the intent, or -1 when none was passed.
     */
    private int itemIndex;
    /**
     * Positions in HomeNineView.backgroundColors and iconResources. Both stay 0 for a new item
     * until a grid cell is tapped.
     */
    int colorIndex;
    int iconIndex;
    /**
     * Entries for the list, replaced whenever one of the two tab buttons is clicked.
     */
    ArrayList items;
    /**
     * False only for fixed entries. It blocks the icon grid and stops list rows from filling the
     * fields.
     */
    private boolean editable = true;

    /**
     * Mirrors the name field into the preview title, so the setText calls in onCreate and
     * applyPreset update the tile too. An empty field shows the default placeholder name rather
     * than a blank tile.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            if (s.length() > 0) {
                titleView.setText(s);
            } else {
                titleView.setText("未命名");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    private AdapterView.OnItemClickListener colorItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView parent, View view, int position,
                long id) {
            // The tapped position indexes backgroundColors directly, so the grid must list colours
            // in the same order as that array.
            colorIndex = position;
            setRoundedBackground(previewView, HomeNineView.backgroundColors[position]);
        }
    };
    private AdapterView.OnItemClickListener iconItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView parent, View view, int position,
                long id) {
            // The tapped position indexes iconResources directly, so the grid order must match
            // that array.
            iconIndex = position;
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, HomeNineView.iconResources[position], 0, 0);
        }
    };

    /**
     * The item must be stored before the activity starts so that onCreate finds it. Passing null
     * with index -1 opens a blank new entry.
     */
    public static void start(Context context, HomeItem item, int index) {
        editItem = item;
        Intent intent = new Intent(context, HomeItemEditActivity.class);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_item_edit);

        previewView = this.findViewById(R.id.edit_preview_icon);
        titleView = (TextView) this.findViewById(R.id.edit_preview_title);
        itemListView = (ListView) this.findViewById(R.id.edit_item_list);
        itemListView.setOnItemClickListener(this);

        // The list opens on the first tab, which is type 0 of the store.
        items = BrowseHistoryStore.getInstance().getItems(0);
        itemAdapter = new ItemListAdapter(this);
        itemListView.setAdapter(itemAdapter);

        firstTabButton = (Button) this.findViewById(R.id.edit_item_list_frequenty_btn);
        firstTabButton.setOnClickListener(this);

        secondTabButton = (Button) this.findViewById(R.id.edit_item_list_history_btn);
        secondTabButton.setOnClickListener(this);
        iconToggleButton = (Button) this.findViewById(R.id.edit_preview_icon_btn);
        iconToggleButton.setOnClickListener(this);
        colorToggleButton = (Button) this.findViewById(R.id.edit_preview_color_btn);
        colorToggleButton.setOnClickListener(this);

        saveButton = (Button) this.findViewById(R.id.item_edit_save_btn);
        saveButton.setOnClickListener(this);

        cancelButton = (Button) this.findViewById(R.id.item_edit_cancel_btn);
        cancelButton.setOnClickListener(this);

        nameEdit = (EditText) this.findViewById(R.id.edit_preview_title_bar);
        nameEdit.addTextChangedListener(textWatcher);
        linkEdit = (EditText) this.findViewById(R.id.edit_link_bar);

        colorGrid = (GridView) this.findViewById(R.id.edit_color_grid);
        colorGrid.setAdapter(new ColorGridAdapter(this));
        colorGrid.setOnItemClickListener(colorItemClickListener);
        // Both pickers start hidden, and the toggle buttons open them.
        colorGrid.setVisibility(View.GONE);

        iconGrid = (GridView) this.findViewById(R.id.edit_icon_grid);
        iconGrid.setAdapter(new IconGridAdapter(this));
        iconGrid.setOnItemClickListener(iconItemClickListener);
        iconGrid.setVisibility(View.GONE);

        applyThemeColor();

        // getIntExtra gives -1 when the extra is missing, and that value falls through to the
        // editItem checks.
        int index = getIntent().getIntExtra("index", -1);
        itemIndex = index;
        // Indexes 0 to 4 are the fixed entries: name, link and icon are locked, and only the
        // background colour can be picked.
        if (index >= 0 && index < 5) {
            this.editable = false;
            applyPreset(index);
            Toast.makeText(this, "这个导航只能改背景色哦:)", Toast.LENGTH_SHORT).show();
        } else if (editItem != null) {
            // Copying both indexes means a save with no grid taps keeps the item's colour and
            // icon.
            nameEdit.setText(editItem.getName());
            linkEdit.setText(editItem.getUrl());
            colorIndex = editItem.getColorIndex();
            iconIndex = editItem.getIconIndex();
            setRoundedBackground(previewView,
                    HomeNineView.backgroundColors[editItem.getColorIndex()]);
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, HomeNineView.iconResources[editItem.getIconIndex()], 0, 0);
        } else {
            // Setting nameEdit empty would not fire the watcher, so the title and icon are set
            // directly here.
            setRoundedBackground(previewView, HomeNineView.backgroundColors[0]);
            titleView.setText("未命名");
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_icon_9a, 0, 0);
        }
    }

    /**
     * For example, index 2 sets the third name and icon, then colorIndex = fixedBackgrounds[2].
     * The icon comes from a drawable, so iconIndex is left unchanged. Both text fields are
     * disabled, and the link stays empty. onCreate calls this only for 0 to 4.
     */
    private void applyPreset(int index) {
        switch (index) {
            case 0:
                this.nameEdit.setText("翻译");
                this.titleView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.translate_50, 0, 0);
                break;
            case 1:
                this.nameEdit.setText("导航");
                this.titleView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.map_50, 0, 0);
                break;
            case 2:
                this.nameEdit.setText("百度");
                this.titleView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.baidu_50, 0, 0);
                break;
            case 3:
                this.nameEdit.setText("二维码");
                this.titleView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.camera_50, 0, 0);
                break;
            case 4:
                this.nameEdit.setText("充值");
                this.titleView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.credit_50, 0, 0);
                break;
        }
        colorIndex = HomeNineView.fixedBackgrounds[index];
        setRoundedBackground(previewView, HomeNineView.backgroundColors[colorIndex]);
        this.linkEdit.setEnabled(false);
        this.nameEdit.setEnabled(false);
    }

    /**
     * Builds a new drawable on every call: corners rounded by 3 dp, a 1 dp white border and the
     * given fill, with sizes converted through DisplayUtil.dip2px.
     */
    final void setRoundedBackground(View view, int color) {
        GradientDrawable iconBackDrawable = new GradientDrawable();
        iconBackDrawable.setCornerRadius(DisplayUtil.dip2px(3.0F));
        iconBackDrawable.setStroke(DisplayUtil.dip2px(1.0F), Color.WHITE);
        iconBackDrawable.setColor(color);
        view.setBackgroundDrawable(iconBackDrawable);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void applyThemeColor() {
        int resId;
        // Skin types 1 to 5 pick the matching theme colour. Any other value, 0 included, falls to
        // theme_0.
        switch (AppConfig.skinType) {
            case 1:
                resId = R.color.theme_1;
                break;
            case 2:
                resId = R.color.theme_2;
                break;
            case 3:
                resId = R.color.theme_3;
                break;
            case 4:
                resId = R.color.theme_4;
                break;
            case 5:
                resId = R.color.theme_5;
                break;
            default:
                resId = R.color.theme_0;
                break;
        }
        // Only the list's tab bar is tinted.
        this.findViewById(R.id.edit_item_list_tab).setBackgroundColor(getResources().getColor(resId));
    }

    @Override
    public void onBackPressed() {
        // Back closes an open picker first, checking the colour grid before the icon grid. The
        // activity closes only when neither grid is shown.
        if (this.colorGrid.isShown()) {
            this.colorGrid.setVisibility(View.GONE);
        } else if (this.iconGrid.isShown()) {
            this.iconGrid.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == firstTabButton) {
            items = BrowseHistoryStore.getInstance().getItems(0);
            // The list is told to refresh after items is replaced, and then it scrolls back to the
            // top.
            itemAdapter.notifyDataSetChanged();
            itemListView.setSelection(0);
        } else if (view == secondTabButton) {
            items = BrowseHistoryStore.getInstance().getItems(1);
            itemAdapter.notifyDataSetChanged();
            itemListView.setSelection(0);
        } else if (view == iconToggleButton) {
            // This button shows or hides the colour grid and always hides the icon grid, so at
            // most one picker is open. It works for fixed entries too, since colour is their one
            // editable property.
            if (this.colorGrid.isShown()) {
                this.colorGrid.setVisibility(View.GONE);
            } else {
                this.colorGrid.setVisibility(View.VISIBLE);
            }
            this.iconGrid.setVisibility(View.GONE);
        } else if (view == colorToggleButton) {
            // This button opens the icon grid instead. Fixed entries are refused with a toast
            // before the grid can open.
            if (!this.editable) {
                Toast.makeText(this, "这个导航只能改背景色哦:)", Toast.LENGTH_SHORT).show();
                return;
            }
            if (this.iconGrid.isShown()) {
                this.iconGrid.setVisibility(View.GONE);
            } else {
                this.iconGrid.setVisibility(View.VISIBLE);
            }
            this.colorGrid.setVisibility(View.GONE);
        } else if (view == saveButton) {
            // Nothing is saved when there is no slot index and the link is empty. For example,
            // index -1 with link "" goes straight to finish.
            if (itemIndex >= 0 || !TextUtils.isEmpty(linkEdit.getText().toString())) {
                // Indexes 0 to 4 are the fixed entries, whose only editable property is the
                // colour, kept in preferences instead of the store.
                if (itemIndex < 0 || itemIndex >= 5) {
                    String name = nameEdit.getText().toString();
                    if (name == null || name.length() <= 0) {
                        name = "未命名";
                    }
                    String url = linkEdit.getText().toString();

                    if (editItem != null) {
                        // The shared item is changed in place, then passed to saveItem.
                        editItem.setName(name);
                        editItem.setUrl(url);
                        editItem.setColorIndex(colorIndex);
                        editItem.setIconIndex(iconIndex);
                        BrowseHistoryStore.getInstance().saveItem(editItem);
                    } else {
                        HomeItem item = new HomeItem();
                        // The new id is the current time in whole seconds, cast to int.
                        item.setId((int) (System.currentTimeMillis() / 1000));
                        item.setName(name);
                        item.setUrl(url);
                        item.setColorIndex(colorIndex);
                        item.setIconIndex(iconIndex);
                        BrowseHistoryStore.getInstance().saveItem(item);
                    }
                } else {//修改前5个颜色
                    // The colour is stored per slot. For example, itemIndex 3 writes colorIndex
                    // under "homeFixedBg3". commit writes before MainActivity is started.
                    SharedPreferences sharedPreferences = getSharedPreferences("apcPre", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("homeFixedBg" + itemIndex, colorIndex);
                    editor.commit();
                }
                // Reached only after something was saved. The extra asks MainActivity to rebuild
                // the home screen.
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("updateHome", true);
                startActivity(intent);
            }
            // Runs on every save click, whether or not anything was saved.
            finish();
        } else if (view == cancelButton) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
            long id) {
        // Ignored for fixed entries. The row's tag is cast to HomeItemTag, so every row view must
        // carry one.
        if (this.editable) {
            HomeItemTag tag = (HomeItemTag) view.getTag();
            nameEdit.setText(tag.getTitle());
            linkEdit.setText(tag.getUrl());
        }
    }
}
