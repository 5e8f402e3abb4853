package com.solvitix.urmet.fragment.local;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.json.JSONObject;

/**
 * Sleep/wake state of one battery device, kept from its last DeviceSleepInfo reply:
 * &lt;DeviceSleepInfo&gt;&lt;Enable&gt; (timed sleep on) &lt;Sleeping&gt; (asleep now)
 * &lt;Schedule&gt;&lt;TimeBlockList&gt;&lt;TimeBlock_0..6&gt; (the timed sleep schedule).
 *
 * The reply is kept whole, so saveParam sends back everything the device reported with only what
 * the user changed.
 */
public class hivideo_SleepControlModel {

    private static final String ROOT = "DeviceSleepInfo";
    private static final String TIMER = "Enable";
    private static final String SLEEPING = "Sleeping";
    /** The schedule, in the layout of the other settings pages (AlarmSetFragment, DoorbellSetFragment). */
    private static final String SCHEDULE = "Schedule";
    private static final String TIME_BLOCK_LIST = "TimeBlockList";
    private static final String TIME_BLOCK = "TimeBlock_";
    private static final int DAYS = 7;
    private static final int DEFAULT_SLOTS = 48;

    private Document sleepInfo;

    /**
     * Keeps the DeviceSleepInfo reply; xml is the reply text from its XML declaration or root tag
     * on. A reply that is not well formed leaves the last one kept.
     */
    public synchronized void setSleepInfo(String xml, JSONObject info) {
        try {
            sleepInfo = DocumentHelper.parseText(xml.substring(xml.indexOf('<')));
        } catch (DocumentException | RuntimeException e) {
            // keep the last reply
        }
    }

    /**
     * True when the last reply says the device is asleep. False before any reply.
     */
    public synchronized boolean isSleeping() {
        return sleepInfo != null && "true".equals(sleepInfo.getRootElement().elementTextTrim(SLEEPING));
    }

    /**
     * True when the timed sleep is switched on in the last reply (or by setEnableTimer).
     */
    public synchronized boolean enableTimer() {
        return sleepInfo != null && "true".equals(sleepInfo.getRootElement().elementTextTrim(TIMER));
    }

    public synchronized void setEnableTimer(boolean enable) {
        child(info().getRootElement(), TIMER).setText(String.valueOf(enable));
    }

    /**
     * Body of PUT /System/DeviceSleepInfo: the kept reply with the user's changes.
     */
    public synchronized String saveParam() {
        return info().asXML();
    }

    /**
     * Body of PUT /System/DeviceSleepControl asking the device to sleep (true) or wake up (false).
     */
    public synchronized String sleepControlParam(boolean sleep) {
        Document document = DocumentHelper.createDocument();
        Element root = document.addElement("DeviceSleepControl");
        root.addAttribute("Version", "1.0");
        root.addElement(SLEEPING).setText(String.valueOf(sleep));
        return document.asXML();
    }

    /**
     * The timed sleep schedule: 7 strings, Sunday first, one character per time slot of the day
     * ('1' = asleep, '0' = awake), as TimeBlock_0..TimeBlock_6 of the reply's schedule (48
     * half-hour slots a day, as on the other settings pages). A day the reply does not hold is all
     * '0', as long as the longest day given, or 48 slots without any.
     */
    public synchronized String[] sleepSchedule() {
        String[] days = new String[DAYS];
        Element list = timeBlockList(false);
        int slots = 0;
        for (int d = 0; d < DAYS; d++) {
            Element block = list == null ? null : list.element(TIME_BLOCK + d);
            days[d] = block == null ? "" : block.getTextTrim();
            slots = Math.max(slots, days[d].length());
        }
        if (slots == 0) {
            slots = DEFAULT_SLOTS;
        }
        for (int d = 0; d < DAYS; d++) {
            StringBuilder day = new StringBuilder(days[d]);
            while (day.length() < slots) {
                day.append('0');
            }
            days[d] = day.toString();
        }
        return days;
    }

    /**
     * Writes the schedule (7 strings of '0'/'1', Sunday first) into TimeBlock_0..TimeBlock_6 of
     * the kept reply, so that saveParam sends it.
     */
    public synchronized void setSleepSchedule(String[] days) {
        Element list = timeBlockList(true);
        for (int d = 0; d < DAYS && d < days.length; d++) {
            child(list, TIME_BLOCK + d).setText(days[d]);
        }
    }

    private Document info() {
        if (sleepInfo == null) {
            sleepInfo = DocumentHelper.createDocument();
            sleepInfo.addElement(ROOT).addAttribute("Version", "1.0");
        }
        return sleepInfo;
    }

    private Element timeBlockList(boolean create) {
        if (!create) {
            Element schedule = sleepInfo == null ? null : sleepInfo.getRootElement().element(SCHEDULE);
            return schedule == null ? null : schedule.element(TIME_BLOCK_LIST);
        }
        Element schedule = child(info().getRootElement(), SCHEDULE);
        Element list = schedule.element(TIME_BLOCK_LIST);
        if (list == null) {
            list = schedule.addElement(TIME_BLOCK_LIST);
            list.addAttribute("Version", "1.0");
        }
        return list;
    }

    private static Element child(Element parent, String name) {
        Element element = parent.element(name);
        return element != null ? element : parent.addElement(name);
    }
}
