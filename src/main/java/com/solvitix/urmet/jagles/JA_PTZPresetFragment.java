/*
 * Runs a PTZ preset panel with two views that the mode label switches between: a grid of saved
 * presets backed by JA_PresetAdapter, and a number field whose buttons send set, call or clear
 * straight to the device. The adapter holds the saved presets followed by one add entry.
 * loadPresets rebuilds that list from shared preferences, and savePresets writes it back without
 * the add entry, both under a key taken from the parent's current camera. Adding takes two steps:
 * onClickSetting records the pending number and asks the parent for a snapshot, and a later
 * showPTZPresetAddDialog call uses up that number. The parent interface has to be set before the
 * view is created, or the list is not loaded.
 */
package com.solvitix.urmet.jagles;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.app.jagles.R;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.pojo.CameraInfo;
import com.app.jagles.sdk.pojo.PresetItemInfo;
import com.app.jagles.sdk.utils.JAGson;
import com.app.jagles.sdk.utils.RegularUtil;
import com.app.jagles.sdk.widget.JARecyclerView;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * PTZ preset panel of the player. In the list mode it shows the saved presets of the current
 * camera, each with its snapshot, plus an "add" entry; in the number mode the user types a preset
 * number and sets, calls or clears it directly.
 * <p>
 * Adding asks the parent for a snapshot of the current view (capture4Preset); the parent answers
 * with showPTZPresetAddDialog, where the preset is named and then set on the device. The names,
 * numbers and snapshot paths are kept in shared preferences per camera (media key and render
 * index). All device commands go through ParentInterface.ptzControl.
 */
public class JA_PTZPresetFragment extends Fragment implements JA_PresetAdapter.OnClickListener {
    private static final String TAG = "JA_PTZPresetFragment";

    /**
     * Shared preferences file that holds each camera's preset list as JSON, one entry per
     * getPrefsKey value.
     */
    private static final String PREFS_NAME = "ja_ptz_preset";
    /**
     * Preset commands of ParentInterface.ptzControl.
     */
    private static final int PTZ_SET_PRESET = 28;
    private static final int PTZ_CLEAR_PRESET = 29;
    private static final int PTZ_CALL_PRESET = 30;
    /**
     * Upper bound of the number search in nextFreePosition; it also appears in the number field's
     * hint.
     */
    private static final int MAX_PRESET_POSITION = 255;
    /**
     * Item type of the adapter's trailing add entry; that entry is never saved and never counts as
     * a used number.
     */
    private static final int ITEM_TYPE_ADD = 1;

    /**
     * Values of mMode: the list mode shows only the preset grid, and the number mode shows only
     * the scroll view with the number field.
     */
    private static final int MODE_LIST = 0;
    private static final int MODE_NUMBER = 1;

    /**
     * Views bound in setupSubviews and toggled by updateMode.
     */
    TextView mDisplayPtzPresetModeTv;
    TextView mCurrentModeTv;
    EditText mDisplayPtzConvenientPresetNumEdt;
    TextView mDisplayPtzConvenientPresetDeleteTv;
    TextView mDisplayPtzConvenientPresetSettingTv;
    TextView mDisplayPtzConvenientPresetCallTv;
    ScrollView mDisplayPtzConvenientPresetSv;
    JARecyclerView mDisplayPtzNormalPresetRv;

    /**
     * Set in onCreateView; the public update methods check it, so a call made before the view
     * exists only stores its flag.
     */
    private View mRootView;
    private JA_PresetAdapter mAdapter;
    private ParentInterface mParentInterface;
    /**
     * Both flags are kept so that initView can apply what the parent set before the view existed.
     */
    private boolean mDarkMode;
    private boolean mLandscape;
    private int mMode = MODE_LIST;
    /**
     * Preset number of the snapshot asked for by the add entry, -1 when none is pending.
     */
    private int mPendingPosition = -1;

    /**
     * What the panel needs from the player that holds it.
     */
    public interface ParentInterface {
        /**
         * Whether a snapshot for a preset is still being taken.
         */
        boolean isDoingCapture4Preset();

        /**
         * Takes a snapshot of the current view for the preset; the player then calls
         * showPTZPresetAddDialog with the file.
         */
        void capture4Preset(int preset);

        void ptzControl(int cmd, int preset);

        CameraInfo getCurrentCamera();

        String getDeviceMediaKey2(CameraInfo cameraInfo);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.main_fragment_ptz_preset, container, false);
        setupSubviews(mRootView);
        // Order matters: initView creates mAdapter, which loadPresets then fills, and both need
        // the views bound by setupSubviews.
        initView();
        loadPresets();
        return mRootView;
    }

    /**
     * Routes the three number-mode buttons to their handlers; the mode toggle listens on the frame
     * display_ptz_preset_mode_fl, not on its text view.
     */
    void setupSubviews(View rootView) {
        mDisplayPtzPresetModeTv = rootView.findViewById(R.id.display_ptz_preset_mode_tv);
        mCurrentModeTv = rootView.findViewById(R.id.display_ptz_preset_current_mode_tv);
        mDisplayPtzConvenientPresetNumEdt = rootView.findViewById(R.id.display_ptz_convenient_preset_num_edt);
        mDisplayPtzConvenientPresetDeleteTv = rootView.findViewById(R.id.display_ptz_convenient_preset_delete_tv);
        mDisplayPtzConvenientPresetDeleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConvenientDeleteClicked();
            }
        });
        mDisplayPtzConvenientPresetSettingTv = rootView.findViewById(R.id.display_ptz_convenient_preset_setting_tv);
        mDisplayPtzConvenientPresetSettingTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConvenientSettingClicked();
            }
        });
        mDisplayPtzConvenientPresetCallTv = rootView.findViewById(R.id.display_ptz_convenient_preset_call_tv);
        mDisplayPtzConvenientPresetCallTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConvenientCallClicked();
            }
        });
        mDisplayPtzConvenientPresetSv = rootView.findViewById(R.id.display_ptz_convenient_preset_sv);
        mDisplayPtzNormalPresetRv = rootView.findViewById(R.id.display_ptz_normal_preset_rv);
        rootView.findViewById(R.id.display_ptz_preset_mode_fl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onModeClicked();
            }
        });
    }

    private void initView() {
        mDisplayPtzPresetModeTv.setText(SrcStringManager.SRC_mode);
        // The hint reads "0 ~ 255".
        mDisplayPtzConvenientPresetNumEdt.setHint("0 ~ " + MAX_PRESET_POSITION);
        mDisplayPtzConvenientPresetDeleteTv.setText(SrcStringManager.SRC_person_setting_preview_Clear);
        mDisplayPtzConvenientPresetSettingTv.setText(SrcStringManager.SRC_setting);
        mDisplayPtzConvenientPresetCallTv.setText(SrcStringManager.SRC_person_setting_preview_transfer);

        mAdapter = new JA_PresetAdapter(getContext());
        // This fragment is the adapter's click listener, so row taps arrive at onClickDel,
        // onClickSetting and onClickCall.
        mAdapter.setRecyclerView(mDisplayPtzNormalPresetRv);
        mAdapter.setOnClickListener(this);
        mDisplayPtzNormalPresetRv.setAdapter(mAdapter);

        // Applies flags that may have been set before the view existed; updateDarkMode uses
        // mAdapter, so it must run after the adapter is created above.
        updateOrientation();
        updateDarkMode();
        updateMode();
    }

    /**
     * The parent calls this each time it opens the panel, so the list is also reloaded here for
     * the camera now current. Before the view exists only the flag is kept.
     */
    public void enableDarkMode(boolean darkMode) {
        mDarkMode = darkMode;
        if (mRootView != null) {
            updateDarkMode();
            loadPresets();
        }
    }

    /**
     * Gives the grid two columns; changePort gives it three the same way.
     */
    public void changeLand() {
        mLandscape = true;
        if (mRootView != null) {
            updateOrientation();
        }
    }

    public void changePort() {
        mLandscape = false;
        if (mRootView != null) {
            updateOrientation();
        }
    }

    /**
     * Needed before onCreateView for loadPresets to find a camera; the click handlers call it
     * directly.
     */
    public void setParentInterface(ParentInterface parentInterface) {
        mParentInterface = parentInterface;
    }

    /**
     * Called by the parent with the snapshot taken for the pending preset. The user names the
     * preset; confirming sets it on the device and adds it to the list, cancelling drops the
     * snapshot.
     */
    public void showPTZPresetAddDialog(final String path) {
        // Without a pending number the call is dropped, so only the first snapshot after an add
        // request opens a dialog.
        if (getContext() == null || mPendingPosition < 0) {
            return;
        }
        final int position = mPendingPosition;
        // The pending slot is cleared at once and the number is kept in a local, so the listener
        // below still uses this number if another add starts while the dialog is open.
        mPendingPosition = -1;
        // Example: with presets 1 and 3 saved, the add entry pends 2 and the default name becomes
        // the preset label followed by " 2".
        final String defaultName = getString(SrcStringManager.SRC_preview_Preset) + " " + position;
        JA_PresetHintDialog dialog = new JA_PresetHintDialog(getContext(), JA_PresetHintDialog.SETTING_PRESET);
        dialog.setDialogItemListener(new JA_PresetHintDialog.DialogItemListener() {
            @Override
            public boolean onClickItem(int event, boolean clickConfirm, String name, String imagePath) {
                // Cancelling deletes the snapshot file, because no saved preset will point to it.
                if (!clickConfirm) {
                    new File(path).delete();
                    return true;
                }
                PresetItemInfo info = new PresetItemInfo();
                // A name left empty falls back to defaultName.
                info.setPresetName(TextUtils.isEmpty(name) ? defaultName : name);
                info.setPresetPosition(position);
                info.setImagePath(path);
                // The device is told first; the list and the preferences are updated after it.
                mParentInterface.ptzControl(PTZ_SET_PRESET, position);
                // The add entry stays last.
                mAdapter.addData(mAdapter.getItemCount() - 1, info);
                mAdapter.notifyDataSetChanged();
                // Rewrites this camera's whole stored list, without the add entry.
                savePresets();
                return true;
            }
        });
        dialog.showDialog();
        dialog.setTitleText(getString(SrcStringManager.SRC_person_setting_preview_Preset_setting));
        dialog.setEditVisible(true);
        dialog.setEditText(defaultName);
        dialog.setConfirmText(getString(SrcStringManager.SRC_confirm));
        dialog.setPresetImage(path);
    }

    @Override
    public void onClickDel(final int position, final PresetItemInfo presetItemInfo) {
        // On confirm, clears the number on the device, removes the row, deletes its snapshot and
        // saves; the position argument is not used for the removal.
        JA_PresetHintDialog dialog = new JA_PresetHintDialog(getContext(), JA_PresetHintDialog.DEL_PRESET);
        dialog.setDialogItemListener(new JA_PresetHintDialog.DialogItemListener() {
            @Override
            public boolean onClickItem(int event, boolean clickConfirm, String name, String imagePath) {
                if (clickConfirm) {
                    mParentInterface.ptzControl(PTZ_CLEAR_PRESET, presetItemInfo.getPresetPosition());
                    // Looked up again, the list may have changed while the dialog was open.
                    int index = mAdapter.getItemData().indexOf(presetItemInfo);
                    mAdapter.removeData(index);
                    // A preset without a snapshot path has no file to delete.
                    if (!TextUtils.isEmpty(presetItemInfo.getImagePath())) {
                        new File(presetItemInfo.getImagePath()).delete();
                    }
                    savePresets();
                }
                return true;
            }
        });
        dialog.showDialog();
        dialog.setTitleText(getString(SrcStringManager.SRC_delete) + " " + presetItemInfo.getPresetName());
        dialog.setEditVisible(false);
        dialog.setConfirmText(getString(SrcStringManager.SRC_delete));
        dialog.setPresetImage(presetItemInfo.getImagePath());
    }

    /**
     * The add entry was tapped: asks the parent for a snapshot under the lowest free preset
     * number.
     */
    @Override
    public void onClickSetting(int position) {
        // Taps are ignored while a snapshot is being taken, so at most one number is pending.
        if (mParentInterface.isDoingCapture4Preset()) {
            return;
        }
        // Example: with saved numbers 1, 2 and 4 this is 3.
        int presetPosition = nextFreePosition();
        if (presetPosition < 0) {
            Toast.makeText(getContext(), SrcStringManager.SRC_person_setting_preview_position_between_section, Toast.LENGTH_SHORT).show();
            return;
        }
        // Read by showPTZPresetAddDialog to know which number the snapshot belongs to.
        mPendingPosition = presetPosition;
        mParentInterface.capture4Preset(presetPosition);
    }

    @Override
    public void onClickCall(int position, PresetItemInfo presetItemInfo) {
        // Uses the preset's saved number, not its position in the grid.
        mParentInterface.ptzControl(PTZ_CALL_PRESET, presetItemInfo.getPresetPosition());
    }

    void onModeClicked() {
        mMode = mMode == MODE_LIST ? MODE_NUMBER : MODE_LIST;
        updateMode();
    }

    /**
     * Each number-mode button reads the field through getInputPreset and sends nothing when it
     * returns -1; unlike the list, these commands leave the saved presets and their snapshots
     * untouched.
     */
    void onConvenientCallClicked() {
        int preset = getInputPreset();
        if (preset >= 0) {
            mParentInterface.ptzControl(PTZ_CALL_PRESET, preset);
        }
    }

    void onConvenientSettingClicked() {
        int preset = getInputPreset();
        if (preset >= 0) {
            mParentInterface.ptzControl(PTZ_SET_PRESET, preset);
        }
    }

    void onConvenientDeleteClicked() {
        int preset = getInputPreset();
        if (preset >= 0) {
            // The success message is shown right after sending, without waiting for any answer
            // from the device.
            mParentInterface.ptzControl(PTZ_CLEAR_PRESET, preset);
            Toast.makeText(getContext(), SrcStringManager.SRC_person_setting_preview_Clear_success, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The typed preset number, or -1 after telling the user it is not between 0 and 255.
     */
    private int getInputPreset() {
        // Surrounding spaces are trimmed before the check, so " 12 " is read as 12.
        String text = mDisplayPtzConvenientPresetNumEdt.getText().toString().trim();
        if (!RegularUtil.isContainPresetParameter(text)) {
            Toast.makeText(getContext(), SrcStringManager.SRC_person_setting_preview_position_between_section, Toast.LENGTH_SHORT).show();
            return -1;
        }
        // Parses only text that the check accepted.
        return Integer.parseInt(text);
    }

    private void updateMode() {
        // The label names the mode now shown, and exactly one of the two views is visible.
        if (mMode == MODE_LIST) {
            mCurrentModeTv.setText(SrcStringManager.SRC_preview_Preset);
            mDisplayPtzNormalPresetRv.setVisibility(View.VISIBLE);
            mDisplayPtzConvenientPresetSv.setVisibility(View.GONE);
        } else {
            mCurrentModeTv.setText(SrcStringManager.SRC_person_setting_preview_enterpreset);
            mDisplayPtzNormalPresetRv.setVisibility(View.GONE);
            mDisplayPtzConvenientPresetSv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Landscape puts the panel at the side, two presets a row; portrait under the video, three a
     * row.
     */
    private void updateOrientation() {
        // A new GridLayoutManager is set on each call, so the column count follows mLandscape.
        mDisplayPtzNormalPresetRv.setLayoutManager(new GridLayoutManager(getContext(), mLandscape ? 2 : 3));
    }

    private void updateDarkMode() {
        // White text in dark mode, the normal text colour otherwise; the adapter gets the same
        // flag and is redrawn so that existing rows change too.
        int textColor = mDarkMode ? getResources().getColor(R.color.src_white) : getResources().getColor(R.color.src_text_c1);
        mDisplayPtzPresetModeTv.setTextColor(textColor);
        mCurrentModeTv.setTextColor(textColor);
        mDisplayPtzConvenientPresetNumEdt.setTextColor(textColor);
        mAdapter.enableDarkMode(mDarkMode);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the lowest number from 1 to 255 that no saved preset holds, or -1 when all are
     * taken; the add entry, whose number is -1, is skipped. Example: saved numbers 1, 2 and 4 give
     * 3, and an empty list gives 1. The search starts at 1, so 0 is never picked here.
     */
    private int nextFreePosition() {
        for (int position = 1; position <= MAX_PRESET_POSITION; position++) {
            boolean used = false;
            for (PresetItemInfo info : mAdapter.getItemData()) {
                if (info.getItemType() != ITEM_TYPE_ADD && info.getPresetPosition() == position) {
                    used = true;
                    break;
                }
            }
            if (!used) {
                return position;
            }
        }
        return -1;
    }

    private String getPrefsKey() {
        // Keys are per camera view: the parent's media key, an underscore, and the render index,
        // so two render indexes of one device keep separate lists. A current camera is needed.
        CameraInfo camera = mParentInterface.getCurrentCamera();
        return mParentInterface.getDeviceMediaKey2(camera) + "_" + camera.getRenderIndex();
    }

    private void loadPresets() {
        // Without a parent or a current camera, the adapter keeps whatever list it had.
        if (mParentInterface == null || mParentInterface.getCurrentCamera() == null) {
            return;
        }
        SharedPreferences prefs = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String json = prefs.getString(getPrefsKey(), null);
        List<PresetItemInfo> list = null;
        // A missing or empty entry yields an empty list.
        if (!TextUtils.isEmpty(json)) {
            list = JAGson.getInstance().fromJson(json, new TypeToken<List<PresetItemInfo>>() {
            }.getType());
        }
        // Also covers JSON that Gson parses to null.
        if (list == null) {
            list = new ArrayList<>();
        }
        // The add entry is appended after the saved presets on every load, which the addData index
        // in showPTZPresetAddDialog relies on.
        PresetItemInfo addItem = new PresetItemInfo();
        addItem.setItemType(ITEM_TYPE_ADD);
        addItem.setPresetPosition(-1);
        list.add(addItem);
        mAdapter.setData(list);
    }

    private void savePresets() {
        // Copies every row except the add entry, in list order; apply then replaces this camera's
        // stored JSON without blocking the caller.
        List<PresetItemInfo> list = new ArrayList<>();
        for (PresetItemInfo info : mAdapter.getItemData()) {
            if (info.getItemType() != ITEM_TYPE_ADD) {
                list.add(info);
            }
        }
        getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(getPrefsKey(), JAGson.getInstance().toJson(list))
                .apply();
    }
}
