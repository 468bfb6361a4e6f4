/*
 * Process-wide cache of the logged-in user's profile, work time, stat settings and base parameter
 * list. Each is loaded from Prefs on first read and saved back to Prefs when set to a non-null
 * value. init must run with a context before any getter that loads from Prefs. The profile getters
 * share one lookup that gives an empty string when no profile is stored, and the schedule methods
 * turn the profile's "s_date" and "e_date" into Monday-to-Sunday week ranges.
 */
package com.just.epractice.app;

import android.content.Context;
import android.text.TextUtils;

import com.just.epractice.model.WeekRange;
import com.just.epractice.util.Prefs;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.b.a.f;
import org.b.a.i;

public class UserSession {
    /**
     * Profile field keys passed to getInfoString; each string must match the stored profile's
     * field name exactly.
     */
    public static final String KEY_BIRTHDAY = "birthday";
    public static final String KEY_CARD_ID = "cardid";
    public static final String KEY_CLASS_ID = "classid";
    public static final String KEY_CLASS_NAME = "classname";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_JOB_ID = "jobid";
    public static final String KEY_JOB_NAME = "jobname";
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_OPEN_ID = "openid";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_PT_PLAN = "pt_plan";
    public static final String KEY_QQ = "qq";
    public static final String KEY_SCHOOL_ID = "schoolid";
    public static final String KEY_SCHOOL_NAME = "school_name";
    public static final String KEY_SEX = "sex";
    public static final String KEY_SIGN = "sign";
    public static final String KEY_SIGNDOWN_FLAG = "signdown_flag";
    public static final String KEY_SIGNUP_FLAG = "signup_flag";
    public static final String KEY_SP_ID = "spid";
    public static final String KEY_SP_NAME = "spname";
    public static final String KEY_STUDENT_NO = "student_no";
    public static final int DEFAULT_LIMIT = 300;

    /**
     * Created by getInstance on first use. appContext stays null until init is called.
     */
    private static UserSession instance;

    /**
     * Each cache field below is null until it is first read or set. Setting one to null clears
     * only memory, so the next getter reads Prefs again.
     */
    private f fileList;
    private Context appContext;
    private i userInfo;
    private i timeConfig;
    private i paramConfig;
    /**
     * These flags are never saved, so a new process starts with all of them false. Screens set and
     * read them to coordinate reloads and syncs.
     */
    private boolean needReload = false;
    private boolean needRefresh = false;
    private boolean needSyncTime = false;
    private boolean needSyncProfile = false;
    private boolean needSyncParams = false;
    private boolean needSyncFiles = false;

    private UserSession() {
    }

    public static UserSession getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (UserSession.class) {
                if (instance == null) {
                    instance = new UserSession();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // The application context is kept instead of the caller's, so an activity passed here is
        // not held.
        this.appContext = context.getApplicationContext();
    }

    /**
     * Prefs is read only while the cache is null. If Prefs yields null, the field stays null and
     * every later call reads Prefs again.
     */
    public i getUserInfo() {
        if (this.userInfo == null) {
            this.userInfo = Prefs.getUserInfo(this.appContext);
        }
        return this.userInfo;
    }

    /**
     * A null argument skips saving, so the stored profile remains and the next getUserInfo loads
     * it back from Prefs.
     */
    public void setUserInfo(i userInfo) {
        if (userInfo != null) {
            Prefs.saveUserInfo(this.appContext, userInfo);
        }
        this.userInfo = userInfo;
    }

    public String getSpId() {
        i info = getUserInfo();
        return info != null ? info.a(KEY_SP_ID, "") : "";
    }

    public String getSpName() {
        i info = getUserInfo();
        return info != null ? info.a(KEY_SP_NAME, "") : "";
    }

    public String getName() {
        return getInfoString("name");
    }

    public String getSex() {
        return getInfoString(KEY_SEX);
    }

    public String getClassName() {
        return getInfoString(KEY_CLASS_NAME);
    }

    public String getCourseName() {
        return getInfoString("course_name");
    }

    public String getImgLogo() {
        return getInfoString("img_logo");
    }

    public String getPtStatus() {
        return getInfoString("pt_status");
    }

    public String getSchoolId() {
        return getInfoString(KEY_SCHOOL_ID);
    }

    public String getSchoolName() {
        return getInfoString(KEY_SCHOOL_NAME);
    }

    public String getClassId() {
        return getInfoString(KEY_CLASS_ID);
    }

    public String getCourseId() {
        return getInfoString("courseid");
    }

    public String getPtStatusRaw() {
        return getInfoString("pt_status");
    }

    public String getSignupFlag() {
        return getInfoString(KEY_SIGNUP_FLAG);
    }

    public String getSignDownFlag() {
        return getInfoString(KEY_SIGNDOWN_FLAG);
    }

    public boolean isSignupComplete() {
        // signup_flag and signdown_flag must both be exactly "1". With no profile both are empty
        // strings, so the result is false.
        return "1".equals(getSignupFlag()) && "1".equals(getSignDownFlag());
    }

    public boolean isPtStatusEmpty() {
        // True when pt_status is missing, empty or "0"; any other value, such as "1", gives false.
        return TextUtils.isEmpty(getPtStatusRaw()) || "0".equals(getPtStatusRaw());
    }

    public String getCardId() {
        return getInfoString(KEY_CARD_ID);
    }

    public String getEmail() {
        return getInfoString(KEY_EMAIL);
    }

    public Date getBirthday() {
        // Only the first ten characters are parsed, so a value like "yyyy-MM-dd HH:mm:ss" works. A
        // non-empty value shorter than ten characters throws StringIndexOutOfBoundsException.
        String birthday = getInfoString(KEY_BIRTHDAY);
        if (TextUtils.isEmpty(birthday)) {
            return null;
        }
        return org.joda.time.format.DateTimeFormat.forPattern("yyyy-MM-dd").parseDateTime(birthday.substring(0, 10)).toDate();
    }

    public String getPhone() {
        return getInfoString(KEY_PHONE);
    }

    public String getOpenId() {
        return getInfoString(KEY_OPEN_ID);
    }

    public String getQq() {
        return getInfoString(KEY_QQ);
    }

    public String getSign() {
        return getInfoString(KEY_SIGN);
    }

    public String getStudentNo() {
        return getInfoString(KEY_STUDENT_NO);
    }

    public String getMobile() {
        return getInfoString(KEY_MOBILE);
    }

    public String getJobName() {
        return getInfoString(KEY_JOB_NAME);
    }

    public String getJobId() {
        return getInfoString(KEY_JOB_ID);
    }

    public String getStartDate() {
        return getInfoString("s_date");
    }

    public String getEndDate() {
        return getInfoString("e_date");
    }

    /**
     * <p>当给定的日期在实习开始前或结束后将返回null。</p>
     */
    public WeekRange findScheduleSlotFrom(DateTime target) {

        // Both dates must be stored as yyyy-MM-dd. The empty string that comes back when no
        // profile is stored makes parseDateTime throw IllegalArgumentException.
        String start = getStartDate();
        String last = getEndDate();

        DateTime startDate = org.joda.time.format.DateTimeFormat.forPattern("yyyy-MM-dd").parseDateTime(start);
        DateTime endDate = org.joda.time.format.DateTimeFormat.forPattern("yyyy-MM-dd").parseDateTime(last);
        // Week 1 starts on the Monday (ISO day 1) of the start date's week. A start on a Wednesday
        // puts the start of week 1 two days earlier.
        DateTime slotStart = startDate.dayOfWeek().setCopy(1);

        // Weeks are counted from 1. A target nine days after the week-1 Monday fails week 1 (9 is
        // not below 7) and fits week 2 (2 days), giving weekNumber 2. A target before the week-1
        // Monday never fits, so the loop keeps stepping until it passes endDate and returns null.
        int index = 1;
        // step week by week until the target falls inside the current week
        while (!(!target.isBefore(slotStart) && Days.daysBetween(slotStart, target).getDays() < 7)) {
            slotStart = slotStart.plusWeeks(1);
            index++;
            // The check comes after the step, so a week whose Monday falls exactly on endDate is
            // still tried.
            if (slotStart.isAfter(endDate)) {
                return null;
            }
        }
        WeekRange range = new WeekRange();
        range.weekNumber = index;
        range.startDate = slotStart;
        // The range ends on the Sunday six days after slotStart, at the same time of day.
        range.endDate = slotStart.plusDays(6);
        return range;
    }

    /**
     * @param slot 实习第几周
     */
    public WeekRange getScheduleSlot(int slot) {
        String scheduleStart = getStartDate();
        String scheduleEnd = getEndDate();

        DateTime firstDate = org.joda.time.format.DateTimeFormat.forPattern("yyyy-MM-dd").parseDateTime(scheduleStart);
        org.joda.time.format.DateTimeFormat.forPattern("yyyy-MM-dd").parseDateTime(scheduleEnd);

        // slot is not range-checked. A slot of 1 gives the start week's Monday, 3 gives the Monday
        // two weeks later, and 0 gives the week before the start week.
        firstDate = firstDate.dayOfWeek().setCopy(1).plusWeeks(slot - 1);

        WeekRange range = new WeekRange();
        range.weekNumber = slot;
        range.startDate = firstDate;
        range.endDate = firstDate.plusDays(6);

        return range;
    }

    public String getAccount() {
        return getInfoString("account");
    }

    /**
     * Shared by the profile getters. It returns an empty string when no profile is stored;
     * otherwise it returns the result of a(key, "").
     */
    private String getInfoString(String key) {
        i info = getUserInfo();
        return info != null ? info.a(key, "") : "";
    }

    public i getTimeConfig() {
        if (this.timeConfig == null) {
            this.timeConfig = Prefs.getWorkTime(this.appContext);
        }
        return this.timeConfig;
    }

    public void setTimeConfig(i timeConfig) {
        if (timeConfig != null) {
            Prefs.saveWorkTime(this.appContext, timeConfig);
        }
        this.timeConfig = timeConfig;
    }

    public String getOnStime() {
        // Called only so that timeConfig is loaded from Prefs before the field is read directly.
        getTimeConfig();
        return this.timeConfig != null ? this.timeConfig.a("on_stime", "") : "";
    }

    public String getOffEtime() {
        getTimeConfig();
        return this.timeConfig != null ? this.timeConfig.a("off_etime", "") : "";
    }

    public i getParamConfig() {
        if (this.paramConfig == null) {
            this.paramConfig = Prefs.getStatInfo(this.appContext);
        }
        return this.paramConfig;
    }

    public void setParamConfig(i paramConfig) {
        if (paramConfig != null) {
            Prefs.saveStatInfo(this.appContext, paramConfig);
        }
        this.paramConfig = paramConfig;
    }

    /**
     * def is returned unchanged when no param config is stored, and it is also passed to a(...)
     * otherwise.
     */
    private String getParamOrDefault(String key, String def) {
        i info = getParamConfig();
        return info != null ? info.a(key, def) : def;
    }

    public int getPtFileType() {
        // The result is 1 when no config is stored; a non-numeric stored value throws
        // NumberFormatException.
        return Integer.valueOf(getParamOrDefault("pt_file", "1"));
    }

    public f getFileList() {
        if (this.fileList == null) {
            this.fileList = Prefs.getBaseConfig(this.appContext);
        }
        return this.fileList;
    }

    public String getParaValue(String paraName) {
        if (paraName == null) {
            return "";
        }
        f files = getFileList();
        int n = files.a();
        // The loop does not stop at a match, so when several entries share paraName the last one
        // wins. With no match the result stays empty.
        String result = "";
        for (int i = 0; i < n; i++) {
            i paraJson = files.o(i);
            if (paraName.equals(paraJson.a("paraname", ""))) {
                result = paraJson.a("paravalue", "");
            }
        }
        return result;
    }

    public void setFileList(f fileList) {
        if (fileList != null) {
            Prefs.saveBaseConfig(this.appContext, fileList);
        }
        this.fileList = fileList;
    }

    public boolean isNeedReload() {
        return needReload;
    }

    public void setNeedReload(boolean needReload) {
        this.needReload = needReload;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public boolean isNeedSyncTime() {
        return needSyncTime;
    }

    public void setNeedSyncTime(boolean needSyncTime) {
        this.needSyncTime = needSyncTime;
    }

    public boolean isNeedSyncProfile() {
        return needSyncProfile;
    }

    public void setNeedSyncProfile(boolean needSyncProfile) {
        this.needSyncProfile = needSyncProfile;
    }

    public boolean isNeedSyncParams() {
        return needSyncParams;
    }

    public void setNeedSyncParams(boolean needSyncParams) {
        this.needSyncParams = needSyncParams;
    }

    public boolean isNeedSyncFiles() {
        return needSyncFiles;
    }

    public void setNeedSyncFiles(boolean needSyncFiles) {
        this.needSyncFiles = needSyncFiles;
    }

    public String getShareTitle() {
        return "分享应用 \"E实习\"";
    }

    public String getShareContent() {
        return "\"E实习\"与教育顶岗实习相结合......";
    }

    public String getShareUrl() {
        return "http://www.company.example/";
    }

    public boolean isProfileComplete() {
        // All five fields must be non-empty. With no profile stored every field is empty, so the
        // result is false.
        String schoolId = this.getSchoolId();
        String classId = this.getClassId();
        String studentNo = this.getStudentNo();
        String email = this.getEmail();
        String cardId = this.getCardId();
        return !TextUtils.isEmpty(schoolId)
                && !TextUtils.isEmpty(classId)
                && !TextUtils.isEmpty(studentNo)
                && !TextUtils.isEmpty(email)
                && !TextUtils.isEmpty(cardId);
    }

    public static f filterFilesByType(f files, int type) {
        // A new f is returned even for null input, so a missing list gives an empty result, not
        // null.
        f result = new f();
        if (files != null) {
            int n = files.a();
            for (int i = 0; i < n; i++) {
                i file = files.o(i);
                int filetype = file.a("filetype", 0);
                if (filetype == type) {
                    // Matching entries keep their original order.
                    result.a(file);
                }
            }
        }
        return result;
    }

    public static String joinFileUrls(f files) {
        StringBuilder sb = new StringBuilder();
        int n = files.a();
        for (int i = 0; i < n; i++) {
            String filePath = files.o(i).t("file_url");
            sb.append(filePath);
            // A comma goes between entries but not after the last one, so three URLs give
            // "u1,u2,u3" and an empty list gives an empty string.
            if (i != (n - 1)) {
                sb.append(",");
            }
        }
        return sb.toString();
    }
}
