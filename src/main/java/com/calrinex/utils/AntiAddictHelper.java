/*
 * Tracks a user's daily play time in whole seconds and enforces anti-addiction limits on it. The
 * constructor restores or resets the counter from SharedPreferences, depending on whether the last
 * start fell on the same day. startTask then posts uploadTask to a Handler once per second. Each
 * tick checks the play window, the daily total and the warning interval, may report the count to
 * the server, reschedules itself and advances gameTimeSecond. Every block uses one shared
 * AntiAddictDialog, and stopTask removes the pending tick and re-arms the one-shot dialog flags.
 */
package com.calrinex.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.calrinex.activity.QyUserinfoActivity;
import com.calrinex.config.AppConfig;
import com.calrinex.http.CallBackString;
import com.calrinex.sdk.CalriNex;
import com.calrinex.view.AntiAddictDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 联网登录，防沉迷上报
 *
 */
public class AntiAddictHelper {

    private static final String TAG = "AntiAddictHelper";
    //心跳上报间隔时间
    private int beatReportGap;
    /**
     * Daily play limit in seconds, compared directly against gameTimeSecond.
     */
    private int limitLoginTime;

    private String LIMIT_TIME_TIP;
    private String TOTAL_TIME_TIP;

    //游戏可登录时间段
    private long validBeginTime;
    /**
     * Both window bounds are epoch milliseconds, since the config values are multiplied by 1000,
     * so the window is an absolute interval rather than a daily hour range.
     */
    private long validEndTime;
    private AntiAddictDialog mDialog;
    private Context mContext;
    /**
     * Server time in milliseconds, fixed at construction; later checks add gameTimeSecond to it
     * instead of reading a clock.
     */
    private long serverTime;
    /**
     * The user id is the key of the stored counter, and with "_time" appended it is the key of the
     * last start time.
     */
    private String spKey;

    private static final String PREFS_ANTIADDICT = "game_time_second";
    private SharedPreferences mPreferencesHelper;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds this
     * helper.
     */
    private Handler mHandler = new Handler();

    /**
     * One-shot flags so the window dialog and the total-time dialog each open once per run;
     * stopTask sets them back to true.
     */
    private boolean firstOpenDialog = true;
    private boolean firstOpenTotalDialog = true;
    private boolean openFirstRealNameDialog = true;


    /**
     * Seconds played today; it starts from the restored value and goes up by one per tick.
     */
    private int gameTimeSecond;

    public AntiAddictHelper(Context mContext) {
        this.mContext = mContext;
        mDialog = new AntiAddictDialog(mContext, AppConfig.resourceId(mContext, "hfsdk_MyDialog", "style"));

        //心跳上报间隔时间
        beatReportGap = AppConfig.beatReportGap;
        limitLoginTime = AppConfig.limitLoginTime;

        //游戏可登录时间段
        validBeginTime = AppConfig.validBeginTime * 1000L;
        validEndTime = AppConfig.validEndTime * 1000L;
        spKey = AppConfig.uid;

        //获取服务器时间
        serverTime = AppConfig.serverTime * 1000L;

        mPreferencesHelper = mContext.getSharedPreferences(PREFS_ANTIADDICT, Context.MODE_PRIVATE);

        // getHour renders the window bounds as device-local HH:mm for this message.
        LIMIT_TIME_TIP = "您的帐号未成年，" + getHour(validBeginTime) + "~" + getHour(validEndTime) + "无法游戏";
        TOTAL_TIME_TIP = "今日游戏时间已达到上限，请下线休息";

        //查询最近一次启动时间,判断是否当天有操作
        long lastStartTime = mPreferencesHelper.getLong(spKey + "_time", 0);
        Logger.d("beatReportGap: " + beatReportGap + " limitLoginTime: " + limitLoginTime + " validBeginTime: " + validBeginTime + " validEndTime: " + validEndTime + " lastStartTime: " + lastStartTime+" onlineTime: "+AppConfig.onlineTime);
        // A stored start time of 0 means this uid has no earlier start, so the counter is taken
        // from getBeatOnlineNum.
        if (lastStartTime == 0) {
            //第一次登录
            gameTimeSecond = getBeatOnlineNum();

        } else {

            //之前登录过
            if (isTodayLogin(lastStartTime)) {
                // Same day as the last start, so the count resumes from the server or stored
                // value. Example: a last start at 10:00 with server time 18:00 the same day
                // resumes, while server time 00:30 the next day takes the else branch.
                gameTimeSecond = getBeatOnlineNum();

            } else {
                // A new day clears both the in-memory and the stored counter.
                gameTimeSecond = 0;
                //重置记录
                setInt(spKey, 0);
            }

        }
        // Written after the day comparison, so the next construction compares against this start.
        this.setLong(spKey + "_time", serverTime);

    }

    private Runnable uploadTask = new Runnable() {
        @Override
        public void run() {

            // Each tick runs the window check, the total-time check, the warning toast and the
            // report, then reschedules; all of them see the count before this tick's increment.
            limitTime();
            limitTotalTime();
            onlineWarn();
            reportOnlineTime(gameTimeSecond);
            // The task reposts itself, so it keeps running until stopTask removes it.
            mHandler.postDelayed(uploadTask, 1000);
            // The post-increment inside this log call is the only place the counter advances;
            // deleting the line would freeze gameTimeSecond.
            Logger.d("run: " + gameTimeSecond++);

        }
    };

    /**
     * 开启任务
     */
    public void startTask() {

        // A user already over the limit gets the dialog from loginLimit, and no tick is scheduled.
        if (loginLimit(gameTimeSecond)) {
            return;
        }
        mHandler.postDelayed(uploadTask, 1000);
    }

    public void stopTask() {
        // Only the pending tick is removed; gameTimeSecond keeps its value, so a later startTask
        // continues the count.
        mHandler.removeCallbacks(uploadTask);
        firstOpenDialog = true;
        firstOpenTotalDialog = true;
        Logger.d("stopTask: stop");

    }

    private void limitTime() {
        // Runs once per minute, on ticks where the count is 2 past a multiple of 60 (2, 62, 122…).
        // It persists the count and then checks the play window.
        if (gameTimeSecond % 60 == 2) {
            Logger.d("write_sp");
            setInt(spKey, gameTimeSecond);
            if (firstOpenDialog) {
                // The checked moment is serverTime advanced by gameTimeSecond seconds.
                if (!isOnGameTime(serverTime + gameTimeSecond * 1000, validBeginTime, validEndTime)) {
                    //不在游戏范围
                    if (AppConfig.currUser.isRealName()) {
                        // Real-named users whose ageType is 0 see no dialog here, yet the flag
                        // below is still cleared.
                        if (AppConfig.ageType != 0) {
                            Logger.d("时段限制: 实名认证过未成年");
                            showAntiaddictDialog(AntiAddictDialog.TYPE_EXIT, "您的账号为未成年人账号，仅可在周五、周六、周日及法定节假日的晚上20-21点期间进入游戏。");
                        }

                    } else {
                        showAntiaddictDialog(AntiAddictDialog.TYPE_REAL_NAME, "您提交的实名认证信息有误，未通过实名认证、无法进行游戏体验");
                    }

                    firstOpenDialog = false;
                }

            }

        }
    }

    private void limitTotalTime() {
        // Outside the window, both the total-time dialog and the five-minute toast are skipped.
        if (!isOnGameTime(serverTime + gameTimeSecond * 1000, validBeginTime, validEndTime)) {
            //不在游戏范围内不需要考虑总时长
            return;
        }
        //总时长限制
        if (gameTimeSecond >= limitLoginTime && firstOpenTotalDialog) {

            // Same split as limitTime: real-named users with ageType 0 get no dialog, and
            // unverified users are pointed to real-name verification.
            if (AppConfig.currUser.isRealName()) {
                if (AppConfig.ageType != 0) {
                    Logger.d("时长限制: 实名认证过未成年");
                    showAntiaddictDialog(AntiAddictDialog.TYPE_EXIT, TOTAL_TIME_TIP);
                }

            } else {
                showAntiaddictDialog(AntiAddictDialog.TYPE_REAL_NAME, TOTAL_TIME_TIP);
            }

            firstOpenTotalDialog = false;
        }

        // Fires on exactly one tick. Example: with limitLoginTime 5400 the toast appears at 5100
        // seconds, five minutes before the limit.
        if (gameTimeSecond == limitLoginTime - 5 * 60) {
            topToast(mContext, "您的帐号未成年，5分钟后将被强制下线");
        }

    }

    private void onlineWarn() {
        // The 0 check keeps a fresh counter from toasting at once. Example: with antiTipsGap 1800
        // the toast shows at 1800 and 3600 seconds, reading 30 and 60 minutes.
        if (gameTimeSecond != 0 && gameTimeSecond % AppConfig.antiTipsGap == 0) {
            topToast(mContext, "在线时间已满" + gameTimeSecond / 60 + "分钟，请注意休息");
        }
    }

    /**
     * Returns true and shows a blocking dialog when onlineTime has reached limitLoginTime and the
     * user is either not real-named or real-named with ageType other than 0. Otherwise it returns
     * false and shows nothing.
     */
    private boolean loginLimit(int onlineTime) {
        int limitTime = limitLoginTime;
        // 实名认证过的成年人不受时长限制
        if (onlineTime >= limitTime && (!AppConfig.currUser.isRealName() || AppConfig.ageType != 0)) {
            if (AppConfig.currUser.isRealName()) {
                showAntiaddictDialog(AntiAddictDialog.TYPE_EXIT, "你当日游戏时间已达上限，无法继续游戏");
            } else {
                showAntiaddictDialog(AntiAddictDialog.TYPE_REAL_NAME, "你当日游戏时间已达上限，无法继续游戏");
            }

            return true;
        }


        return false;
    }

    /**
     * Public play-window check for a given online time. Outside the window, unverified users get
     * the real-name dialog and real-named users with ageType other than 0 get the exit dialog, and
     * both return true. Inside the window, or for real-named users with ageType 0, it returns
     * false.
     */
    public boolean checkLimitTime(int onlineTime) {
        if (!isOnGameTime(serverTime + onlineTime * 1000, validBeginTime, validEndTime)) {

            if (!AppConfig.currUser.isRealName()) {
                showAntiaddictDialog(AntiAddictDialog.TYPE_REAL_NAME, LIMIT_TIME_TIP);
                return true;
            }

            if (AppConfig.ageType != 0) {
                Logger.d("时段限制: 实名认证过未成年");
                showAntiaddictDialog(AntiAddictDialog.TYPE_EXIT, LIMIT_TIME_TIP);
                return true;
            }


        }
        return false;
    }


    /**
     * 上报在线时间,
     */
    private void reportOnlineTime(int num) {

        //打开了防沉迷 并且是心跳上报的间隔时间
        if (AppConfig.openBeatReport && (num % beatReportGap == 0)) {
            // Sends a report only when heartbeat reporting is on and num is a multiple of
            // beatReportGap. num goes out as a decimal string, and both callbacks only log, so a
            // failed report is not retried.
            CalriNex.get().reportAntiAddictTime(mContext, AppConfig.appId, AppConfig.appKey, AppConfig.uid, String.valueOf(num), new CallBackString() {
                @Override
                public void onFailure(int error, String errorMsg) {
                    Logger.d("reportOnlineTimeFailure: " + errorMsg);
                }

                @Override
                public void onResponse(String response) {

                    Logger.d("reportOnlineTimeSuccess: ");
                }
            });

            Logger.d("beat_report");
        }
    }

    /**
     * With heartbeat reporting on, the source is the server's AppConfig.onlineTime; otherwise it
     * is the count last persisted by limitTime.
     */
    private int getBeatOnlineNum() {
        int time;

        if (AppConfig.openBeatReport) {
            //使用服务端返回的数据计算
            time = AppConfig.onlineTime;
        } else {
            //从本地获取
            time = mPreferencesHelper.getInt(spKey, 0);
        }
        return time;
    }


    /**
     * 判断服务器时间是否与登录时间在同一天
     */
    private boolean isTodayLogin(Long loginTime) {
        // Builds the last second of the login day in device-local time, by formatting the date and
        // parsing it back with 23:59:59.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String simpleTime = simpleDateFormat.format(loginTime);

        String normalTime = simpleTime + " 23:59:59";

        SimpleDateFormat normalDataFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        try {
            long time = normalDataFormat.parse(normalTime).getTime();
            // True when the server time is not past that end of day; a server time earlier than
            // loginTime also counts as the same day.
            return serverTime <= time;
        } catch (ParseException e) {
            e.printStackTrace();

        }
        // A parse failure lands here and is treated as a new day, which resets the counter.
        return false;
    }


    /**
     * 判断时间是否晚于当天21:59:59
     */
    private boolean isOnGameTime(Long curTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String simpleTime = simpleDateFormat.format(curTime);

        String normalTime = simpleTime + " 21:59:59";

        SimpleDateFormat normalDataFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        try {
            long time = normalDataFormat.parse(normalTime).getTime();
            return curTime > time;
        } catch (ParseException e) {
            e.printStackTrace();

        }
        return false;
    }

    public boolean setLong(String key, long val) {
        // commit writes synchronously and returns whether the write succeeded.
        return mPreferencesHelper.edit().putLong(key, val).commit();
    }

    public boolean setInt(String key, int val) {
        return mPreferencesHelper.edit().putInt(key, val).commit();
    }

    /**
     * Opens QyUserinfoActivity with the url and type extras; NEW_TASK lets a non-activity context
     * start it, and an empty url does nothing.
     */
    public void turnToIntent(String url, String type) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        intent.setClass(mContext, QyUserinfoActivity.class);
        mContext.startActivity(intent);
    }

    public void showAntiaddictDialog(int type, String content) {
        // The single dialog is dismissed before being refilled, so a newer message replaces
        // whatever was shown.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog.setDialogInfo(content, type);
        mDialog.show();
    }


    public void dismissDialog() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }


    private String getHour(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        String simpleTime = simpleDateFormat.format(new Date(time));
        return simpleTime;
    }

    private boolean isOnGameTime(Long curTime, Long startTime, Long endTime) {

        //判断时间范围
        Logger.d("isOnLimitTime: ");
        // Inclusive on both ends.
        if (curTime <= endTime && curTime >= startTime) {
            return true;
        }

        return false;


    }

    /**
     * 顶部toast提示
     */
    private void topToast(Context context, String content) {
        Toast t = Toast.makeText(context, content, Toast.LENGTH_LONG);
        t.setGravity(Gravity.TOP, 0, 0);
        t.show();
    }
}
