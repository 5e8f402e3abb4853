// Stand-in for the CS2 AiPN 3CS event list (com.cs2.st_AiPN_3CS_EventList, filled by the native
// library's query).
package com.cs2;

import java.util.ArrayList;
import java.util.List;

public class st_AiPN_3CS_EventList {
    final List<st_AiPN_3CS_Event> events = new ArrayList<>();

    public st_AiPN_3CS_EventList() {
    }

    public int getNumEvents() {
        return events.size();
    }
}
