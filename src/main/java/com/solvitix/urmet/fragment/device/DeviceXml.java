package com.solvitix.urmet.fragment.device;

import com.solvitix.urmet.utils.MyLog;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

import java.io.ByteArrayInputStream;

/**
 * The XML steps of the setting pages that read a device document with cmd902, change some of its
 * values and send it back whole.
 */
final class DeviceXml {

    private static final String TAG = "DeviceXml";

    private DeviceXml() {
    }

    /**
     * The named child of parent, added empty when the device's document lacks it.
     */
    static Element child(Element parent, String name) {
        Element element = parent.element(name);
        return element != null ? element : parent.addElement(name);
    }

    /**
     * True when the HTTP reply is a ResponseStatus with statusCode 0, the device's success.
     */
    static boolean saved(String http) {
        Document status = parse(http, "<ResponseStatus");
        return status != null && "0".equals(status.getRootElement().elementTextTrim("statusCode"));
    }

    /**
     * Parses the XML of an HTTP reply, which starts at rootTag; null when it is not well formed.
     */
    static Document parse(String http, String rootTag) {
        try {
            String xml = http.substring(http.indexOf(rootTag));
            return new SAXReader().read(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        } catch (Exception e) {
            MyLog.e(TAG, e.getMessage(), e);
            return null;
        }
    }
}
