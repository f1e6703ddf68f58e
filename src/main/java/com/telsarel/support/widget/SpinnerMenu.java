/*
 * A menu strip inflated from spinner_menu whose item visibility and backgrounds follow the
 * attached page and the current selection. The constructor inflates the layout and looks up the
 * bars and item views. setPage stores the ActivityState and restyles the buttons. updateSelection
 * then chooses a branch by page type: album set, photo, or any other page handled as an album. The
 * play, move, set and details buttons carry string tags, and every click goes to one shared
 * SpinnerMenuClickListener. setMenuVisibility and updateSelection both read page, so setPage
 * should come first.
 */
package com.telsarel.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.app.ActivityState;
import com.telsarel.gallery3d.app.AlbumPage;
import com.telsarel.gallery3d.app.AlbumSetPage;
import com.telsarel.gallery3d.app.PhotoPage;
import com.telsarel.gallery3d.app.SafeBoxPage;
import com.telsarel.gallery3d.ui.SelectionManager;

public class SpinnerMenu extends LinearLayout {
	private Context context;
	private LayoutInflater inflater;
	ActivityState page;
	View.OnClickListener clickListener = new SpinnerMenuClickListener(this);

	private LinearLayout shareBar;
	private LinearLayout editBar;
	private LinearLayout albumBar;
	/**
	 * Set to albumBar at construction and never reassigned in this class; setMenuVisibility shows
	 * or hides it for photo pages.
	 */
	private LinearLayout currentBar;
	private LinearLayout detailsButton;
	private LinearLayout setButton;
	private LinearLayout moveButton;
	private LinearLayout playButton;
	private LinearLayout groupButton;
	/**
	 * albumSetBar, albumBar and currentBar are the alternative bars that setMenuVisibility chooses
	 * between.
	 */
	private LinearLayout albumSetBar;
	private TextView playLabel;
	private TextView moveLabel;
	private TextView setLabel;

	public SpinnerMenu(Context context,AttributeSet attrs){
		super(context,attrs);
		this.context = context;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initViews();
	}
	
	/**
	 * The order matters: both lookup steps need the inflated children, and selectDefaultBar needs
	 * the albumBar that bindMenuItems finds.
	 */
	private void initViews(){
		// attachToRoot is true, so the layout's children become children of this LinearLayout and
		// findViewById on this view finds them.
		inflater.inflate(R.layout.spinner_menu,this,true);
		bindBaseViews();
		bindMenuItems();
		selectDefaultBar();
	}
	
	private void bindBaseViews(){
		albumSetBar = (LinearLayout) findViewById(R.id.album_set_menu);
		editBar = (LinearLayout) findViewById(R.id.edit_button);
		shareBar = (LinearLayout) findViewById(R.id.share_button);
		editBar.setOnClickListener(clickListener);
		shareBar.setOnClickListener(clickListener);
	}
	
	/**
	 * Exactly one selected item shows the edit and share bars. Any other count, zero included,
	 * hands the decision to the page's updateMenu. This method itself only ever sets the bars
	 * VISIBLE.
	 */
	private void updateForAlbumSet(SelectionManager selection) {
        if (selection.getSelectedCount() == 1) {
            editBar.setVisibility(View.VISIBLE);
            shareBar.setVisibility(View.VISIBLE);
        } else {
            page.updateMenu();
        }
    }
	
	private void bindMenuItems(){
		albumBar = (LinearLayout) findViewById(R.id.album_menu);
		playButton = (LinearLayout) findViewById(R.id.play_button);
        moveButton = (LinearLayout) findViewById(R.id.move_button);
        setButton = (LinearLayout) findViewById(R.id.set_button);
        detailsButton = (LinearLayout) findViewById(R.id.details_button);
        playLabel = (TextView) findViewById(R.id.play_button_label);
        moveLabel = (TextView) findViewById(R.id.move_button_label);
        setLabel = (TextView) findViewById(R.id.set_button_label);
        playButton.setTag("play");
        playButton.setOnClickListener(clickListener);
        moveButton.setTag("move_to");
        moveButton.setOnClickListener(clickListener);
        setButton.setTag("set_to");
        setButton.setOnClickListener(clickListener);
        detailsButton.setTag("detials");
        detailsButton.setOnClickListener(clickListener);
        groupButton = (LinearLayout) findViewById(R.id.group_button);
        groupButton.setOnClickListener(clickListener);
	}
	
	/**
	 * With zero selected, every item is hidden. With one, every item shows. With two or more, only
	 * the move button stays and all labels are hidden; for example, 3 selected leaves moveButton
	 * VISIBLE and the rest GONE.
	 */
	private void updateForAlbum(SelectionManager selection) {
		if (selection.getSelectedCount() == 0)
			this.hideAllItems();
		else if (selection.getSelectedCount() == 1) {
			this.playButton.setVisibility(View.VISIBLE);
			this.moveButton.setVisibility(View.VISIBLE);
			this.setButton.setVisibility(View.VISIBLE);
			this.detailsButton.setVisibility(View.VISIBLE);
			this.playLabel.setVisibility(View.VISIBLE);
			this.moveLabel.setVisibility(View.VISIBLE);
			this.setLabel.setVisibility(View.VISIBLE);
		} else {
			this.playButton.setVisibility(View.GONE);
			this.moveButton.setVisibility(View.VISIBLE);
			this.setButton.setVisibility(View.GONE);
			this.detailsButton.setVisibility(View.GONE);
			this.playLabel.setVisibility(View.GONE);
			this.moveLabel.setVisibility(View.GONE);
			this.setLabel.setVisibility(View.GONE);
		}
	}
	   private void selectDefaultBar() {
	        currentBar = this.albumBar;
	    }
	   /**
	    * Photo pages always show every item and label; the selection argument is not read.
	    */
	   private void showAllItems(SelectionManager selection) {
	        playButton.setVisibility(View.VISIBLE);
	        moveButton.setVisibility(View.VISIBLE);
	        setButton.setVisibility(View.VISIBLE);
	        detailsButton.setVisibility(View.VISIBLE);
	        playLabel.setVisibility(View.VISIBLE);
	        moveLabel.setVisibility(View.VISIBLE);
	        setLabel.setVisibility(View.VISIBLE);

	    }

	    private void hideAllItems() {
	        playButton.setVisibility(View.GONE);
	        moveButton.setVisibility(View.GONE);
	        setButton.setVisibility(View.GONE);
	        detailsButton.setVisibility(View.GONE);
	        playLabel.setVisibility(View.GONE);
	        moveLabel.setVisibility(View.GONE);
	        setLabel.setVisibility(View.GONE);
	    }
	    /**
	     * Sets this view, then the bar for the page type: albumSetBar for album sets, currentBar
	     * for photos, and albumBar for anything else, a null page included.
	     */
	    public void setMenuVisibility(int v) {
	        this.setVisibility(v);

	        if (page instanceof AlbumSetPage) {
	            albumSetBar.setVisibility(v);
	        } else if (page instanceof PhotoPage) {
	            currentBar.setVisibility(v);
	        } else {
	            albumBar.setVisibility(v);
	        }
	    }
	    public void setPage(ActivityState page) {
	        this.page = page;
	        // Only an album's pictures are grouped (AlbumPage.groupBy).
	        groupButton.setVisibility(page instanceof AlbumPage && ((AlbumPage) page).clusterMenu
	                ? View.VISIBLE : View.GONE);
	        // Photo pages get half-transparent item backgrounds, and album and safe box pages get
	        // the common button background. Any other page keeps whatever backgrounds the items
	        // last had.
	        if (this.page instanceof PhotoPage) {
	            playButton.setBackgroundResource(R.drawable.half_transparent_bg);
            moveButton.setBackgroundResource(R.drawable.half_transparent_bg);
            setButton.setBackgroundResource(R.drawable.half_transparent_bg);
            detailsButton.setBackgroundResource(R.drawable.half_transparent_bg);
        } else if (this.page instanceof AlbumPage
                || this.page instanceof SafeBoxPage) {
            playButton.setBackgroundResource(R.drawable.button_common);
            moveButton.setBackgroundResource(R.drawable.button_common);
            setButton.setBackgroundResource(R.drawable.button_common);
            detailsButton.setBackgroundResource(R.drawable.button_common);
        }
    }

    /**
     * A null page, before setPage has run, hides the items. AlbumSetPage is tested first, then
     * PhotoPage, and every other page type falls to the album rules.
     */
    public void updateSelection(SelectionManager selection) {
        if (page == null) {
            hideAllItems();
        } else if (page instanceof AlbumSetPage) {
            updateForAlbumSet(selection);
        } else if (page instanceof PhotoPage) {
            showAllItems(selection);
        } else {
            updateForAlbum(selection);
        }
    }
}
