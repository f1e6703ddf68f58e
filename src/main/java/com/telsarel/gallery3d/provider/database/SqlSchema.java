/*
 * Builds the CREATE statements for the local SQLite schema once, at class load. The schema covers
 * users, albums, album membership, actions, photos, a fans/idol list and an upload/download queue,
 * plus two indexes. Each statement is assembled in one shared StringBuilder and frozen into a
 * public constant, so callers only read finished strings and choose when to execute them.
 */
package com.telsarel.gallery3d.provider.database;

class SqlSchema {
    /**
     * Private constructor, since the class only carries static constants.
     */
    private SqlSchema() {
    }

    public static final String userTableSql;

    public static final String albumTableSql;

    public static final String albumUserTableSql;
    
    public static final String albumUserIndexSql;

    public static final String userIndexSql;
    
    public static final String actionTableSql;

    public static final String photoTableSql;
    
    public static final String fansIdolTableSql;
    
    /**上传下载队列*/
    public static final String uploadDownloadTableSql;

    static {
        // One builder is reused for every statement. Each toString() is followed by setLength(0),
        // so the next statement starts from an empty buffer instead of being appended to the
        // previous SQL.
        StringBuilder builder = new StringBuilder();

        // init the user table sql
        builder.append("create table if not exists ").append("user").
                append('(').append("uid").append(" integer primary key, ")
                .append("name").append(" text, ").append("nick").append(" text, ")
                .append("head_url").append(" text, ").append("open_id").append(" text, ")
                .append("access_token").append(" text, ").append("is_default").append(" integer, ")
                .append("refresh_token").append(" text, ").append("ticket").append(" text ")
                .append(')');
        // Gives "create table if not exists user(uid integer primary key, name text, ... ticket
        // text )". Because uid is an integer primary key it aliases the SQLite rowid, so there is
        // at most one row per uid, and "if not exists" makes a second run a no-op.
        userTableSql = builder.toString();
        builder.setLength(0);

        // init the album table sql
        builder.append("create table if not exists ").append("album").
        append('(').append("uid").append(" integer primary key, ")
                .append("title").append(" text, ").append("creater").append(" integer, ")
                .append("create_time").append(" integer, ")
                .append("modify_time").append(" integer, ").append("cover_uid")
                .append(" integer ").append(')');
        // creater holds an id that the creator lookups match against user.uid. No foreign keys are
        // declared, so deleting an album leaves its membership, action and photo rows unless they
        // are removed separately.
        albumTableSql = builder.toString();
        builder.setLength(0);

        // init the album_user table sql
        builder.append("create table if not exists ").append("album_user").append('(')
                .append("album_uid").append(" integer not null, ")
                .append("user_uid").append(" integer").append(')');
        // album_user is a plain link table with no primary key or unique constraint, so the same
        // (album_uid, user_uid) pair can be stored more than once. album_uid is not null, while
        // user_uid may be null.
        albumUserTableSql = builder.toString();
        builder.setLength(0);
        //album_user index
        builder.append("create index ").append("album_user")
				.append("_index_").append("album_uid")
				.append(" ON ").append("album_user").append(" (")
				.append("album_uid").append(");");
        // Index on album_user(album_uid) for lookups and deletes filtered by album. Without "if
        // not exists" it must run only once per database, because a second run fails on the
        // existing index name.
        albumUserIndexSql=builder.toString();
        builder.setLength(0);
        
        //user index
        builder.append("create index ").append("user")
				.append("_index_").append("uid")
				.append(" ON ").append("user").append(" (")
				.append("uid").append(");");
        userIndexSql=builder.toString();
        builder.setLength(0);
        
        
        // action rows point at their album through album_uid and record the creator id in
        // creater_id.
        builder.append("create table if not exists ").append("action").
        append('(').append("uid").append(" integer primary key, ")
                .append("title").append(" text, ").append("time").append(" integer,")
                        .append("album_uid").append(" integer,")
                       .append("creater_id").append(" integer")
                .append(')');
        actionTableSql = builder.toString();
        builder.setLength(0);
        
        // photo rows point at their action through action_uid.
        builder.append("create table if not exists ").append("photo").
        append('(').append("uid").append(" integer primary key, ")
                .append("title").append(" text, ").append("action_uid").append(" integer, ")
                       .append("seq").append(" integer, ")
                       .append("local_filepath").append(" text")
                .append(')');
        photoTableSql = builder.toString();
        builder.setLength(0);
        
        
        // fans_idol_list is keyed by the open_id text rather than a numeric uid, so each open id
        // has one row.
        builder.append("create table if not exists ").append("fans_idol_list").
        append('(').append("open_id").append(" text primary key, ")
                .append("name").append(" text, ").append("nick").append(" text,")
                       .append("head_url").append(" text,")
                       .append("is_fans").append(" integer,")
                       .append("is_idol").append(" integer ")
                .append(')');
        fansIdolTableSql = builder.toString();
        builder.setLength(0);
        
        
        // The upload/download queue has no primary key, so _id is not unique and duplicate rows
        // are accepted. Every column name here carries a leading underscore.
        builder.append("create table if not exists ").append("upload_download_table").
        append('(').append("_id").append(" integer, ")
        		.append("_action_id").append(" integer, ")
        		.append("_title").append(" text, ")
        		.append("_seq").append(" integer, ")
        		.append("_state").append(" integer, ")
        		.append("_filepath").append(" text, ")
        		.append("_create_id").append(" integer) ");
        uploadDownloadTableSql = builder.toString();
    }
}
