/*
 * STAND-IN for the vendor's jagles core library (com.app.jagles, a native P2P/video SDK in the real
 * app); see connect/JAConnector.java.
 */
package com.app.jagles.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * The lamps (LED PWM) of a camera, as read and set through the device's JSON requests (Gson; the
 * field names are the JSON keys).
 */
public class LightInfo implements Serializable {

    private String Method;
    private AuthorizationClass Authorization;
    private IPCamClass IPCam;

    public void setMethod(String Method) {
        this.Method = Method;
    }

    public AuthorizationClass getAuthorization() {
        return Authorization;
    }

    public IPCamClass getIPCam() {
        return IPCam;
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
     * The lamp settings.
     */
    public static class IPCamClass implements Serializable {

        private LedPwmClass LedPwm;

        public LedPwmClass getLedPwm() {
            return LedPwm;
        }
    }

    /**
     * The lamps: how many, their brightness, the switch and the product.
     */
    public static class LedPwmClass implements Serializable {

        private int ChannelCount;
        private List<ChannelInfo> ChannelInfo;
        private int NewSwitch;
        private String Product;
        private int Project;
        private int InfraredLampSwitch;

        public int getChannelCount() {
            return ChannelCount;
        }

        public List<ChannelInfo> getChannelInfo() {
            return ChannelInfo;
        }

        public int getNewSwitch() {
            return NewSwitch;
        }

        public void setNewSwitch(int NewSwitch) {
            this.NewSwitch = NewSwitch;
        }

        public String getProduct() {
            return Product;
        }

        public void setProduct(String Product) {
            this.Product = Product;
        }

        public int getProject() {
            return Project;
        }

        public void setInfraredLampSwitch(int InfraredLampSwitch) {
            this.InfraredLampSwitch = InfraredLampSwitch;
        }
    }

    /**
     * A lamp: its type, key and brightness.
     */
    public static class ChannelInfo implements Serializable {

        private int Type;
        private String Key;
        private int Num;

        public int getType() {
            return Type;
        }

        public String getKey() {
            return Key;
        }

        public int getNum() {
            return Num;
        }

        public void setNum(int Num) {
            this.Num = Num;
        }
    }
}
