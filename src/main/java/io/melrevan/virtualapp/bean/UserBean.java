/*
 * Holds a user's account and profile data as Gson maps it from JSON, with nested beans for forum
 * counters, visibility settings, limits and auth details. Most members are plain get/set pairs.
 * setTime also mirrors the membership status into MultiProcessSp under "u_level" for other
 * processes. Three ad-status integers are exposed as booleans. The bean and its nested classes are
 * Serializable with fixed serialVersionUIDs.
 */
package io.melrevan.virtualapp.bean;

import com.google.gson.annotations.SerializedName;

import io.melrevan.virtualapp.utils.multiProcessSp.MultiProcessSp;

import java.io.Serializable;

public class UserBean implements Serializable {

    /**
     * Fixed so that Java serialization keeps reading stored instances after the class changes.
     * Altering it makes previously serialized UserBean data fail with InvalidClassException.
     */
    private static final long serialVersionUID = 4818498515423564285L;

    private String uid;
    private String username;
    private String mobile;
    private String birthday;
    private String nickname;
    private String avatar;
    @SerializedName("country_code")
    private String countryCode;
    @SerializedName("www_uid")
    private String wwwUid;
    @SerializedName("www_username")
    private String wwwUsername;
    @SerializedName("calromex_uid")
    private String calromexUid;
    @SerializedName("calromex_username")
    private String calromexUsername;
    private String bbs_uid;
    private String bbs_username;
    private String age;
    private String gender;
    private String resideprovince;
    private String residecity;
    private String residedist;
    private String lookingfor;
    private int h5_uid;
    private String h5_username;
    /**
     * Gson builds this class through its no-arg constructor, so a response without sw_token leaves
     * the "" default. An explicit JSON null still replaces it with null.
     */
    @SerializedName("sw_token")
    private String token = "";  //token
    private UserBBSBeanBean userBBSBean;
    private int messageBoardCount;
    private UserAclBean user_acl;
    private UserBean.UserLimitBean user_limit;
    private String feats_msg;
    private int level;
    private int balance;
    /**
     * Four independent flags, each false unless the JSON sets it to true.
     */
    private boolean bbs_oss_enable;
    private boolean game_comment_oss_enabled;
    private boolean topic_comment_oss_enabled;
    private boolean app_comment_oss_enabled;
    private String deviceID;

    /**
     * Raw string from the is_cancle key; nothing in this class interprets its values.
     */
    @SerializedName("is_cancle")
    private String isCancle;

    /**
     * Starts as "" and has no setter, so getPwd returns "" unless the JSON carries a pwd key.
     */
    private String pwd = "";

    /**
     * No setter exists, so only deserialization fills omobile; it stays null otherwise.
     */
    private String omobile;

    /**
     * Getter only; the value comes solely from the JSON and defaults to 0 when the key is absent.
     */
    private int jumptologin;

    /**
     * Gson fills this field directly by reflection, so deserializing a UserBean does not touch the
     * "u_level" entry; only an explicit setTime call updates it. It is read back through getTime.
     */
    private String member_status;

    /**
     * invite_code, member_end_time and is_new_user are kept as raw strings and returned by
     * camel-case getters without parsing.
     */
    private String invite_code;
    private String member_end_time;
    private String is_new_user;

    private int mj_num;

    /**
     * Top-level is_auth, independent of the is_auth inside user_limit; the two are mapped from
     * different JSON objects and can disagree.
     */
    private int is_auth;

    private UserAuthInfo auth;

    /**
     * Read as integers from the JSON and turned into booleans by getOpenName, getDownloadName and
     * getGameName.
     */
    private int open_ad_status;

    private int download_ad_status;

    private int game_ad_status;

    public int getIs_auth() {
        return is_auth;
    }

    public void setIs_auth(int is_auth) {
        this.is_auth = is_auth;
    }

    public UserAuthInfo getAuth() {
        return auth;
    }

    public void setAuth(UserAuthInfo auth) {
        this.auth = auth;
    }

    public String getPwd() {
        return pwd;
    }

    public String getIsNewUser() {
        return is_new_user;
    }

    /**
     * Returns the text as received; no date parsing happens here.
     */
    public String getMemberEndTime(){
        return member_end_time;
    }

    public String getInviteCode() {
        return invite_code;
    }

    public int getMj_num() {
        return mj_num;
    }

    public void setMj_num(int mj_num) {
        this.mj_num = mj_num;
    }

    public String getIsCancle() {
        return isCancle;
    }

    public void setIsCancle(String isCancle) {
        this.isCancle = isCancle;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public boolean isBbs_oss_enable() {
        return bbs_oss_enable;
    }

    public boolean isGame_comment_oss_enabled() {
        return game_comment_oss_enabled;
    }

    public boolean isTopic_comment_oss_enabled() {
        return topic_comment_oss_enabled;
    }

    public boolean isApp_comment_oss_enabled() {
        return app_comment_oss_enabled;
    }

    public void setBbs_oss_enable(boolean bbs_oss_enable) {
        this.bbs_oss_enable = bbs_oss_enable;
    }

    public void setGame_comment_oss_enabled(boolean game_comment_oss_enabled) {
        this.game_comment_oss_enabled = game_comment_oss_enabled;
    }

    public void setTopic_comment_oss_enabled(boolean topic_comment_oss_enabled) {
        this.topic_comment_oss_enabled = topic_comment_oss_enabled;
    }

    public void setApp_comment_oss_enabled(boolean app_comment_oss_enabled) {
        this.app_comment_oss_enabled = app_comment_oss_enabled;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getFeats_msg() {
        return feats_msg;
    }

    public void setFeats_msg(String feats_msg) {
        this.feats_msg = feats_msg;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getWwwUid() {
        return wwwUid;
    }

    public void setWwwUid(String wwwUid) {
        this.wwwUid = wwwUid;
    }

    public String getWwwUsername() {
        return wwwUsername;
    }

    public void setWwwUsername(String wwwUsername) {
        this.wwwUsername = wwwUsername;
    }

    public String getCalromexUid() {
        return calromexUid;
    }

    public void setCalromexUid(String calromexUid) {
        this.calromexUid = calromexUid;
    }

    public int getJumptologin() {
        return jumptologin;
    }

    public String getCalromexUsername() {
        return calromexUsername;
    }

    public void setCalromexUsername(String calromexUsername) {
        this.calromexUsername = calromexUsername;
    }

    public String getBbs_uid() {
        return bbs_uid;
    }

    public void setBbs_uid(String bbs_uid) {
        this.bbs_uid = bbs_uid;
    }

    public String getBbs_username() {
        return bbs_username;
    }

    public void setBbs_username(String bbs_username) {
        this.bbs_username = bbs_username;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getResideprovince() {
        return resideprovince;
    }

    public void setResideprovince(String resideprovince) {
        this.resideprovince = resideprovince;
    }

    public String getResidecity() {
        return residecity;
    }

    public void setResidecity(String residecity) {
        this.residecity = residecity;
    }

    public String getResidedist() {
        return residedist;
    }

    public void setResidedist(String residedist) {
        this.residedist = residedist;
    }

    public String getLookingfor() {
        return lookingfor;
    }

    public void setLookingfor(String lookingfor) {
        this.lookingfor = lookingfor;
    }

    public int getH5_uid() {
        return h5_uid;
    }

    public void setH5_uid(int h5_uid) {
        this.h5_uid = h5_uid;
    }

    public String getH5_username() {
        return h5_username;
    }

    public void setH5_username(String h5_username) {
        this.h5_username = h5_username;
    }

    /**
     * Returns "" rather than null unless setToken or an explicit JSON null replaced the default.
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public UserBBSBeanBean getUserBBSBean() {
        return userBBSBean;
    }

    public void setUserBBSBean(UserBBSBeanBean userBBSBean) {
        this.userBBSBean = userBBSBean;
    }

    public int getMessageBoardCount() {
        return messageBoardCount;
    }

    public void setMessageBoardCount(int messageBoardCount) {
        this.messageBoardCount = messageBoardCount;
    }

    public void setUser_acl(UserAclBean user_acl) {
        this.user_acl = user_acl;
    }

    public void setUser_limit(UserBean.UserLimitBean user_limit) {
        this.user_limit = user_limit;
    }

    public UserAclBean getUser_acl() {
        return user_acl;
    }

    public UserBean.UserLimitBean getUser_limit() {
        return user_limit;
    }

    public String getOmobile() {
        return omobile;
    }

    /**
     * Returns member_status unchanged. setTime treats exactly "1" as the value that turns
     * "u_level" on.
     */
    public String getTime(){
        return member_status;
    }

    /**
     * Writes the shared flag first, then stores the value. For example, setTime("1") stores true
     * and "1", while setTime("0") or setTime(null) stores false and "0" or null.
     */
    public void setTime(String time){
        if("1".equals(time)){
            //将会员状态保存到sp中以供子进程调用
            MultiProcessSp mpi = MultiProcessSp.getInstance();
            // The key "u_level" is the contract with readers in other processes, and both branches
            // must use the same spelling.
            mpi.putBoolean("u_level", true);
        }else{
            // Reached for every value other than the exact string "1", including null, "01" and "
            // 1", since String.equals does no trimming or parsing.
            MultiProcessSp mpi = MultiProcessSp.getInstance();
            mpi.putBoolean("u_level", false);
        }
        // Assigned after the shared write, so if putBoolean throws, member_status keeps its old
        // value.
        this.member_status=time;
    }

    /**
     * True only when open_ad_status is 1. Any other number, including the default 0 when the key
     * is absent, gives false.
     */
    public boolean getOpenName(){
        return open_ad_status == 1;

    }

    /**
     * Same rule for download_ad_status: 1 gives true, anything else false.
     */
    public boolean getDownloadName(){
        return download_ad_status == 1;
    }

    /**
     * Same rule for game_ad_status: 1 gives true, anything else false.
     */
    public boolean getGameName(){
        return game_ad_status == 1;
    }

    /**
     * Forum counters and level text. Some counts are String and some int; with Gson a String field
     * also accepts a JSON number, but an int field fails on non-numeric text.
     */
    public static class UserBBSBeanBean implements Serializable {
        /**
         * Fixed so that serialized forms of this nested bean stay readable across class changes.
         */
        private static final long serialVersionUID = -4141872036970697383L;
        private int adid;
        private String favCount;
        private String followerCount;
        private String followingCount;
        private int forumCount;
        private String noticCount;
        private int postCount;
        private String threadCount;
        private int threadPostCount;
        private String userlevel;
        private String userlevelcolor;
        private String userleveltitle;

        public int getAdid() {
            return adid;
        }

        public void setAdid(int adid) {
            this.adid = adid;
        }

        public String getFavCount() {
            return favCount;
        }

        public void setFavCount(String favCount) {
            this.favCount = favCount;
        }

        public String getFollowerCount() {
            return followerCount;
        }

        public void setFollowerCount(String followerCount) {
            this.followerCount = followerCount;
        }

        public String getFollowingCount() {
            return followingCount;
        }

        public void setFollowingCount(String followingCount) {
            this.followingCount = followingCount;
        }

        public int getForumCount() {
            return forumCount;
        }

        public void setForumCount(int forumCount) {
            this.forumCount = forumCount;
        }

        public String getNoticCount() {
            return noticCount;
        }

        public void setNoticCount(String noticCount) {
            this.noticCount = noticCount;
        }

        public int getPostCount() {
            return postCount;
        }

        public void setPostCount(int postCount) {
            this.postCount = postCount;
        }

        public String getThreadCount() {
            return threadCount;
        }

        public void setThreadCount(String threadCount) {
            this.threadCount = threadCount;
        }

        public int getThreadPostCount() {
            return threadPostCount;
        }

        public void setThreadPostCount(int threadPostCount) {
            this.threadPostCount = threadPostCount;
        }

        public String getUserlevel() {
            return userlevel;
        }

        public void setUserlevel(String userlevel) {
            this.userlevel = userlevel;
        }

        public String getUserlevelcolor() {
            return userlevelcolor;
        }

        public void setUserlevelcolor(String userlevelcolor) {
            this.userlevelcolor = userlevelcolor;
        }

        public String getUserleveltitle() {
            return userleveltitle;
        }

        public void setUserleveltitle(String userleveltitle) {
            this.userleveltitle = userleveltitle;
        }
    }

    /**
     * Visibility and messaging settings, kept as raw strings with one plain getter and setter
     * each. Nothing here interprets the values.
     */
    public static class UserAclBean implements Serializable {

        /**
         * Fixed serialization id for this nested bean.
         */
        private static final long serialVersionUID = -3380834347359383937L;

        private String public_bbs;
        private String public_collection;
        private String public_game;
        private String public_phonemodel;
        private String public_post;
        private String public_regtime;
        private String user_im_set;

        public String getPublic_bbs() {
            return public_bbs;
        }

        public void setPublic_bbs(String public_bbs) {
            this.public_bbs = public_bbs;
        }

        public String getPublic_collection() {
            return public_collection;
        }

        public void setPublic_collection(String public_collection) {
            this.public_collection = public_collection;
        }

        public String getPublic_game() {
            return public_game;
        }

        public void setPublic_game(String public_game) {
            this.public_game = public_game;
        }

        public String getPublic_phonemodel() {
            return public_phonemodel;
        }

        public void setPublic_phonemodel(String public_phonemodel) {
            this.public_phonemodel = public_phonemodel;
        }

        public String getPublic_post() {
            return public_post;
        }

        public void setPublic_post(String public_post) {
            this.public_post = public_post;
        }

        public String getPublic_regtime() {
            return public_regtime;
        }

        public void setPublic_regtime(String public_regtime) {
            this.public_regtime = public_regtime;
        }

        public String getUser_im_set() {
            return user_im_set;
        }

        public void setUser_im_set(String user_im_set) {
            this.user_im_set = user_im_set;
        }
    }

    /**
     * Two integer limits read from the user_limit object. is_auth here is separate from UserBean's
     * own top-level is_auth field.
     */
    public static class UserLimitBean implements Serializable {

        private static final long serialVersionUID = -5417208011066123342L;

        private int is_auth;
        private int is_mobile;

        public int getIs_auth() {
            return is_auth;
        }

        public void setIs_auth(int is_auth) {
            this.is_auth = is_auth;
        }

        public int getIs_mobile() {
            return is_mobile;
        }

        public void setIs_mobile(int is_mobile) {
            this.is_mobile = is_mobile;
        }
    }

    /**
     * Unlike the other nested beans this class is non-static. Each instance holds a reference to
     * an enclosing UserBean, and Java serialization of an instance also writes that UserBean. Code
     * outside UserBean needs an existing UserBean to create one.
     */
    public class UserAuthInfo implements Serializable{

        /**
         * Fixed serialization id for this inner class.
         */
        private static final long serialVersionUID = 5457684229302197653L;

        private String address;

        private String birthday;

        private String idcard;

        private String mobile;

        private String name;

        private int sex;

        private int uid;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getIdcard() {
            return idcard;
        }

        public void setIdcard(String idcard) {
            this.idcard = idcard;
        }

        /**
         * This mobile is separate from UserBean's own mobile field and has no setter, so only
         * deserialization fills it.
         */
        public String getMobile() {
            return mobile;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }
    }

    /**
     * Builds a one-line text of most fields. avatar, member_status, invite_code, auth, mj_num and
     * the ad statuses are left out. The three nested beans print through Object's default
     * toString, since none of them overrides it, and pwd appears under the label passwd.
     */
    @Override
    public String toString() {
        return "UserBean{" +
                "uid='" + uid + '\'' +
                ", username='" + username + '\'' +
                ", mobile='" + mobile + '\'' +
                ", birthday='" + birthday + '\'' +
                ", nickname='" + nickname + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", wwwUid=" + wwwUid +
                ", wwwUsername='" + wwwUsername + '\'' +
                ", calromexUid='" + calromexUid + '\'' +
                ", calromexUsername='" + calromexUsername + '\'' +
                ", bbs_uid=" + bbs_uid +
                ", bbs_username='" + bbs_username + '\'' +
                ", age='" + age + '\'' +
                ", gender='" + gender + '\'' +
                ", resideprovince='" + resideprovince + '\'' +
                ", residecity='" + residecity + '\'' +
                ", residedist='" + residedist + '\'' +
                ", lookingfor='" + lookingfor + '\'' +
                ", h5_uid=" + h5_uid +
                ", h5_username='" + h5_username + '\'' +
                ", token='" + token + '\'' +
                ", userBBSBean=" + userBBSBean +
                ", messageBoardCount=" + messageBoardCount +
                ", user_acl=" + user_acl +
                ", user_limit=" + user_limit +
                ", feats_msg='" + feats_msg + '\'' +
                ", level=" + level +
                ", balance=" + balance +
                ", bbs_oss_enable=" + bbs_oss_enable +
                ", game_comment_oss_enabled=" + game_comment_oss_enabled +
                ", topic_comment_oss_enabled=" + topic_comment_oss_enabled +
                ", app_comment_oss_enabled=" + app_comment_oss_enabled +
                ", passwd='" + pwd + '\'' +
                ", omobile='" + omobile + '\'' +
                ", jumptologin=" + jumptologin +
                '}';
    }
}
