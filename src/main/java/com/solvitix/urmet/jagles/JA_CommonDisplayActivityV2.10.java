package com.solvitix.urmet.jagles;

import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.SparseArray;
import android.view.ScaleGestureDetector;
import android.view.View;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.app.jagles.pojo.RemoteInfo;
import com.app.jagles.sdk.helper.TimeoutManager;
import com.app.jagles.sdk.listener.OnMultiItemClickListener;
import com.app.jagles.sdk.pojo.FunctionViewInfo;
import com.app.jagles.sdk.widget.DateTimeBarView;
import com.app.jagles.sdk.widget.TimeLineSeekBar;
import com.app.jagles.util.AESOperatorUtil;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class JA_CommonDisplayActivityV2 extends JA_BasePlayActivityV2 implements JA_DisplayFunctionRecyclerAdapter.FunctionViewStateListener,
        OnMultiItemClickListener, JA_PTZPresetFragment.ParentInterface, DateTimeBarView.OnTimeBarMoveListener,
        TimeLineSeekBar.SeekBarListener, JA_JARemoteSensorV2.RemoteSensorActionListener,
        TimeoutManager.TimeoutCallback, View.OnTouchListener {
    protected RemoteInfo mRemoteInfo;
    protected SparseArray<List<DateTimeBarView.TimeBarInfo>> mDateRecordMap = new SparseArray<>();

    /**
     * All strings of one schedule go into a single list. put replaces any earlier list for the
     * same channel, so a later schedule for that channel wins. Nothing is stored when no day bit
     * is set.
     */
    private void handleRecordDays(RemoteInfo.RecordScheduleDateInfoClass scheduleDate, String[] recordDays) {
        if (recordDays != null && recordDays.length > 0) {
            int chnId = scheduleDate.getChnNum();
            List<DateTimeBarView.TimeBarInfo> timeBarList = null;
            long bitInfo;
            for (String s : recordDays) {
                bitInfo = decodeDate(s);
                if (bitInfo > 0) {
                    // Everything before the last '-' is the year and month. Adding "-01" gives the
                    // first of that month, which is bit 0.
                    String strMonth = s.substring(0, s.lastIndexOf("-")),
                            strDayTime = strMonth + "-" + "01";
                    // This is midnight GMT. Days are stepped in fixed 24-hour units from here, so
                    // local daylight-saving shifts do not move them.
                    long firstDay = getStartTime(strDayTime);

                    // each set bit marks a day of the month that has recordings
                    byte bit;
                    int maxBitNum = getMaxBitNum(bitInfo);
                    for (int index = 0; index < maxBitNum; index++) {
                        bit = (byte) ((bitInfo >> index) & 0x1);
                        if (bit == 1) {
                            if (timeBarList == null) timeBarList = new ArrayList<>();
                            // Bit n is day n+1. For mask 21, the bars start at firstDay plus 0, 2
                            // and 4 days.
                            long dayTime = firstDay + index * DateUtils.DAY_IN_MILLIS;
                            DateTimeBarView.TimeBarInfo barInfo = new DateTimeBarView.TimeBarInfo();
                            barInfo.setStartTime(dayTime);
                            // The end is inclusive, one millisecond before the next day starts.
                            barInfo.setEndTime(dayTime + DateUtils.DAY_IN_MILLIS - 1);
                            timeBarList.add(barInfo);
                        }
                    }
                }
            }
            if (timeBarList != null && !timeBarList.isEmpty()) mDateRecordMap.put(chnId, timeBarList);
        }
    }

    private int hexChar2Decimal(char c) {
        int digit = Character.digit(c, 16);
        return (digit < 0 || digit > 16) ? 0 : digit;
    }

    // The part after the last '-' is a hex bit mask (at most 8 digits) of the recorded days.
    private long decodeDate(String s) {
        if (s != null && s.contains("-")) {
            String strHex = s.substring(s.lastIndexOf("-") + 1);
            char[] chars = (strHex.startsWith("0x") || strHex.startsWith("0X") ? strHex.substring(2) : strHex).toCharArray();
            int length = chars.length;
            if (length > 8) length = 8;
            int value = 0;
            for (int index = length - 1; index >= 0; index--) {
                int digit = hexChar2Decimal(chars[index]);
                if (digit > 0) value += digit * pow(16, length - index - 1);
            }
            return value;
        }
        return 0;
    }

    /**
     * The date is parsed in GMT, so the result does not depend on the device time zone. It returns
     * 0 if the string does not parse.
     */
    private long getStartTime(String strDay) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date date;
        try {
            date = format.parse(strDay);
        } catch (ParseException e) {
            e.printStackTrace();
            date = null;
        }
        if (date == null) return 0;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.getTimeInMillis();
    }

    protected int getRecordType() {
        return 0;
    }

    protected int getCaptureType(boolean isNet) {
        return 0;
    }

    /**
     * This counts significant bits, at least 1 and at most 32. For example, 21 (binary 10101)
     * gives 5.
     */
    private int getMaxBitNum(long bitInfo) {
        int i = 0;
        while (true) {
            bitInfo = bitInfo >> 1;
            i++;
            if (bitInfo == 0) break;
            if (i >= 32) break;
        }
        return i;
    }

    /**
     * This uses plain int multiplication. The largest power used by decodeDate is 16^7, which
     * fits.
     */
    private int pow(int x, int y) {
        int r = 1;
        for (int i = 0; i < y; i++) r *= x;
        return r;
    }

    /******************************************************************************
     ** sub class implement
     ******************************************************************************/
    @Override
    public void onFunctionViewLayout(View parent, FunctionViewInfo info, int id) {
    }

    protected void startOpenChannel(int channelId) {
    }

    protected int startConnectDevice() {
        return 0;
    }

    /**
     * This fills the map only while it is empty, so later calls do nothing until it is cleared.
     * Any exception while reading the nested info is printed and dropped.
     */
    protected final void handleRecordDate() {
        try {
            if (mDateRecordMap.size() <= 0 && mRemoteInfo != null) {
                RemoteInfo.IPCamClass ipCam = mRemoteInfo.getIPCam();
                if (ipCam != null && ipCam.getRecordInfo() != null) {
                    List<RemoteInfo.RecordScheduleDateInfoClass> recordInfoArray = ipCam.getRecordInfo().getRecordScheduleDateInfo();
                    if (recordInfoArray != null && !recordInfoArray.isEmpty()) {
                        for (RemoteInfo.RecordScheduleDateInfoClass schedule : recordInfoArray) {
                            handleRecordDays(schedule, schedule.getRecordDay());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void getMainFunctionRealTimeLandList(List<FunctionViewInfo> list) {
    }

    protected void getMinorFunctionRealTimeList(List<FunctionViewInfo> list) {
    }

    protected void getUsualFunctionRealTimeList(List<FunctionViewInfo> list) {

    }

    protected void loadPreview() {

    }

    protected void getTalkFunctionLandList(List<FunctionViewInfo> list) {
    }

    protected void getMainFunctionPlaybackLandList(List<FunctionViewInfo> list) {
    }

    protected void getUsualFunctionPlaybackList(List<FunctionViewInfo> list) {
    }

    protected boolean getDeviceInfoWithPlayback() {
        return false;
    }

    protected void onPTZSpeedSet(int value) {
    }

    protected void togglePlayView(int index) {
    }

    @Override
    public void onScale(ScaleGestureDetector detector) {
    }

    /**
     * The decrypted text must have exactly four '&'-separated fields. The second is the key and
     * the third is the URL-encoded device id. The result is null unless the key is non-empty and
     * the id decoded.
     */
    protected final String[] decryptVerify(String codeContent) {
        String key = null, devId = null;
        String tmpContent = AESOperatorUtil.decryptVerify(codeContent);

        if (tmpContent != null) {
            String[] infos = tmpContent.split("&");
            if (infos.length == 4) {
                key = infos[1];
                try {
                    devId = URLDecoder.decode(infos[2], "utf-8");
                } catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return (TextUtils.isEmpty(key) || devId == null) ? null : new String[]{key, devId};
    }

    @Override
    public void onScroll() {
    }

    @Override
    public void onUp() {
    }

    /****************************************************************************
     * common message operation
     ***************************************************************************/
    public void sendSaveResultBroadcast(String broadcastAction, String filePath, int saveType) {
        Intent RemoteSensorAction = new Intent(broadcastAction);
        RemoteSensorAction.putExtra("extra_device_sn", mDeviceInfo.getSerialID());
        RemoteSensorAction.putExtra("extra_file_path", filePath);
        RemoteSensorAction.putExtra("extra_channel_index", saveType);
        LocalBroadcastManager.getInstance(this).sendBroadcast(RemoteSensorAction);
    }
}
