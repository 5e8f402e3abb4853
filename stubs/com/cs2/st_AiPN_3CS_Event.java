// Stand-in for the CS2 AiPN 3CS event record (com.cs2.st_AiPN_3CS_Event, filled by the native
// library): one stored push event.
package com.cs2;

public class st_AiPN_3CS_Event {
    long utct;

    public long getUTCT() {
        return utct;
    }
}
