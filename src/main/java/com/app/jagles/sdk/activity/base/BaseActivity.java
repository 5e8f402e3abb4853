/*
 * Gives screen activities a shared loading dialog, toasts and title-bar helpers. showLoading
 * creates one LoadingDialog lazily and reuses it, moving the work to the UI thread when needed.
 * dismissLoading and isLoading act on that same instance, and subclasses learn of dismissals
 * through onLoadingDismiss. The toast methods cancel the previous toast before showing a new one.
 */
package com.app.jagles.sdk.activity.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.TextUtilsCompat;

import com.app.jagles.R;
import com.app.jagles.sdk.dialog.LoadingDialog;

import java.util.Locale;

public class BaseActivity extends AppCompatActivity {
    private LoadingDialog mLoadingDialog;
    private Toast mToast;

    protected final void showLoading() {
        // Off the main looper, the method re-posts itself via runOnUiThread and returns, so the
        // dialog is only created and shown on the UI thread; the re-entered call then passes this
        // check.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoading();
                }
            });
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            // Set once at creation, this listener runs on every dismissal of the dialog, whether
            // through dismissLoading or otherwise, so subclasses react by overriding
            // onLoadingDismiss.
            mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    onLoadingDismiss();
                }
            });
        }
        // Repeated showLoading calls while the dialog is visible do nothing.
        if (!mLoadingDialog.isShowing()) {
            showDialog(mLoadingDialog);
        }
    }

    protected void onLoadingDismiss() {
    }

    protected final void dismissLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    protected final boolean isLoading() {
        return mLoadingDialog != null && mLoadingDialog.isShowing();
    }

    private void showDialog(final Dialog dialog) {
        if (dialog == null) {
            return;
        }
        // Here the UI thread is recognised by its thread name rather than by the looper; the
        // dialog is not shown once the activity is finishing, including when a posted runnable
        // runs after finish.
        if (Thread.currentThread().getName().equals("main")) {
            if (!isFinishing()) {
                dialog.show();
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        dialog.show();
                    }
                }
            });
        }
    }

    protected void showToast(int resId) {
        if (isDestroyed()) {
            return;
        }
        // Cancelling the current toast first makes a rapid series of messages replace one another
        // instead of queueing.
        if (mToast != null) {
            mToast.cancel();
        }
        showToast(getSourceString(resId));
    }

    protected void showToast(final String text) {
        if (isDestroyed()) {
            return;
        }
        if (mToast != null) {
            mToast.cancel();
        }
        showTextToast(text);
    }

    private void showTextToast(final String text) {
        if (Thread.currentThread().getName().equals("main")) {
            mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
            mToast.show();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mToast = Toast.makeText(BaseActivity.this, text, Toast.LENGTH_SHORT);
                    mToast.show();
                }
            });
        }
    }

    protected final String getSourceString(int resId) {
        return getResources().getString(resId);
    }

    protected void setBaseTitle(String title) {
        TextView textView = (TextView) findViewById(R.id.common_title_tv);
        if (textView != null) {
            textView.setText(title);
        }
    }

    protected void bindFinish() {
        View backView = findViewById(R.id.common_title_back_fl);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // In right-to-left locales the back control is rotated 180 degrees so it faces the reading
        // direction.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            backView.setRotation(180);
        }
    }
}
