/*
 * Base for activities that tracks every live instance in one static list ordered by creation, and
 * offers loading-dialog, toast and back-button helpers that hop to the UI thread when called from
 * another thread. onCreate appends the activity to the list and registers a local broadcast
 * receiver, and onDestroy undoes both and tears down the dialog and toast. backToFirstActivity
 * combines that list with a local broadcast to close the screens above the oldest one, or all of
 * them. Each instance's receiver decides whether to finish itself.
 */
package com.app.jagles.sdk.activity.add;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.TextUtilsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.jagles.R;
import com.app.jagles.sdk.dialog.AlertToast;
import com.app.jagles.sdk.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class BaseActivity extends AppCompatActivity {
    private static final String ACTION_FINISH_ACTIVITY = "com.juanvision.device.action.finish";
    private static final String EXTRA_FINISH_FIRST = "extra_finish_first";
    private static final String TAG = "BaseActivity";
    /**
     * Shared by all instances: it is created on the first onCreate, appended in creation order,
     * and reset to null once the last instance is destroyed. Index 0 is the oldest instance not
     * yet destroyed.
     */
    private static List<Activity> mActivityStack = null;
    protected long mHttpTag;
    private LoadingDialog mLoadingDialog;
    private ControlReceiver mReceiver;
    private Toast mToast;

    /**
     * Returns null when the list is absent or empty, otherwise the oldest live instance.
     */
    protected static Activity getFirstActivity() {
        List<Activity> list = mActivityStack;
        if (list == null || list.size() <= 0) {
            return null;
        }
        return mActivityStack.get(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mActivityStack == null) {
            mActivityStack = new ArrayList<>();
        }
        mActivityStack.add(this);
        // Every instance listens for the finish action, so one broadcast reaches all live
        // instances that have not yet been destroyed, including the sender.
        this.mReceiver = new ControlReceiver();
        IntentFilter filter = new IntentFilter(ACTION_FINISH_ACTIVITY);
        LocalBroadcastManager.getInstance(this).registerReceiver(this.mReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.mHttpTag != 0) {
            this.mHttpTag = 0L;
        }
        // Closes a loading dialog that is still showing and cancels the last toast before the
        // activity goes away.
        dismissLoading();
        Toast toast = this.mToast;
        if (toast != null) {
            toast.cancel();
        }
        if (this.mReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.mReceiver);
            this.mReceiver = null;
        }
        List<Activity> list = mActivityStack;
        if (list != null) {
            // Removing this instance moves the next-oldest into index 0, so getFirstActivity
            // follows destruction order.
            list.remove(this);
            if (mActivityStack.size() == 0) {
                mActivityStack = null;
            }
        }
    }

    protected void setBaseTitle(String title) {
        ((TextView) findViewById(R.id.common_title_tv)).setText(title);
    }

    /**
     * When this is the oldest instance, it just finishes. Otherwise it broadcasts, and each
     * ControlReceiver decides: for list [A, B, C] called from C with false, B and C finish and A
     * stays; with true, A, B and C all finish. With no instance recorded, only this one finishes.
     */
    final protected void backToFirstActivity(boolean finishFirst) {
        Activity firstActivity = getFirstActivity();
        Log.d(TAG, "backToFirstActivity: cls = " + firstActivity);
        if (firstActivity != null) {
            if (firstActivity.equals(this)) {
                finish();
                return;
            }
            Intent intent = new Intent(ACTION_FINISH_ACTIVITY);
            intent.putExtra(EXTRA_FINISH_FIRST, finishFirst);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            return;
        }
        finish();
    }

    protected void bindBack() {
        View back = findViewById(R.id.common_title_back_fl);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subclasses override onBackClicked and return true to take over the back tap; the
                // default false finishes the activity.
                if (!BaseActivity.this.onBackClicked()) {
                    BaseActivity.this.finish();
                }
            }
        });
        int layoutDirection = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault());
        // Mirror the back arrow for right-to-left locales
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            back.setRotation(180.0f);
        }
    }

    protected boolean onBackClicked() {
        return false;
    }

    protected void showLoading() {
        // The dialog is built once and reused. Its dismiss listener forwards every dismissal to
        // the onLoadingDismiss hook.
        if (this.mLoadingDialog == null) {
            LoadingDialog loadingDialog = new LoadingDialog(this);
            this.mLoadingDialog = loadingDialog;
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    BaseActivity.this.onLoadingDismiss();
                }
            });
        }
        // Skips showing while the dialog is already visible, so repeated calls do not show it
        // twice.
        if (!this.mLoadingDialog.isShowing()) {
            show(this.mLoadingDialog);
        }
    }

    protected void dismissLoading() {
        LoadingDialog loadingDialog = this.mLoadingDialog;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            this.mLoadingDialog.dismiss();
        }
    }

    /**
     * Hook called on each dismissal of the loading dialog, including the one from onDestroy; it is
     * empty by default.
     */
    protected void onLoadingDismiss() {
    }

    protected void showImageToast(final int imgId, final int textId) {
        // Nothing is shown once the activity is destroyed. The thread is identified by its name: a
        // call from any thread not named main is posted to the UI thread, with the same
        // image-and-text steps as the direct path.
        if (isDestroyed()) {
            return;
        }
        if (Thread.currentThread().getName().equals("main")) {
            AlertToast toast = getImageToast(imgId);
            toast.setImageText(textId);
            toast.show();
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertToast toast = BaseActivity.this.getImageToast(imgId);
                toast.setImageText(textId);
                toast.show();
            }
        });
    }

    protected void showImageToast(final int imgId, final String text) {
        // Same flow as the resource-id overload, but with literal text.
        if (isDestroyed()) {
            return;
        }
        if (Thread.currentThread().getName().equals("main")) {
            AlertToast toast = getImageToast(imgId);
            toast.setImageText(text);
            toast.show();
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertToast toast = BaseActivity.this.getImageToast(imgId);
                toast.setImageText(text);
                toast.show();
            }
        });
    }

    protected void showToast(int resId) {
        showToast(resId, 0);
    }

    protected void showToast(String msg) {
        showToast(msg, 0);
    }

    /**
     * Cancels the previous toast so only the newest message stays on screen. The one-argument
     * overloads pass gravity 0 with zero offsets.
     */
    protected void showToast(int resId, int gravity) {
        if (isDestroyed()) {
            return;
        }
        Toast toast = this.mToast;
        if (toast != null) {
            toast.cancel();
        }
        this.mToast = AlertToast.makeText(this, resId, Toast.LENGTH_SHORT);
        this.mToast.setGravity(gravity, 0, 0);
        show(this.mToast);
    }

    protected void showToast(String msg, int gravity) {
        if (isDestroyed()) {
            return;
        }
        Toast toast = this.mToast;
        if (toast != null) {
            toast.cancel();
        }
        this.mToast = AlertToast.makeText(this, msg, Toast.LENGTH_SHORT);
        this.mToast.setGravity(gravity, 0, 0);
        show(this.mToast);
    }

    /**
     * Both branches leave a fresh AlertToast in mToast, since a non-null mToast is always a Toast,
     * so the cast below holds. The previous toast, of whatever kind, is cancelled first.
     */
    private AlertToast getImageToast(int imgId) {
        Toast toast = this.mToast;
        if (toast != null) {
            toast.cancel();
            if (this.mToast instanceof Toast) {
                this.mToast = new AlertToast(this);
            }
        } else {
            this.mToast = new AlertToast(this);
        }
        AlertToast imageToast = (AlertToast) this.mToast;
        imageToast.setImageResource(imgId);
        this.mToast.setDuration(Toast.LENGTH_SHORT);
        return imageToast;
    }

    /**
     * Null is ignored. The toast is shown directly on the thread named main and otherwise posted
     * to the UI thread.
     */
    private void show(final Toast toast) {
        if (toast == null) {
            return;
        }
        if (Thread.currentThread().getName().equals("main")) {
            toast.show();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toast.show();
                }
            });
        }
    }

    private void show(final Dialog dialog) {
        if (dialog == null) {
            return;
        }
        if (Thread.currentThread().getName().equals("main")) {
            // isFinishing is checked at the moment of showing, inside the posted runnable too,
            // because the activity may start finishing between the post and the run.
            if (!isFinishing()) {
                dialog.show();
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!BaseActivity.this.isFinishing()) {
                        dialog.show();
                    }
                }
            });
        }
    }

    protected String getSourceString(int sourceId) {
        return getResources().getString(sourceId);
    }

    private class ControlReceiver extends BroadcastReceiver {
        private ControlReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without an action are ignored.
            if (intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            if (action.equals(BaseActivity.ACTION_FINISH_ACTIVITY)) {
                Activity firstActivity = BaseActivity.getFirstActivity();
                boolean finishFirst = intent.getBooleanExtra(BaseActivity.EXTRA_FINISH_FIRST, false);
                // True closes every receiving instance. False closes all but the oldest, and a
                // null oldest means this one closes too.
                if (finishFirst) {
                    BaseActivity.this.finish();
                } else {
                    if (firstActivity == null || !firstActivity.equals(BaseActivity.this)) {
                        BaseActivity.this.finish();
                    }
                }
            }
        }
    }
}
