// Stand-in for the CS2 AiPN 3CS cloud event store client (com.cs2.AiPN_3CS, a native library)
// that AiPNSDK calls. Pushes reach this app through FCM, so no event ever lands in this
// replacement's store: it keeps its initialized state and the events it holds (none), and answers
// queries, loads and deletes from them; a file download finds nothing.
package com.cs2;

/**
 * Keeps one static initialized flag: AiPN_3CS_Initialize sets it, and it returns AlreadyInitialize
 * until AiPN_3CS_DeInitialize clears it. Sync, query and load calls return ERROR_NotInitialized
 * while it is unset. Queries, releases and deletes only empty the given list, and both file calls
 * always return ERROR_NoSuchFile.
 */
public class AiPN_3CS {
    private static final int ERROR_NotInitialized = -1;
    private static final int ERROR_NoSuchFile = -3;

    private static boolean initialized = false;

    public static int AiPN_3CS_GetAPIVersion(long[] version) {
        version[0] = 0x01000000L;
        return AiPN_3CSConstants.ERROR_AiPN_3CS_NoError;
    }

    public static synchronized int AiPN_3CS_Initialize(String aipn3csInfo, String authWord, String repositoryFolder, int[] sktErrno) {
        sktErrno[0] = 0;
        if (initialized) {
            return AiPN_3CSConstants.ERROR_AiPN_3CS_AlreadyInitialize;
        }
        initialized = true;
        return AiPN_3CSConstants.ERROR_AiPN_3CS_NoError;
    }

    public static synchronized int AiPN_3CS_DeInitialize() {
        initialized = false;
        return AiPN_3CSConstants.ERROR_AiPN_3CS_NoError;
    }

    public static int AiPN_3CS_APIBreak() {
        return AiPN_3CSConstants.ERROR_AiPN_3CS_NoError;
    }

    public static int AiPN_3CS_Sync(String did, String subKey, int syncOption, int[] sktErrno) {
        sktErrno[0] = 0;
        return initialized ? AiPN_3CSConstants.ERROR_AiPN_3CS_NoError : ERROR_NotInitialized;
    }

    public static int AiPN_3CS_QueryEventList(st_AiPN_3CS_EventList eventList, String did, long fromUTCT, long toUTCT,
                                              int limitKB, int desc, int autoLoadLocalWhileSyncing) {
        if (!initialized) {
            return ERROR_NotInitialized;
        }
        eventList.events.clear();
        return AiPN_3CSConstants.ERROR_AiPN_3CS_NoError;
    }

    public static int AiPN_3CS_ReleaseEventList(st_AiPN_3CS_EventList eventList) {
        eventList.events.clear();
        return AiPN_3CSConstants.ERROR_AiPN_3CS_NoError;
    }

    public static int AiPN_3CS_LoadEventPushContent(st_AiPN_3CS_Event event, String did, int[] sktErrno) {
        sktErrno[0] = 0;
        return initialized ? AiPN_3CSConstants.ERROR_AiPN_3CS_NoError : ERROR_NotInitialized;
    }

    public static int AiPN_3CS_LoadEventFileList(st_AiPN_3CS_Event event, String did, int[] sktErrno) {
        sktErrno[0] = 0;
        return initialized ? AiPN_3CSConstants.ERROR_AiPN_3CS_NoError : ERROR_NotInitialized;
    }

    public static int AiPN_3CS_DownloadFile(st_AiPN_3CS_File file, String did, String savePath, int fileType, int[] sktErrno) {
        sktErrno[0] = 0;
        return ERROR_NoSuchFile;
    }

    public static int AiPN_3CS_GetFileDownloadStatus(st_AiPN_3CS_File file, String did, String savePath, long[] status, long[] dataSize) {
        status[0] = 0;
        dataSize[0] = 0;
        return ERROR_NoSuchFile;
    }

    public static int AiPN_3CS_DeleteEvents(st_AiPN_3CS_EventList eventList) {
        eventList.events.clear();
        return AiPN_3CSConstants.ERROR_AiPN_3CS_NoError;
    }

    public static int AiPN_3CS_DeleteEventsCloud(st_AiPN_3CS_EventList eventList, int[] sktErrno) {
        sktErrno[0] = 0;
        eventList.events.clear();
        return AiPN_3CSConstants.ERROR_AiPN_3CS_NoError;
    }
}
