/*
 * Carries a multi-anchor room's full state between Android components as seven Serializable parts,
 * each its own nested bean with getters and some setters. As a Parcelable it writes every part
 * with writeSerializable and reads them back in the same order in the Parcel constructor, which
 * CREATOR calls. A missing part stays null on both sides, and within this class only owner can be
 * replaced after construction.
 */
package com.youku.laifeng.baselib.support.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 多人直播间信息：房间、房主（owner）、当前主持（master）、场次、当前用户、用户在房间的状态、房间界面配置。
 */
public class MultiBroadcastRoomInfo implements Parcelable {
    private RoomBean room;
    private OwnerBean owner;
    private MasterBean master;
    private ScreenBean screen;
    private UserBean user;
    private RoomUserBean roomUser;
    private LivehouseConfViewBean livehouseConfView;

    /**
     * Leaves every part null, so callers must null-check getRoom and the other getters.
     */
    public MultiBroadcastRoomInfo() {
    }

    public RoomBean getRoom() {
        return room;
    }

    public OwnerBean getOwner() {
        return owner;
    }

    public void setOwner(OwnerBean owner) {
        this.owner = owner;
    }

    public MasterBean getMaster() {
        return master;
    }

    public ScreenBean getScreen() {
        return screen;
    }

    public UserBean getUser() {
        return user;
    }

    public RoomUserBean getRoomUser() {
        return roomUser;
    }

    public LivehouseConfViewBean getLivehouseConfView() {
        return livehouseConfView;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Every part is Serializable and written in declaration order; null parts stay null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is a contract with the Parcel constructor: adding, removing or moving a
        // part means changing both alike, else a read casts a part to the wrong bean and fails.
        dest.writeSerializable(room);
        dest.writeSerializable(owner);
        dest.writeSerializable(master);
        dest.writeSerializable(screen);
        dest.writeSerializable(user);
        dest.writeSerializable(roomUser);
        // The nested modules list is serialized along with it, which succeeds only if the list's
        // runtime class is Serializable, as ArrayList is; otherwise writeSerializable throws.
        dest.writeSerializable(livehouseConfView);
    }

    protected MultiBroadcastRoomInfo(Parcel in) {
        // Each read returns null where null was written, so the casts do not fail on an absent
        // part.
        room = (RoomBean) in.readSerializable();
        owner = (OwnerBean) in.readSerializable();
        master = (MasterBean) in.readSerializable();
        screen = (ScreenBean) in.readSerializable();
        user = (UserBean) in.readSerializable();
        roomUser = (RoomUserBean) in.readSerializable();
        livehouseConfView = (LivehouseConfViewBean) in.readSerializable();
    }

    /**
     * Required by Parcelable; unparcelling goes through the protected constructor.
     */
    public static final Creator<MultiBroadcastRoomInfo> CREATOR = new Creator<MultiBroadcastRoomInfo>() {
        @Override
        public MultiBroadcastRoomInfo createFromParcel(Parcel source) {
            return new MultiBroadcastRoomInfo(source);
        }

        @Override
        public MultiBroadcastRoomInfo[] newArray(int size) {
            // Makes an array of nulls of the requested size.
            return new MultiBroadcastRoomInfo[size];
        }
    };

    /**
     * 房间：id、名称、公告、类型（lhType 9 为答题等特殊房型）、状态（1 直播中）、IM 网关与 token。
     */
    public static class RoomBean implements Serializable {
        private long id;
        private String name;
        private String notice;
        private String theme;
        private int type;
        private int lhType;
        /**
         * An unset status is 0, so a fresh RoomBean does not count as live.
         */
        private int status;
        private long showId;
        /**
         * When passed on as IMClientInfo.gate, SocketIOClient turns it into a URI with URI.create,
         * which throws on a malformed string.
         */
        private String gate;
        /**
         * When passed on as IMClientInfo.token, it is sent as "token" in the enter frame.
         */
        private String token;
        /**
         * Both false until set; neither has a setter in this class.
         */
        private boolean shoppingCartSwitch;
        private boolean supportSwitchMic;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public String getTheme() {
            return theme;
        }

        public void setTheme(String theme) {
            this.theme = theme;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getLhType() {
            return lhType;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getShowId() {
            return showId;
        }

        public String getGate() {
            return gate;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public boolean isShoppingCartSwitch() {
            return shoppingCartSwitch;
        }

        public boolean isSupportSwitchMic() {
            return supportSwitchMic;
        }
    }

    /**
     * 房主：id、昵称、签名、头像、粉丝数 fs、守护数 dc。
     */
    public static class OwnerBean implements Serializable {
        private long id;
        private String nickName;
        private String sign;
        private String faceUrl;
        /**
         * Counts kept as long, both 0 until set, and neither has a setter here.
         */
        private long fs;
        private long dc;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getFaceUrl() {
            return faceUrl;
        }

        public void setFaceUrl(String faceUrl) {
            this.faceUrl = faceUrl;
        }

        public long getFs() {
            return fs;
        }

        public long getDc() {
            return dc;
        }
    }

    /**
     * 当前在麦上主持的主播。
     */
    public static class MasterBean implements Serializable {
        /**
         * The owner and the master are separate parts and may hold different ids.
         */
        private long id;
        private String nickName;
        private String faceUrl;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getFaceUrl() {
            return faceUrl;
        }

        public void setFaceUrl(String faceUrl) {
            this.faceUrl = faceUrl;
        }
    }

    /**
     * 当前场次：场次 id 与在线人数。
     */
    public static class ScreenBean implements Serializable {
        private long id;
        private int onlineNum;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public int getOnlineNum() {
            return onlineNum;
        }

        public void setOnlineNum(int onlineNum) {
            this.onlineNum = onlineNum;
        }
    }

    /**
     * 当前用户：id、星币余额、是否关注了房主。
     */
    public static class UserBean implements Serializable {
        private long id;
        /**
         * Unlike BeanUserInfo's coins, which starts at "0", this starts null.
         */
        private String coins;
        private boolean attention;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getCoins() {
            return coins;
        }

        public void setCoins(String coins) {
            this.coins = coins;
        }

        public boolean isAttention() {
            return attention;
        }

        public void setAttention(boolean attention) {
            this.attention = attention;
        }
    }

    /**
     * 当前用户在房间的状态：是否已被踢出及提示语。
     */
    public static class RoomUserBean implements Serializable {
        /**
         * Has no setters; a default instance is not kicked out and has no message.
         */
        private boolean roomKickOut;
        private String roomKickOutMsg;

        public boolean isRoomKickOut() {
            return roomKickOut;
        }

        public String getRoomKickOutMsg() {
            return roomKickOutMsg;
        }
    }

    /**
     * 房间界面配置：头图，各开关（1 为打开），模块列表。
     */
    public static class LivehouseConfViewBean implements Serializable {
        private String headPic;
        /**
         * Each switch is 0 until set.
         */
        private int anchorSwitch;
        private int chatSwitch;
        private int rankSwitch;
        private int userNumSwitch;
        /**
         * Null until set, so callers need a null check before iterating.
         */
        private List<ModulesBean> modules;

        public String getHeadPic() {
            return headPic;
        }

        public int getAnchorSwitch() {
            return anchorSwitch;
        }

        public int getChatSwitch() {
            return chatSwitch;
        }

        public int getRankSwitch() {
            return rankSwitch;
        }

        public int getUserNumSwitch() {
            return userNumSwitch;
        }

        public List<ModulesBean> getModules() {
            return modules;
        }

        public static class ModulesBean implements Serializable {
            /**
             * One entry per module; type is its only field and is 0 until set.
             */
            private int type;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }
}
