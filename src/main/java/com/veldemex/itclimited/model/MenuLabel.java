package com.veldemex.itclimited.model;

/**
 * A menu entry; Position decides the order returned by GalleryDao.getMenuLabels.
 */
public class MenuLabel {
	
	private int id;
	private String menuName;
	/**
	 * index is separate from position and is not written to the database here.
	 */
	private int index;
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

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}	
	
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}	
	

}
