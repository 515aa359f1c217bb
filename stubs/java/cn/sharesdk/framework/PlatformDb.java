package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's per-platform store of the signed-in user, written for this app: filled
 * by Platform.showUser from the identity set on this machine, emptied by removeAccount.
 */
public class PlatformDb {

    private String userId;
    private String userName;
    private String userGender;
    private String userIcon;

    void set(String userId, String userName, String userGender, String userIcon) {
        this.userId = userId;
        this.userName = userName;
        this.userGender = userGender;
        this.userIcon = userIcon;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /** "m" or "f" as set on this machine, or null. */
    public String getUserGender() {
        return userGender;
    }

    public String getUserIcon() {
        return userIcon;
    }
}
