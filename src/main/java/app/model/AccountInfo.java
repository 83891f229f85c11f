/*
 * Holds the signed-in account's fields behind setters only; nothing here reads them back.
 */
package app.model;

/**
 * The signed-in account the shell sends to the game as JSON.
 */
public class AccountInfo {
    private String type;
    private String id;
    /**
     * Stays false until setSuccess(true) is called.
     */
    private boolean success;
    private String nickname;
    private String email;
    private String avatar;

    public void setType(String type) {
        this.type = type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
