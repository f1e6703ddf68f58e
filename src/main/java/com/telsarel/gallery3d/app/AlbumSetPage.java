/*
 * Drives an album-set screen that holds a net album tab and a local album tab inside one GL root,
 * switching which tab's view, adapter and action bar are live. onCreate reads which_page and
 * type_page from the bundle and builds components and views before the data sources, since each
 * adapter is attached to its tab's view. onResume and onPause then resume and pause only the
 * current tab. Clicks flow through onItemClick, which opens album pages, nested album-set pages or
 * the create and sign-in flows, while long clicks and the selection listener drive selection mode
 * and the tools bar icons. Sign-in goes through AlbumSetPage$MyCall and WupHandler, and replies
 * come back to onSuccess and onError, which post messages to the page handler.
 */
package com.telsarel.gallery3d.app;

import P.LoginRsp;
import P.UpdateRsp;
import P.UserInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.android.gallery3d.common.Utils;
import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.app.circle.CreateCircleActivity;
import com.telsarel.gallery3d.data.LocalAlbumSet;
import com.telsarel.gallery3d.data.LocalAlbumSet$AlbumSetInfo;
import com.telsarel.gallery3d.data.MediaSet;
import com.telsarel.gallery3d.data.MediaSet$SyncListener;
import com.telsarel.gallery3d.data.Path;
import com.telsarel.gallery3d.provider.AlbumProvider;
import com.telsarel.gallery3d.provider.AlbumStore.LoginAccountsColumns$Action;
import com.telsarel.gallery3d.provider.AlbumStore.LoginAccountsColumns$Album;
import com.telsarel.gallery3d.provider.database.UserInfoDataBase;
import com.telsarel.gallery3d.ui.ActionExecutor;
import com.telsarel.gallery3d.ui.ActionExecutor$ProgressListener;
import com.telsarel.gallery3d.ui.AlbumSetDetailDialog;
import com.telsarel.gallery3d.ui.AlbumSetView;
import com.telsarel.gallery3d.ui.BaseModel;
import com.telsarel.gallery3d.ui.CreateFolderDialog;
import com.telsarel.gallery3d.ui.DetailsHelper;
import com.telsarel.gallery3d.ui.GLView;
import com.telsarel.gallery3d.ui.GuideAttentionDialog;
import com.telsarel.gallery3d.ui.HighlightDrawer;
import com.telsarel.gallery3d.ui.ListDrawer;
import com.telsarel.gallery3d.ui.NetAlbumSetView;
import com.telsarel.gallery3d.ui.PositionRepository;
import com.telsarel.gallery3d.ui.ProgressLayout;
import com.telsarel.gallery3d.ui.RenameDialog;
import com.telsarel.gallery3d.ui.SelectionManager;
import com.telsarel.gallery3d.ui.SelectionManager$SelectionListener;
import com.telsarel.gallery3d.ui.StaticBackground;
import com.telsarel.gallery3d.ui.SynchronizedHandler;
import com.telsarel.gallery3d.ui.TopMenu;
import com.telsarel.gallery3d.util.SqlDataHalper;
import com.telsarel.gallery3d.util.UploadDownloadImageManager;
import com.telsarel.http.Statistics;
import com.telsarel.net.wup.WupHandler;
import com.telsarel.net.wup.WupResult;
import com.telsarel.support.widget.AlbumSetPageAction;
import com.telsarel.support.widget.ImagePickerAction;
import com.telsarel.support.widget.SpinnerMenu;
import com.telsarel.support.widget.TencentActionBar;
import com.telsarel.support.widget.TolaToolsBar;
import com.tencent.Ttauth.TencentWeiboOpen;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Album set page with two tabs that share parallel arrays of length 2 (views, mediaSets,
 * dataAdapters, mediaPaths, pageActions, topMenus). Index 0 is the net tab and index 1 is the local
 * tab, and currentTab picks which entry is live.
 */
public class AlbumSetPage extends ActivityState
        implements EyePosition$EyePositionListener, MediaSet$SyncListener,
        SelectionManager$SelectionListener, WupResult, AlbumSetPage$ScanListener {
	private static final String TAG = "AlbumSetPage";

    public static int TYPE_LOCAL = 1;
    
    /**
     * Compared with the hide flag in updateToolsIcons; a value of 0 picks the hide icon and tag.
     */
    public static int SELECT_NONE = 0;

    /**
     * Value 1, used as the flag value loadAlbumPaths writes and as the rename flag that gives the
     * cancel-merge button in updateToolsIcons.
     */
    private static int REFRESH_MODE = 1;

    /**
     * Value 0, written by resetAlbumPaths to each merged folder and read in updateToolsIcons as
     * nothing renamable.
     */
    public static int SELECT_EMPTY = 0;

    /**
     * Cleared on each onCreate; nothing else in this class reads or sets it.
     */
    public static boolean needsRefresh = false;

    /**
     * Request code whose result may carry receive_path and then open the album holding that
     * folder, as handled in onStateResult.
     */
    private static final int REQUEST_CREATE = 4;

    /**
     * Every page this class starts uses request code 1, so all their results land in this case of
     * onStateResult, which rebinds the position listener.
     */
    private static final int REQUEST_DETAIL = 1;

    /**
     * True from onResume until onPause.
     */
    boolean active = false;

    // Set when a touch goes down on the page; AlbumSetPageView clears it on release.
    boolean pendingUpdate;

    protected SelectionManager selectionManager;

    Context context;

    ActionExecutor actionExecutor;
    StaticBackground background;

    ListDrawer listDrawer;
    AlbumSetPageAction pageActions[] = new AlbumSetPageAction[2];
    private ImagePickerAction mImagePickerAction;
    private TencentActionBar mActionBar;
    DetailsHelper detailsHelper;

    private CreateFolderDialog folderDialog;

    boolean detailsMode;

    int slotViewTop;
    int layoutHeight;
    /**
     * Stays -1 until a source init reads action_id; Bundle.getInt gives 0 when the key is absent.
     * It is forwarded to album pages opened from onItemClick.
     */
    private int actionId = -1;

    private SharedPreferences albumPrefs = null;

    /**
     * Holds the load futures: a tab switch cancels the other tab's future, and onPause cancels and
     * drops both.
     */
    PageSession pageSession = new PageSession(this);

    private boolean albumsChanged = false;

    /**
     * Overwritten in onCreate from type_page; a bundle without that key yields 0, the net tab.
     */
    int currentTab = 1;
    int previousTab = 0;

    private View.OnClickListener selectClickListener = new SelectClickListener(this);

    ActionExecutor$ProgressListener deleteListener = new DeleteProgressListener(this);
    ActionExecutor$ProgressListener copyListener = new CopyProgressListener(this);
    ActionExecutor$ProgressListener renameListener = new RenameProgressListener(this);

    final AlbumSetPageView glRoot = new GLRootHolder(this);

    /**
     * Set to 8 in onStateResult; the next onResume scrolls the current view to the adapter's
     * current index and sets it back to 0.
     */
    private int pendingSwitchType = 0;

    /**
     * Only the difference is used: switchToLocalTab scrolls the root to scrollEnd - scrollStart,
     * while the net tab scrolls to 0.
     */
    int scrollStart;
    int scrollEnd;

    HighlightDrawer highlightDrawer;
    TopMenu[] topMenus = new TopMenu[2];
    private View.OnClickListener menuClickListener = new MenuClickListener(this);

    ProgressLayout progressLayout;
    EyePosition eyePosition;

    private Vibrator vibrator;

    /**
     * Eye-position values, written under the render-thread lock by onEyePositionChanged.
     */
    float pinchX;
    float pinchY;
    float pinchScale;

    WupHandler wupHandler;
    UserInfo currentUser;
    SharedPreferences userPrefs;
    private UserInfoDataBase userInfoDb;
    /**
     * True means sign-in is still needed: loadUserInfo sets it when no stored user exists, and
     * setLoggedIn passes it straight to setNeedLogin.
     */
    boolean loggedIn = false;
    /**
     * Passed to the Tencent login in onItemClick; its success path writes currentUser and loggedIn
     * on this page.
     */
    public AlbumSetPage$MyCall loginCallback = new AlbumSetPage$MyCall(this);

    /**
     * True while the local tab is shown; toggleDetailView flips it and starts the page-switch
     * animation.
     */
    private boolean localShown;

    /**
     * Created last in onCreate, so messages can only be posted once onCreate has run.
     */
    SynchronizedHandler handler;

    private TolaToolsBar toolsBar;

    private String[] mediaPaths = new String[2];
    AlbumSetView views[] = new AlbumSetView[2];
    MediaSet mediaSets[] = new MediaSet[2];
    BaseAlbumSetDataAdapter dataAdapters[] = new BaseAlbumSetDataAdapter[2];
    /**
     * Read from which_page; values 1, 6, 7 and 9 make this a picker page.
     */
    private int pageType;

    SpinnerMenu spinnerMenu;
    /**
     * Read from get-album; when set, clicking a leaf album returns its path as the activity result
     * and finishes, and long press does nothing.
     */
    private boolean fromGetAlbum;

    MenuItem filterItem;

    boolean localAlbumShow;

    /**
     * Drops the highlight and any pending create press, then redraws the current tab so the
     * highlight disappears.
     */
    final void clearSelection() {
        selectionManager.setHighlightPath(null);
        selectionManager.setCreatePressed(false);
        views[currentTab].invalidate();
    }

    // Page types that only pick photos and show no album actions.
    final boolean isPickerPage() {
        return pageType == 1
                || pageType == 6
                || pageType == 7
                || pageType == 9;
    }

    /**
     * Builds one top menu per tab, both collapsed; they need selectionManager, so onCreate runs
     * this after initComponents.
     */
    private void createTopMenus() {
        Activity activity = (Activity) galleryContext;
        topMenus[0] = new TopMenu(activity, selectionManager, 4);
        topMenus[1] = new TopMenu(activity, selectionManager, 0);
        topMenus[0].collapse();
        topMenus[1].collapse();
    }

    /**
     * Only the local tab gets the select listener on the menu's left button; the net tab is given
     * null.
     */
    private void updateTopMenu() {
        View.OnClickListener selectClick = null;
        if(currentTab == 1)
            selectClick = selectClickListener;
        topMenus[currentTab].resetState();
        topMenus[currentTab].setContentClickListener(menuClickListener);
        topMenus[currentTab].setLeftClickListener(selectClick);
    }

    /**
     * pageActions itself is always an array, but on picker pages its entries stay null, so the
     * picker branch has to be checked first.
     */
    final void refreshActionMenu() {
        if (isPickerPage()) {
            if (mImagePickerAction != null)
                mImagePickerAction.updateSelectionText(selectionManager);
        } else {
            if (pageActions != null)
                pageActions[currentTab].updateSelectionView();
        }
    }

    /**
     * Picker pages get a single picker action, and pageActions stays filled with nulls. Other pages
     * get one action per tab, with the tab index passed in. The progress layout and action bar
     * must already be in the activity layout.
     */
    private void initActionViews() {
        progressLayout = (ProgressLayout) 
        		((Activity) galleryContext).findViewById(R.id.progress_layout);
        mActionBar = (TencentActionBar) 
        		((Activity) galleryContext).findViewById(R.id.tencent_ActionBar);
        if (isPickerPage()) {
            mImagePickerAction = new ImagePickerAction(null, galleryContext, this, pageType);
        } else {
            for (int i = 0; i < pageActions.length; ++i) {
                pageActions[i] = new AlbumSetPageAction(galleryContext, this, selectionManager, i);
            }
        }
    }

    /**
     * Locks the activity to portrait and rebuilds the action bar with only the current tab's
     * action or the picker action. It needs mActionBar from initActionViews and runs on resume and
     * on every tab switch.
     */
    private void setupActionBar() {
        ((Activity) galleryContext).setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mActionBar.removeAll();
        mActionBar.setVisibility(View.VISIBLE);
        if (isPickerPage()) {
            if (mImagePickerAction != null) {
                mActionBar.addAction(mImagePickerAction);
            }
        } else {
            if (pageActions != null) {
                mActionBar.addAction(pageActions[currentTab]);
                pageActions[currentTab].updateSelectionView();
            }
        }
    }

    /**
     * selectionManager is built first because the list drawer and action executor take it. On
     * picker pages only the local view is created and views[0] stays null.
     */
    private void initComponents() {
        selectionManager = new SelectionManager(galleryContext, true);
        selectionManager.setSelectionListener(this);
        folderDialog = new CreateFolderDialog((Context) galleryContext
                , this, MediaSet.tolaDir + "/");
        background = new StaticBackground(galleryContext.getAndroidContext());
        // The background is added to the root before either album view.
        glRoot.addComponent(background);
        listDrawer = new ListDrawer((Context) galleryContext,
                selectionManager);
        actionExecutor = new ActionExecutor(galleryContext, selectionManager);
        if(!isPickerPage()) {
        	initNetSetView();
        }
        initAlbumSetView();
       
    }

    /**
     * Builds the local grid from Config$AlbumSetPage and registers it with the root; it must exist
     * before initLocalSource attaches its adapter.
     */
    private void initAlbumSetView() {
        Config$AlbumSetPage config = Config$AlbumSetPage
                .get((Context) galleryContext);
        views[1] = new AlbumSetView(galleryContext, listDrawer,
                config.slotViewSpec, config.labelSpec, pageType,this);
        glRoot.addComponent(views[1]);
        views[1].setListener(new AlbumSetHiddenListener(this));
    }
     
    /**
     * Same as initAlbumSetView for the net tab, using NetAlbumSetView and its own config.
     */
    private void initNetSetView() {
    	Config$NetAlbumSetPage config = 
    			Config$NetAlbumSetPage.get((Context)galleryContext);
        views[0] = new NetAlbumSetView(galleryContext, listDrawer, 
        		config.slotViewSpec, config.labelSpec, pageType, this);
        glRoot.addComponent(views[0]);
        views[0].setListener(new AlbumSetSimpleListener(this));
    }

    /**
     * Gives the current view a position provider backed by the shared PositionRepository;
     * onStateResult calls it again when an album page returns.
     */
    private void bindPositionListener() {
        PositionRepository repository = PositionRepository.getInstance(galleryContext);
        views[currentTab].setPositionProvider(new DetailsPositionListener(
                this, repository
        ));
    }

    /**
     * Leaves details mode by hiding the details helper and putting the plain list drawer back on
     * the current view.
     */
    private void exitDetails() {
        detailsMode = false;
        detailsHelper.hide();
        views[currentTab].setDrawer(listDrawer);
        views[currentTab].invalidate();
    }

    /**
     * Both views come from the activity layout and are used by setupToolsBar, exitSelectionMode
     * and the menu checks.
     */
    private void findBottomViews() {
        spinnerMenu = (SpinnerMenu)((Activity) galleryContext
        		).findViewById(R.id.open_menu);
        toolsBar = (TolaToolsBar)((Activity) galleryContext)
        		.findViewById(R.id.tools_bar);
    }

    /**
     * Picker pages leave the tools bar and spinner unbound.
     */
    private void setupToolsBar() {
        if (!isPickerPage()) {
            spinnerMenu.setPage(this);
			toolsBar.setupBar(galleryContext, 4,
            		toolsClickListener);
        }
    }
    
    /**
     * Flags are ANDed across the selection: the hide button offers unhide only when every selected
     * album is hidden. For example, hidden values 1, 1, 0 give canDel 0 (hide). An empty selection
     * forces both flags to 0. The cast assumes the current tab holds a LocalAlbumSet.
     */
    final void updateSelectionBar() {
        ArrayList<Path> selectedPathList = selectionManager.getSelected(false);
        int canRename = 1, canDel = 1;
        LocalAlbumSet$AlbumSetInfo info;
        for (Path p : selectedPathList) {
        	info = ((LocalAlbumSet)mediaSets[currentTab]).getAlbumInfo(p.getFolderPath());
            canDel &= info.hidden;
            canRename &= info.canRename;
        }
        // The loop never runs on an empty selection, so without this both flags would stay 1.
        if (selectedPathList.size() == 0) {
        	canDel = 0;
            canRename = 0;
        }
        
        updateToolsIcons(canDel, canRename);
        toolsBar.updateByCount(selectedPathList.size());
    }
    
    /**
     * userPrefs is set only here; both callers run it when the net tab becomes current, which is
     * where the login flow that reads userPrefs starts.
     */
    private void initWupAndPrefs() {
    	wupHandler = WupHandler.getInstance();
        userPrefs = context.getSharedPreferences("user_preference", 0);
    	loadUserInfo();
	}
    
    /**
     * With no stored user the page is marked as needing sign-in; otherwise the stored user becomes
     * currentUser and its id is copied to WupHandler.guid. setLoggedIn touches views[currentTab],
     * so the views must already exist.
     */
    private void loadUserInfo(){
        userInfoDb = UserInfoDataBase.getInstance(galleryContext.getAndroidContext()); 
        UserInfo user = userInfoDb.getCurrentUser();
        if(user == null){
  		  setLoggedIn(true);
  	    }else {
  		  setLoggedIn(false);
  		  currentUser = user;
  		  WupHandler.guid = currentUser.getId();
  	    }
    }
    
    /**
     * Gives the on-screen center of slot index as the view's global offset plus the slot center
     * minus the scroll. Example: global left 0, slot left 100 and right 300, scroll X 40 gives x =
     * 0 + 200 - 40 = 160. Positions are saved to the repository before the rect is read.
     */
    private void computeAlbumCenter(int index, int centerXY[]) {
        Rect global = new Rect();
        glRoot.getBoundsOf(views[currentTab], global);
        views[currentTab].savePositions(
                PositionRepository.getInstance(galleryContext));

        Rect rect = views[currentTab].getSlotRect(index);
        int viewCenterX = views[currentTab].getScrollX();
        int viewCenterY = views[currentTab].getScrollY();
        centerXY[0] = global.left + (rect.left + rect.right) / 2 - viewCenterX;
        centerXY[1] = global.top + (rect.top + rect.bottom) / 2 - viewCenterY;
    }

    /**
     * Half of what is left of limit after diff, never below 0. Example: limit 500 and diff 200
     * give 150; diff 600 gives (500 - 600) / 2 = -50, clamped to 0.
     */
    static int clampHalfDiff(int diff, int limit) {
        return Math.max(0, (limit - diff) / 2);
    }

    /**
     * Reads media-path, resolves the local media set and binds a new AlbumSetDataAdapter to
     * views[1], with its loading listener created for tab index 1. It also overwrites actionId
     * from action_id.
     */
    private void initLocalSource(Bundle data) {

        mediaPaths[1] = data.getString("media-path");
        actionId = data.getInt("action_id");
        mediaSets[1] = galleryContext.getDataManager()
                .getMediaSet(mediaPaths[1],null);
        dataAdapters[1] = new AlbumSetDataAdapter(galleryContext,
        		mediaSets[1], 128,
                albumPrefs, (AlbumSetView)views[1], false, pageType);
        dataAdapters[1].setLoadingListener(new AlbumDataListener(this, 1));
        views[1].setModel((BaseModel)dataAdapters[1]);
        views[1].setDataAdapter(dataAdapters[1]);
    }
    
    /**
     * Net counterpart of initLocalSource: reads net_media_path and binds a NetAlbumSetDataAdapter
     * to views[0]; actionId is read from the same key again.
     */
    private void initNetSource(Bundle data) {
    	mediaPaths[0] = data.getString("net_media_path");
    	actionId = data.getInt("action_id");
    	mediaSets[0] = galleryContext.getDataManager()
                .getMediaSet(mediaPaths[0], null);
    	dataAdapters[0] = new NetAlbumSetDataAdapter(galleryContext,
        		mediaSets[0], 128,
                albumPrefs, (NetAlbumSetView)views[0], false, pageType);
    	dataAdapters[0].setLoadingListener(new AlbumDataListener(this, 0));
        views[0].setModel((BaseModel)dataAdapters[0]);
        views[0].setDataAdapter(dataAdapters[0]);
    }

    /**
     * The net source is skipped on picker pages, matching the missing net view. The selection
     * source comes from the current tab's set, so currentTab must be set before this runs.
     */
    private void initSources(Bundle data) {
    	if (!isPickerPage()) {
        	initNetSource(data);
    	}
    	initLocalSource(data);
        selectionManager.setSourceMediaSet(mediaSets[currentTab]);
        selectionManager.setAutoLeaveSelectionMode(true);
    }

    /**
     * Highlights the album at index; a missing set gives a null path, which clears the highlight.
     */
    final void selectAlbumAt(int index){
    	if(spinnerMenu != null) {
    		isMenuShowing();
    	}
        MediaSet targetSet = dataAdapters[currentTab].getMediaSet(index);
        Path p = (targetSet == null ? null : targetSet.getPath());
        selectionManager.setHighlightPath(p);
        views[currentTab].invalidate();
    }

    /**
     * Opens the rename dialog for the first selected set only when its folder info exists;
     * selection mode is left either way.
     */
    @Override
    public void renameSelectedAlbum() {
        MediaSet targetSet = (MediaSet) selectionManager.getSelectedItems().getFirst();
        Path target = (targetSet == null ? null : targetSet.getPath());
        LocalAlbumSet$AlbumSetInfo info =  
        	(targetSet == null ? null :
        	 ((LocalAlbumSet) mediaSets[currentTab]).getAlbumInfo(target.getFolderPath()));
        if (target != null && info != null) {
            new RenameDialog(galleryContext.getAndroidContext(), this).show(R.layout.rename_dialog,
                    targetSet.getName(), targetSet);
        }
        exitSelectionMode();
    }

    public void startCopyOperation() {
        actionExecutor.startAction(R.id.action_confirm_delete,
                R.string.delete_folders, -1, copyListener, null,
                1, this);
    }

    public void reloadData() {
        this.dataAdapters[currentTab].reloadData();
    }
    
    /**
     * Request 1 rebinds positions after an album page returns, request 2 opens the safe box when
     * the result is -2, and REQUEST_CREATE is handled below.
     */
    @Override
    protected void onStateResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_DETAIL:
                bindPositionListener();
                break;
            case 2:
                if (resultCode == -2) {
                    openSafeBox();
                }
                break;

            case REQUEST_CREATE:
            	// Album observers are notified for every REQUEST_CREATE result, on either tab.
            	galleryContext.getContentResolver().notifyChange(LoginAccountsColumns$Album.uri, null);
            	if(currentTab != 0) {
            		if (resultCode == 5) {
            			// Example: receive_path /sdcard/Tola/Trip/IMG_1.jpg is lowercased and cut
            			// at its last slash to /sdcard/tola/trip, the folder whose album is opened
            			// next.
            			String sourceDstPath = data.getStringExtra("receive_path");
            			if (sourceDstPath != null) {
            				int index = sourceDstPath.toLowerCase().
            						lastIndexOf("/");
            				sourceDstPath = sourceDstPath.toLowerCase()
            					.substring(0, index);
            				LocalAlbumSet mSets = (LocalAlbumSet) mediaSets[currentTab];
            				Path albumSource = null;
            				Bundle outData = new Bundle(getData());
            				// Renamable folders are mapped through findAlbumContaining when one exists. In
            				// every case, the child id is the hashCode of the folder string that
            				// gets stored.
            				if (mSets.getAlbumInfo(sourceDstPath).canRename == 1) {
            					String name = mSets.findAlbumContaining(sourceDstPath);
            					if (name != null) {
            						int hashId = name.hashCode();
            						albumSource = Path.fromString("/local/all").getChild(hashId);
            						albumSource.setFolderPath(name);
            					} else {
            						int hashId = sourceDstPath.hashCode();
            						albumSource = Path.fromString("/local/all").getChild(hashId);
            						albumSource.setFolderPath(sourceDstPath);
            					}
            				} else {
            					int hashId = sourceDstPath.hashCode();
        						albumSource = Path.fromString("/local/all").getChild(hashId);
        						albumSource.setFolderPath(sourceDstPath);
            				}
            				
            				// cluster-menu is true only when no AlbumPage is on the state stack
            				// yet.
            				outData.putString("media-path", albumSource.toString());
            	            outData.putBoolean("cluster-menu",
            	            		!galleryContext.getStateManager().hasStateClass(AlbumPage.class));
            	            outData.putInt("which_page", pageType);
            				galleryContext.getStateManager().startStateForResult(AlbumPage.class, 1,
                        			outData);
            			}
            		} else if (resultCode == -1) {
            			// A -1 result tagged type_page 8 on the local tab resets the view and
            			// leaves pendingSwitchType for onResume to scroll to the adapter's current
            			// index.
            			if (data != null && data.getIntExtra("type_page", 0)
            					== 8) {
            				if(currentTab == 1) {
            					pendingSwitchType = 8;
            					views[currentTab].reset();
            				}
            			}
            		}
            	}
                break;
        }
    }

    /**
     * Starts the merge action with newPath as its argument and renameListener for progress, then
     * reports the rename event.
     */
    public void startRenameOperation(String newPath) {
    	this.actionExecutor.startAction(2130837872, 
    			R.string.merge, R.string.merge_comp,
            		renameListener, newPath, 1, this);
    	Statistics.getInstance(galleryContext.getAndroidContext()).report(Statistics.EVENT_RENAME_ALBUM);
    }

    /**
     * Starts loading the albums of the given tab if they are still waiting to load.
     */
    public void onLoadStateChanged(int type) {
        switch (type) {
            case 1:
                // Only a PENDING adapter moves on: for either tab it is marked
                // DATA_LOADING_FOR_LOCAL and its view and adapter resume, while other states are
                // left alone.
                if (dataAdapters[1].getLoadState()
                		== BaseAlbumSetDataAdapter.DATA_LOAD_PENDING) {
                    dataAdapters[1].setLoadState(
                    		BaseAlbumSetDataAdapter.DATA_LOADING_FOR_LOCAL);
                    views[1].resume();
                    dataAdapters[1].resume();
                }
                break;
            case 0:
            	if (dataAdapters[0].getLoadState()
                		== BaseAlbumSetDataAdapter.DATA_LOAD_PENDING) {
            		dataAdapters[0].setLoadState(BaseAlbumSetDataAdapter.DATA_LOADING_FOR_LOCAL);
            		views[0].resume();
            		dataAdapters[0].resume();
            	}
            	break;
        }
    }

    public void reloadAdapter() {
        dataAdapters[currentTab].refresh();
    }

    /**
     * Flips which tab is shown and lets the root animate the switch; currentTab itself changes in
     * switchToLocalTab and switchToNetTab.
     */
    public void toggleDetailView() {
        localShown = !localShown;
        glRoot.startPageSwitch(localShown);
    }

    /**
     * The root and the net tab are paused and tab 0's future cancelled first, so nothing from the
     * net tab keeps loading while selection, bars and menus are rebuilt for tab 1.
     */
    public void switchToLocalTab() {
        currentTab = 1;
        localShown = true;
        glRoot.pause();
        views[0].pause();
        if (dataAdapters != null) {
        	dataAdapters[0].pause();
        }
        if (pageSession.getFuture(0) != null) {
        	pageSession.getFuture(0).cancel();
        }
        selectionManager.setSourceMediaSet(mediaSets[1]);
        setupActionBar();
        updateTopMenu();
        refreshActionMenu();
        setupToolsBar();
        glRoot.resume();
        glRoot.setScrollX(scrollEnd - scrollStart);
        // In this class DATA_LOADING_FOR_LOCAL is only set next to a resume in onLoadStateChanged,
        // so an adapter already in that state is marked finished instead of resumed a second time.
        if(dataAdapters[1].getLoadState()
        		!= BaseAlbumSetDataAdapter.DATA_LOADING_FOR_LOCAL) {
        	views[1].resume();
        	dataAdapters[1].resume();
        } else {
            dataAdapters[currentTab].setLoadState(BaseAlbumSetDataAdapter.DATA_LOAD_FINISH);
        }
        views[1].invalidate();
    }

    /**
     * Mirror of switchToLocalTab for tab 0, except that the root scrolls to 0 and the stored user
     * is reloaded at the end.
     */
    public void switchToNetTab() {
    	currentTab = 0;
    	localShown = false;
    	glRoot.pause();
    	views[1].pause();
    	if (dataAdapters != null) {
    		dataAdapters[1].pause();
    	}
        if (pageSession.getFuture(1) != null) {
        	pageSession.getFuture(1).cancel();
        }
        selectionManager.setSourceMediaSet(mediaSets[0]);
        setupActionBar();
        updateTopMenu();
        refreshActionMenu();
        setupToolsBar();    
        glRoot.resume();
        glRoot.setScrollX(0);
        if(dataAdapters[0].getLoadState()
        		!= BaseAlbumSetDataAdapter.DATA_LOADING_FOR_LOCAL) {
        	views[0].resume();
        	dataAdapters[0].resume();
        } else {
            dataAdapters[currentTab].setLoadState(BaseAlbumSetDataAdapter.DATA_LOAD_FINISH);
        }
        views[0].invalidate();
        initWupAndPrefs();
    }
    
    /**
     * Returns the hidden flag from the folder info. It assumes the current tab holds a
     * LocalAlbumSet.
     */
    public int getAlbumFlags(Path albumPath) {
        return ((LocalAlbumSet) mediaSets[currentTab]).
        		getAlbumInfo(albumPath.getFolderPath()).hidden;
    }

    /**
     * Back closes one thing at a time in this order: expanded top menu, spinner, details,
     * selection mode. Only then does the page stop loading, save positions and leave.
     */
    @Override
    public void onBackPressed() {
        if (topMenus[currentTab].isExpanded()) {
            topMenus[currentTab].collapse();
        } else if (spinnerMenu != null
        		&& spinnerMenu.getVisibility() == View.VISIBLE) {
        	spinnerMenu.setMenuVisibility(View.GONE);
        } else if (detailsMode) {
            exitDetails();
        } else if (selectionManager.inSelectionMode()) {
            if (selectionManager.inSelectAllMode()) {
                selectionManager.deselectAll();
                topMenus[currentTab].setIndicatorChecked(selectionManager.isAllSelected());
            }
            exitSelectionMode();
        } else {
            dataAdapters[currentTab].cancelLoading();
            views[currentTab].savePositions(PositionRepository.getInstance(galleryContext));
            if (!isPickerPage()) {
            	((Activity) galleryContext).getSharedPreferences(Gallery.PREF_SHOW_NET_ALBUM, 0).edit()
                		.putBoolean(Gallery.PREF_SHOW_NET_ALBUM, currentTab == 0).commit();
            }
            super.onBackPressed();
        }
    }

    /**
     * Cancel merge: takes the album of the path out of the local albums and off the list; a merged
     * album's folders become albums of their own again and its merge record is deleted.
     */
    public void removeAlbumSet(Path path) {
        LocalAlbumSet mSets = (LocalAlbumSet) mediaSets[currentTab];
        // The index comes back from removing the album and is handed to the adapter's remove task
        // at the end.
        int index = mSets.removeAlbumByPath(path.getFolderPath());
        // resetAlbumPaths reads the merged folders, so it runs before deleteAlbum drops the merge
        // record.
        resetAlbumPaths(path);
        mSets.deleteAlbum(path.getFolderPath(), mSets.getNonMergedAlbum(path.getFolderPath()));
        AlbumSetDataAdapter adapter = (AlbumSetDataAdapter) dataAdapters[currentTab];
        adapter.executeAndWait(new AlbumSetRemoveTask(adapter, path.getFolderPath(), index));
    }

    /**
     * The action bar's button: it leaves selection mode, or the picker; otherwise it loads the
     * local albums again (tab 1) or creates a shared album, or signs in first (tab 0).
     */
    public void onActionBarClick() {
        if (selectionManager.inSelectionMode()) {
            exitSelectionMode();
        } else if (isPickerPage()) {
            onBackPressed();
        } else if (currentTab == 1) {
            dataAdapters[currentTab].refresh();
        } else {
            // A create press together with index -1 is what onItemClick treats as the create
            // request.
            selectionManager.setCreatePressed(true);
            onItemClick(-1);
        }
    }

    public void updateAlbumFlag(Path path, int type) {
        ((LocalAlbumSet) mediaSets[currentTab]).
        		setAlbumFlag(path.getFolderPath(), 0, type);
    }

    /**
     * Turns on multi-select with checkboxes, then refreshes and shows the tools bar; the top
     * menu's left button is cleared until exitSelectionMode sets it back.
     */
    @Override
    public void enterSelectionMode() {
        selectionManager.setSingleSelect(false);
        selectionManager.setShowCheckBox(true);

        selectionManager.enterSelectionMode();
        updateSelectionBar();
        toolsBar.setVisibility(View.VISIBLE);
        topMenus[currentTab].setLeftClickListener(null);
    }

    /**
     * May run outside selection mode: the mode is only left when active, and the bars and menus
     * are reset either way.
     */
    @Override
    public void exitSelectionMode() {

        if (selectionManager.inSelectionMode()) {
            selectionManager.leaveSelectionMode();
        }
        toolsBar.setVisibility(View.GONE);
        spinnerMenu.setMenuVisibility(View.GONE);
        // The pending-change check reads the local adapter at index 1 whatever tab is current, and
        // Gallery.skipRefresh suppresses the apply.
        if (!Gallery.skipRefresh &&
        		!dataAdapters[1].hasPendingChange()) {
            dataAdapters[currentTab].applyPendingChange();
        }
        topMenus[currentTab].restoreClickListeners();
        refreshActionMenu();
        topMenus[currentTab].setLeftClickListener(selectClickListener);
    }

    /**
     * Routes a slot click: index -1 is the create button, and any other index is an album of the
     * current tab's adapter.
     */
    public void onItemClick(int index) {
    	Class<?> clazz;
        if (currentTab == 0) {
            clazz = NetAlbumPage.class;
        } else {
            clazz = AlbumPage.class;
        }
        // Create requests only count outside selection mode, and the flag is cleared here so one
        // press starts one create.
        if (index == -1 &&
        		selectionManager.isCreatePressed()
        		&& !selectionManager.inSelectionMode()) {

        	selectionManager.setCreatePressed(false);
            views[currentTab].invalidate();

            switch (currentTab) {
                case 0:
                    // loggedIn true means sign-in is needed, so the Tencent login starts with
                    // loginCallback; a signed-in user goes straight to CreateCircleActivity.
                    if (loggedIn) {
                        galleryContext.getContentResolver()
                        	.notifyChange(LoginAccountsColumns$Action.uri, null);
                        TencentWeiboOpen.a((Context)galleryContext)
                        	.a((Context)galleryContext, loginCallback);
                    } else {
                        Intent circleIntent = new Intent();
                        circleIntent.setClass(context, CreateCircleActivity.class);
                        context.startActivity(circleIntent);
                    }
                    break;
                case 1:
                    if(!folderDialog.isShowing())
            			folderDialog.show(R.layout.newfolder_dialog);
                    break;
            }
        } else if (index != -1) {
        	if(spinnerMenu != null) {
        		isMenuShowing();
        	}
            MediaSet targetSet = dataAdapters[currentTab].getMediaSet(index);
            if (targetSet != null) {
                // Empty albums skip the center and cluster data: outside selection mode they open
                // with empty-name, inside it they are only selected.
                if (targetSet.getMediaItemCount() == 0) {

                    if (!selectionManager.inSelectionMode()) {
                        Bundle data = new Bundle(getData());
                        data.putString("media-path", targetSet.getPath().toString());
                        // Example: the local tab on picker page type 6 passes 6, a plain local tab
                        // passes 0, and the net tab passes 10.
                        data.putInt("which_page", currentTab == 1
                        		&& isPickerPage() ? pageType : (currentTab == 0 ? 10 : 0));
                        data.putString("empty-name", targetSet.getName());
                        galleryContext.getStateManager().startStateForResult(clazz, 1, data);
                    } else {
                        selectionManager.select(targetSet.getPath(), 
                        		index, dataAdapters[currentTab].getSize());
                        views[currentTab].invalidate();
                    }
                } else if (detailsMode) {

                    Path target = (targetSet == null ? null : targetSet.getPath());
                    highlightDrawer.setHighlightItem(target);
                    detailsHelper.reloadDetails(index);
                } else if (!selectionManager.inSelectionMode()) {

                    Bundle data = new Bundle(getData());
                    String mediaPathOfSelectedSet = targetSet.getPath().toString();
                    int centerXY[] = new int[2];
                    computeAlbumCenter(index, centerXY);
                    data.putIntArray("set-center", centerXY);
                    data.putInt("which_page", currentTab == 1 
                    		&& isPickerPage() ? pageType :
                    			(currentTab == 0 ? 10
                    					: 0));
                    // A get-album caller receives the leaf album's path with result -1, and the
                    // activity finishes instead of opening a page.
                    if (fromGetAlbum && targetSet.isLeafAlbum()) {
                        Activity getAlbum = (Activity) galleryContext;
                        getAlbum.setResult(-1, new Intent()
                        		.putExtra("album-path", targetSet.getPath().toString()));
                        getAlbum.finish();
                    } else if (targetSet.getSubMediaSetCount(false) > 0) {
                        data.putString("net_media_path", galleryContext
                        		.getDataManager().getTopSetPath(11));
                        data.putInt("type_page", 1);
                        data.putString("media-path", mediaPathOfSelectedSet);
                        data.putString("empty-name", targetSet.getName());
                        galleryContext.getStateManager().startStateForResult(AlbumSetPage.class, 1, data); 
                    } else {
                        // Auto select-all is requested when the set reports bit 0x800, except on
                        // page type 7.
                        if (pageType != 7 &&
                                (targetSet.getSupportedOperations() & 0x800) != 0) {
                            data.putBoolean("auto-select-all", true);
                        }
                        data.putString("media-path", mediaPathOfSelectedSet);
                        data.putString("empty-name", targetSet.getName());
                        boolean nextPageFoundMenu = galleryContext.getStateManager().hasStateClass(clazz);
                        data.putInt("action_id", actionId);
                        data.putBoolean("cluster-menu", !nextPageFoundMenu);
                        galleryContext.getStateManager().startStateForResult(clazz, 1, data);
                    }
                } else {
                    if (selectionManager.getSelectedCount() == 0) {
                        selectionManager.deselectAll();
                    }

                    selectionManager.toggle(targetSet.getPath(), index, dataAdapters[currentTab].getSize());
                    updateSelectionBar();
                    views[currentTab].invalidate();
                }

                // After any branch that leaves the page in selection mode, the count, the
                // select-all indicator and the action menu are brought up to date.
                if (selectionManager.inSelectionMode()) {
                    int count = selectionManager.getSelectedCount();
                    toolsBar.updateByCount(count);
                    topMenus[currentTab].setIndicatorChecked(selectionManager.isAllSelected());
                    refreshActionMenu();
                }
            }
        }
    }

    /**
     * Stores the sign-in-needed flag, pushes it to the current view and notifies observers of the
     * album URI.
     */
    public void setLoggedIn(boolean isLogin) {
    	loggedIn = isLogin;
    	views[currentTab].setNeedLogin(isLogin);
    	galleryContext.getContentResolver().notifyChange(LoginAccountsColumns$Album.uri, null);
    }
    
    /**
     * Marks the album with REFRESH_MODE and returns its folders. Example: a merged album over /a
     * and /b returns [/a, /b] and refreshes that adapter entry; an unmerged album at /c returns
     * [/c].
     */
    public ArrayList loadAlbumPaths(Path p) {
        LocalAlbumSet mSets = (LocalAlbumSet) mediaSets[currentTab];
        mSets.setAlbumFlag(p.getFolderPath(),
                1, REFRESH_MODE);
        MediaSet album = mSets.getMergedAlbum(p.getFolderPath());
        ArrayList<String> paths;
        if (album != null) {
            paths = mSets.getMergedFolders(p.getFolderPath());
            dataAdapters[currentTab].refreshAlbum(p.getFolderPath(), album);
        } else {
            paths = new ArrayList<String>();
            paths.add(p.getFolderPath());
        }
        return paths;
    }

    /**
     * Refreshes the album's adapter entry and sets flag 1 of each merged folder back to
     * SELECT_EMPTY; it always returns true.
     */
    public boolean resetAlbumPaths(Path p) {
        LocalAlbumSet mSets = (LocalAlbumSet) mediaSets[currentTab];
        MediaSet album = mSets.getMergedAlbum(p.getFolderPath());
        ArrayList paths = mSets.getMergedFolders(p.getFolderPath());
        dataAdapters[currentTab].refreshAlbum(p.getFolderPath(), album);
        for (String path : (ArrayList<String>) paths) {
            mSets.setAlbumFlag(path, 1, SELECT_EMPTY);
        }
        return true;
    }
    
    /**
     * A pending create press turns a long press into a click. Otherwise only the local tab of a
     * plain, non-get-album page reacts: in details mode as a click, else by selecting the album
     * and entering selection mode.
     */
    public void onItemLongClick(int index) {

        if (selectionManager.isCreatePressed()) {
            onItemClick(index);
        } else if (!isPickerPage()
        		&& currentTab != 0
        		&& !fromGetAlbum
        		&& index != -1) {
            if (detailsMode) {
                onItemClick(index);
            } else {

                MediaSet targetSet = dataAdapters[currentTab].getMediaSet(index);
                if (targetSet != null) {
                    selectionManager.select(targetSet.getPath(),
                    		index, dataAdapters[currentTab].getSize());
                    enterSelectionMode();
                    topMenus[currentTab].setIndicatorChecked(
                    		selectionManager.inSelectAllMode());
                    refreshActionMenu();
                    views[currentTab].invalidate();
                }
            }
        }
    }

    /**
     * Adds the album to the current adapter, redraws and reports a create event.
     */
    public void addAlbum(String dir, MediaSet set) {
        this.dataAdapters[currentTab].addAlbum(dir, set);
        views[currentTab].invalidate();
        Statistics.getInstance(galleryContext.getAndroidContext()).report(Statistics.EVENT_CREATE_ALBUM);
    }

    public void addPaths(ArrayList selectedSet,
    		String oldPath, String newPath, int showThumb, int refreshMode) {

        this.dataAdapters[currentTab].updatePaths(selectedSet,
        		oldPath, newPath, showThumb, refreshMode);
    }

    // Returns whether the album provider holds a custom entry for dir/newName.
    public static boolean hasAlbumInProvider(String dir, String newName,
    		GalleryActivity g) {
        // Example: dir /sdcard/a and name b query _folder = /sdcard/a/b. A null cursor or any
        // exception gives false, and the cursor is closed in finally.
        StringBuffer sb = new StringBuffer(dir);
        sb.append("/").append(newName);
        Cursor c = null;
        try {
            c = g.getContentResolver().query(AlbumProvider.getAlbumUri(),
                    new String[]{
                            "_custom"
                    },
                    "_folder=?", new String[]{sb.toString()},
                    null);
            if (c == null) {
                return false;
            }
            int count = c.getCount();
            if (count == 0) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * With canHidden equal to 0, the hide button gets the hide icon and tag; any other value gets
     * the unhide icon and tag.
     */
    final synchronized void updateToolsIcons(int canHidden, int canRname) {
        if(canHidden == SELECT_NONE) {
        	toolsBar.refreshButton(TolaToolsBar.hideIndex,
        			R.drawable.action_executor_016c,
        			TolaToolsBar.hideTag);
        } else {
        	toolsBar.refreshButton(TolaToolsBar.hideIndex,
        			R.drawable.action_executor_0161,
        			TolaToolsBar.cancelHideTag);
        }
        // The merge button is shown when nothing is renamable or more than one album is selected.
        // The cancel-merge button needs exactly one selected album with flag 1. In any other case
        // the button keeps its previous icon.
        if(canRname == SELECT_EMPTY  
        		|| selectionManager.getSelectedCount() > 1) {
        	toolsBar.refreshButton(TolaToolsBar.mergeIndex,
        			R.drawable.action_executor_0170,
        			TolaToolsBar.mergeTag);
        } else if(selectionManager.getSelectedCount() == 1) {
        	if(canRname == REFRESH_MODE)
        		toolsBar.refreshButton(TolaToolsBar.mergeIndex,
        				R.drawable.action_executor_0162,
        				TolaToolsBar.cancelMergeTag);
        }
    }

    /**
     * No items are added, and onMenuSelected handles none.
     */
    @Override
    protected boolean onCreateMenu(Menu menu) {
        return true;
    }

    @Override
    protected boolean onMenuSelected(MenuItem item) {

        return false;
    }

    /**
     * Reads the count stored in the folder info; the current tab must hold a LocalAlbumSet.
     */
    public int getAlbumCount(Path p) {
        return  ((LocalAlbumSet) mediaSets[currentTab])
        		.getAlbumInfo(p.getFolderPath()).count;
    }

    /**
     * Picker pages and selection mode consume every key-down; otherwise MENU toggles the current
     * top menu and other keys go to the base class.
     */
    @Override
    protected boolean onKeyDown(int keyCode, KeyEvent event) {
        if(isPickerPage() || selectionManager.inSelectionMode()) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			topMenus[currentTab].toggle();
			return true;
		} else {
            return super.onKeyDown(keyCode, event);
        }
	}

    /**
     * Makes or reuses the folder, then adds it to the current adapter and shows filterItem if it
     * was hidden.
     */
    public void createFolder(String dir) {

        String lastesDir = createAlbumDir(dir);

        if(this.dataAdapters != null) {
            this.dataAdapters[currentTab].addNewAlbum(lastesDir);
            if (filterItem != null && !filterItem.isVisible()) {

                filterItem.setVisible(true);
            }
        }
    }

    /**
     * A null or empty name falls back to a timestamp of the form yyyy_MM_dd_HHmmss. The folder is
     * made under MediaSet.tolaDir when missing, and its absolute path is returned whether it was
     * made now or already existed.
     */
    public String createAlbumDir(String dir) {
        String newAlbumDir = dir;
        if (newAlbumDir == null || newAlbumDir.length() < 1) {
            newAlbumDir = new SimpleDateFormat("yyyy_MM_dd_HHmmss").format(new Date());
        }
        File filter = new File(MediaSet.tolaDir + "/" + newAlbumDir);
        if (!filter.exists()) {
            filter.mkdirs();
        }
        return filter.getAbsolutePath();
    }

    /**
     * Mode 1 vibrates for MainActivity.VIABRATION_DURATION, modes 2 to 4 redraw the root, and
     * other values do nothing.
     */
    @Override
    public void onSelectionModeChange(int mode) {
        switch (mode) {
            case 1:
                vibrator.vibrate(MainActivity.VIABRATION_DURATION);
                break;
            case 2:
                glRoot.invalidate();
                break;
            case 3:
                glRoot.invalidate();
                break;
            case 4:
                glRoot.invalidate();
                break;
        }
    }

    @Override
    public void onScanStarted() {
    }

    /**
     * The media scanner has finished: the local albums are loaded again.
     */
    @Override
    public void onScanFinished() {
        dataAdapters[1].refresh();
    }

    @Override
    public void onSelectionChange(Path path, boolean selected) {
        Utils.assertTrue(true);
    }

	/**
	 * context is set first because later steps read it, pageType before initComponents since
	 * isPickerPage decides which views are built, and currentTab before initSources, which picks
	 * the selection source from it.
	 */
	@Override
	public void onCreate(Bundle data, Bundle restoreState) {
		super.onCreate(data, restoreState);
        needsRefresh = false;

        context = galleryContext.getAndroidContext();
        pageType = data.getInt("which_page");
        
        currentTab = data.getInt("type_page");

        initComponents();
        initActionViews();
        findBottomViews();
        createTopMenus();

        initSources(data);
        fromGetAlbum = data.getBoolean("get-album", false);
        
        eyePosition = new EyePosition(context, this);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        handler  = new MainHandler(this, galleryContext.getGLRoot());

	}
	
	/**
	 * Does nothing and does not call the base class.
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		
	}
	
	/**
	 * For each tab that has an adapter, the view is reset and the adapter's loading listener
	 * removed; then all running actions are cancelled.
	 */
	@Override
    protected void onDestroy() {

        super.onDestroy();

        for(int i = 0; i < dataAdapters.length; i++) {
        	if(dataAdapters[i] != null) {
        		views[i].reset();
        		dataAdapters[i].setLoadingListener((LoadingListener)null);
        	}
        }
        actionExecutor.cancelAll();
    }

    /**
     * Rebuilds bars and menus, registers this page as galleryContext.scanListener and makes glRoot
     * the content pane before resuming the current tab's view and adapter.
     */
    @Override
    public void onResume() {
        super.onResume();
        setupActionBar();
        if(isPickerPage()) topMenus[currentTab].hide();
        else updateTopMenu();
        refreshActionMenu();
        setupToolsBar();
        active = true;
        galleryContext.scanListener = this;
        setContentPane(glRoot);
	    // A pending type-8 result scrolls to the adapter's current index before the views resume;
	    // the flag is cleared further down.
	    if(pendingSwitchType == 8) {
	    	views[currentTab].scrollToSlot(
	        		dataAdapters[currentTab].getCurrentIndex());
	    }
        glRoot.resume();
        if(views[currentTab] != null) {
            views[currentTab].resume();
        }
        dataAdapters[currentTab].resume();
        // The current adapter is marked finished right after it resumes.
        dataAdapters[currentTab].setLoadState(BaseAlbumSetDataAdapter.DATA_LOAD_FINISH);
        eyePosition.resume();
        pendingSwitchType = 0;
        localShown = currentTab != 0;
	    // The net tab reloads the stored user and may show the guide dialog.
	    if(currentTab == 0) {
	    	initWupAndPrefs();
	    	if(Gallery.showGuide)
	    		new GuideAttentionDialog(context).display();
        }
    }

    /**
     * Undoes onResume: closes the spinner, leaves selection mode on non-picker pages, unregisters
     * the scan listener, pauses the current tab and cancels and clears both session futures.
     */
    @Override
    public void onPause() {
        super.onPause();
        glRoot.pause();
        if (spinnerMenu != null && spinnerMenu.getVisibility() == View.VISIBLE)
        	spinnerMenu.setMenuVisibility(View.GONE);
        if (selectionManager.inSelectionMode() && !isPickerPage()) {
        	exitSelectionMode();
        }
        active = false;
        galleryContext.scanListener = null;
        if(views[currentTab] != null) {
        	views[currentTab].pause();
        }
        if (dataAdapters != null) {
        	dataAdapters[currentTab].pause();
        }
        eyePosition.pause();
        DetailsHelper.pause();
        if (pageSession.primaryFuture != null) {
            pageSession.primaryFuture.cancel();
            pageSession.primaryFuture = null;
        }
        if (pageSession.secondaryFuture != null) {
            pageSession.secondaryFuture.cancel();
            pageSession.secondaryFuture = null;
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {

    	// Any touch that reaches the page closes open menus, and the event is always consumed.
    	if(topMenus[currentTab].isExpanded()) {
            topMenus[currentTab].collapse();
        }

    	if (spinnerMenu != null 
    			&& spinnerMenu.getVisibility() == View.VISIBLE) {
    		spinnerMenu.setMenuVisibility(View.GONE);
            }
        return true;
    }

    /**
     * Opens the safe box at top set 8, with cluster-menu true only when no SafeBoxPage is on the
     * stack.
     */
    public void openSafeBox() {
        Bundle data = new Bundle(getData());
        data.putString("media-path", galleryContext
        		.getDataManager().getTopSetPath(8));
        data.putBoolean("cluster-menu", !galleryContext.getStateManager()
                .hasStateClass(SafeBoxPage.class));        
        galleryContext.getStateManager().startStateForResult(SafeBoxPage.class, 1,
                data);
    }
    
    @Override
    public void onEyePositionChanged(float px, float py, float ppitch) {
        // The three values are written under the render-thread lock so a frame reads them
        // together, then the root redraws.
        galleryContext.getGLRoot().lockRenderThread();
        pinchX = px;
        pinchY = py;
        pinchScale = ppitch;
        galleryContext.getGLRoot().unlockRenderThread();
        glRoot.invalidate();
    }
    
    @Override
    public void onSuccess(int requestId, Object responce, int funcId) {
    	// funcId 1 is the login reply: the page leaves the sign-in-needed state, stores guid and
    	// ticket, and saves currentUser (set by AlbumSetPage$MyCall or loadUserInfo), other users
    	// and albums, then resumes transfers and checks for updates. funcId 6 stores an update
    	// reply.
    	switch(funcId) {
    	case 1:
    		setLoggedIn(false);
            LoginRsp rsp = (LoginRsp) responce;
            WupHandler.guid = rsp.getId();
            String ticket = rsp.getTicket();
            WupHandler.setTicket(ticket);
            currentUser.setId(rsp.getId());
            userInfoDb.insertUser(currentUser, TencentWeiboOpen.a,
            		TencentWeiboOpen.c,ticket);
            userInfoDb.saveUsers(rsp.getUsers());
            SqlDataHalper.getInstance().saveAlbums((Context)galleryContext, rsp.getAlbums()); 
            UploadDownloadImageManager.getInstance().resumeAll(); 
            CirclePush.getInstance(context).checkUpdate(rsp.getUpdateTime(), true);
            TLog.i(TAG,"uid = "+currentUser.getId()+",nickName = "+currentUser.getNickname());
    		break;
    	case 6:
    		UpdateRsp upgradeRsp = (UpdateRsp) responce;
    		userInfoDb.handleUpdate(upgradeRsp);
            userInfoDb.updateUser(currentUser.getId(), currentUser, null, null, null); 
    		break;
    	}
    	// Every reply, whatever its funcId, posts what 0 with arg1 8, the same message the login
    	// callback's failure path sends.
    	handler.sendMessage(handler.obtainMessage(0,
    			8, 0));
    }
    
    @Override
    public void onError(int requestId, int funId, int errorType) {
    	// Each error posts what 0 with arg1 8 first; error type 1 also posts what 1 carrying the
    	// failure text.
    	handler.sendMessage(handler.obtainMessage(0,
    			8, 0));
    	switch(errorType) {
    	case 1:
    		handler.sendMessage(handler.obtainMessage(1,
					"登录失败，请检查网络无异常再重新登录"));
    		    		
    		break;
    	}
    }

    @Override
    public void showSelectedDetails() {
        // Shows details of the first selected set together with its folder info, reports the event
        // and leaves selection mode.
        MediaSet targetSet = (MediaSet) selectionManager.getSelectedItems().getFirst();
        Path target = (targetSet == null ? null : targetSet.getPath());
        LocalAlbumSet$AlbumSetInfo info =
        	(targetSet == null ? null :
        	 ((LocalAlbumSet) mediaSets[currentTab]).getAlbumInfo(target.getFolderPath()));
        new AlbumSetDetailDialog(context, targetSet, info).display();
        Statistics.getInstance(galleryContext.getAndroidContext()).report(Statistics.EVENT_ALBUM_DETAIL);
        exitSelectionMode();
    }
    
    /**
     * True when the spinner is visible or the current top menu is expanded.
     */
    @Override
    public boolean isMenuShowing() {
    	return spinnerMenu.getVisibility() == View.VISIBLE 
    			|| topMenus[currentTab].isExpanded();
    }

    /**
     * Declared last but initialized with the other fields when the page is built, before
     * setupToolsBar first uses it.
     */
    View.OnClickListener toolsClickListener = new AlbumSetToolsListener(this);
}
