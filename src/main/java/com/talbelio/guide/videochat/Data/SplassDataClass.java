/*
 * Holds the response that ApiLevel.splData decodes. Each snake_case JSON key maps to a field
 * through SerializedName, and each field has plain getters and setters. Gson fills the fields by
 * reflection, and Keep keeps the class and its members through code shrinking so that reflection
 * still finds them.
 */
package com.talbelio.guide.videochat.Data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class SplassDataClass {


    /**
     * res_code and res_message carry the call's status. A key missing from the JSON leaves its
     * field null, because Gson only assigns keys it finds.
     */
    @SerializedName("res_code")
    private Integer apiCode;
    @SerializedName("res_message")
    private String apiMsg;

    /**
     * The numeric settings are boxed Integers, so an absent key gives null rather than 0. Unboxing
     * such a value into an int, for example in arithmetic or a comparison with a literal, throws
     * NullPointerException.
     */
    @SerializedName("click_add")
    private Integer click_add;

    @SerializedName("use_spl_ad")
    private Integer useSplAd;
    @SerializedName("back_ad")
    private Integer backAd;

    /**
     * No range is enforced on these counters here: zero, negative or very large values pass
     * through exactly as the server sent them.
     */
    @SerializedName("second_advert")
    private Integer second_advert;
    @SerializedName("count_time_advert")
    private Integer count_time_advert;
    @SerializedName("count_cnt_advert")
    private Integer count_cnt_advert;
    @SerializedName("diff_fail_load")
    private Integer diff_fail_load;


    /**
     * The string identifiers are stored as received, with no trimming, validation or defaulting.
     * An absent key leaves the field null.
     */
    @SerializedName("app_open_id")
    private String app_open_id;
    @SerializedName("spl_inter_id")
    private String spl_inter_id;
    @SerializedName("all_app_inter_id")
    private String all_app_inter_id;

    @SerializedName("idea_inter_id")
    private String idea_inter_id;

    @SerializedName("exit_native_id")
    private String exit_native_id;

    /**
     * The native and banner keys come in matching sets named for the same screens: intro,
     * vpn_list, language, dash_vpn and dash_speed_test. Adding a screen means adding both a field
     * pair and its accessors.
     */
    @SerializedName("intro_native")
    private String intro_native;
    @SerializedName("vpn_list_native")
    private String vpn_list_native;

    @SerializedName("language_native")
    private String language_native;
    @SerializedName("dash_vpn_native")
    private String dash_vpn_native;
    @SerializedName("dash_speed_test_native")
    private String dash_speed_test_native;

    @SerializedName("intro_banner")
    private String intro_banner;
    @SerializedName("vpn_list_banner")
    private String vpn_list_banner;

    @SerializedName("language_banner")
    private String language_banner;
    @SerializedName("dash_vpn_banner")
    private String dash_vpn_banner;
    @SerializedName("dash_speed_test_banner")
    private String dash_speed_test_banner;

    /**
     * Getters hand back the stored reference directly, so a caller gets null for any key the
     * server left out and must check before use.
     */
    public String getAll_app_inter_id() {
        return all_app_inter_id;
    }

    /**
     * apiCode is an Integer, so comparing it with another Integer using == compares references
     * outside the small cached range. Use equals or intValue after a null check.
     */
    public Integer getApiCode() {
        return apiCode;
    }

    public String getApiMsg() {
        return apiMsg;
    }

    public String getApp_open_id() {
        return app_open_id;
    }

    public Integer getBackAd() {
        return backAd;
    }

    public Integer getClick_add() {
        return click_add;
    }

    public Integer getCount_cnt_advert() {
        return count_cnt_advert;
    }

    public Integer getCount_time_advert() {
        return count_time_advert;
    }

    public String getDash_speed_test_banner() {
        return dash_speed_test_banner;
    }

    public String getDash_speed_test_native() {
        return dash_speed_test_native;
    }

    public String getDash_vpn_banner() {
        return dash_vpn_banner;
    }

    public String getDash_vpn_native() {
        return dash_vpn_native;
    }

    public Integer getDiff_fail_load() {
        return diff_fail_load;
    }

    public String getExit_native_id() {
        return exit_native_id;
    }

    public String getIdea_inter_id() {
        return idea_inter_id;
    }

    public String getIntro_banner() {
        return intro_banner;
    }

    public String getIntro_native() {
        return intro_native;
    }

    public String getLanguage_banner() {
        return language_banner;
    }

    public String getLanguage_native() {
        return language_native;
    }

    public Integer getSecond_advert() {
        return second_advert;
    }

    public String getSpl_inter_id() {
        return spl_inter_id;
    }

    public Integer getUseSplAd() {
        return useSplAd;
    }

    public String getVpn_list_banner() {
        return vpn_list_banner;
    }

    public String getVpn_list_native() {
        return vpn_list_native;
    }

    /**
     * Setters only assign. They don't validate, and nothing in this class sends changed values
     * anywhere.
     */
    public void setAll_app_inter_id(String all_app_inter_id) {
        this.all_app_inter_id = all_app_inter_id;
    }

    public void setApiCode(Integer apiCode) {
        this.apiCode = apiCode;
    }

    public void setApiMsg(String apiMsg) {
        this.apiMsg = apiMsg;
    }

    public void setApp_open_id(String app_open_id) {
        this.app_open_id = app_open_id;
    }

    public void setBackAd(Integer backAd) {
        this.backAd = backAd;
    }

    public void setClick_add(Integer click_add) {
        this.click_add = click_add;
    }

    public void setCount_cnt_advert(Integer count_cnt_advert) {
        this.count_cnt_advert = count_cnt_advert;
    }

    public void setCount_time_advert(Integer count_time_advert) {
        this.count_time_advert = count_time_advert;
    }

    public void setDash_speed_test_banner(String dash_speed_test_banner) {
        this.dash_speed_test_banner = dash_speed_test_banner;
    }

    public void setDash_speed_test_native(String dash_speed_test_native) {
        this.dash_speed_test_native = dash_speed_test_native;
    }

    public void setDash_vpn_banner(String dash_vpn_banner) {
        this.dash_vpn_banner = dash_vpn_banner;
    }

    public void setDash_vpn_native(String dash_vpn_native) {
        this.dash_vpn_native = dash_vpn_native;
    }

    public void setDiff_fail_load(Integer diff_fail_load) {
        this.diff_fail_load = diff_fail_load;
    }

    public void setExit_native_id(String exit_native_id) {
        this.exit_native_id = exit_native_id;
    }

    public void setIdea_inter_id(String idea_inter_id) {
        this.idea_inter_id = idea_inter_id;
    }

    public void setIntro_banner(String intro_banner) {
        this.intro_banner = intro_banner;
    }

    public void setIntro_native(String intro_native) {
        this.intro_native = intro_native;
    }

    public void setLanguage_banner(String language_banner) {
        this.language_banner = language_banner;
    }

    public void setLanguage_native(String language_native) {
        this.language_native = language_native;
    }

    public void setSecond_advert(Integer second_advert) {
        this.second_advert = second_advert;
    }

    public void setSpl_inter_id(String spl_inter_id) {
        this.spl_inter_id = spl_inter_id;
    }

    public void setUseSplAd(Integer useSplAd) {
        this.useSplAd = useSplAd;
    }

    public void setVpn_list_banner(String vpn_list_banner) {
        this.vpn_list_banner = vpn_list_banner;
    }

    public void setVpn_list_native(String vpn_list_native) {
        this.vpn_list_native = vpn_list_native;
    }
}
