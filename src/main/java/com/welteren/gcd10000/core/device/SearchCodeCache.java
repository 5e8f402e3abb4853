/*
 * Keeps a per-device add-mode flag with a timestamp in memory, backed by SharedPreferences entries
 * keyed "<devId>_skip" whose values are "<addMode>_<timeMill>". init must run first, because it
 * opens the preferences and loads the stored entries; until then sp is null, so removeSearchCode
 * and the persisting part of putAddMode do nothing. getAddMode creates an in-memory entry for an
 * unknown id, and putAddMode only updates ids that already have one. markTimedOut changes the flag
 * in memory only.
 */
package com.welteren.gcd10000.core.device;

import android.content.Context;
import android.content.SharedPreferences;

import com.welteren.gcd10000.core.entity.SearchCodeInfo;
import com.welteren.gcd10000.core.utils.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Caches the per-device add mode, persisted in the "search_skip" preferences.
 */
public class SearchCodeCache {

    /**
     * Keyed by device id. Entries are changed in place, so updates made by markTimedOut or
     * putAddMode are seen by later getAddMode calls.
     */
    private ConcurrentHashMap<String, SearchCodeInfo> searchCodes = new ConcurrentHashMap<>();
    private SharedPreferences sp;
    private static final String SUFFIX_WIFI = "_wifi";
    private static final String SUFFIX_4G = "_4g";
    private static final String SUFFIX_SKIP = "_skip";
    private Context context;

    private static volatile SearchCodeCache instance = null;

    private SearchCodeCache() {
    }

    public static SearchCodeCache getInstance() {
        if (instance == null) {
            synchronized (SearchCodeCache.class) {
                if (instance == null) {
                    instance = new SearchCodeCache();
                }
            }
        }
        return instance;
    }

    public void removeSearchCode(String searchCode) {
        if (sp != null) {
            // Only the stored entry is removed; the in-memory map keeps its entry for this id.
            sp.edit().remove(searchCode + SUFFIX_SKIP).apply();
            LogUtil.log("core_", "removeSearchCode:" + searchCode);
        }
    }

    public void markTimedOut(String devId) {
        SearchCodeInfo info = searchCodes.get(devId);
        // timeMill is left unchanged, so getAddMode's three-hour expiry still counts from the
        // earlier time.
        if (info != null && !info.addMode) {
            info.addMode = true;
            LogUtil.log("core_", "updateSearchCodeWhenTimeout:true");
        }
    }

    // Loads the stored entries; values are "<addMode>_<timeMill>"
    public void init(Context context) {
        this.context = context;
        sp = context.getSharedPreferences("search_skip", Context.MODE_PRIVATE);
        Map<String, ?> map = sp.getAll();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            String key = entry.getKey();
            String rawData = (String) entry.getValue();
            try {
                String devId;
                // A key such as "abc_skip" splits into ["abc", "skip"], giving devId "abc"; a key
                // with no underscore maps to "".
                String[] keyArray = key.split("_");
                if (keyArray.length > 1) {
                    devId = keyArray[0];
                } else {
                    devId = "";
                }
                // For example, "true_5000" gives addMode true and timeMill 5000. A value with no
                // underscore is skipped.
                String[] dataArray = rawData.split("_");
                if (dataArray.length > 1) {
                    SearchCodeInfo info = new SearchCodeInfo();
                    info.addMode = Boolean.parseBoolean(dataArray[0]);
                    info.timeMill = Long.parseLong(dataArray[1]);
                    searchCodes.put(devId, info);
                }
            } catch (Exception e) {
                // A failed cast or parse skips only this entry; loading continues with the rest.
                LogUtil.log("core_", "initSearchCode:exception");
            }
        }
    }

    public boolean getAddMode(String devId) {
        boolean isAddModeBefore = false;
        SearchCodeInfo info = searchCodes.get(devId);
        if (info != null) {
            isAddModeBefore = info.addMode;
            // add mode expires after three hours
            if (isAddModeBefore && System.currentTimeMillis() - info.timeMill > 3 * 60 * 60 * 1000) {
                isAddModeBefore = false;
            }
        } else {
            // The first lookup registers a false entry stamped now, so later putAddMode calls for
            // this id take effect.
            info = new SearchCodeInfo();
            info.addMode = false;
            info.timeMill = System.currentTimeMillis();
            searchCodes.put(devId, info);
        }
        LogUtil.log("core_", "getSearchCodeBeforeConn:" + isAddModeBefore);
        return isAddModeBefore;
    }

    public void putAddMode(String devId, boolean addMode) {
        SearchCodeInfo info = searchCodes.get(devId);
        if (info != null) {
            info.addMode = addMode;
            if (sp != null) {
                // Compares against the stored flag, not the in-memory one. A missing entry yields
                // "", which splits into one element, so oldCode stays false.
                String rawData = sp.getString(devId + SearchCodeCache.SUFFIX_SKIP, "");
                boolean oldCode = false;
                String[] dataArray = rawData.split("_");
                if (dataArray.length > 1) {
                    oldCode = Boolean.parseBoolean(dataArray[0]);
                }
                // The time is refreshed and written only when the flag changes, so setting true
                // again keeps the first timestamp and expiry counts from it.
                if (oldCode != addMode) {
                    info.timeMill = System.currentTimeMillis();
                    String data = info.addMode + "_" + info.timeMill;
                    sp.edit().putString(devId + SearchCodeCache.SUFFIX_SKIP, data).apply();
                    LogUtil.log("core_", "putSearchCodeWhenSucc:" + "oldCode" + oldCode + " codeValue:" + addMode);
                } else {
                    LogUtil.log("core_", "putSearchCodeWhenSucc:" + "oldCode" + oldCode + " codeValue:" + addMode);
                }
            }
        }
    }
}
