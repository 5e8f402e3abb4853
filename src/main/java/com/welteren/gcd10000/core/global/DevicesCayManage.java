/*
 * Runs the one-time start-up sequence. It initializes the PPCS P2P library, builds the shared
 * thread pool stored on DevicesManage, prepares 16 decoder channels and resets the H.265 decoder
 * table. It then initializes the device managers and the MP4 converter. The PPCS result is
 * returned, but every later step runs whatever that result is.
 */
package com.welteren.gcd10000.core.global;

import com.welteren.core.FfmpegIF;
import com.welteren.core.Mp4V2Converter;
import com.welteren.gcd10000.core.device.P2PNewDev;
import com.welteren.gcd10000.core.device.DevicePoolManager;
import com.p2p.pppp_api.PPCS_APIs;

import java.util.Arrays;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DevicesCayManage {
    private static DevicesCayManage manager;

    public static synchronized DevicesCayManage getInstance() {
        if (manager == null) {
            synchronized (DevicesManage.class) {
                manager = new DevicesCayManage();
            }
        }
        return manager;
    }

    private DevicesCayManage() {
	}

    /**
     * Initializes the P2P library, thread pool, decoders and converters.
     *
     * @return result of PPCS_Initialize
     */
    public int initAll() {

        String code4Test = "EBGEFABPKBJKGGJJEFGBFDEMGENBHGMAHPFPBDDMAFJBLLKPDPALCBPJGAKOIBLBAGNMKPDAOCNCBHCGJHMD";
        // The buffer is four bytes longer than the string's bytes, and Java leaves the extra bytes
        // zero, so the string is passed zero-terminated.
        byte[] strInitString = new byte[code4Test.getBytes().length + 4];
        System.arraycopy(code4Test.getBytes(), 0, strInitString, 0, code4Test.getBytes().length);
 
        int iRet = PPCS_APIs.PPCS_Initialize(strInitString);

        // The core size equals the processor count and there is no upper limit. SynchronousQueue
        // hands each task straight to a thread, so a burst starts new threads; threads above the
        // core size stop after one idle second.
        int numberOfCores = Runtime.getRuntime().availableProcessors();
		/*
		 * Thread pool config.
		 */
        DevicesManage.getInstance().cachedThreadPool =
                new ThreadPoolExecutor(numberOfCores, Integer.MAX_VALUE,
                        1, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());

        FfmpegIF.getInstance().initTsCallback();
        // Sets up channels named "0" through "15", each with the same 640 by 360 size.
        for (int i = 0; i < 16; i++) {
            FfmpegIF.DecodeInitWithStringChannel(Integer.toString(i), 640, 360, 28);
        }

        {
            // Sets every entry to -1 before any decoder uses the table.
            Arrays.fill(ConstantsCore.m_nInitH265DecoderMore, -1);
        }

        P2PNewDev.getInstance().init();
        DevicePoolManager.getInstance().init();

        DevicesManage.getInstance();
        DevicesManage.initLocalHead();

        Mp4V2Converter.initialize();
        Mp4V2Converter.getInstance().initCallback();
        return iRet;
    }
}
