/*
 * Base for setting screens. On create it prepares a long-lasting image toast that subclasses can
 * show. On start it mirrors the title bar's back control when the locale is right-to-left. It also
 * offers a network-change handler throttled to one run per four seconds, which warns when the
 * device is offline, and substring checks for option success or failure markers in reply text.
 */
package com.app.jagles.sdk.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.text.TextUtilsCompat;

import com.app.jagles.R;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.dialog.AlertToast;
import com.app.jagles.sdk.dialog.LoadingDialog;
import com.app.jagles.sdk.utils.JAToast;
import com.app.jagles.sdk.utils.NetworkUtil;

import java.util.Locale;

public class BaseSettingActivity extends BaseActivity {

    protected LoadingDialog mSettingLoadingDialog; //设置项加载弹窗

    protected AlertToast mSettingFailTipToast;   //带图片的操作弹窗

    private boolean isNetworkConnected = true;
    private long mLastNetworkReceiveTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSettingFailTipToast = new AlertToast(this);
        mSettingFailTipToast.setImageResource(R.mipmap.equipment_tip_1);
        mSettingFailTipToast.setDuration(Toast.LENGTH_LONG);
    }

    @Override
    protected void onStart() {
        super.onStart();
        //从右到左布局时翻转返回按钮
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            View clickView = findViewById(R.id.common_title_back_fl);
            // Only a view still at zero rotation is flipped. A view already turned, by layout or
            // an earlier start, is left as it is.
            if (clickView != null && clickView.getRotation() == 0) {
                clickView.setRotation(180);
            }
        }
    }

    protected void handleNetworkReceiver(Context context) {
        //获取系统当前时间（毫秒）
        long currentTime = System.currentTimeMillis();
        //4秒内只执行一次
        if (currentTime - mLastNetworkReceiveTime < 4000) {
            return;
        }
        mLastNetworkReceiveTime = currentTime;
        isNetworkConnected = NetworkUtil.isNetworkConnected(context);
        Log.d("BaseSettingActivity", "handleNetworkReceiver: ------>" + isNetworkConnected);
        if (!isNetworkConnected) {
            JAToast.show(context, getSourceString(SrcStringManager.SRC_myDevice_networkAlert));
        }
    }

    /**
     * These are plain substring tests on the raw text, not parsing, so source must be non-null. An
     * empty or null type checks for "success"; any other type checks for "failed" whatever its
     * value. For example, {"option":"success"} gives true for "" and false for "x".
     */
    protected boolean hasOptionState(String source, String type) {
        if (TextUtils.isEmpty(type)) {
            return source.contains("\"option\"") && source.contains("\"success\"");
        } else {
            return source.contains("\"option\"") && source.contains("\"failed\"");
        }
    }

    /**
     * Shorthand for the success check.
     */
    protected boolean hasOptionState(String source) {
        return hasOptionState(source, "");
    }
}
