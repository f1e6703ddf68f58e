/*
 * Part of the small working replacement for the album server (see AlbumServer): the server's
 * state (users, shared albums, their cases and pictures) and the work of each function the app
 * sends. State lives in memory; given a folder, it is also saved there (state.bin, and each
 * picture's bytes in pics/<id>) after every change and read back at start.
 */
package stubserver;

import P.AddAlbumReq;
import P.AddAlbumRsp;
import P.AddCaseReq;
import P.AddCaseRsp;
import P.AddPicReq;
import P.AlbumInfo;
import P.CaseInfo;
import P.DelAlbumReq;
import P.GetPicReq;
import P.LoginReq;
import P.LoginRsp;
import P.PicInfo;
import P.ReqHeader;
import P.UpdateAlbumReq;
import P.UpdateAlbumRsp;
import P.UpdateReq;
import P.UpdateRsp;
import P.UserInfo;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class AlbumStore {

    /** rspHeader codes, as WupHandler$ERspCodeType reads them. */
    public static final int RSP_OK = 0;
    /** A bad or missing ticket, an unknown function or a request that can't be read. */
    public static final int RSP_ERROR = 1;
    /** What the request names doesn't exist (album, case, picture, user) or isn't the caller's. */
    public static final int RSP_WARN = 2;

    /** AlbumInfo.type bits, as UserInfoDataBase.saveAlbums reads them. */
    public static final int TYPE_NEW = 1;
    public static final int TYPE_USERS = 2;
    public static final int TYPE_INFO = 4;
    public static final int TYPE_DELETED = 8;

    /** Longest side of a picture sent for each GetPicReq.picType (0 small, 1 middle); others whole. */
    static final int SMALL_SIDE = 200;
    static final int MIDDLE_SIDE = 800;

    /** The outcome of one function: the rspHeader code and the rsp struct (null for none). */
    public static final class Result {
        public final int code;
        public final Object rsp;

        Result(int code, Object rsp) {
            this.code = code;
            this.rsp = rsp;
        }
    }

    /** A refused request; its code goes into the rspHeader. */
    static final class Refused extends Exception {
        final int code;

        Refused(int code, String why) {
            super(why);
            this.code = code;
        }
    }

    static final class User implements Serializable {
        int id;
        String openId = "";
        String nickname = "";
        String headUrl = "";
        String qName = "";
        /** Null until the user signs in (users invited by others have none). */
        String ticket;
        long updateTime;
    }

    static final class Pic implements Serializable {
        int id;
        int caseId;
        String name = "";
        int seq;
        boolean stored;
    }

    static final class Case implements Serializable {
        int id;
        int albumId;
        String title = "";
        int createUid;
        long createdAt;
        ArrayList<Integer> picIds = new ArrayList<Integer>();
    }

    static final class Album implements Serializable {
        int id;
        String name = "";
        int createUid;
        int titlePage;
        long createdAt;
        long infoAt;
        long usersAt;
        /** 0 while the album exists. */
        long deletedAt;
        /** Member id to the time it joined; kept as it was when the album is deleted. */
        LinkedHashMap<Integer, Long> members = new LinkedHashMap<Integer, Long>();
        /** Former member id to the time it left or was removed. */
        HashMap<Integer, Long> removed = new HashMap<Integer, Long>();
        ArrayList<Integer> caseIds = new ArrayList<Integer>();
    }

    static final class State implements Serializable {
        int nextUser = 1;
        int nextAlbum = 1;
        int nextCase = 1;
        /** Past the default covers' indices (0-5): an album's titlePage is one of those or a picture. */
        int nextPic = 6;
        long clock;
        LinkedHashMap<Integer, User> users = new LinkedHashMap<Integer, User>();
        LinkedHashMap<Integer, Album> albums = new LinkedHashMap<Integer, Album>();
        HashMap<Integer, Case> cases = new HashMap<Integer, Case>();
        HashMap<Integer, Pic> pics = new HashMap<Integer, Pic>();
    }

    private final File dir;
    private State state = new State();
    /** Picture bytes when there is no folder. */
    private final HashMap<Integer, byte[]> memoryPics = new HashMap<Integer, byte[]>();
    private final SecureRandom random = new SecureRandom();

    /** dir null: in memory only. */
    public AlbumStore(File dir) throws IOException {
        this.dir = dir;
        if (dir != null) {
            new File(dir, "pics").mkdirs();
            File saved = new File(dir, "state.bin");
            if (saved.exists()) {
                ObjectInputStream in = new ObjectInputStream(new FileInputStream(saved));
                try {
                    state = (State) in.readObject();
                } catch (ClassNotFoundException e) {
                    throw new IOException(e);
                } finally {
                    in.close();
                }
            }
        }
    }

    // ---------------------------------------------------------------- entry points

    /**
     * Runs function func (the packet's function name) for the request req. Every function but
     * login needs the header's guid and ticket to be a signed-in user's.
     */
    public synchronized Result call(String func, ReqHeader head, Object req) {
        try {
            Object rsp;
            if ("login".equals(func)) {
                rsp = login(as(req, LoginReq.class));
            } else {
                User user = authenticate(head);
                if ("getNewContent".equals(func)) {
                    rsp = getNewContent(user, as(req, UpdateReq.class));
                } else if ("addAlbum".equals(func)) {
                    rsp = addAlbum(user, as(req, AddAlbumReq.class));
                } else if ("updateAlbum".equals(func)) {
                    rsp = updateAlbum(user, as(req, UpdateAlbumReq.class));
                } else if ("delAlbum".equals(func)) {
                    rsp = delAlbum(user, as(req, DelAlbumReq.class));
                } else if ("addCase".equals(func)) {
                    rsp = addCase(user, as(req, AddCaseReq.class));
                } else if ("addPic".equals(func)) {
                    rsp = addPic(user, as(req, AddPicReq.class));
                } else {
                    throw new Refused(RSP_ERROR, "unknown function " + func);
                }
            }
            save();
            return new Result(RSP_OK, rsp);
        } catch (Refused r) {
            return new Result(r.code, null);
        } catch (IOException e) {
            e.printStackTrace();
            return new Result(RSP_ERROR, null);
        }
    }

    /**
     * getPic: the picture's kept bytes at the size picType asks for. Throws Refused when the
     * ticket is bad or the picture isn't there (or not yet uploaded) or not the caller's.
     */
    public synchronized byte[] getPic(ReqHeader head, Object request) throws Refused {
        User user = authenticate(head);
        GetPicReq req = as(request, GetPicReq.class);
        Pic pic = state.pics.get(req.id);
        if (pic == null || !pic.stored) {
            throw new Refused(RSP_WARN, "no picture " + req.id);
        }
        memberAlbum(user, state.cases.get(pic.caseId).albumId);
        byte[] data;
        try {
            data = readPic(pic.id);
        } catch (IOException e) {
            throw new Refused(RSP_WARN, "picture " + req.id + " unreadable");
        }
        return scale(data, req.picType);
    }

    // ---------------------------------------------------------------- functions

    private LoginRsp login(LoginReq req) throws Refused {
        UserInfo info = req.user;
        if (info == null || empty(info.qOpenId)) {
            throw new Refused(RSP_ERROR, "login without a sign-in id");
        }
        long stamp = tick();
        User user = findByOpenId(info.qOpenId);
        if (user == null) {
            user = newUser(info, stamp);
        } else if (!same(user.nickname, info.nickname) || !same(user.headUrl, info.headUrl)
                || !same(user.qName, info.qName)) {
            user.nickname = str(info.nickname);
            user.headUrl = str(info.headUrl);
            user.qName = str(info.qName);
            user.updateTime = stamp;
        }
        if (user.ticket == null) {
            user.ticket = newTicket();
        }
        ArrayList albums = new ArrayList();
        for (Album album : state.albums.values()) {
            if (album.deletedAt == 0 && album.members.containsKey(user.id)) {
                albums.add(fullInfo(album));
            }
        }
        ArrayList users = new ArrayList();
        for (Integer id : relatedUsers(user)) {
            users.add(userInfo(state.users.get(id)));
        }
        return new LoginRsp(user.id, tick(), users, albums, user.ticket);
    }

    /**
     * The users and albums that changed after req.updateTime, as the caller sees them; the answer's
     * updateTime is the time to ask from next.
     */
    private UpdateRsp getNewContent(User user, UpdateReq req) {
        long since = req.updateTime;
        long stamp = tick();
        ArrayList albums = new ArrayList();
        LinkedHashSet<Integer> newlyShared = new LinkedHashSet<Integer>();
        for (Album album : state.albums.values()) {
            boolean member = album.members.containsKey(user.id);
            if (album.deletedAt != 0) {
                if (member && album.deletedAt > since) {
                    albums.add(deletedInfo(album));
                }
                continue;
            }
            if (!member) {
                Long left = album.removed.get(user.id);
                if (left != null && left > since) {
                    albums.add(deletedInfo(album));
                }
                continue;
            }
            if (album.members.get(user.id) > since) {
                albums.add(fullInfo(album));
                newlyShared.addAll(album.members.keySet());
                continue;
            }
            int type = (album.infoAt > since ? TYPE_INFO : 0)
                    | (album.usersAt > since ? TYPE_USERS : 0);
            ArrayList cases = new ArrayList();
            for (Integer caseId : album.caseIds) {
                Case c = state.cases.get(caseId);
                if (c.createdAt > since) {
                    cases.add(caseInfo(c));
                }
            }
            ArrayList delUsers = new ArrayList();
            for (Map.Entry<Integer, Long> e : album.removed.entrySet()) {
                if (e.getValue() > since && !album.members.containsKey(e.getKey())) {
                    delUsers.add(e.getKey());
                }
            }
            for (Map.Entry<Integer, Long> e : album.members.entrySet()) {
                if (e.getValue() > since) {
                    newlyShared.add(e.getKey());
                }
            }
            if (type != 0 || !cases.isEmpty() || !delUsers.isEmpty()) {
                AlbumInfo info = baseInfo(album, type);
                info.list = cases;
                info.delUsers = delUsers.isEmpty() ? null : delUsers;
                albums.add(info);
            }
        }
        ArrayList users = new ArrayList();
        for (Integer id : relatedUsers(user)) {
            User u = state.users.get(id);
            if (u.updateTime > since || newlyShared.contains(id)) {
                users.add(userInfo(u));
            }
        }
        return new UpdateRsp(stamp, users, albums);
    }

    private AddAlbumRsp addAlbum(User user, AddAlbumReq req) throws Refused {
        if (req.albumName == null) {
            throw new Refused(RSP_ERROR, "album without a name");
        }
        checkUsersExist(req.oldUsers);
        long stamp = tick();
        Album album = new Album();
        album.id = state.nextAlbum++;
        album.name = req.albumName;
        album.createUid = user.id;
        album.titlePage = req.titlePage;
        album.createdAt = album.infoAt = album.usersAt = stamp;
        album.members.put(user.id, stamp);
        addMembers(album, req.oldUsers, stamp);
        ArrayList created = resolveUsers(req.newUsers, stamp);
        addMembers(album, created, stamp);
        state.albums.put(album.id, album);
        return new AddAlbumRsp(album.id, stamp, created);
    }

    /**
     * Renames (a non-empty title), sets the cover (a titlePage other than 0), adds the new users
     * (made when unknown) and the existing ones, and removes delUsers. The answer lists the ids of
     * newUsers in their order.
     */
    private UpdateAlbumRsp updateAlbum(User user, UpdateAlbumReq req) throws Refused {
        Album album = memberAlbum(user, req.id);
        checkUsersExist(req.oldUsers);
        long stamp = tick();
        if (!empty(req.title) && !req.title.equals(album.name)) {
            album.name = req.title;
            album.infoAt = stamp;
        }
        if (req.titlePage != 0 && req.titlePage != album.titlePage) {
            album.titlePage = req.titlePage;
            album.infoAt = stamp;
        }
        ArrayList created = resolveUsers(req.newUsers, stamp);
        addMembers(album, created, stamp);
        addMembers(album, req.oldUsers, stamp);
        if (req.delUsers != null) {
            for (Object o : req.delUsers) {
                Integer id = (Integer) o;
                if (album.members.remove(id) != null) {
                    album.removed.put(id, stamp);
                    album.usersAt = stamp;
                }
            }
        }
        UpdateAlbumRsp rsp = new UpdateAlbumRsp();
        rsp.newUsers = created;
        return rsp;
    }

    /**
     * The creator deletes the album for everyone; any other member leaves it.
     */
    private Object delAlbum(User user, DelAlbumReq req) throws Refused {
        Album album = memberAlbum(user, req.id);
        long stamp = tick();
        if (album.createUid == user.id) {
            album.deletedAt = stamp;
        } else {
            album.members.remove(user.id);
            album.removed.put(user.id, stamp);
            album.usersAt = stamp;
        }
        return null;
    }

    /**
     * A case: a titled group of pictures in an album. Each picture gets its id here (answered in
     * the order sent); its bytes come with addPic.
     */
    private AddCaseRsp addCase(User user, AddCaseReq req) throws Refused {
        Album album = memberAlbum(user, req.albumId);
        long stamp = tick();
        Case c = new Case();
        c.id = state.nextCase++;
        c.albumId = album.id;
        c.title = str(req.title);
        c.createUid = user.id;
        c.createdAt = stamp;
        ArrayList ids = new ArrayList();
        if (req.list != null) {
            for (Object o : req.list) {
                PicInfo info = (PicInfo) o;
                Pic pic = new Pic();
                pic.id = state.nextPic++;
                pic.caseId = c.id;
                pic.name = str(info.name);
                pic.seq = info.seq;
                state.pics.put(pic.id, pic);
                c.picIds.add(pic.id);
                ids.add(pic.id);
            }
        }
        state.cases.put(c.id, c);
        album.caseIds.add(c.id);
        return new AddCaseRsp(c.id, stamp / 1000, ids);
    }

    /** Keeps the bytes of picture req.id, which addCase made in case req.caseId. */
    private Object addPic(User user, AddPicReq req) throws Refused, IOException {
        Pic pic = state.pics.get(req.id);
        if (pic == null || pic.caseId != req.caseId) {
            throw new Refused(RSP_WARN, "no picture " + req.id + " in case " + req.caseId);
        }
        memberAlbum(user, state.cases.get(pic.caseId).albumId);
        if (req.data == null || req.data.length == 0) {
            throw new Refused(RSP_ERROR, "picture without bytes");
        }
        writePic(pic.id, req.data);
        pic.stored = true;
        return null;
    }

    // ---------------------------------------------------------------- helpers

    private static <T> T as(Object req, Class<T> type) throws Refused {
        if (!type.isInstance(req)) {
            throw new Refused(RSP_ERROR, "expected " + type.getName());
        }
        return type.cast(req);
    }

    private User authenticate(ReqHeader head) throws Refused {
        User user = head == null ? null : state.users.get(head.guid);
        if (user == null || user.ticket == null || !user.ticket.equals(head.ticket)) {
            throw new Refused(RSP_ERROR, "bad ticket");
        }
        return user;
    }

    /** The album id, if it exists and user is one of its members. */
    private Album memberAlbum(User user, int id) throws Refused {
        Album album = state.albums.get(id);
        if (album == null || album.deletedAt != 0) {
            throw new Refused(RSP_WARN, "no album " + id);
        }
        if (!album.members.containsKey(user.id)) {
            throw new Refused(RSP_WARN, "not a member of album " + id);
        }
        return album;
    }

    private void checkUsersExist(List ids) throws Refused {
        if (ids != null) {
            for (Object o : ids) {
                if (!state.users.containsKey(o)) {
                    throw new Refused(RSP_WARN, "no user " + o);
                }
            }
        }
    }

    private void addMembers(Album album, List ids, long stamp) {
        if (ids != null) {
            for (Object o : ids) {
                Integer id = (Integer) o;
                if (!album.members.containsKey(id)) {
                    album.members.put(id, stamp);
                    album.removed.remove(id);
                    album.usersAt = stamp;
                }
            }
        }
    }

    /**
     * The ids of the given users, in order: found by sign-in id (or, without one, by name), made
     * when unknown.
     */
    private ArrayList resolveUsers(List infos, long stamp) {
        ArrayList ids = new ArrayList();
        if (infos != null) {
            for (Object o : infos) {
                UserInfo info = (UserInfo) o;
                User user = !empty(info.qOpenId) ? findByOpenId(info.qOpenId)
                        : findByName(info.qName);
                if (user == null) {
                    user = newUser(info, stamp);
                }
                ids.add(user.id);
            }
        }
        return ids;
    }

    private User newUser(UserInfo info, long stamp) {
        User user = new User();
        user.id = state.nextUser++;
        user.openId = str(info.qOpenId);
        user.nickname = str(info.nickname);
        user.headUrl = str(info.headUrl);
        user.qName = str(info.qName);
        user.updateTime = stamp;
        state.users.put(user.id, user);
        return user;
    }

    private User findByOpenId(String openId) {
        for (User u : state.users.values()) {
            if (openId.equals(u.openId)) {
                return u;
            }
        }
        return null;
    }

    private User findByName(String name) {
        if (empty(name)) {
            return null;
        }
        for (User u : state.users.values()) {
            if (name.equals(u.qName)) {
                return u;
            }
        }
        return null;
    }

    /** user and everyone sharing an album with it. */
    private LinkedHashSet<Integer> relatedUsers(User user) {
        LinkedHashSet<Integer> ids = new LinkedHashSet<Integer>();
        ids.add(user.id);
        for (Album album : state.albums.values()) {
            if (album.deletedAt == 0 && album.members.containsKey(user.id)) {
                ids.addAll(album.members.keySet());
            }
        }
        return ids;
    }

    private String newTicket() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    /**
     * A strictly increasing time in milliseconds. A case's time goes out in seconds, as NetAlbum
     * reads the action's time.
     */
    private long tick() {
        state.clock = Math.max(System.currentTimeMillis(), state.clock + 1);
        return state.clock;
    }

    private static UserInfo userInfo(User u) {
        return new UserInfo(u.id, u.openId, u.nickname, u.headUrl, u.qName);
    }

    private AlbumInfo baseInfo(Album album, int type) {
        return new AlbumInfo(album.id, album.name, album.createdAt, album.createUid, null,
                new ArrayList(album.members.keySet()), album.titlePage, null, type);
    }

    private AlbumInfo fullInfo(Album album) {
        AlbumInfo info = baseInfo(album, TYPE_NEW | TYPE_INFO);
        ArrayList cases = new ArrayList();
        for (Integer caseId : album.caseIds) {
            cases.add(caseInfo(state.cases.get(caseId)));
        }
        info.list = cases;
        return info;
    }

    private static AlbumInfo deletedInfo(Album album) {
        AlbumInfo info = new AlbumInfo();
        info.id = album.id;
        info.type = TYPE_DELETED;
        return info;
    }

    private CaseInfo caseInfo(Case c) {
        ArrayList pics = new ArrayList();
        for (Integer picId : c.picIds) {
            Pic p = state.pics.get(picId);
            pics.add(new PicInfo(p.id, p.name, p.seq));
        }
        return new CaseInfo(c.id, c.title, c.createdAt / 1000, c.createUid, pics);
    }

    private static boolean empty(String s) {
        return s == null || s.length() == 0;
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private static boolean same(String a, String b) {
        return str(a).equals(str(b));
    }

    // ---------------------------------------------------------------- storage

    private void writePic(int id, byte[] data) throws IOException {
        if (dir == null) {
            memoryPics.put(id, data.clone());
            return;
        }
        File tmp = new File(dir, "pics/" + id + ".tmp");
        FileOutputStream out = new FileOutputStream(tmp);
        try {
            out.write(data);
        } finally {
            out.close();
        }
        Files.move(tmp.toPath(), new File(dir, "pics/" + id).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
    }

    private byte[] readPic(int id) throws IOException {
        if (dir == null) {
            byte[] data = memoryPics.get(id);
            if (data == null) {
                throw new IOException("no bytes for " + id);
            }
            return data;
        }
        return Files.readAllBytes(new File(dir, "pics/" + id).toPath());
    }

    private void save() throws IOException {
        if (dir == null) {
            return;
        }
        File tmp = new File(dir, "state.bin.tmp");
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp));
        try {
            out.writeObject(state);
        } finally {
            out.close();
        }
        Files.move(tmp.toPath(), new File(dir, "state.bin").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * data scaled down so that its longest side is at most the size picType asks for (0 small,
     * 1 middle; any other type, or a picture already small enough or not readable as an image,
     * is sent as kept).
     */
    static byte[] scale(byte[] data, int picType) {
        int max = picType == 0 ? SMALL_SIDE : picType == 1 ? MIDDLE_SIDE : 0;
        if (max == 0) {
            return data;
        }
        try {
            ImageInputStream iis = ImageIO.createImageInputStream(new ByteArrayInputStream(data));
            try {
                Iterator<ImageReader> readers = ImageIO.getImageReaders(iis);
                if (!readers.hasNext()) {
                    return data;
                }
                ImageReader reader = readers.next();
                String format = reader.getFormatName().toLowerCase();
                reader.setInput(iis);
                BufferedImage image = reader.read(0);
                reader.dispose();
                int w = image.getWidth();
                int h = image.getHeight();
                int longest = Math.max(w, h);
                if (longest <= max) {
                    return data;
                }
                int nw = Math.max(1, (int) ((long) w * max / longest));
                int nh = Math.max(1, (int) ((long) h * max / longest));
                boolean png = format.equals("png") || format.equals("gif");
                BufferedImage out = new BufferedImage(nw, nh,
                        png ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
                Graphics2D g = out.createGraphics();
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                        RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                g.drawImage(image, 0, 0, nw, nh, null);
                g.dispose();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                ImageIO.write(out, png ? "png" : "jpg", bos);
                return bos.toByteArray();
            } finally {
                iis.close();
            }
        } catch (Exception e) {
            return data;
        }
    }
}
