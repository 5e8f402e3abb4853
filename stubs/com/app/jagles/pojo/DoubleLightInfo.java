/*
 * STAND-IN for the vendor's jagles core library (com.app.jagles, a native P2P/video SDK in the real
 * app); see connect/JAConnector.java.
 */
package com.app.jagles.pojo;

import java.io.Serializable;

/**
 * The request and answer of the double-light (infrared / white light) mode of a channel, as
 * RemoteHelper.getDoubleLightMode gets it (Gson; the field names are the JSON keys).
 */
public class DoubleLightInfo implements Serializable {

    private String Version;
    private String Method;
    private AuthorizationClass Authorization;
    private IPCamClass IPCam;

    public void setVersion(String Version) {
        this.Version = Version;
    }

    public void setMethod(String Method) {
        this.Method = Method;
    }

    public AuthorizationClass getAuthorization() {
        return Authorization;
    }

    public void setAuthorization(AuthorizationClass Authorization) {
        this.Authorization = Authorization;
    }

    public IPCamClass getIPCam() {
        return IPCam;
    }

    public void setIPCam(IPCamClass IPCam) {
        this.IPCam = IPCam;
    }

    /**
     * The account a request is made with.
     */
    public static class AuthorizationClass implements Serializable {

        private String Verify;
        private String Username;
        private String Password;

        public String getVerify() {
            return Verify;
        }

        public void setVerify(String Verify) {
            this.Verify = Verify;
        }

        public void setUsername(String Username) {
            this.Username = Username;
        }

        public void setPassword(String Password) {
            this.Password = Password;
        }
    }

    /**
     * The part of the settings the request reads or changes.
     */
    public static class IPCamClass implements Serializable {

        private ModeSettingClass ModeSetting;
        private ChannelManagerClass ChannelManager;

        public ModeSettingClass getModeSetting() {
            return ModeSetting;
        }

        public void setModeSetting(ModeSettingClass ModeSetting) {
            this.ModeSetting = ModeSetting;
        }

        public void setChannelManager(ChannelManagerClass ChannelManager) {
            this.ChannelManager = ChannelManager;
        }
    }

    /**
     * The day/night mode.
     */
    public static class ModeSettingClass implements Serializable {

        private String IRCutFilterMode;

        public String getIRCutFilterMode() {
            return IRCutFilterMode;
        }

        public void setIRCutFilterMode(String IRCutFilterMode) {
            this.IRCutFilterMode = IRCutFilterMode;
        }
    }

    /**
     * The channels the request is for.
     */
    public static class ChannelManagerClass implements Serializable {

        private String Operation;
        private String ChannelList;

        public void setOperation(String Operation) {
            this.Operation = Operation;
        }

        public void setChannelList(String ChannelList) {
            this.ChannelList = ChannelList;
        }
    }
}
