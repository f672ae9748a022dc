/*
 * Wires a screen's header to a side menu. It builds the SideMenu on the activity, hands it to
 * MenuController with the start position, sets the title font, and binds the menu and back-home
 * buttons. The context must be an Activity and rootView must contain txtTitle, btnMenu and
 * btnBackHome, or the casts or calls fail. isMenuShowing and closeMenu let the activity query and
 * hide that same menu.
 */
package com.veldemex.itclimited.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldemex.itclimited.R;
import com.sidemenu.SideMenu;

public class MenuHelper {
	
	private Context context;
	private View rootView;
	private SideMenu menu;
	
	/**
	 * startPosition equal to AppConstants.homePosition marks the home screen: the glance layout is
	 * shown and back-home does nothing.
	 */
	public MenuHelper(Context context, View rootView, final int startPosition){
		this.context = context;
		this.rootView = rootView;
		setupMenu(startPosition);
	}
	
	private void setupMenu(final int startPosition) {
		menu = new SideMenu((Activity) context);
		menu.setMenuLayout(R.layout.layout_menu_list);
		new MenuController(context, menu, startPosition);
		TextView textTitle = (TextView) rootView.findViewById(R.id.txtTitle);
		// The font is loaded again from the assets folder on each setup.
		textTitle.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/times.ttf"));
		
		Button btnMenu = (Button) rootView.findViewById(R.id.btnMenu);
		btnMenu.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				menu.toggle();
			}
		});
		
		Button btnBackHome = (Button) rootView.findViewById(R.id.btnBackHome);
		btnBackHome.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				// Off the home screen, back-home sets result code 90 with an empty intent and
				// finishes the activity, returning to the activity that started it.
				if(startPosition != AppConstants.homePosition){
					Intent resultIntent = new Intent();
					((Activity)context).setResult(90, resultIntent);
					((Activity)context).finish();
				}
			}
		});
		
		LinearLayout layoutGlance = (LinearLayout) rootView.findViewById(R.id.layoutGlance);
		// layoutGlance is optional; a layout without it is simply skipped.
		if(startPosition == AppConstants.homePosition && layoutGlance != null){
			layoutGlance.setVisibility(View.VISIBLE);
		}			
	}
	
	public boolean isMenuShowing(){
		return menu.isMenuShowing();
	}

	public void closeMenu() {
		menu.hideMenu();
	}
}
