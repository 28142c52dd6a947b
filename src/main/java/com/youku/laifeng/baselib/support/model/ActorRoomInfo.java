/*
 * Models a room record as a tree of public-field beans: the top-level class owns anchor, room, im,
 * mic and linkmic parts, and the mic part holds a list of slot entries that each nest three more
 * beans. Every class implements both Serializable and Parcelable. In each class, writeToParcel and
 * the protected Parcel constructor must write and read fields in exactly the same order, because a
 * Parcel carries no field names. Nested parts go through writeParcelable and readParcelable with
 * the nested class's loader, so a parcel round trip rebuilds the whole tree and null parts come
 * back as null. The toString methods emit JSON-like text, and RoomEntity's status accessors,
 * annotated for fastjson, turn a boolean or integer JSON value into an int.
 */
package com.youku.laifeng.baselib.support.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The no-arg constructor creates four of the five parts, but mic stays null until it is assigned
 * or read from a parcel, so code that reads mic must handle null.
 */
public class ActorRoomInfo implements Serializable, Parcelable {
    public AnchorEntity anchor;
    public RoomEntity room;
    public IMEntity im;
    public McsEntity mic;
    public LinkMicEntity linkmic;

    public ActorRoomInfo() {
        anchor = new AnchorEntity();
        room = new RoomEntity();
        im = new IMEntity();
        linkmic = new LinkMicEntity();
    }

    /**
     * Returns 0 because no part holds a file descriptor; the nested classes return 0 for the same
     * reason.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the parts in the fixed order anchor, room, im, mic, linkmic. writeParcelable records
     * each part's class name, or a null marker for a null part such as an unset mic. The incoming
     * flags are not forwarded; each part gets 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.anchor, 0);
        dest.writeParcelable(this.room, 0);
        dest.writeParcelable(this.im, 0);
        dest.writeParcelable(this.mic, 0);
        dest.writeParcelable(this.linkmic, 0);
    }

    /**
     * Reads the parts in the same order writeToParcel wrote them. Each part's own class loader
     * lets the recorded class name resolve, and a null marker yields null. Unlike the no-arg
     * constructor, this path can leave any part null.
     */
    protected ActorRoomInfo(Parcel in) {
        this.anchor = in.readParcelable(AnchorEntity.class.getClassLoader());
        this.room = in.readParcelable(RoomEntity.class.getClassLoader());
        this.im = in.readParcelable(IMEntity.class.getClassLoader());
        this.mic = in.readParcelable(McsEntity.class.getClassLoader());
        this.linkmic = in.readParcelable(LinkMicEntity.class.getClassLoader());
    }

    /**
     * Android locates this static field by the name CREATOR to rebuild instances and typed arrays;
     * each nested class supplies its own.
     */
    public static final Creator<ActorRoomInfo> CREATOR = new Creator<ActorRoomInfo>() {
        @Override
        public ActorRoomInfo createFromParcel(Parcel source) {
            return new ActorRoomInfo(source);
        }

        @Override
        public ActorRoomInfo[] newArray(int size) {
            return new ActorRoomInfo[size];
        }
    };

    /**
     * Appends each part through its own toString, so a fresh instance prints as
     * {"anchor":{...},"room":{...},"im":{...},"mic":null,"linkmic":{...}}.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"anchor\":")
                .append(anchor);
        sb.append(",\"room\":")
                .append(room);
        sb.append(",\"im\":")
                .append(im);
        sb.append(",\"mic\":")
                .append(mic);
        sb.append(",\"linkmic\":")
                .append(linkmic);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Flat bean of two longs, an int and three strings, so its parcel layout is a plain sequence
     * with no nested parts.
     */
    public static class AnchorEntity implements Serializable, Parcelable {
        public long id;
        public String nickName;
        public String faceUrl;
        public String posterUrl;
        public long ytid;
        public int fs;

        /**
         * ytid and fs are printed inside quotes although they are numbers, so id=7 and ytid=42
         * give "id":7 but "ytid":"42". A null string prints as "null" in quotes.
         */
        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("{");
            sb.append("\"id\":")
                    .append(id);
            sb.append(",\"nickName\":\"")
                    .append(nickName).append('\"');
            sb.append(",\"faceUrl\":\"")
                    .append(faceUrl).append('\"');
            sb.append(",\"ytid\":\"")
                    .append(ytid).append('\"');
            sb.append(",\"fs\":\"")
                    .append(fs).append('\"');
            sb.append(",\"posterUrl\":\"")
                    .append(posterUrl).append('\"');
            sb.append('}');
            return sb.toString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * faceUrl is written before nickName, unlike the declaration order, and the Parcel
         * constructor reads it in the same order. Swapping only one side would put the face URL
         * into nickName.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.id);
            dest.writeString(this.faceUrl);
            dest.writeString(this.nickName);
            dest.writeString(this.posterUrl);
            dest.writeLong(this.ytid);
            dest.writeInt(this.fs);
        }

        public AnchorEntity() {
        }

        /**
         * Mirrors writeToParcel read for read; one misaligned read shifts every later field.
         */
        protected AnchorEntity(Parcel in) {
            this.id = in.readLong();
            this.faceUrl = in.readString();
            this.nickName = in.readString();
            this.posterUrl = in.readString();
            this.ytid = in.readLong();
            this.fs = in.readInt();
        }

        public static final Creator<AnchorEntity> CREATOR = new Creator<AnchorEntity>() {
            @Override
            public AnchorEntity createFromParcel(Parcel source) {
                return new AnchorEntity(source);
            }

            @Override
            public AnchorEntity[] newArray(int size) {
                return new AnchorEntity[size];
            }
        };
    }

    /**
     * Room settings bean. status has custom fastjson accessors, rollMsg is a typed list of nested
     * beans, and the booleans travel through the parcel as single bytes.
     */
    public static class RoomEntity implements Serializable, Parcelable {
        public long id;
        public String notice;
        public long showId;
        public int type;
        public int status;
        public List<RollMsgEntity> rollMsg;
        public long screenId;
        public boolean useRtp;
        public boolean supportSwitchMic;
        public String theme;
        public String roomDescInfo;
        public boolean pk;

        public boolean joinMic;
        public boolean horizontalScreen;

        public boolean eduRoom;
        public int classType;
        public String classDesc;
        public int liveStatus;
        public long preStartTime;

        /**
         * Exposes the int status widened to long under the JSON name status, so fastjson writes it
         * as a number.
         */
        @JSONField(name = "status")
        public long getStatus() {
            return status;
        }
        /**
         * Accepts any JSON value for status. Boolean true becomes 1 and false becomes 0, an
         * Integer is kept as is, and null or any other type, such as a Long or the String "2",
         * becomes 0. So {"status":true} sets 1 and {"status":3} sets 3.
         */
        @JSONField(name = "status")
        public void setStatus(Object status) {
            if (status == null) {
                this.status = 0;
            } else if (status instanceof Boolean) {
                this.status = (((Boolean) status).booleanValue()) ? 1 : 0;
            } else if (status instanceof Integer) {
                // This branch is reached only for an Integer, so casting the Object to int just
                // unboxes it and cannot throw ClassCastException.
                this.status = (int)status;
            } else {
                this.status = 0;
            }

        }

        /**
         * classDesc is the only string not wrapped in quotes. rollMsg prints through the list's
         * toString, and since RollMsgEntity has no toString of its own, each element shows as its
         * class name and hash.
         */
        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("{");
            sb.append("\"id\":")
                    .append(id);
            sb.append(",\"notice\":\"")
                    .append(notice).append('\"');
            sb.append(",\"type\":")
                    .append(type);
            sb.append(",\"showId\":")
                    .append(showId);
            sb.append(",\"status\":")
                    .append(status);
            sb.append(",\"screenId\":")
                    .append(screenId);
            sb.append(",\"useRtp\":")
                    .append(useRtp);
            sb.append(",\"supportSwitchMic\":")
                    .append(supportSwitchMic);
            sb.append(",\"theme\":\"")
                    .append(theme).append('\"');
            sb.append(",\"roomDescInfo\":\"")
                    .append(roomDescInfo).append('\"');
            sb.append(",\"rollMsg\":")
                    .append(rollMsg);
            sb.append(",\"pk\":")
                    .append(pk);
            sb.append(",\"joinMic\":").append(joinMic);
            sb.append(",\"horizontalScreen\":").append(horizontalScreen);

            sb.append(",\"eduRoom\":").append(eduRoom);
            sb.append(",\"classType\":").append(classType);
            sb.append(",\"classDesc\":").append(classDesc);
            sb.append(",\"liveStatus\":").append(liveStatus);
            sb.append(",\"preStartTime\":").append(preStartTime);

            sb.append('}');
            return sb.toString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order differs from the declaration order: roomDescInfo follows notice and
         * theme comes last. The Parcel constructor reads the identical sequence, so a new field
         * must be added at the same spot in both.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.id);
            dest.writeString(this.notice);
            dest.writeString(this.roomDescInfo);
            dest.writeLong(this.showId);
            dest.writeInt(this.type);
            dest.writeInt(this.status);
            // writeTypedList writes a count, then each element through its own writeToParcel, with
            // no class names. A null list is written as count -1 and reads back as null.
            dest.writeTypedList(this.rollMsg);
            dest.writeLong(this.screenId);
            // Each flag is stored as byte 1 or 0 and read back with nonzero meaning true.
            dest.writeByte(this.useRtp ? (byte) 1 : (byte) 0);
            dest.writeByte(this.supportSwitchMic ? (byte) 1 : (byte) 0);
            dest.writeByte(this.pk ? (byte) 1 : (byte) 0);
            dest.writeByte(this.joinMic ? (byte) 1 : (byte) 0);
            dest.writeByte(this.horizontalScreen ? (byte) 1 : (byte) 0);

            dest.writeByte(this.eduRoom ? (byte) 1 : (byte) 0);
            dest.writeInt(this.classType);
            dest.writeString(this.classDesc);
            dest.writeInt(this.liveStatus);
            dest.writeLong(this.preStartTime);
            dest.writeString(this.theme);
        }

        /**
         * Starts rollMsg as an empty list, so a bean built in code never has a null rollMsg; the
         * strings stay null.
         */
        public RoomEntity() {
            rollMsg = new ArrayList<>();
        }

        protected RoomEntity(Parcel in) {
            this.id = in.readLong();
            this.notice = in.readString();
            this.roomDescInfo = in.readString();
            this.showId = in.readLong();
            this.type = in.readInt();
            this.status = in.readInt();
            // createTypedArrayList builds each element with RollMsgEntity.CREATOR. No class name
            // is needed, because writeTypedList stored none.
            this.rollMsg = in.createTypedArrayList(RollMsgEntity.CREATOR);
            this.screenId = in.readLong();
            this.useRtp = in.readByte() != 0;
            this.supportSwitchMic = in.readByte() != 0;
            this.pk = in.readByte() != 0;
            this.joinMic = in.readByte() != 0;
            this.horizontalScreen = in.readByte() != 0;

            this.eduRoom = in.readByte() != 0;
            this.classType = in.readInt();
            this.classDesc = in.readString();
            this.liveStatus = in.readInt();
            this.preStartTime = in.readLong();
            this.theme = in.readString();
        }

        /**
         * readParcelable in ActorRoomInfo reaches this field by reflection after reading the class
         * name that writeParcelable recorded.
         */
        public static final Creator<RoomEntity> CREATOR = new Creator<RoomEntity>() {
            @Override
            public RoomEntity createFromParcel(Parcel source) {
                return new RoomEntity(source);
            }

            @Override
            public RoomEntity[] newArray(int size) {
                return new RoomEntity[size];
            }
        };

        /**
         * Flat element bean of rollMsg, holding two strings, a long and two ints.
         */
        public static class RollMsgEntity implements Serializable, Parcelable {
            public String content;
            public long id;
            public int status;
            public String title;
            public int pattern;
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * writeTypedList calls this once per element back to back, so this order must match
             * the Parcel constructor exactly.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.content);
                dest.writeLong(this.id);
                dest.writeInt(this.status);
                dest.writeString(this.title);
                dest.writeInt(this.pattern);
            }

            public RollMsgEntity() {
            }

            protected RollMsgEntity(Parcel in) {
                this.content = in.readString();
                this.id = in.readLong();
                this.status = in.readInt();
                this.title = in.readString();
                this.pattern = in.readInt();
            }

            /**
             * Passed to createTypedArrayList in RoomEntity's Parcel constructor to rebuild every
             * list element.
             */
            public static final Creator<RollMsgEntity> CREATOR = new Creator<RollMsgEntity>() {
                @Override
                public RollMsgEntity createFromParcel(Parcel source) {
                    return new RollMsgEntity(source);
                }

                @Override
                public RollMsgEntity[] newArray(int size) {
                    return new RollMsgEntity[size];
                }
            };
        }
    }

    /**
     * Two-string bean; its toString prints both gate and token in full, each in quotes.
     */
    public static class IMEntity implements Serializable, Parcelable {
        public String gate;
        public String token;

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("{");
            sb.append("\"gate\":\"")
                    .append(gate).append('\"');
            sb.append(",\"token\":\"")
                    .append(token).append('\"');
            sb.append('}');
            return sb.toString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.gate);
            dest.writeString(this.token);
        }

        public IMEntity() {
        }

        /**
         * Reads gate then token to mirror writeToParcel; a null string written there comes back as
         * null.
         */
        protected IMEntity(Parcel in) {
            this.gate = in.readString();
            this.token = in.readString();
        }

        public static final Creator<IMEntity> CREATOR = new Creator<IMEntity>() {
            @Override
            public IMEntity createFromParcel(Parcel source) {
                return new IMEntity(source);
            }

            @Override
            public IMEntity[] newArray(int size) {
                return new IMEntity[size];
            }
        };
    }

    /**
     * Wraps a list of MicEntity slots. Unlike rollMsg, this list is parceled with writeList and is
     * null after the no-arg constructor.
     */
    public static class McsEntity implements Serializable, Parcelable {
        public List<MicEntity> mcs;

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("{");
            sb.append("\"mcs\":")
                    .append(mcs);
            sb.append('}');
            return sb.toString();
        }

        /**
         * readArrayList needs the MicEntity class loader because writeList tagged each element
         * with its class name. The raw ArrayList it returns is assigned unchecked to the typed
         * field.
         */
        protected McsEntity(Parcel in) {
            this.mcs = in.readArrayList(MicEntity.class.getClassLoader());
        }

        public static final Creator<McsEntity> CREATOR = new Creator<McsEntity>() {
            @Override
            public McsEntity createFromParcel(Parcel in) {
                return new McsEntity(in);
            }

            @Override
            public McsEntity[] newArray(int size) {
                return new McsEntity[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * writeList writes a count, then each element through writeValue, which tags a Parcelable
         * with its class name. A null mcs becomes count -1 and reads back as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeList(this.mcs);
        }

        public McsEntity() {
        }
    }

    /**
     * Bean of two ints; the no-arg constructor leaves both at 0.
     */
    public static class LinkMicEntity implements Serializable, Parcelable {
        public int enable;
        public int size;

        public LinkMicEntity() {
        }

        /**
         * size is printed in quotes while enable is not, so enable=1 and size=4 give
         * {"enable":1,"size":"4"}.
         */
        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("{");
            sb.append("\"enable\":")
                    .append(enable);
            sb.append(",\"size\":\"")
                    .append(size).append('\"');
            sb.append('}');
            return sb.toString();
        }

        protected LinkMicEntity(Parcel in) {
            this.enable = in.readInt();
            this.size = in.readInt();
        }

        public static final Creator<LinkMicEntity> CREATOR = new Creator<LinkMicEntity>() {
            @Override
            public LinkMicEntity createFromParcel(Parcel in) {
                return new LinkMicEntity(in);
            }

            @Override
            public LinkMicEntity[] newArray(int size) {
                return new LinkMicEntity[size];
            }
        };

        /**
         * Writes enable then size, the order the Parcel constructor reads.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.enable);
            dest.writeInt(this.size);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * One slot entry: code and v, plus three nested beans with short field names, any of which may
     * be null.
     */
    public static class MicEntity implements Serializable, Parcelable {
        /**
         * Starts at -1 rather than 0, so a bean built in code and never filled has code -1, while
         * a parcel round trip carries whatever value was written.
         */
        public long code = -1L;
        public long v;
        public MUEntity mu;
        public MSEntity ms;
        public MEEntity me;

        /**
         * Flat bean of four longs and two strings, parceled in declaration order.
         */
        public static class MUEntity implements Serializable, Parcelable {
            public long u;
            public String n;
            public String f;
            public long ia;
            public long ls;
            public long ha;

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeLong(this.u);
                dest.writeString(this.n);
                dest.writeString(this.f);
                dest.writeLong(this.ia);
                dest.writeLong(this.ls);
                dest.writeLong(this.ha);
            }

            public MUEntity() {
            }

            protected MUEntity(Parcel in) {
                this.u = in.readLong();
                this.n = in.readString();
                this.f = in.readString();
                this.ia = in.readLong();
                this.ls = in.readLong();
                this.ha = in.readLong();
            }

            public static final Creator<MUEntity> CREATOR = new Creator<MUEntity>() {
                @Override
                public MUEntity createFromParcel(Parcel source) {
                    return new MUEntity(source);
                }

                @Override
                public MUEntity[] newArray(int size) {
                    return new MUEntity[size];
                }
            };

            /**
             * Only the strings n and f are quoted; the four longs print bare.
             */
            @Override
            public String toString() {
                final StringBuilder sb = new StringBuilder("{");
                sb.append("\"u\":")
                        .append(u);
                sb.append(",\"n\":\"")
                        .append(n).append('\"');
                sb.append(",\"f\":\"")
                        .append(f).append('\"');
                sb.append(",\"ia\":")
                        .append(ia);
                sb.append(",\"ls\":")
                        .append(ls);
                sb.append(",\"ha\":")
                        .append(ha);
                sb.append('}');
                return sb.toString();
            }
        }

        /**
         * Flat bean of five longs and five strings, parceled in declaration order.
         */
        public static class MSEntity implements Serializable, Parcelable {
            public long u;
            public String tk;
            public String ln;
            public long st;
            public String psu;
            public long apd;
            public String uk;
            public String psun;
            public long mn;
            public long hv;

            /**
             * The strings tk, ln, psu, uk and psun are quoted, so a null one prints as "null"
             * inside quotes.
             */
            @Override
            public String toString() {
                final StringBuilder sb = new StringBuilder("{");
                sb.append("\"u\":")
                        .append(u);
                sb.append(",\"tk\":\"")
                        .append(tk).append('\"');
                sb.append(",\"ln\":\"")
                        .append(ln).append('\"');
                sb.append(",\"st\":")
                        .append(st);
                sb.append(",\"psu\":\"")
                        .append(psu).append('\"');
                sb.append(",\"apd\":")
                        .append(apd);
                sb.append(",\"uk\":\"")
                        .append(uk).append('\"');
                sb.append(",\"psun\":\"")
                        .append(psun).append('\"');
                sb.append(",\"mn\":")
                        .append(mn);
                sb.append(",\"hv\":")
                        .append(hv);
                sb.append('}');
                return sb.toString();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeLong(this.u);
                dest.writeString(this.tk);
                dest.writeString(this.ln);
                dest.writeLong(this.st);
                dest.writeString(this.psu);
                dest.writeLong(this.apd);
                dest.writeString(this.uk);
                dest.writeString(this.psun);
                dest.writeLong(this.mn);
                dest.writeLong(this.hv);
            }

            public MSEntity() {
            }

            /**
             * Ten reads in the same order as writeToParcel; a missed read shifts every later
             * field.
             */
            protected MSEntity(Parcel in) {
                this.u = in.readLong();
                this.tk = in.readString();
                this.ln = in.readString();
                this.st = in.readLong();
                this.psu = in.readString();
                this.apd = in.readLong();
                this.uk = in.readString();
                this.psun = in.readString();
                this.mn = in.readLong();
                this.hv = in.readLong();
            }

            public static final Creator<MSEntity> CREATOR = new Creator<MSEntity>() {
                @Override
                public MSEntity createFromParcel(Parcel source) {
                    return new MSEntity(source);
                }

                @Override
                public MSEntity[] newArray(int size) {
                    return new MSEntity[size];
                }
            };
        }

        /**
         * Holds a string list t and four longs.
         */
        public static class MEEntity implements Serializable, Parcelable {
            public List<String> t;

            public long d;
            public long p;
            public long ml;
            public long sa;

            /**
             * t prints through List.toString, for example [a, b], or as null when unset.
             */
            @Override
            public String toString() {
                final StringBuilder sb = new StringBuilder("{");
                sb.append("\"t\":")
                        .append(t);
                sb.append(",\"d\":")
                        .append(d);
                sb.append(",\"p\":")
                        .append(p);
                sb.append(",\"ml\":")
                        .append(ml);
                sb.append(",\"sa\":")
                        .append(sa);
                sb.append('}');
                return sb.toString();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * writeStringList writes a count and the strings. A null t becomes -1, which
             * createStringArrayList turns back into null; otherwise t comes back as a new
             * ArrayList.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeStringList(this.t);
                dest.writeLong(this.d);
                dest.writeLong(this.p);
                dest.writeLong(this.ml);
                dest.writeLong(this.sa);
            }

            public MEEntity() {
            }

            protected MEEntity(Parcel in) {
                this.t = in.createStringArrayList();
                this.d = in.readLong();
                this.p = in.readLong();
                this.ml = in.readLong();
                this.sa = in.readLong();
            }

            public static final Creator<MEEntity> CREATOR = new Creator<MEEntity>() {
                @Override
                public MEEntity createFromParcel(Parcel source) {
                    return new MEEntity(source);
                }

                @Override
                public MEEntity[] newArray(int size) {
                    return new MEEntity[size];
                }
            };
        }

        /**
         * Appends mu, ms and me as objects, so an unset one prints as the text null.
         */
        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("{");
            // code is appended first, so an unfilled bean's text begins with "code":-1.
            sb.append("\"code\":")
                    .append(code);
            sb.append(",\"v\":")
                    .append(v);
            sb.append(",\"mu\":")
                    .append(mu);
            sb.append(",\"ms\":")
                    .append(ms);
            sb.append(",\"me\":")
                    .append(me);
            sb.append('}');
            return sb.toString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Unlike ActorRoomInfo, which passes 0, this forwards the caller's flags to each nested
         * writeParcelable. A null mu, ms or me is written as a null marker.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.code);
            dest.writeLong(this.v);
            dest.writeParcelable(this.mu, flags);
            dest.writeParcelable(this.ms, flags);
            dest.writeParcelable(this.me, flags);
        }

        public MicEntity() {
        }

        /**
         * Reads code and v before the three nested beans, matching writeToParcel. Each nested read
         * uses that bean's class loader and can yield null.
         */
        protected MicEntity(Parcel in) {
            this.code = in.readLong();
            this.v = in.readLong();
            this.mu = in.readParcelable(MUEntity.class.getClassLoader());
            this.ms = in.readParcelable(MSEntity.class.getClassLoader());
            this.me = in.readParcelable(MEEntity.class.getClassLoader());
        }

        /**
         * Reached by reflection when readArrayList in McsEntity meets the class name that
         * writeList recorded for each slot.
         */
        public static final Creator<MicEntity> CREATOR = new Creator<MicEntity>() {
            @Override
            public MicEntity createFromParcel(Parcel source) {
                return new MicEntity(source);
            }

            @Override
            public MicEntity[] newArray(int size) {
                return new MicEntity[size];
            }
        };
    }
}
