/*
 * Holds the loaded character's name, id, level and server, fixed at construction. The context goes
 * to BaseTaskStartInfo through super(context).
 */
package com.branelin.authcore.info;

import android.content.Context;

import com.base.IPublic;
import com.branelin.sdk.task.BaseTaskStartInfo;

/**
 * The character the game has loaded, as onRoleLoaded reports it.
 */
public class BranelinSDKRoleInfo extends BaseTaskStartInfo implements IPublic {
    private final String characterName;
    private final String characterID;
    private final int characterLevel;
    private final String serverName;
    private final String serverID;

    /**
     * The arguments are stored as given, with no check for null or range.
     */
    public BranelinSDKRoleInfo(Context context, String characterName, String characterID, int characterLevel,
                               String serverName, String serverID) {
        super(context);
        this.characterName = characterName;
        this.characterID = characterID;
        this.characterLevel = characterLevel;
        this.serverName = serverName;
        this.serverID = serverID;
    }

    public String getCharacterName() {
        return characterName;
    }

    public String getCharacterID() {
        return characterID;
    }

    public int getCharacterLevel() {
        return characterLevel;
    }

    public String getServerName() {
        return serverName;
    }

    public String getServerID() {
        return serverID;
    }
}
