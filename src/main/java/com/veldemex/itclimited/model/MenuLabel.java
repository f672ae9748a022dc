package com.veldemex.itclimited.model;

/**
 * A menu entry; Position decides the order returned by GalleryDao.getMenuLabels.
 */
public class MenuLabel {
	
	private int id;
	private String menuName;
	/**
	 * The row's drawable; it is separate from position and is not written to the database here.
	 */
	private int iconResId;
	private int position;
	
	public String getMenuName() {
		return menuName;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public int getIconResId() {
		return iconResId;
	}

	public void setIconResId(int iconResId) {
		this.iconResId = iconResId;
	}	
	
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}	
	

}
