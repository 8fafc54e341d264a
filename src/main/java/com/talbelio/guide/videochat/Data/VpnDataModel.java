/*
 * Decodes the server-list response from ApiLevel.getVpnData into a status code, a message and a
 * list of Server entries. Each entry carries a remark, country, flag, premium marker, host,
 * username, password and a connected flag. Gson fills every field through its SerializedName key,
 * and the accessors expose the values unchanged.
 */
package com.talbelio.guide.videochat.Data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@Keep
public class VpnDataModel implements Serializable {
    /**
     * resCode is boxed, so a missing res_code key stays null instead of 0.
     */
    @SerializedName("res_code")
    private Integer resCode;

    public Integer getResCode() {
        return resCode;
    }

    public String getResMessage() {
        return resMessage;
    }

    /**
     * Returns the decoded list itself, not a copy. It is null when server_list is absent and empty
     * when the server sends an empty array.
     */
    public List<Server> getServerList() {
        return serverList;
    }

    public void setResCode(Integer resCode) {
        this.resCode = resCode;
    }

    public void setResMessage(String resMessage) {
        this.resMessage = resMessage;
    }

    public void setServerList(List<Server> serverList) {
        this.serverList = serverList;
    }

    @SerializedName("res_message")
    private String resMessage;
    @SerializedName("server_list")
    private List<Server> serverList;

    /**
     * Server is a non-static inner class marked Keep, so shrinking leaves its fields in place for
     * Gson to reflect over.
     */
    @Keep
    public class Server   {
        @SerializedName("vp_remark")
        private String vpRemark;
        @SerializedName("vp_country")
        private String vpCountry;
        @SerializedName("vp_flag")
        private String vpFlag;
        /**
         * vpPremium is an Integer, so a missing key reads as null and unboxing it throws.
         */
        @SerializedName("vp_premium")
        private Integer vpPremium;
        @SerializedName("vp_server")
        private String vpServer;
        @SerializedName("vp_username")
        private String vpUsername;
        @SerializedName("vp_password")
        private String vpPassword;

        public boolean isIs_connected() {
            return is_connected;
        }

        public void setIs_connected(boolean is_connected) {
            this.is_connected = is_connected;
        }

        /**
         * is_connected is a primitive, so it reads false whenever the key is absent.
         * setIs_connected lets the flag be changed locally after decoding.
         */
        @SerializedName("is_connected")
        private boolean is_connected;



        public String getVpCountry() {
            return vpCountry;
        }

        public String getVpFlag() {
            return vpFlag;
        }

        public String getVpPassword() {
            return vpPassword;
        }

        public Integer getVpPremium() {
            return vpPremium;
        }

        public String getVpRemark() {
            return vpRemark;
        }

        public String getVpServer() {
            return vpServer;
        }

        public String getVpUsername() {
            return vpUsername;
        }

        public void setVpCountry(String vpCountry) {
            this.vpCountry = vpCountry;
        }

        public void setVpFlag(String vpFlag) {
            this.vpFlag = vpFlag;
        }

        public void setVpPassword(String vpPassword) {
            this.vpPassword = vpPassword;
        }

        public void setVpPremium(Integer vpPremium) {
            this.vpPremium = vpPremium;
        }

        public void setVpRemark(String vpRemark) {
            this.vpRemark = vpRemark;
        }

        public void setVpServer(String vpServer) {
            this.vpServer = vpServer;
        }

        public void setVpUsername(String vpUsername) {
            this.vpUsername = vpUsername;
        }
    }

}
