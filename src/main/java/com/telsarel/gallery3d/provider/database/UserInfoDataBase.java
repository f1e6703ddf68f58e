/*
 * Keeps the logged-in user and the other known users in memory, mirrored from the user table, and
 * writes server updates of users, albums, members, actions and photos into the account's SQLite
 * store. A single instance, made by getInstance, first reads the login open id from shared
 * preferences to reach the account database, then loads users: a row with an access token sets
 * currentUser and the static auth fields, and the other rows fill the users cache. User rows go
 * through the content resolver, while album data is written straight to the writable database;
 * handleUpdate is the path for a server response, saving users, then all albums in one
 * transaction, then the update time. Album and action URIs are notified after writes so observers
 * reload. pendingAlbumIds, filled while saving actions by other creators, decides whether the
 * friend notification is shown or cancelled.
 */
package com.telsarel.gallery3d.provider.database;

import com.telsarel.gallery3d.provider.AlbumStore.LoginAccountsColumns$Action;
import com.telsarel.gallery3d.provider.AlbumStore.LoginAccountsColumns$User;
import com.telsarel.gallery3d.provider.AlbumStore.LoginAccountsColumns$Album;
import P.AlbumInfo;
import P.CaseInfo;
import P.PicInfo;
import P.UpdateRsp;
import P.UserInfo;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.app.CirclePush;
import com.telsarel.gallery3d.data.NetImage;
import com.telsarel.gallery3d.provider.AlbumStore.LoginAccountsColumns;
import com.telsarel.gallery3d.util.NotificationUtils;
import com.telsarel.net.wup.WupHandler;
import com.tencent.Ttauth.TencentWeiboOpen;

import java.util.ArrayList;

public class UserInfoDataBase {
	private LoginAccountsData accountsData;
	private SharedPreferences preferences;
	/**
	 * Cached UserInfo objects loaded without an access token; a row with a token goes to
	 * currentUser instead.
	 */
	private ArrayList users=new ArrayList();
	/**
	 * The user whose row carries an access token; saveAlbumActions requires it to be set.
	 */
	private UserInfo currentUser;
	private ContentResolver resolver;
	/**
	 * One shared instance, kept until clearInstance resets it.
	 */
	private static UserInfoDataBase instance;
	private Context context;
	
	
	
	/**
	 * 属性pendingAlbumIds;
	 * 从服务器更新Action的时候,检查除了user以外的其他人是否有给以相册加Action，
	 * 如果有，就把albumId放入该属性中
	 */
	private  ArrayList pendingAlbumIds=new ArrayList();
	
	
	
	/**
	 * The id is added only if absent, so each album appears at most once and repeated calls do
	 * nothing.
	 */
	public void addPendingAlbum(int albumId){
		if(!pendingAlbumIds.contains(new Integer(albumId))){
			pendingAlbumIds.add(albumId);
		}
	}
	/**
	 * albumId is autoboxed to Integer, so contains compares by value.
	 */
	public boolean hasPendingAlbum(int albumId){
		return pendingAlbumIds.contains(albumId);
	}
	
	/**
	 * Passing an Integer object selects ArrayList.remove(Object), which removes by value. Passing
	 * the int would select remove(int) and delete by position, so id 7 would remove the eighth
	 * element.
	 */
	public void removePendingAlbum(int albumId){
		if(pendingAlbumIds.contains(albumId)){
			pendingAlbumIds.remove(new Integer(albumId));
		}
	}
	
	
	/**
	 * resolver must be assigned before reloadUsers, whose query goes through it. loadPreferences
	 * runs first so accountsData is ready for later direct database work.
	 */
	private UserInfoDataBase(Context context){
		this.context=context;
		loadPreferences();
		resolver=this.context.getContentResolver();
		reloadUsers();
	}
	
	/**
	 * The context from the first call is kept; later calls return the same object and ignore their
	 * argument.
	 */
	public static UserInfoDataBase getInstance(Context context){
		if(instance==null){
			instance=new UserInfoDataBase(context);
		}
		return instance;
	}
	
	/**
	 * Only the five profile columns are filled, leaving out access_token, refresh_token, ticket
	 * and is_default. An update built from these values therefore keeps those columns as stored.
	 */
	public ContentValues toContentValues(UserInfo userInfo){
		ContentValues values=new ContentValues();
		values.put("uid", userInfo.getId());
		values.put("name", userInfo.getQName());
		values.put("nick", userInfo.getNickname());
		values.put("head_url", userInfo.getHeadUrl());
		values.put("open_id", userInfo.getQOpenId());
		return values;
	}
	
	public void reloadUsers(){
		// Clears only the cache. currentUser is reassigned only if a row with an access token is
		// found again.
		users.clear();
		loadUsers(3);
	}
	/**
	 * 从数据库中读取用户
	 * @param mode 取值为 1,2,3,4
	 */
	public void loadUsers(int mode){
		// The mode picks the where clause: 1 gives token rows with is_default=1, 2 any token row,
		// 3 all rows, 4 rows without a token, and any other value queries everything like 3.
		// Results are appended without clearing, so two calls without reloadUsers duplicate cache
		// entries.
		String where=null;
		switch (mode) {
		case 1:
			where="access_token is not null and is_default=1";
			break;
		case 2:
			where="access_token is not null ";
			break;
		case 3:
			where=null;
			break;
		case 4:
			where="access_token is null ";
			break;
		default:
			break;
		}
		
		Cursor cursor=resolver.query(LoginAccountsColumns$User.uri, null, where, null, null);
		if(cursor==null){
			if(cursor!=null){
				cursor.close();
			}
			return;
		}
		try{
			// An empty result returns early, and the finally block still closes the cursor.
			if(cursor.getCount()==0){
				return;
			}else{
				fillUsers(cursor);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(cursor!=null){
				cursor.close();
			}
		}
	}
	/**
	 * 去除一个相册的参与者
	 * @param albumId
	 * @param user
	 */
	public void removeUserFromAlbum(int albumId,UserInfo user){
		// Deletes only this album/user pair, directly on the account database, so no content URI
		// is notified. accountsData must already be set.
		int uid=user.id;
		SQLiteDatabase db=accountsData.getWritableDatabase(1);
		db.delete("album_user", "album_uid="+albumId+" and user_uid="+uid, null);
		
	}
	/**
	 * 更新某个已经登录的用户信息。包,access_token,ticket，user
	 * @param oldId
	 * @param user
	 * @param access_token
	 * @param refreshToken
	 * @param ticket
	 */
	public void updateUser(int oldId,UserInfo user,String access_token,String refreshToken,String ticket){
		// The stored row is matched by oldId while user.getId() is written as uid, so an id change
		// rewrites the key. A null token, refresh token or ticket keeps the stored value.
		ContentValues values=toContentValues(user);
		if(access_token!=null)values.put("access_token", access_token);
		if(refreshToken!=null)values.put("refresh_token", refreshToken);
		if(ticket!=null)values.put("ticket", ticket);
		resolver.update(LoginAccountsColumns$User.uri, values, "uid="+oldId, null);
		// The cached entry is replaced at its old position only when a cached user has oldId;
		// currentUser is not reassigned here.
		if(users!=null && users.size()>0){
			int index=indexOfUser(oldId);
			if(index>-1){
				users.set(index, user);
			}

		}
	}
	
	/**
	 * Mirrors fillUsers: a user given an access token becomes currentUser and stays out of the
	 * cache, while one without a token is appended to it.
	 */
	public void insertUser(UserInfo user,String access_token,String refreshToken,String ticket){
		final ContentValues values=toContentValues(user);
		if(access_token!=null)values.put("access_token", access_token);
		if(refreshToken!=null)values.put("refresh_token", refreshToken);
		if(ticket!=null)values.put("ticket", ticket);
		resolver.insert(LoginAccountsColumns$User.uri, values);
		if(access_token!=null){
			this.currentUser=user;
		}else{
			users.add(user);
		}
		
	}
	public void handleUpdate(UpdateRsp rsp){
		// Users are saved before albums, so creator and member lookups can find users from the
		// same response.
		saveUsers(rsp.getUsers());
		ArrayList albums=rsp.getAlbums();
		// With no albums the URIs are notified here, because saveAlbums, which otherwise notifies,
		// is not called.
		if(albums==null || albums.size()==0){

			context.getContentResolver().notifyChange(LoginAccountsColumns$Album.uri, null);
			context.getContentResolver().notifyChange(LoginAccountsColumns$Action.uri, null);
		}else{
			saveAlbumsInTransaction(albums);
		}
		// The update time is recorded only after users and albums have been written.
		CirclePush.getInstance(context).saveUpdateTime(rsp.getUpdateTime(),false);
	
	}
	/**
	 * 保存用户，删除已有用户，在插入用户
	 * @param list
	 */
	public void saveUsers(final ArrayList list){
		// The current user is updated in place, and every other user is deleted by id from both
		// table and cache and then re-inserted, which acts as a replace. For ids 1 (current), 4
		// and 5: uid 1 is updated, 4 and 5 are deleted, then bulk inserted and appended to the
		// cache.
		if(list==null || list.size()==0){
			return;
		}
		ArrayList others=new ArrayList();
		for(Object item:list){
			UserInfo userInfo=(UserInfo) item;
			if(currentUser!=null && userInfo.getId()==currentUser.getId()){
				updateUser(userInfo.getId(), userInfo, null, null, null);
			}else{
				others.add(userInfo);
			}
		}
		// n is 0 when the list held only the current user; deleteUsers then returns at once and
		// bulkInsert gets an empty array.
		final int n=others.size();
		deleteUsers(others);
		final ContentValues[] values=new ContentValues[n];
		for(int i=0;i<n;i++){
			UserInfo userInfo=(UserInfo) others.get(i);
			values[i]=toContentValues(userInfo);
			//同时加入到users
			users.add(userInfo);
		}
		resolver.bulkInsert(LoginAccountsColumns$User.uri, values);
		
	}
	
	public ArrayList getUsers(){
		return this.users;
	}
	
	/**
	 * Returns null without a login account database. Otherwise it returns a list, which is empty
	 * when the album has no members.
	 */
	public ArrayList getAlbumUsers(int albumId){
		if(accountsData==null){
			loadPreferences();
			if(accountsData==null){
				return null;
			}
		}
		SQLiteDatabase db=accountsData.getWritableDatabase(1);
		// Joins each membership row of the album to its user row. DISTINCT drops identical joined
		// rows, such as a pair stored twice.
		Cursor cursor=db.rawQuery("select DISTINCT * from user AS u JOIN album_user AS a ON a.user_uid=u.uid where a.album_uid="+albumId, null);
		ArrayList list=new ArrayList();
		if(cursor==null){
			if(cursor!=null){
				cursor.close();
			}
			return list;
		}else{

			try{
				if(cursor.getCount()==0){
					return list;
				}else{
					//user
					int index_uid=cursor.getColumnIndex("uid");
					int index_name=cursor.getColumnIndex("name");
					int index_open_id=cursor.getColumnIndex("open_id");
					int index_nick=cursor.getColumnIndex("nick");
					int index_head_url=cursor.getColumnIndex("head_url");
					// Only profile columns are read, so returned users carry no tokens.
					if(cursor.moveToFirst()){
						do{
							int id=cursor.getInt(index_uid);
							String qName=cursor.getString(index_name);
							String nick=cursor.getString(index_nick);
							String openId=cursor.getString(index_open_id);
							String headUrl=cursor.getString(index_head_url);
							UserInfo user=new UserInfo(id, openId, nick, headUrl, qName);
							list.add(user);
						}while(cursor.moveToNext());
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}finally {
				if(cursor!=null){
					cursor.close();
				}
			}
		}
		return list;
	
	
	}
	/**
	 * 根据传进来的user的openId 匹配数据库中的id返回
	 * @param users
	 * @return
	 */
	public ArrayList matchUserIds(ArrayList users){
		// Searches the cached users only, not currentUser. Each input user takes the first cached
		// user with the same open id whose id is not yet collected, and unmatched inputs add
		// nothing. For inputs A and B where only A's open id is cached, the result is [id of A].
		ArrayList rstIds=new ArrayList();
		for(UserInfo selectedUser:(ArrayList<UserInfo>)users){
			for(UserInfo userInfo:(ArrayList<UserInfo>)this.users){
				// Cached users' qOpenId must be non-null, since equals is called on it.
				if(userInfo.qOpenId.equals(selectedUser.qOpenId) && !rstIds.contains(userInfo.id)){
					//数据库里该user的id
					rstIds.add(userInfo.id);
					break;
				}
			}
		}
		return rstIds;
	}
	
	
	public void setCurrentUser(UserInfo user){
		this.currentUser=user;
	}
	public UserInfo getCurrentUser(){
		return this.currentUser;
	}
	
	
	/**
	 * Returns a copy of the input without the users whose open id is already cached; the input
	 * list itself is unchanged.
	 */
	public ArrayList filterNewUsers(ArrayList users){
		ArrayList rstArrayList =new ArrayList();
		rstArrayList.addAll(users);
		// An empty cache is first filled from all rows, which also reassigns currentUser when a
		// token row exists.
		if(this.users.size()==0){
			loadUsers(3);
		}
		// Walking from the end means remove(i) shifts only elements already checked, so none is
		// skipped.
		for(int i=rstArrayList.size()-1;i>-1;i--){
			UserInfo user=(UserInfo) rstArrayList.get(i);
			for(UserInfo nowUser:(ArrayList<UserInfo>)this.users){
				if(user.qOpenId.equals(nowUser.qOpenId)){
					rstArrayList.remove(i);
					break;
				}
			}
		}
		return rstArrayList;
	}
	
	
	/**
	 * 根据传入的albumId判断当前用户是否该album的creater
	 * @param albumId
	 * @return
	 */
	public boolean isAlbumCreator(int albumId){
		// Returns false when the album row is missing. Any exception, including one from a null
		// currentUser, is caught and also yields false.
		Cursor cursor=resolver.query(LoginAccountsColumns$Album.uri, new String[]{"creater"}, "uid="+albumId, null, null);
		try{
			boolean rst=false;
			if(cursor==null){
				return rst;
			}
			if(cursor.getCount()==0){
				return rst;
			}
			int index=cursor.getColumnIndex("creater");
			if(cursor.moveToFirst()){
				int createrId=cursor.getInt(index);
				if(createrId==currentUser.getId()){
					rst=true;
				}
			}
			return rst;
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(cursor!=null){
				cursor.close();
			}
		}
		return false;
	}
	
	/**
	 * Returns null when there is no login database or no such album, or when the creator id has no
	 * user row.
	 */
	public UserInfo getAlbumCreator(int albumId){
		if(accountsData==null){
			loadPreferences();
			if(accountsData==null){
				return null;
			}
		}
		SQLiteDatabase db=accountsData.getWritableDatabase(1);
		// The subquery reads the album's creater, so one statement resolves the creator's profile.
		String sql="select * from user where uid=(select creater from album where uid="+albumId+")";
		Cursor cursor=db.rawQuery(sql, null);
		UserInfo user=null;
		if(cursor==null){
			if(cursor!=null){
				cursor.close();
			}
			return null;
		}else{
			try{
				if(cursor.getCount()==0){
					return null;
				}else{
					//user
					int index_uid=cursor.getColumnIndex("uid");
					int index_name=cursor.getColumnIndex("name");
					int index_open_id=cursor.getColumnIndex("open_id");
					int index_nick=cursor.getColumnIndex("nick");
					int index_head_url=cursor.getColumnIndex("head_url");
					if(cursor.moveToFirst()){

						int id=cursor.getInt(index_uid);
						String qName=cursor.getString(index_name);
						String nick=cursor.getString(index_nick);
						String openId=cursor.getString(index_open_id);
						String headUrl=cursor.getString(index_head_url);
						user=new UserInfo(id, openId, nick, headUrl, qName);
						
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}finally {
				if(cursor!=null){
					cursor.close();
				}
			}
		}
		return user;
	}
	
	
	
	
	
	
	public void clearInstance(){
		// Resets only the static reference; the next getInstance builds a new instance that
		// reloads preferences and users.
		this.instance=null;
	}
	
	private void loadPreferences(){
		// The open id stored under loginUser selects the account database and is copied into
		// TencentWeiboOpen.b even when null. When it is null, accountsData keeps its previous
		// value, null on first load, and the database-backed methods return early.
		preferences=this.context.getSharedPreferences("user_preference", Context.MODE_PRIVATE);
		String openId=preferences.getString("loginUser", null);
		TencentWeiboOpen.b=openId;
		if(openId!=null){
			accountsData=LoginAccountsData.getInstance(this.context, openId);
		}
	}
	/**
	 * Linear search by id that returns the first matching index, or -1, including for an empty
	 * cache.
	 */
	private int indexOfUser(int userId){
		if(users==null || users.size()<=0){
			return -1;
		}
		for(int i=0;i<users.size();i++){
			UserInfo user=(UserInfo) users.get(i);
			if(user.getId()==userId){
				return i;
			}
		}
		return -1;
	}
	
	
	/**
	 * Builds a single "uid in(...)" delete and removes each id's first cache entry along the way.
	 * Ids 1, 4, 5 give "delete from user where uid in(1,4,5)".
	 */
	private void deleteUsers(final ArrayList list){
		if(accountsData==null){
			loadPreferences();
			if(accountsData==null){
				return;
			}
		}
		
		if(list==null || list.size()==0){
			return;
		}
		int n=list.size();
		StringBuilder builder=new StringBuilder();
		
		builder.append(" in(");
		
		int id=((UserInfo)list.get(0)).getId();
		int index=indexOfUser(id);
		//从缓存中删掉该用户
		if(users!=null && users.size()>0 && index>-1){
			users.remove(index);
		}
		builder.append(id);
		if(n>1){
			for(int i=1;i<n;i++){
				id=((UserInfo)list.get(i)).getId();
				builder.append(",").append(id);
				index=indexOfUser(id);
				if(users!=null && users.size()>0 && index>-1){
					users.remove(index);
				}
			}
		}
		builder.append(")");
		//delete from user where uid in (1,4,5)
		accountsData.getWritableDatabase(1).execSQL("delete from user where uid"+builder.toString());
		builder.setLength(0);
	}
	/**
	 * Cascades by hand, since no foreign keys exist: the album row, its memberships, each action's
	 * photos, then the actions. Photos go before actions because their action uids are read from
	 * the action rows. A read error is swallowed, and the action delete still runs.
	 */
	private void deleteAlbum(int albumId,SQLiteDatabase db){
		db.delete("album", "uid="+albumId, null);
		db.delete("album_user", "album_uid="+albumId, null);
		String where="album_uid = ? ";
		String[]selectArgs=new String[]{String.valueOf(albumId)};
		Cursor cursor=db.query("action", NetImage.ACTION_PROJECTION, where, selectArgs, null, null, null);
		try{
			while(cursor!=null && cursor.moveToNext()){
				int uid=cursor.getInt(cursor.getColumnIndex("uid"));
				db.delete("photo", "action_uid="+uid, null);
			}
		}catch (Exception e) {

		}finally {
			if(cursor!=null)cursor.close();
		}
		db.delete("action", "album_uid="+albumId, null);
	}
	
	private void insertAlbum(AlbumInfo albumInfo,SQLiteDatabase db){
		if(albumInfo==null){
			return;
		}
		
		StringBuilder builder=new StringBuilder();
		// "replace into" deletes any album with the same uid and inserts the new row, so unlisted
		// columns such as modify_time end up null. The update time is stored as create_time.
		builder.append("replace into album ( ")
			.append("uid").append(" , ")
			.append("cover_uid").append(" , ")
			.append("title").append(" , ")
			.append("create_time").append(" , ")
			.append("creater")
			.append(") values (")
			.append(albumInfo.getId()).append(" , ")
			.append(albumInfo.getTitlePage()).append(" , ")
			.append("?").append(",")
			.append(albumInfo.getUpdateTime()).append(" , ")
			.append(albumInfo.getCreateUid())
			.append(") ");
		// the album name is bound as an argument rather than concatenated
		db.execSQL(builder.toString(), new Object[]{albumInfo.getAlbumName()});
		
	}
	private void insertPhotos(CaseInfo caseInfo,SQLiteDatabase db){
		// The photo list is copied before iterating. db.insert returns -1 rather than throwing
		// when a uid already exists, so repeated photos are skipped, and local_filepath is left
		// unset.
		int actionId=caseInfo.getId();
		ArrayList list=new ArrayList();
		list.addAll(caseInfo.getList());
		for(Object temp:list){
			PicInfo pic=(PicInfo)temp;
			ContentValues  values=new ContentValues ();
			values.put("action_uid", actionId);
			values.put("seq", pic.getSeq());
			values.put("title", pic.getName());
			values.put("uid", pic.getId());
			db.insert("photo", null, values);
		}
	}
	private void saveAlbums(ArrayList list,SQLiteDatabase db){
		// A null or empty list does nothing, not even notify.
		if(list==null || list.size()==0)return;
		
		int n=list.size();
		for(int i=0;i<n;i++){
			AlbumInfo album=(AlbumInfo) list.get(i);
			// type is read as a bit set. Bit 8 deletes the album whatever other bits are set;
			// otherwise bit 1 or 4 writes the album row, and members and actions are always saved.
			// Type 9 is deleted, type 5 is written with members and actions, and type 2 only saves
			// members and actions.
			if((album.type & 8)>0){
				int albumId=album.getId();
				deleteAlbum(albumId, db);
				this.resolver.notifyChange(LoginAccountsColumns$Action.uri, null);
				resolver.notifyChange(LoginAccountsColumns$Album.uri, null);
			}else{
				if((album.type & 1)>0 || (album.type & 4)>0){
					insertAlbum(album, db);
				}
				saveAlbumUsers(album, db);
				saveAlbumActions(album, db);
			}    
			
			
		}
		// pendingAlbumIds persists between updates, so the notification stays shown until
		// removePendingAlbum empties it.
		if(pendingAlbumIds.size()>0){
			NotificationUtils.getInstance().showNotification(0, 0, R.string.info_from_friend);
		}else{
			NotificationUtils.getInstance().cancelNotification();

		}
		resolver.notifyChange(LoginAccountsColumns$Album.uri, null);
	
	}
	//album_uid , user_uid
	private void saveAlbumUsers(AlbumInfo album,SQLiteDatabase db){
		// Each listed pair is deleted and then re-inserted, so already stored pairs are not
		// duplicated; pairs from getDelUsers are removed afterwards. A null album returns before
		// anything else.
		if(album!=null){
			ArrayList users=album.getUsers();
			if(users!=null){
				final int n=users.size();
				String[] userIds=new String[n];
				
				for(int i=0;i<n;i++){
					userIds[i]=String.valueOf(users.get(i));
					db.delete("album_user", "album_uid="+album.getId()+" and user_uid="+users.get(i), null);
					
				}
				for(int i=0;i<n;i++){
					ContentValues values=new ContentValues();
					// List elements must be Integer, because they are cast for the insert.
					values.put("user_uid", (Integer)users.get(i));
					values.put("album_uid",album.getId());
					db.insert("album_user", null, values);
				}
			}
		}else{
			return;
		}
		ArrayList users=album.getDelUsers();
		if(users!=null){
			final int n=users.size();
			String[] userIds=new String[n];
			
			for(int i=0;i<n;i++){
				userIds[i]=String.valueOf(users.get(i));
				db.delete("album_user", "album_uid="+album.getId()+" and user_uid="+users.get(i), null);
				
			}
			
		}
	}
	//uid , title , time , album_uid , creater_id
	private void saveAlbumActions(AlbumInfo album,SQLiteDatabase db){
		// Only actions whose uid is not yet in the action table are inserted, together with their
		// photos, and existing actions are never updated. With incoming 10, 11, 12 where 10 and 12
		// are stored, only 11 and its photos are inserted.
		if(album.getList()==null)return;
		int albumId=album.getId();
		int currentUserId=getCurrentUser().id;
		ArrayList list=new ArrayList();
		list.addAll(album.getList());
		if(list==null || list.size()==0)return;
		// Computed over all incoming actions, stored ones included, so any action by another
		// creator marks the album as pending.
		boolean hasOtherCreator=false;
		for(Object item:list){
			CaseInfo caseInfo=(CaseInfo) item;	
			hasOtherCreator= hasOtherCreator || (caseInfo.getCreateUid()!=currentUserId);
		}
		if(hasOtherCreator){
			this.addPendingAlbum(albumId);
		}
		Cursor cursor=db.query("action",NetImage.ACTION_PROJECTION , "album_uid = ? ", new String[]{String.valueOf(albumId)} , null, null, null);
		try{
			while(cursor!=null && cursor.moveToNext()){
				int actionId=cursor.getInt(cursor.getColumnIndex("uid"));
				for(Object item:list){
					CaseInfo caseInfo=(CaseInfo) item;
					if(caseInfo.getId()==actionId){
						// The break right after remove means the loop's iterator is never used
						// after the list changes.
						list.remove(caseInfo);
						break;
					}
				}
			}
		}catch (Exception e) {
			
		}finally {
			if(cursor!=null){
				cursor.close();
			}
		}
		// When nothing is new, the action URI is not notified.
		if(list.size()==0)return;
		for(Object item:list){
			CaseInfo caseInfo=(CaseInfo) item;
			ContentValues values=new ContentValues ();
			values.put("uid", caseInfo.getId());
			values.put("title", caseInfo.getTitle());
			values.put("album_uid", albumId);
			values.put("creater_id", caseInfo.getCreateUid());
			values.put("time", caseInfo.getUpdateTime());
			db.insert("action", null, values);
			insertPhotos(caseInfo, db);
		}
		resolver.notifyChange(LoginAccountsColumns$Action.uri, null);
	}
	
	/**
	 * Commits all album changes or none: if saveAlbums throws, endTransaction runs without
	 * setTransactionSuccessful and rolls back.
	 */
	private void saveAlbumsInTransaction(final ArrayList list){
		if(accountsData==null){
			loadPreferences();
			if(accountsData==null){
				return;
			}
		}
		SQLiteDatabase db=accountsData.getWritableDatabase(1);
		db.beginTransaction();
		try{
			saveAlbums(list,db);
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
		}
	}
	
	
	private void fillUsers(Cursor cursor){
		int index_uid=cursor.getColumnIndex("uid");
		int index_name=cursor.getColumnIndex("name");
		int index_nick=cursor.getColumnIndex("nick");
		int index_open_id=cursor.getColumnIndex("open_id");
		int index_head_url=cursor.getColumnIndex("head_url");
		int index_access_token=cursor.getColumnIndex("access_token");
		int index_refresh_token=cursor.getColumnIndex("refresh_token");
		int index_ticket=cursor.getColumnIndex("ticket");
		// A row with an access token sets the static auth fields, WupHandler's guid and ticket,
		// and currentUser; if several rows have tokens, the last one read wins. Rows without a
		// token are appended to the cache.
		if(cursor.moveToFirst()){
			do{
				int id=cursor.getInt(index_uid);
				String qName=cursor.getString(index_name);
				String nick=cursor.getString(index_nick);
				String openId=cursor.getString(index_open_id);
				String headUrl=cursor.getString(index_head_url);
				String access_token=cursor.getString(index_access_token);
				String refresh_token=cursor.getString(index_refresh_token);
				String ticket=cursor.getString(index_ticket);
				UserInfo userInfo=new UserInfo(id, openId, nick, headUrl, qName);
				if(access_token!=null){
					TencentWeiboOpen.a=access_token;
					TencentWeiboOpen.c=refresh_token;
					TencentWeiboOpen.b=openId;
					WupHandler.guid=userInfo.getId();
					WupHandler.setTicket(ticket);
					this.currentUser=userInfo;
				}else if(access_token ==null){
					users.add(userInfo);
				}
			}while(cursor.moveToNext());
		}
	}
	/**
	 * Returns null both without a login database and for an empty album table. Only uid, title and
	 * creater are filled, and the other AlbumInfo fields get 0 or null.
	 */
	public ArrayList getAllAlbums(){
		ArrayList list=new ArrayList();
		if(accountsData==null){
			loadPreferences();
			if(accountsData==null){
				return null;
			}
		}
		SQLiteDatabase db=accountsData.getWritableDatabase(1);
		String sql="select * from album";
		Cursor cursor=db.rawQuery(sql, null);
		if(cursor==null){
			if(cursor!=null){
				cursor.close();
			}
			return null;
		}else{
			try{
				if(cursor.getCount()==0){
					return null;
				}else{
					int index_uid=cursor.getColumnIndex("uid");
					int index_title=cursor.getColumnIndex("title");
					int index_creater_id=cursor.getColumnIndex("creater");
					int id=0;
					String title=null;
					int createUid=0;
					if(cursor.moveToFirst()){
						do{
							id=cursor.getInt(index_uid);
							title=cursor.getString(index_title);
							createUid=cursor.getInt(index_creater_id);
							AlbumInfo albumInfo=new AlbumInfo(id, title, 0L, createUid, null, null,0 ,null,0);
							list.add(albumInfo);
						}while(cursor.moveToNext());
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}finally {
				if(cursor!=null){
					cursor.close();
				}
			}
		}
		return list;
	}
	
	
	/**
	 * accountsData must be set. The delete runs in one transaction, and the URIs are notified only
	 * after it ends.
	 */
	public void deleteAlbumAndNotify(int albumId){
		SQLiteDatabase db=accountsData.getWritableDatabase(1);
		db.beginTransaction();
		try{
			deleteAlbum(albumId, db);
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
		}
		
		this.resolver.notifyChange(LoginAccountsColumns$Action.uri, null);
		resolver.notifyChange(LoginAccountsColumns$Album.uri, null);
	}
	

	public String getAlbumTitle(int id){
		// Returns a fixed fallback string when no album row exists or an exception occurs.
		Cursor cursor=resolver.query(LoginAccountsColumns$Album.uri, new String[]{"title"}, "uid="+id, null,null);
		try{
			if(cursor.getCount()==0){
				return "没有";
			}
			int index=cursor.getColumnIndex("title");
			if(cursor.moveToFirst()){
				return cursor.getString(index);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(cursor!=null){
				cursor.close();
			}
		}
		return "没有";
	}
	
}
