/*
 * Serializable holder for app-wide settings: whether a game has been created, the summary of the
 * current save, a version code, and boolean options keyed by integer id.
 */
package com.bradetec.empires.app;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Lint's SparseArray suggestion is suppressed; the options map stays a HashMap, which is
 * Serializable.
 */
@SuppressLint("UseSparseArrays")
public class Settings implements Serializable {
    private static final long serialVersionUID = -8258678722077486383L;

    private boolean createdGame = false;
    /**
     * Null until setCurrentSaveGameInfo is called.
     */
    private SaveGameData currentSaveGameInfo;
    private int versionCode = 0;
    private Map<Integer, Boolean> options = new HashMap<Integer, Boolean>();

    public boolean getCreatedGame() {
        return createdGame;
    }

    public SaveGameData getCurrentSaveGameInfo() {
        return currentSaveGameInfo;
    }

    /**
     * Returns the live map, so callers that put or remove options change these settings directly.
     */
    public Map<Integer, Boolean> getOptions() {
        return options;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setCreatedGame(boolean createdGame) {
        this.createdGame = createdGame;
    }

    public void setCurrentSaveGameInfo(SaveGameData currentSaveGameInfo) {
        this.currentSaveGameInfo = currentSaveGameInfo;
    }

    public void setOptions(Map<Integer, Boolean> options) {
        this.options = options;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
