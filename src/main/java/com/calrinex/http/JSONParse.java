/*
 * Turns JSON reply bodies from the server into model objects, with one static method for each kind
 * of reply. Nearly every method follows one pattern. It parses the text with org.json and copies
 * the top-level boolean "result" and string "msg" onto the model. It reads the nested "data"
 * object only when result is true. Fields are read with the opt* getters, so absent keys become
 * empty strings, false, 0 or NaN instead of errors, while text that is not valid JSON makes the
 * JSONObject constructor throw JSONException to the caller. Each method returns its model typed as
 * Object, so callers cast to the concrete type, and parseGetPay also writes into the shared static
 * AppConfig.PURL.
 */
package com.calrinex.http;

import com.calrinex.config.AppConfig;
import com.calrinex.model.CodeMsg;
import com.calrinex.model.InitMsg;
import com.calrinex.model.LoginMessage;
import com.calrinex.model.Msg;
import com.calrinex.model.MsmPay;
import com.calrinex.model.PayConfig;
import com.calrinex.model.PayData;
import com.calrinex.model.PayMsg;
import com.calrinex.model.PayResult;
import com.calrinex.model.RealNameBean;
import com.calrinex.model.Reward;
import com.calrinex.model.Shareinfo;
import com.calrinex.model.UpdateApp;
import com.calrinex.model.Valid;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static parsers; the constants below are the JSON key names, and some share a
 * value, e.g. AMOUNT and Amount are both "amount", and PHONE and PHONE_NUMBER are both "phone", so
 * either constant reads the same key.
 */
public class JSONParse {
    private static final String LOGTAG = "JSONParse";
    private static final String RESULT = "result";
    private static final String MSG = "msg";
    private static final String DATA = "data";
    private static final String TOKEN = "token";
    private static final String SESSID = "sessid";
    private static final String QQ = "qq";
    private static final String PHONE = "phone";
    private static final String FPWD = "fpwd";
    private static final String LIBAOFLOAT = "libaofloat";
    private static final String SERVICEFLOAT = "servicefloat";
    private static final String TUIJIANFLOAT = "tuijianfloat";
    private static final String LIBAONEW = "libaonew";
    private static final String SERVICENEW = "servicenew";
    private static final String SHAREFLOAT = "sharefloat";
    private static final String CODE = "code";
    private static final String GAMETOKEN = "gametoken";
    private static final String TIME = "time";
    private static final String UID = "uid";
    private static final String USERURL = "userurl";
    private static final String ORDERURL = "orderurl";
    private static final String UNAME = "uname";
    private static final String PWD = "pwd";
    private static final String LIBAOURL = "libaourl";
    private static final String SERIVICEURL = "service";
    private static final String TIJIANURL = "tuijian";
    private static final String VALID = "valid";
    private static final String AGREE = "agree";
    private static final String USERFLOAT = "userfloat";
    private static final String NEWVERSION = "newversion";

    private static final String ANNOUNCEMEBSTATUS = "announcemenstatus";
    private static final String ANNOUNCEMENTURL = "announcementurl";
    private static final String UPDATECONTENT = "updatecontent";
    private static final String UPDATETYPE = "updatetype";
    private static final String VERSIONURL = "versionurl";

    private static final String GAMEURL = "gameurl";
    private static final String GLOD = "glod";
    private static final String MONEY = "money";
    private static final String RATE = "rate";
    private static final String ACTIVITY = "activity";
    private static final String PURL = "purl";

    private static final String AMOUNT = "amount";
    private static final String AWARD = "award";

    private static final String PAYLIST = "paylist";
    private static final String OVERDRAWN = "overdrawn";
    private static final String PAYNAME = "payname";
    private static final String PAYCHAR = "paychar";
    private static final String RWARD = "reward";

    private static final String OID = "oid";
    private static final String MZ = "mz";
    private static final String SIGN = "sign";
    private static final String SPID = "spid";
    private static final String SPURL = "spurl";
    private static final String Firstcharge = "firstcharge";
    private static final String Subject = "subject";
    private static final String Amount = "amount";
    private static final String PAY_CLASSIC = "pay_classic";
    private static final String VISUALS = "visuals";
    private static final String AUTHENTICATION = "authentication";
    private static final String H5_REAL_NAME_URL = "h5RealNameUrl";
    private static final String PHONE_NUMBER = "phone";
    /**
     * This key is read from the login data in parseRegister and also from a failed reply in
     * parseCenteMsmPay.
     */
    private static final String REAL_NAME_STATUS = "isRealName";
    private static final String BIRTHDAY = "birthday";
    private static final String MURL = "PayUrl";
    private static final String WZM = "wzm";
    private static final String OPEN_ANTI_ADDICTION = "openAntiAddiction";
    private static final String OPEN_BEAT_REPORT = "openBeatReport";
    private static final String AGE_TYPE = "ageType";
    private static final String ONLINE_TIME = "onlineTime";
    private static final String SERVER_TIME = "serverTime";
    private static final String BEAT_REPORT_GAP = "beatReportGap";
    private static final String LIMIT_LOGIN_TIME = "limitLoginTime";
    private static final String VALID_BEGIN_TIME = "validBeginTime";
    private static final String VALID_END_TIME = "validEndTime";
    private static final String ANTI_TIPS_GAP = "antiTipsGap";
    private static final String IS_MOBILE = "is_mobile";
    private static final String WEB_H5 = "web_h5";
    private static final String AGREE_USER = "agree_user";
    private static final String AGREE_OFFICIAL = "agree_official";
    private static final String AGREE_USER_OFFICIAL = "agree_user_official";
    private static final String AGREE_SERVICE = "agree_renzheng";
    private static final String SHOWPRIVACY = "showPrivacy";
    private static final String OPENREGISTER = "openRegister";
    private static final String IS_RED_PACKET = "is_red_packet";
    private static final String RED_PACKET_URL = "red_packet_url";

    /**
     * When result is false, only result and msg are set and every data-backed field of the InitMsg
     * keeps its default.
     */
    public static Object parseInitMsg(String data) throws JSONException {

        InitMsg result = new InitMsg();
        JSONObject jsonObject = new JSONObject(data);
        boolean r = jsonObject.optBoolean(RESULT);
        result.setResult(r);
        result.setMsg(jsonObject.optString(MSG));
        if (r) {
            JSONObject dataObject = jsonObject.optJSONObject(DATA);
            result.setToken(dataObject.optString(TOKEN));
            result.setSessid(dataObject.optString(SESSID));
            result.setQq(dataObject.optString(QQ));
            result.setPhone(dataObject.optString(PHONE));
            result.setFpwd(dataObject.optString(FPWD));
            result.setLibaofloat(dataObject.optString(LIBAOFLOAT));
            result.setUserfloat(dataObject.optString(USERFLOAT));
            result.setServicefloat(dataObject.optString(SERVICEFLOAT));
            result.setTuijianfloat(dataObject.optString(TUIJIANFLOAT));
            result.setLibaonew(dataObject.optString(LIBAONEW));
            result.setServicenew(dataObject.optString(SERVICENEW));
            result.setSharefloat(dataObject.optString(SHAREFLOAT));
            // The plain "agree" key fills the terms-of-service field, while each agree_* key fills
            // its own matching field.
            result.setTermsofservice(dataObject.optString(AGREE));
            result.setAgree_user(dataObject.optString(AGREE_USER));
            result.setAgree_official(dataObject.optString(AGREE_OFFICIAL));
            result.setAgree_user_official(dataObject.optString(AGREE_USER_OFFICIAL));
            result.setAgree_service(dataObject.optString(AGREE_SERVICE));
            result.setShowPrivacy(dataObject.optString(SHOWPRIVACY));
            result.setOpenRegister(dataObject.optString(OPENREGISTER));

        }

        return result;
    }

    /**
     * The announcement flag and newversion use optBoolean, so a missing or non-boolean value gives
     * false.
     */
    public static Object parseUpdateApp(String data) throws JSONException {

        UpdateApp updateApp = new UpdateApp();
        JSONObject jsonObject = new JSONObject(data);
        boolean r = jsonObject.optBoolean(RESULT);
        updateApp.setResult(r);
        updateApp.setMsg(jsonObject.optString(MSG));
        if (r) {
            JSONObject dataObject = jsonObject.optJSONObject(DATA);
            updateApp.setAnnouncemenstatus(dataObject.optBoolean(ANNOUNCEMEBSTATUS));
            updateApp.setAnnouncementurl(dataObject.optString(ANNOUNCEMENTURL));
            updateApp.setUpdatecontent(dataObject.optString(UPDATECONTENT));
            updateApp.setNewversion(dataObject.optBoolean(NEWVERSION));
            updateApp.setVersionurl(dataObject.optString(VERSIONURL));
            // Unlike the opt* calls around it, getString throws JSONException when "updatetype" is
            // absent or null, so the whole parse fails instead of returning a partly filled
            // UpdateApp.
            updateApp.setUpdatetype(dataObject.getString(UPDATETYPE));
        }


        return updateApp;
    }

    /**
     * On success copies only the code string from data; an absent code key gives an empty string.
     */
    public static Object parseRequestSMS(String data) throws JSONException {
        CodeMsg msg = new CodeMsg();
        JSONObject jsonObject = new JSONObject(data);
        boolean r = jsonObject.optBoolean(RESULT);
        msg.setResult(r);
        msg.setMsg(jsonObject.optString(MSG));
        if (r) {
            JSONObject dataObject = jsonObject.optJSONObject(DATA);
            msg.setCode(dataObject.optString(CODE));
        }
        return msg;
    }

    /**
     * Maps account, URL, real-name and anti-addiction fields of the reply onto a LoginMessage;
     * flags default to false and numeric fields default to 0 when their keys are absent.
     */
    public static Object parseRegister(String data) throws JSONException {
        LoginMessage loginMessage = new LoginMessage();
        JSONObject jsonObject = new JSONObject(data);
        boolean r = jsonObject.optBoolean(RESULT);
        loginMessage.setResult(r);
        loginMessage.setMsg(jsonObject.optString(MSG));
        if (r) {
            JSONObject dataObject = jsonObject.optJSONObject(DATA);
            loginMessage.setGametoken(dataObject.optString(GAMETOKEN));
            loginMessage.setTime(dataObject.optString(TIME));
            loginMessage.setUid(dataObject.optString(UID));
            loginMessage.setUserurl(dataObject.optString(USERURL));
            loginMessage.setOrderurl(dataObject.optString(ORDERURL));

            loginMessage.setUname(dataObject.optString(UNAME));
            loginMessage.setPwd(dataObject.optString(PWD));
            loginMessage.setLibaourl(dataObject.optString(LIBAOURL));
            loginMessage.setServiceurl(dataObject.optString(SERIVICEURL));
            loginMessage.setTuijianurl(dataObject.optString(TIJIANURL));
            loginMessage.setValid(dataObject.optString(VALID));
            loginMessage.setGameurl(dataObject.optString(GAMEURL));
            loginMessage.setIs_mobile(dataObject.optString(IS_MOBILE));
            // The "web_h5" key is stored as the bind-mobile URL.
            loginMessage.setBindmobileurl(dataObject.optString(WEB_H5));

            loginMessage.setVisuals(dataObject.optString(VISUALS));
            loginMessage.setAuthentication(dataObject.optString(AUTHENTICATION));
            loginMessage.setBirthday(dataObject.optString(BIRTHDAY));
            loginMessage.setH5RealNameUrl(dataObject.optString(H5_REAL_NAME_URL));
            // PHONE_NUMBER is also "phone", the same key parseInitMsg stores as its phone field.
            loginMessage.setMobile(dataObject.optString(PHONE_NUMBER));
            loginMessage.setOpenAntiAddiction(dataObject.optBoolean(OPEN_ANTI_ADDICTION));
            loginMessage.setOpenBeatReport(dataObject.optBoolean(OPEN_BEAT_REPORT));
            loginMessage.setRealName(dataObject.optBoolean(REAL_NAME_STATUS));
            loginMessage.setAgeType(dataObject.optInt(AGE_TYPE));
            loginMessage.setOnlineTime(dataObject.optInt(ONLINE_TIME));
            // serverTime and the valid begin and end times are read with optLong, while the other
            // counters and gaps are read with optInt.
            loginMessage.setServerTime(dataObject.optLong(SERVER_TIME));
            loginMessage.setBeatReportGap(dataObject.optInt(BEAT_REPORT_GAP));
            loginMessage.setLimitLoginTime(dataObject.optInt(LIMIT_LOGIN_TIME));
            loginMessage.setValidBeginTime(dataObject.optLong(VALID_BEGIN_TIME));
            loginMessage.setValidEndTime(dataObject.optLong(VALID_END_TIME));
            loginMessage.setAntiTipsGap(dataObject.optInt(ANTI_TIPS_GAP));
            loginMessage.setIs_red_packet(dataObject.optInt(IS_RED_PACKET));
            // isRegister is the only key read with an explicit default and has no constant.
            loginMessage.setRegister(dataObject.optBoolean("isRegister", false));
            loginMessage.setRedPacketUrl(dataObject.optString(RED_PACKET_URL));
        }

        return loginMessage;
    }

    /**
     * Builds a PayConfig from gold, money and rate, a list of pay channels from "paylist" and a
     * list of reward tiers from "reward"; both lists are created up front but attached to the
     * config only when result is true.
     */
    public static Object parseGetPay(String data) throws JSONException {
        PayConfig paConfig = new PayConfig();

        List<PayData> payList = new ArrayList<>();
        List<Reward> rewardList = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(data);
        boolean r = jsonObject.optBoolean(RESULT);
        paConfig.setResult(r);
        paConfig.setMsg(jsonObject.optString(MSG));
        if (r) {
            JSONObject dataObject = jsonObject.optJSONObject(DATA);
            paConfig.setGlod(dataObject.optInt(GLOD));
            paConfig.setMoney(dataObject.optInt(MONEY));
            paConfig.setRate(dataObject.optInt(RATE));
            paConfig.setActivity(dataObject.optString(ACTIVITY));
            // Writes shared static state: each successful reply overwrites AppConfig.PURL, with an
            // empty string if "purl" is absent, while a failed reply leaves the earlier value in
            // place.
            AppConfig.PURL = dataObject.optString(PURL);
            JSONArray jsonArray = dataObject.optJSONArray(PAYLIST);
            // A missing or non-array paylist still attaches the empty list, so callers get an
            // empty list rather than null.
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // opt(i) returns the raw element; each element must be a JSON object, and any
                    // other element type makes the cast throw ClassCastException.
                    JSONObject obj = (JSONObject) jsonArray.opt(i);
                    PayData payData = new PayData();
                    payData.setOverdrawn(obj.optLong(OVERDRAWN));
                    payData.setPaychar(obj.optString(PAYCHAR));
                    payData.setPayname(obj.optString(PAYNAME));
                    payList.add(payData);
                }
            }
            paConfig.setPaylist(payList);
            JSONArray jsonArrayre = dataObject.optJSONArray(RWARD);
            if (jsonArrayre != null) {
                for (int i = 0; i < jsonArrayre.length(); i++) {
                    JSONObject obj = (JSONObject) jsonArrayre.opt(i);
                    Reward reward = new Reward();
                    reward.setAmount(obj.optInt(AMOUNT));
                    // award is read as a double, and an absent award gives NaN rather than 0.
                    reward.setAward(obj.optDouble(AWARD));
                    rewardList.add(reward);
                }
            }
            paConfig.setReward(rewardList);
        }
        return paConfig;
    }

    /**
     * Reads the payment URL from "PayUrl" and the bill number from "Billno", both capitalized,
     * while parseCenteMsmPay reads the lower-case "payUrl" and "billno".
     */
    public static Object parseCenterToPay(String data) throws JSONException {

        PayMsg paymsg = new PayMsg();
        JSONObject jsonObject = new JSONObject(data);
        boolean r = jsonObject.optBoolean(RESULT);
        paymsg.setResult(r);
        paymsg.setMsg(jsonObject.optString(MSG));
        if (r) {
            JSONObject dataObject = jsonObject.optJSONObject(DATA);
            // A successful reply without a data object still returns a PayMsg, with its URL and
            // bill fields left unset.
            if (dataObject != null) {
                paymsg.setPayUrl(dataObject.optString(MURL) + "");
                paymsg.setBillno(dataObject.optString("Billno") + "");
            }
        }
        return paymsg;
    }

    /**
     * Copies only result and msg; any data in the reply is not read.
     */
    public static Object parseLoginout(String data) throws JSONException {
        Msg msg = new Msg();
        JSONObject jsonObject = new JSONObject(data);
        boolean r = jsonObject.optBoolean(RESULT);
        msg.setResult(r);
        msg.setMsg(jsonObject.optString(MSG));
        return msg;
    }

    /**
     * On success reads payUrl and billno, plus the SMS-pay fields from the nested "extinfo"
     * object; on failure it reads only the isRealName flag from data.
     */
    public static Object parseCenteMsmPay(String data) throws JSONException {
        MsmPay msmPay = new MsmPay();
        JSONObject jsonObject = new JSONObject(data);
        boolean r = jsonObject.optBoolean(RESULT);
        msmPay.setResult(r);
        msmPay.setMsg(jsonObject.optString(MSG));
        if (r) {
            JSONObject dataObject = jsonObject.optJSONObject(DATA);
            if (dataObject != null) {
                msmPay.setPayurl(dataObject.optString("payUrl") + "");
                msmPay.setBillno(dataObject.optString("billno") + "");
                // extinfo is optional: without it only the pay URL and bill number are filled.
                JSONObject msmdataObject = dataObject.optJSONObject("extinfo");
                if (msmdataObject != null) {
                    msmPay.setMz(msmdataObject.optString(MZ));
                    msmPay.setOid(msmdataObject.optString(OID));
                    msmPay.setSessid(msmdataObject.optString(SESSID));
                    msmPay.setSpid(msmdataObject.optString(SPID));
                    msmPay.setSpurl(msmdataObject.optString(SPURL));
                    msmPay.setWzm(msmdataObject.optString(WZM));
                    msmPay.setSign(msmdataObject.optString(SIGN));
                }
            }

        } else {
            // On failure data is consulted only for the real-name flag; without a data object the
            // flag keeps its default.
            JSONObject dataObject = jsonObject.optJSONObject(DATA);
            if (dataObject != null) {
                msmPay.setRealName(dataObject.optBoolean(REAL_NAME_STATUS));
            }
        }
        return msmPay;
    }

    /**
     * On success copies the valid string from data into a Valid model.
     */
    public static Object parseRequestshiming(String data) throws JSONException {
        Valid msg = new Valid();
        JSONObject jsonObject = new JSONObject(data);
        boolean r = jsonObject.optBoolean(RESULT);
        msg.setResult(r);
        msg.setMsg(jsonObject.optString(MSG));
        if (r) {
            JSONObject dataObject = jsonObject.optJSONObject(DATA);
            msg.setValid(dataObject.optString(VALID));
        }
        return msg;
    }

    /**
     * Unlike the other parsers, success comes from the "status" key rather than "result" and no
     * message is copied, so a reply carrying only "result" parses as status false.
     */
    public static Object parseGetShareInfo(String data) throws JSONException {
        Shareinfo msg = new Shareinfo();
        JSONObject jsonObject = new JSONObject(data);
        boolean r = jsonObject.optBoolean("status");
        msg.setStatus(r);
        if (r) {
            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null) {
                msg.setTitle(dataObject.optString("title"));
                msg.setDesc(dataObject.optString("desc"));
                msg.setImage(dataObject.optString("image"));
                msg.setLink(dataObject.optString("link"));
            }
        }
        return msg;
    }

    /**
     * Copies firstcharge, subject, amount and pay_classic as strings; optString turns a numeric
     * value into its text form, e.g. 6 becomes "6".
     */
    public static Object parsePayResult(String data) throws JSONException {
        PayResult payResult = new PayResult();
        JSONObject jsonObject = new JSONObject(data);
        boolean r = jsonObject.optBoolean(RESULT);
        payResult.setResult(r);
        payResult.setMsg(jsonObject.optString(MSG));
        if (r) {
            JSONObject dataObject = jsonObject.optJSONObject(DATA);
            if (dataObject != null) {
                payResult.setFirstcharge(dataObject.optString(Firstcharge) + "");
                payResult.setSubject(dataObject.optString(Subject) + "");
                payResult.setAmount(dataObject.optString(Amount) + "");
                payResult.setPay_classic(dataObject.optString(PAY_CLASSIC) + "");
            }
        }
        return payResult;
    }

    /**
     * Reads name and IdentityCard from data, and birthday and ageType from the nested userInfo
     * object; ageType is kept as a string here, while parseRegister reads it as an int.
     */
    public static Object parseRealName(String data) throws JSONException {
        RealNameBean realNameBean = new RealNameBean();
        JSONObject jsonObject = new JSONObject(data);
        boolean r = jsonObject.optBoolean(RESULT);
        realNameBean.setResult(r);
        realNameBean.setMsg(jsonObject.optString(MSG));
        if (r) {
            JSONObject dataObject = jsonObject.optJSONObject(DATA);
            if (dataObject != null) {
                realNameBean.setName(dataObject.optString("name") + "");
                realNameBean.setIdentityCard(dataObject.optString("IdentityCard") + "");
                JSONObject userInfo = dataObject.optJSONObject("userInfo");
                realNameBean.setBirthday(userInfo.optString("birthday") + "");
                realNameBean.setAgeType(userInfo.optString("ageType") + "");
            }
        }
        return realNameBean;
    }
}
