package com.solvitix.urmet.fragment.local;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Sleep/wake state of one battery device, kept from its last DeviceSleepInfo reply.
 *
 * The reply is kept as a whole XML document, so saveParam sends back everything the device
 * reported (schedules included) with only the timer switch changed. The element names of the
 * reply are not fixed anywhere in the app, so the sleeping flag and the timer switch are looked
 * up by the candidate names below (any case, anywhere in the document).
 */
public class hivideo_SleepControlModel {

    /** Candidate names of the element that says whether the device sleeps now. */
    private static final String[] SLEEPING_NAMES = {"Sleeping", "IsSleeping", "SleepStatus", "SleepState",
            "Sleep", "Status", "State"};
    /** Candidate names of the element that switches the timed sleep on or off. */
    private static final String[] TIMER_NAMES = {"TimerEnable", "EnableTimer", "SleepTimerEnable",
            "TimerSleepEnable", "TimeSleepEnable", "ScheduleEnable"};
    /** Used for the timer switch when the reply has none of TIMER_NAMES. */
    private static final String ENABLE = "Enable";
    private static final String ROOT = "DeviceSleepInfo";
    private static final String CONTROL_ROOT = "DeviceSleepControl";
    private static final String DEFAULT_CONTROL_NAME = "Sleep";

    /** The schedule, in the layout of the other settings pages (AlarmSetFragment, DoorbellSetFragment). */
    private static final String SCHEDULE = "Schedule";
    private static final String TIME_BLOCK_LIST = "TimeBlockList";
    private static final String TIME_BLOCK = "TimeBlock_";
    private static final int DAYS = 7;
    private static final int DEFAULT_SLOTS = 48;

    private Document sleepInfo;

    /**
     * Keeps the DeviceSleepInfo reply. xml is the reply text starting at its XML declaration or
     * root tag; info is the same reply as HomeLocalFragment.procElement made it and is used only
     * when xml cannot be parsed.
     */
    public synchronized void setSleepInfo(String xml, JSONObject info) {
        Document document = parse(xml);
        if (document == null && info != null) {
            document = fromJson(info);
        }
        if (document != null) {
            sleepInfo = document;
        }
    }

    /**
     * True when the last reply says the device is asleep. False before any reply.
     */
    public synchronized boolean isSleeping() {
        Element element = findSleeping();
        return element != null && isTrue(element.getTextTrim());
    }

    /**
     * True when the timed sleep is switched on in the last reply (or by setEnableTimer).
     */
    public synchronized boolean enableTimer() {
        Element element = findTimer(false);
        return element != null && isTrue(element.getTextTrim());
    }

    public synchronized void setEnableTimer(boolean enable) {
        if (sleepInfo == null) {
            sleepInfo = emptyInfo();
        }
        Element element = findTimer(true);
        element.setText(valueLike(element.getTextTrim(), enable));
    }

    /**
     * Body of PUT /System/DeviceSleepInfo: the kept reply with the current timer switch.
     */
    public synchronized String saveParam() {
        if (sleepInfo == null) {
            sleepInfo = emptyInfo();
        }
        return sleepInfo.asXML();
    }

    /**
     * Body of PUT /System/DeviceSleepControl asking the device to sleep (true) or wake up
     * (false). The flag uses the element name and the true/false wording of the sleeping flag
     * in the last reply, or &lt;Sleep&gt;true|false&lt;/Sleep&gt; without one.
     */
    public synchronized String sleepControlParam(boolean sleep) {
        Element sleeping = findSleeping();
        String name = sleeping != null ? sleeping.getName() : DEFAULT_CONTROL_NAME;
        String value = valueLike(sleeping != null ? sleeping.getTextTrim() : null, sleep);
        Document document = DocumentHelper.createDocument();
        Element root = document.addElement(CONTROL_ROOT);
        root.addAttribute("Version", "1.0");
        root.addElement(name).setText(value);
        return document.asXML();
    }

    /**
     * The timed sleep schedule: 7 strings, Sunday first, one character per time slot of the day
     * ('1' = asleep, '0' = awake), as TimeBlock_0..TimeBlock_6 of the reply's TimeBlockList
     * (the schedule layout of the other settings pages: 48 half-hour slots a day). A day the reply
     * does not hold is all '0', as long as the longest day given, or 48 slots without any.
     */
    public synchronized String[] sleepSchedule() {
        String[] days = new String[DAYS];
        Element list = sleepInfo == null ? null : findBlock(sleepInfo.getRootElement(), TIME_BLOCK_LIST);
        int slots = 0;
        for (int d = 0; d < DAYS; d++) {
            Element block = list == null ? null : list.element(TIME_BLOCK + d);
            days[d] = block == null ? null : block.getTextTrim().replaceAll("[^01]", "0");
            if (days[d] != null) {
                slots = Math.max(slots, days[d].length());
            }
        }
        if (slots == 0) {
            slots = DEFAULT_SLOTS;
        }
        for (int d = 0; d < DAYS; d++) {
            StringBuilder day = new StringBuilder(days[d] == null ? "" : days[d]);
            while (day.length() < slots) {
                day.append('0');
            }
            days[d] = day.toString();
        }
        return days;
    }

    /**
     * Writes the schedule (7 strings of '0'/'1', Sunday first) into TimeBlock_0..TimeBlock_6 of
     * the kept reply, adding Schedule/TimeBlockList under the root when the reply has none, so
     * that saveParam sends it.
     */
    public synchronized void setSleepSchedule(String[] days) {
        if (days == null) {
            return;
        }
        if (sleepInfo == null) {
            sleepInfo = emptyInfo();
        }
        Element root = sleepInfo.getRootElement();
        Element list = findBlock(root, TIME_BLOCK_LIST);
        if (list == null) {
            Element schedule = findBlock(root, SCHEDULE);
            if (schedule == null) {
                schedule = root.addElement(SCHEDULE);
            }
            list = schedule.addElement(TIME_BLOCK_LIST);
            list.addAttribute("Version", "1.0");
        }
        for (int d = 0; d < DAYS && d < days.length; d++) {
            if (days[d] == null) {
                continue;
            }
            Element block = list.element(TIME_BLOCK + d);
            if (block == null) {
                block = list.addElement(TIME_BLOCK + d);
            }
            block.setText(days[d]);
        }
    }

    /** First element named name (any case) below parent, leaf or not, depth first. */
    private static Element findBlock(Element parent, String name) {
        for (Element child : elements(parent)) {
            if (child.getName().equalsIgnoreCase(name)) {
                return child;
            }
            Element found = findBlock(child, name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private Element findSleeping() {
        if (sleepInfo == null) {
            return null;
        }
        for (String name : SLEEPING_NAMES) {
            Element element = find(sleepInfo.getRootElement(), name);
            if (element != null) {
                return element;
            }
        }
        return null;
    }

    /**
     * The timer switch: one of TIMER_NAMES, else an Enable element inside a block whose name
     * mentions a timer or schedule, else the root's own Enable child. With create set, a missing
     * switch is added to the root as &lt;Enable&gt;.
     */
    private Element findTimer(boolean create) {
        if (sleepInfo == null) {
            return null;
        }
        Element root = sleepInfo.getRootElement();
        for (String name : TIMER_NAMES) {
            Element element = find(root, name);
            if (element != null) {
                return element;
            }
        }
        Element element = findEnableInTimerBlock(root);
        if (element == null) {
            element = root.element(ENABLE);
        }
        if (element == null && create) {
            element = root.addElement(ENABLE);
        }
        return element;
    }

    private static Element findEnableInTimerBlock(Element parent) {
        for (Element child : elements(parent)) {
            String name = child.getName().toLowerCase(Locale.US);
            if (name.contains("timer") || name.contains("schedule")) {
                Element enable = child.element(ENABLE);
                if (enable != null && elements(enable).isEmpty()) {
                    return enable;
                }
            }
            Element found = findEnableInTimerBlock(child);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * First leaf element named name (any case) below parent, depth first.
     */
    private static Element find(Element parent, String name) {
        for (Element child : elements(parent)) {
            if (child.getName().equalsIgnoreCase(name) && elements(child).isEmpty()) {
                return child;
            }
            Element found = find(child, name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<Element> elements(Element element) {
        return element.elements();
    }

    private static boolean isTrue(String text) {
        if (text == null) {
            return false;
        }
        String value = text.trim().toLowerCase(Locale.US);
        return "true".equals(value) || "1".equals(value) || "yes".equals(value) || "on".equals(value)
                || "sleep".equals(value) || "sleeping".equals(value);
    }

    /**
     * Writes flag in the same style as the device's own value: "1"/"0", "yes"/"no", "on"/"off",
     * otherwise "true"/"false".
     */
    private static String valueLike(String current, boolean flag) {
        String value = current == null ? "" : current.trim().toLowerCase(Locale.US);
        if ("1".equals(value) || "0".equals(value)) {
            return flag ? "1" : "0";
        }
        if ("yes".equals(value) || "no".equals(value)) {
            return flag ? "yes" : "no";
        }
        if ("on".equals(value) || "off".equals(value)) {
            return flag ? "on" : "off";
        }
        return String.valueOf(flag);
    }

    private static Document emptyInfo() {
        Document document = DocumentHelper.createDocument();
        document.addElement(ROOT).addAttribute("Version", "1.0");
        return document;
    }

    /**
     * Parses the reply without resolving any external entity or DTD. Text after the last '>' is
     * ignored. Returns null for empty or broken XML.
     */
    private static Document parse(String xml) {
        if (xml == null) {
            return null;
        }
        int start = xml.indexOf('<');
        int end = xml.lastIndexOf('>');
        if (start < 0 || end < start) {
            return null;
        }
        SAXReader reader = new SAXReader();
        reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        try {
            return reader.read(new StringReader(xml.substring(start, end + 1)));
        } catch (DocumentException e) {
            return null;
        }
    }

    /**
     * Rebuilds a DeviceSleepInfo document from procElement's JSON: objects become blocks, arrays
     * repeated elements, everything else text.
     */
    private static Document fromJson(JSONObject info) {
        Document document = emptyInfo();
        addJson(document.getRootElement(), info);
        return document;
    }

    private static void addJson(Element parent, JSONObject json) {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            addValue(parent, key, json.opt(key));
        }
    }

    private static void addValue(Element parent, String name, Object value) {
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                addValue(parent, name, array.opt(i));
            }
        } else if (value instanceof JSONObject) {
            addJson(parent.addElement(name), (JSONObject) value);
        } else {
            parent.addElement(name).setText(value == null || value == JSONObject.NULL ? "" : String.valueOf(value));
        }
    }
}
