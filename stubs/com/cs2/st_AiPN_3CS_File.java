// Stand-in for the CS2 AiPN 3CS event file record (com.cs2.st_AiPN_3CS_File, filled by the native
// library): one file (snapshot or clip) attached to an event.
package com.cs2;

public class st_AiPN_3CS_File {
    long eventID;
    String fileExt = "";
    int fileIndex;
    long fileSize;

    public long getEventID() {
        return eventID;
    }

    public String getFileExt() {
        return fileExt;
    }

    public int getFileIndex() {
        return fileIndex;
    }

    public long getFileSize() {
        return fileSize;
    }
}
