/*
 * Keeps one shared FunctionViewInfo per integer function key, in portrait and landscape variants,
 * and records which JA_DisplayFunctionRecyclerAdapter instances show each key. The constructor
 * fills a SparseArray of binders. bindView and unbindView insert or remove an entry in a caller's
 * list and refresh the adapters bound to that key. updateAdapterData moves an adapter's bindings
 * when its data is replaced. setEnableStatus and setPressStatus change the shared entry and then
 * notify the adapters bound to it. An adapter gets these refreshes only after bindAdapter2View,
 * bindView or updateAdapterData has registered it against the keys in its data.
 */
package com.solvitix.urmet.jagles;

import android.util.SparseArray;

import androidx.recyclerview.widget.RecyclerView;

import com.app.jagles.R;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.pojo.FunctionViewInfo;

import java.util.ArrayList;
import java.util.List;

public class JA_DisplayFunctionViewHelper {

    /**
     * Each key indexes mBinderMap. A portrait variant sits on a multiple of 3 and its landscape
     * variant on the next value, for example FUNCTION_SOUND 24 and FUNCTION_SOUND_LAND 25.
     * isLandscapeFunction and syncPortAndLandPressStatus both rely on that spacing, so a new key
     * must keep it.
     */
    public static final int FUNCTION_EMPTY = 0;
    public static final int FUNCTION_ASPECT = 3;
    public static final int FUNCTION_DEFINITION = 6;
    public static final int FUNCTION_DEFINITION_LAND = 7;
    public static final int FUNCTION_DISPLAY_MODE = 9;
    public static final int FUNCTION_DISPLAY_MODE_LAND = 10;
    public static final int FUNCTION_SPLIT = 12;
    public static final int FUNCTION_CALL = 15;
    public static final int FUNCTION_CALL_LAND = 16;
    public static final int FUNCTION_PTZ = 18;
    public static final int FUNCTION_PTZ_LAND = 19;
    public static final int FUNCTION_SNAPSHOT = 21;
    public static final int FUNCTION_SNAPSHOT_LAND = 22;
    public static final int FUNCTION_SOUND = 24;
    public static final int FUNCTION_SOUND_LAND = 25;
    public static final int FUNCTION_RECORD = 27;
    public static final int FUNCTION_RECORD_LAND = 28;
    public static final int FUNCTION_HANGUP_CALL = 30;
    public static final int FUNCTION_HANGUP_CALL_LAND = 31;
    public static final int FUNCTION_PRESS_2_TALK = 33;
    public static final int FUNCTION_PRESS_2_TALK_LAND = 34;
    public static final int FUNCTION_INSTALL_MODE = 36;
    public static final int FUNCTION_PANORAMA_MODE = 39;
    public static final int FUNCTION_PANORAMA_MODE_LAND = 40;
    public static final int FUNCTION_PTZ_RETURN = 42;
    public static final int FUNCTION_PTZ_RETURN_LAND = 43;
    public static final int FUNCTION_PTZ_PRESET = 45;
    public static final int FUNCTION_PTZ_PRESET_LAND = 46;
    public static final int FUNCTION_PTZ_SPEED = 48;
    public static final int FUNCTION_PTZ_SPEED_LAND = 49;
    public static final int FUNCTION_PTZ_ADJUST = 51;
    public static final int FUNCTION_REALTIME = 63;
    public static final int FUNCTION_PLAYBACK = 60;
    public static final int FUNCTION_PLAYBACK_CHANNEL = 69;
    public static final int FUNCTION_PTZ_ADJUST_FOCUS_LAND = 55;
    public static final int FUNCTION_PTZ_ADJUST_ZOOM_LAND = 58;
    public static final int FUNCTION_PTZ_ADJUST_SCALE_LAND = 61;
    public static final int FUNCTION_LIGHT = 66;
    public static final int FUNCTION_LIGHT_LAND = 67;


    /**
     * Maps a function key to its binder, which holds the single FunctionViewInfo for the key and
     * the adapters currently showing it.
     */
    private final SparseArray<ViewAdapterBinder> mBinderMap = new SparseArray<>();
    /**
     * Gets each adapter passed to bindAdapter2View once and is only read for membership checks.
     * Adapters are never removed from it, even when unbindAdapterFromViews or unbindView drops
     * their per-key bindings.
     */
    private final List<RecyclerView.Adapter> mAdapters = new ArrayList<>();
    /**
     * Holds the last value given to setEnableStatus(boolean). The single-entry and list overloads
     * enable entries without changing it.
     */
    private boolean mSetEnable = false;

    /**
     * Registers the portrait entries first and then the landscape ones. Because no key is
     * repeated, every add2Map call here creates a new binder with no adapters yet.
     */
    public JA_DisplayFunctionViewHelper() {
        initPortView();
        initLandView();
    }

    private void initPortView() {
        // The empty entry hides its content and turns off touch, so it can sit in a list without
        // showing text or reacting to taps.
        FunctionViewInfo emptyFunctionView = new FunctionViewInfo(FUNCTION_EMPTY).setHideContent(true);
        emptyFunctionView.setTouchEnable(false);
        add2Map(emptyFunctionView);
        add2Map(new FunctionViewInfo(FUNCTION_ASPECT).setImageResId(R.mipmap.proportion_icon).setContentResId(SrcStringManager.SRC_preview_proportion));
        // Entries built with setSswitch(true) also get pressed images, and some get pressed text.
        // FUNCTION_DEFINITION, for example, uses SRC_SD normally and SRC_HD when pressed.
        add2Map(new FunctionViewInfo(FUNCTION_DEFINITION).setImageResId(R.mipmap.highdefinition_icon).setPressedImageResId(R.mipmap.standardclearing_icon)
                .setContentResId(SrcStringManager.SRC_SD).setPressedContentResId(SrcStringManager.SRC_HD).setSswitch(true).setSize(0));
        add2Map(new FunctionViewInfo(FUNCTION_DISPLAY_MODE).setImageResId(R.mipmap.ic_launcher).setContentResId(SrcStringManager.SRC_HD));
        add2Map(new FunctionViewInfo(FUNCTION_SPLIT).setImageResId(R.mipmap.icon_windows).setContentResId(SrcStringManager.SRC_preview_window).setSize(0));
        add2Map(new FunctionViewInfo(FUNCTION_CALL).setImageResId(R.mipmap.talkback_icon).setContentResId(SrcStringManager.SRC_preview_intercom));
        add2Map(new FunctionViewInfo(FUNCTION_PTZ).setImageResId(R.mipmap.yuntai_icon).setPressedImageResId(R.mipmap.yuntai_selected_icon).setContentResId(SrcStringManager.SRC_preview_ptz).setSswitch(false).setSize(1));
        add2Map(new FunctionViewInfo(FUNCTION_SNAPSHOT).setImageResId(R.mipmap.screenshot_icon).setPressedImageResId(R.mipmap.screenshot_load_icon).setContentResId(SrcStringManager.SRC_photos).setSswitch(false).setSize(1));
        add2Map(new FunctionViewInfo(FUNCTION_SOUND).setImageResId(R.mipmap.voice_fobidden_icon).setPressedImageResId(R.mipmap.voice_icon).setContentResId(SrcStringManager.SRC_preview_sound).setSswitch(true).setSize(1));
        add2Map(new FunctionViewInfo(FUNCTION_RECORD).setImageResId(R.mipmap.videotape_disabled_icon).setPressedImageResId(R.mipmap.videotape_selected_icon).setContentResId(SrcStringManager.SRC_record).setContentColorResId(R.color.src_text_c2).setPressedContentColorResId(R.color.src_c11).setSswitch(true).setSize(1));
        add2Map(new FunctionViewInfo(FUNCTION_HANGUP_CALL).setImageResId(R.mipmap.no_hangup_icon).setPressedImageResId(R.mipmap.hangup_pressed_icon).setContentResId(SrcStringManager.SRC_preview_speak_hang_up).setSswitch(false).setSize(1));
        add2Map(new FunctionViewInfo(FUNCTION_PRESS_2_TALK).setImageResId(R.mipmap.talkback_no_pressed_icon).setPressedImageResId(R.mipmap.talkback_pressed_icon).setContentResId(SrcStringManager.SRC_preview_hold_intercom).setSswitch(false).setSize(0));
        add2Map(new FunctionViewInfo(FUNCTION_PTZ_RETURN).setImageResId(R.drawable.ptz_previousstep_selector).setSize(0));
        add2Map(new FunctionViewInfo(FUNCTION_PTZ_PRESET).setImageResId(R.mipmap.presetposition_icon).setPressedImageResId(R.mipmap.presetposition_hover_icon).setContentResId(SrcStringManager.SRC_preview_Preset).setContentColorResId(R.color.src_text_c2).setPressedContentColorResId(R.color.src_c1).setSswitch(true).setSize(0));
        add2Map(new FunctionViewInfo(FUNCTION_PTZ_SPEED).setImageResId(R.drawable.ptz_speedgrade_selector).setContentResId(SrcStringManager.SRC_preview_ptz_speed_grade).setSize(0));
        add2Map(new FunctionViewInfo(FUNCTION_PTZ_ADJUST).setImageResId(R.mipmap.regulation_icon).setPressedImageResId(R.mipmap.regulation_hover_icon).setContentResId(SrcStringManager.SRC_preview_ptz_data_control).setContentColorResId(R.color.src_text_c2).setPressedContentColorResId(R.color.src_c1).setSswitch(true).setSize(0));
        add2Map(new FunctionViewInfo(FUNCTION_REALTIME).setImageResId(R.mipmap.realtime_icon).setContentResId(SrcStringManager.SRC_play_realTime).setSize(0));
        add2Map(new FunctionViewInfo(FUNCTION_PLAYBACK).setImageResId(R.mipmap.playback_icon).setContentResId(SrcStringManager.SRC_devicelis_playback).setSize(0));
        add2Map(new FunctionViewInfo(FUNCTION_PLAYBACK_CHANNEL).setImageResId(R.mipmap.playbackchannel_icon).setContentResId(SrcStringManager.SRC_preview_playback_channel).setSize(0));
        add2Map(new FunctionViewInfo(FUNCTION_INSTALL_MODE).setImageResId(R.mipmap.qj_pattern_icon).setPressedImageResId(R.mipmap.qj_pattern_right_icon).setContentResId(SrcStringManager.SRC_mode).setSswitch(true));
        add2Map(new FunctionViewInfo(FUNCTION_PANORAMA_MODE).setImageResId(R.mipmap.qj_display_icon).setContentResId(SrcStringManager.SRC_display));
        add2Map(new FunctionViewInfo(FUNCTION_LIGHT).setImageResId(R.mipmap.qj_lampcontrol_icon).setPressedImageResId(R.mipmap.qj_lampcontrol_load_icon).setContentResId(SrcStringManager.SRC_play_lamp_control).setSswitch(false).setSize(1));

    }

    /**
     * Most landscape entries call setHideContent(true) and so show only their icon. The PTZ
     * preset, speed, focus, zoom and scale entries keep their text and set it to white.
     */
    private void initLandView() {
        add2Map(new FunctionViewInfo(FUNCTION_DEFINITION_LAND).setImageResId(R.mipmap.hp_standard_clearing_icon).setPressedImageResId(R.mipmap.hp_standardclearing_normal_icon).setSswitch(true).setSize(0).setHideContent(true));
        add2Map(new FunctionViewInfo(FUNCTION_DISPLAY_MODE_LAND).setImageResId(R.mipmap.standardclearing_icon).setPressedImageResId(R.mipmap.album).setSswitch(false).setSize(0).setHideContent(true));
        add2Map(new FunctionViewInfo(FUNCTION_CALL_LAND).setImageResId(R.mipmap.hp_talkback_normal_icon).setSswitch(false).setSize(0).setHideContent(true));
        add2Map(new FunctionViewInfo(FUNCTION_PTZ_LAND).setImageResId(R.mipmap.hp_yuntai_normal_icon).setPressedImageResId(R.mipmap.hp_yuntai_normal_icon).setSswitch(false).setSize(0).setHideContent(true));
        add2Map(new FunctionViewInfo(FUNCTION_SNAPSHOT_LAND).setImageResId(R.mipmap.hp_screenshot_normal_icon).setPressedImageResId(R.mipmap.hp_screenshot_normal_icon).setSswitch(false).setSize(0).setHideContent(true));
        add2Map(new FunctionViewInfo(FUNCTION_SOUND_LAND).setImageResId(R.mipmap.qj_hp_voice_fobidden_icon).setPressedImageResId(R.mipmap.hp_voice_normal_icon).setSswitch(true).setSize(0).setHideContent(true));
        add2Map(new FunctionViewInfo(FUNCTION_RECORD_LAND).setImageResId(R.mipmap.hp_videotape_normal_icon).setPressedImageResId(R.mipmap.hp_videotape_selected_icon).setSswitch(true).setSize(0).setHideContent(true));
        add2Map(new FunctionViewInfo(FUNCTION_PTZ_RETURN_LAND).setImageResId(R.mipmap.return_icon).setPressedImageResId(R.mipmap.return_icon).setSswitch(false).setSize(0));
        add2Map(new FunctionViewInfo(FUNCTION_PTZ_PRESET_LAND).setImageResId(R.mipmap.presetposition_normal_icon).setPressedImageResId(R.mipmap.presetposition_normal_icon).setContentResId(SrcStringManager.SRC_preview_Preset).setContentColorResId(R.color.src_white).setSswitch(false).setSize(0));
        add2Map(new FunctionViewInfo(FUNCTION_PTZ_SPEED_LAND).setImageResId(R.mipmap.speedgrade_normal_icon).setPressedImageResId(R.mipmap.speedgrade_normal_icon).setContentResId(SrcStringManager.SRC_preview_ptz_speed_grade).setContentColorResId(R.color.src_white).setSswitch(false).setSize(0));
        add2Map(new FunctionViewInfo(FUNCTION_PTZ_ADJUST_FOCUS_LAND).setImageResId(R.mipmap.focallength_normal_icon).setPressedImageResId(R.mipmap.focallength_normal_icon).setContentResId(SrcStringManager.SRC_play_ptz_focus).setContentColorResId(R.color.src_white).setSswitch(false).setSize(0));
        add2Map(new FunctionViewInfo(FUNCTION_PTZ_ADJUST_ZOOM_LAND).setImageResId(R.mipmap.zoom_normal_icon).setPressedImageResId(R.mipmap.zoom_normal_icon).setContentResId(SrcStringManager.SRC_play_ptz_zoom).setContentColorResId(R.color.src_white).setSswitch(false).setSize(0));
        add2Map(new FunctionViewInfo(FUNCTION_PTZ_ADJUST_SCALE_LAND).setImageResId(R.mipmap.icon_scaling_hp).setPressedImageResId(R.mipmap.icon_scaling_hp_pre).setContentResId(SrcStringManager.SRC_play_ptz_scale).setContentColorResId(R.color.src_white).setSswitch(false).setSize(0));
        add2Map(new FunctionViewInfo(FUNCTION_HANGUP_CALL_LAND).setImageResId(R.mipmap.no_hangup_icon).setPressedImageResId(R.mipmap.hangup_pressed_icon).setSswitch(false).setSize(1).setHideContent(true));
        add2Map(new FunctionViewInfo(FUNCTION_PRESS_2_TALK_LAND).setImageResId(R.mipmap.talkback_no_pressed_icon).setPressedImageResId(R.mipmap.talkback_pressed_icon).setSswitch(false).setSize(0).setHideContent(true));
        add2Map(new FunctionViewInfo(FUNCTION_PANORAMA_MODE_LAND).setImageResId(R.mipmap.qj_qj_pattern_normal_icon).setHideContent(true));
        add2Map(new FunctionViewInfo(FUNCTION_LIGHT_LAND).setImageResId(R.mipmap.qj_hp_lampcontrol_icon).setHideContent(true));
    }

    /**
     * A repeated key replaces the stored FunctionViewInfo but keeps the existing binder, so
     * adapters already bound to that key stay bound to the new instance.
     */
    private void add2Map(FunctionViewInfo functionView) {
        ViewAdapterBinder viewAdapterBinder = mBinderMap.get(functionView.getKey());
        if (viewAdapterBinder == null) {
            viewAdapterBinder = new ViewAdapterBinder();
            viewAdapterBinder.functionView = functionView;
            mBinderMap.put(functionView.getKey(), viewAdapterBinder);
        } else {
            viewAdapterBinder.functionView = functionView;
        }
    }

    /**
     * Returns the instance stored in the map, so setPressed or setEnabled on the result is seen by
     * every list holding it. Returns null for a key that was never registered, for example 1.
     */
    public FunctionViewInfo getFunctionView(int key) {
        ViewAdapterBinder viewAdapterBinder = mBinderMap.get(key);
        return viewAdapterBinder != null ? viewAdapterBinder.functionView : null;
    }

    // Portrait keys are multiples of 3; the landscape variant is the following key.
    public static boolean isLandscapeFunction(int functionKey) {
        return functionKey % 3 != 0;
    }

    /**
     * Notifies the adapter only if setData reports true, because force is false here.
     */
    public void updateAdapterData(JA_DisplayFunctionRecyclerAdapter adapter, List<FunctionViewInfo> data) {
        updateAdapterData(adapter, data, false);
    }

    /**
     * Reads the old list before setData so the adapter can be unregistered from the keys it showed
     * before. It is then registered against the keys in its new data.
     */
    public void updateAdapterData(JA_DisplayFunctionRecyclerAdapter adapter, List<FunctionViewInfo> data, boolean force) {
        List<FunctionViewInfo> oldData = adapter.getData();
        if (adapter.setData(data)) {
            unbindAdapterFromViews(adapter, oldData);
            bindAdapter2View(adapter);
            // A true result from setData always leads to a refresh, whatever force the caller
            // passed.
            force = true;
        }
        if (force) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * bindView calls this with the entry from getFunctionView, and a null argument fails on
     * getKey. The result asks whether any adapter is bound to the key, not whether a particular
     * one is.
     */
    public boolean isBound2Adapter(FunctionViewInfo functionView) {
        ViewAdapterBinder viewAdapterBinder = mBinderMap.get(functionView.getKey());
        // This is true only while at least one adapter is bound to the key, so it turns false
        // again after unbindAllAdapterFromView clears the list.
        return viewAdapterBinder != null && viewAdapterBinder.adapters != null && !viewAdapterBinder.adapters.isEmpty();
    }

    /**
     * Appends the entry at the end of container. It refuses, returning false, when the entry is
     * already in container.
     */
    public boolean bindView(int key, List<FunctionViewInfo> container, JA_DisplayFunctionRecyclerAdapter adapter) {
        return bindView(key, container, -1, false, adapter);
    }

    /**
     * pos is checked against the size of container, and a negative pos with replace false appends.
     */
    public boolean bindView(int key, List<FunctionViewInfo> container, int pos, boolean replace, JA_DisplayFunctionRecyclerAdapter adapter) {
        return bindView(key, container, pos, replace, false, adapter);
    }

    /**
     * Returns false, leaving container unchanged, when the key is unknown, container or adapter is
     * null, or pos is out of range. Otherwise it places the entry, binds the adapter if the key
     * has none yet, and notifies the key's adapters.
     */
    public boolean bindView(int key, List<FunctionViewInfo> container, int pos, boolean replace, boolean containCheck, JA_DisplayFunctionRecyclerAdapter adapter) {
        FunctionViewInfo functionView = getFunctionView(key);
        if (functionView == null || container == null || adapter == null) {
            return false;
        }
        // When containCheck is true, the duplicate test is skipped and the same entry can appear
        // in container more than once.
        if (!containCheck && container.contains(functionView)) {
            return false;
        }
        // With replace, pos must name an existing slot. Without it, pos may equal the size, which
        // appends. For a list of size 3, pos 3 inserts at the end but fails with replace.
        if (pos >= 0) {
            if (replace) {
                if (pos >= container.size()) {
                    return false;
                }
                container.set(pos, functionView);
            } else {
                if (pos > container.size()) {
                    return false;
                }
                container.add(pos, functionView);
            }
        } else {
            // A negative pos with replace overwrites the last element, so an empty container
            // returns false.
            if (replace) {
                if (container.size() == 0) {
                    return false;
                }
                container.set(container.size() - 1, functionView);
            } else {
                container.add(functionView);
            }
        }
        // bindAdapter2View walks adapter.getData(), not container, so the key becomes bound only
        // if the entry is in the adapter's own data. It is skipped when another adapter already
        // holds the key, and then the passed adapter is not registered here.
        if (!isBound2Adapter(functionView)) {
            bindAdapter2View(adapter, true);
        }
        // Notifies after binding so the adapter just registered is refreshed too.
        notifyRelativeAdapter(functionView);
        return true;
    }

    /**
     * Does nothing for an unknown key or null data.
     */
    public void unbindView(int key, List<FunctionViewInfo> data) {
        FunctionViewInfo functionView = getFunctionView(key);
        if (functionView != null && data != null) {
            // Notifies before the bindings are cleared so the adapters still showing the entry
            // redraw without it.
            if (data.remove(functionView)) {
                notifyRelativeAdapter(functionView);
            }
            // Clears every adapter for the key even if data did not contain the entry, so
            // isBound2Adapter turns false and a later bindView binds again.
            unbindAllAdapterFromView(key);
        }
    }

    /**
     * Always rescans the adapter's data, even if the adapter is already known.
     */
    public void bindAdapter2View(JA_DisplayFunctionRecyclerAdapter adapter) {
        bindAdapter2View(adapter, true);
    }

    /**
     * Adds the adapter to the binder of every registered key in its current data. Keys with no
     * binder are skipped.
     */
    public void bindAdapter2View(JA_DisplayFunctionRecyclerAdapter adapter, boolean forceBind) {
        // Without forceBind, an adapter seen before is not rescanned, so keys added to its data
        // later stay unbound.
        if (!forceBind && mAdapters.contains(adapter)) {
            return;
        }
        if (!mAdapters.contains(adapter)) {
            mAdapters.add(adapter);
        }
        for (FunctionViewInfo functionViewInfo : adapter.getData()) {
            ViewAdapterBinder viewAdapterBinder = mBinderMap.get(functionViewInfo.getKey());
            if (viewAdapterBinder != null) {
                // A binder's adapter list is created on first use and then kept, which is why the
                // readers check it for null.
                if (viewAdapterBinder.adapters == null) {
                    viewAdapterBinder.adapters = new ArrayList<>();
                }
                // Keeps each adapter at most once per key, so notifyRelativeAdapter never
                // refreshes it twice for one key.
                if (!viewAdapterBinder.adapters.contains(adapter)) {
                    viewAdapterBinder.adapters.add(adapter);
                }
            }
        }
    }

    /**
     * Removes the adapter only from the keys in data and keeps it in mAdapters. Null data is
     * ignored.
     */
    private void unbindAdapterFromViews(JA_DisplayFunctionRecyclerAdapter adapter, List<FunctionViewInfo> data) {
        if (data != null) {
            for (FunctionViewInfo functionViewInfo : data) {
                ViewAdapterBinder viewAdapterBinder = mBinderMap.get(functionViewInfo.getKey());
                if (viewAdapterBinder != null && viewAdapterBinder.adapters != null) {
                    viewAdapterBinder.adapters.remove(adapter);
                }
            }
        }
    }

    /**
     * Empties the list but keeps the object, so the key counts as unbound through the isEmpty
     * test.
     */
    private void unbindAllAdapterFromView(int key) {
        ViewAdapterBinder viewAdapterBinder = mBinderMap.get(key);
        if (viewAdapterBinder != null && viewAdapterBinder.adapters != null) {
            viewAdapterBinder.adapters.clear();
        }
    }

    /**
     * Changes only the entries whose state differs, then notifies each affected adapter once. If
     * three changed keys share one adapter, it gets a single notifyDataSetChanged.
     */
    public void setEnableStatus(boolean enable) {
        List<JA_DisplayFunctionRecyclerAdapter> notifyList = new ArrayList<>();
        mSetEnable = enable;
        for (int i = 0; i < mBinderMap.size(); i++) {
            ViewAdapterBinder viewAdapterBinder = mBinderMap.valueAt(i);
            // Assumes every binder has a functionView, which holds because add2Map always sets
            // one.
            if (viewAdapterBinder.functionView.isEnabled() != enable) {
                viewAdapterBinder.functionView.setEnabled(enable);
                if (viewAdapterBinder.adapters != null) {
                    for (JA_DisplayFunctionRecyclerAdapter adapter : viewAdapterBinder.adapters) {
                        if (!notifyList.contains(adapter)) {
                            notifyList.add(adapter);
                        }
                    }
                }
            }
        }
        // Notifies after the loop so an adapter showing several changed entries refreshes once,
        // with all of them updated.
        for (JA_DisplayFunctionRecyclerAdapter adapter : notifyList) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Always enables, with no way to disable, and refreshes only the adapters bound to this
     * entry's key.
     */
    public void setEnableStatus(FunctionViewInfo functionView) {
        functionView.setEnabled(true);
        notifyRelativeAdapter(functionView);
    }

    /**
     * Enables every entry but notifies only the adapters bound to the first entry's key. An
     * adapter bound only to later keys is not refreshed here. An empty list does nothing.
     */
    public void setEnableStatus(List<FunctionViewInfo> functionViews) {
        FunctionViewInfo targetFunctionView = null;
        for (FunctionViewInfo functionView : functionViews) {
            if (targetFunctionView == null) {
                targetFunctionView = functionView;
            }
            functionView.setEnabled(true);
        }
        if (targetFunctionView != null) {
            notifyRelativeAdapter(targetFunctionView);
        }
    }

    /**
     * Reflects only the most recent setEnableStatus(boolean) call.
     */
    public boolean isSetEnable() {
        return mSetEnable;
    }

    /**
     * Fails on a null functionView because the key is read first.
     */
    public void setPressStatus(FunctionViewInfo functionView, boolean select, boolean withNext) {
        setPressStatus(functionView.getKey(), select, withNext);
    }

    /**
     * Handles the key and, when withNext is true, key + 1 as well. For example, 18 with withNext
     * covers FUNCTION_PTZ and FUNCTION_PTZ_LAND.
     */
    public void setPressStatus(int functionViewKey, boolean select, boolean withNext) {
        // The bound works out to functionViewKey + 2 or + 1, so the loop runs twice or once.
        // Unregistered keys in that range are skipped.
        for (int key = functionViewKey; key < (withNext ? 2 : 1) + functionViewKey; key++) {
            FunctionViewInfo functionView = getFunctionView(key);
            // Entries already in the requested state are left alone and cause no refresh.
            if (functionView != null && functionView.isPressed() != select) {
                functionView.setPressed(select);
                notifyRelativeAdapter(functionView);
            }
        }
    }

    /**
     * Sets only the other orientation's entry, never the one passed in.
     */
    public void syncPortAndLandPressStatus(FunctionViewInfo functionView, boolean select) {
        syncPortAndLandPressStatus(functionView.getKey(), select);
    }

    /**
     * Maps a landscape key to key - 1 and any other key to key + 1. So 19 updates 18, and 18
     * updates 19. A key whose partner is not registered, such as 3 (4 is unused), does nothing.
     */
    public void syncPortAndLandPressStatus(int functionViewKey, boolean select) {
        if (isLandscapeFunction(functionViewKey)) {
            setPressStatus(functionViewKey - 1, select, false);
        } else {
            setPressStatus(functionViewKey + 1, select, false);
        }
    }

    /**
     * Each adapter bound to any given entry's key gets notifyDataSetChanged. Calling it with no
     * arguments does nothing.
     */
    public void notifyRelativeAdapter(FunctionViewInfo... functionViews) {
        // With one entry, no dedupe list is needed because a binder's adapters are already
        // distinct. With several, the list stops an adapter shared by two keys from being notified
        // twice.
        List<JA_DisplayFunctionRecyclerAdapter> notifyList = functionViews.length > 1 ? new ArrayList<>() : null;
        for (FunctionViewInfo functionView : functionViews) {
            ViewAdapterBinder viewAdapterBinder = mBinderMap.get(functionView.getKey());
            if (viewAdapterBinder != null && viewAdapterBinder.adapters != null) {
                for (JA_DisplayFunctionRecyclerAdapter adapter : viewAdapterBinder.adapters) {
                    if (notifyList != null) {
                        if (notifyList.contains(adapter)) {
                            continue;
                        }
                        notifyList.add(adapter);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Binds a key's single FunctionViewInfo to the adapters that have registered for it.
     */
    private static class ViewAdapterBinder {
        public FunctionViewInfo functionView;
        /**
         * Stays null until the first bindAdapter2View reaches this key, and becomes empty, not
         * null, after unbinding.
         */
        public List<JA_DisplayFunctionRecyclerAdapter> adapters;
    }
}
