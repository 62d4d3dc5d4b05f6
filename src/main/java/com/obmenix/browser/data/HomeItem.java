package com.obmenix.browser.data;

/**
 * A user cell of the home grid: its name, link, colour and icon (indexes into HomeNineView's
 * arrays) and, for a shortcut that the program adds, a type.
 */
public class HomeItem {

	private int id;
	private String name;
	private String url;
	private int colorIndex;
	private int iconIndex;
	private int type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getColorIndex() {
		return colorIndex;
	}

	public void setColorIndex(int colorIndex) {
		this.colorIndex = colorIndex;
	}

	public int getIconIndex() {
		return iconIndex;
	}

	public void setIconIndex(int iconIndex) {
		this.iconIndex = iconIndex;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
