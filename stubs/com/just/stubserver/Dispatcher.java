package com.just.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Answers each action of the app from the state and the request: one method per action.
 */
final class Dispatcher {

    /** One request: its header, its params (strings, or JSON for a set body) and its file parts. */
    static final class Req {
        final JSONObject header;
        final JSONObject body;
        final Map<String, Multipart.Part> files;
        JSONObject user;

        Req(JSONObject header, JSONObject body, Map<String, Multipart.Part> files) {
            this.header = header;
            this.body = body;
            this.files = files;
        }

        String p(String key) {
            Object v = body.opt(key);
            return v == null || v == JSONObject.NULL ? "" : String.valueOf(v).trim();
        }

        boolean has(String key) {
            return body.has(key) && body.opt(key) != JSONObject.NULL;
        }

        Multipart.Part file(String name) {
            Multipart.Part part = files.get(name);
            return part != null || files.isEmpty() ? part : files.values().iterator().next();
        }
    }

    /** Header code, message and status (0 none, 1 list, 2 one record) with the body. */
    static final class Reply {
        final String code;
        final String message;
        final int status;
        final JSONObject body;

        Reply(String code, String message, int status, JSONObject body) {
            this.code = code;
            this.message = message;
            this.status = status;
            this.body = body;
        }
    }

    private static final Set<String> PUBLIC = Set.of("app_user_login", "app_user_reg", "app_checkupdate",
            "app_user_getvalidcode", "app_user_findpwd", "app_user_schoollist");
    private static final String[] USER_KEYS = {"userid", "account", "user_type", "name", "sex", "student_no", "cardid",
            "email", "phone", "mobile", "qq", "openid", "sign", "img_logo", "birthday", "schoolid", "classid", "courseid",
            "pt_status", "spid", "jobid", "signup_flag", "signdown_flag"};
    private static final String[] USER_EDITABLE = {"name", "sex", "student_no", "cardid", "email", "phone", "mobile",
            "qq", "openid", "sign", "birthday"};
    private static final int PAGE_SIZE = 10;

    private final State s;
    private final SecureRandom random = new SecureRandom();

    Dispatcher(State state) {
        this.s = state;
    }

    synchronized Reply handle(Req r) throws Exception {
        String action = r.header.optString("name");
        if (!s.appCode.equals(r.header.optString("appcode"))) {
            return fail("402", "应用编码无效");
        }
        if (!PUBLIC.contains(action)) {
            String uid = s.tokens.get(r.header.optString("token"));
            String headerUid = r.header.optString("userid");
            if (uid == null || !(headerUid.isEmpty() || headerUid.equals(uid))) {
                return fail("401", "登录已失效，请重新登录");
            }
            r.user = s.find("users", "userid", uid);
        }
        switch (action) {
            case "app_user_login": return login(r);
            case "app_user_reg": return register(r);
            case "app_checkupdate": return checkUpdate(r);
            case "app_user_getvalidcode": return getValidCode(r);
            case "app_user_findpwd": return findPassword(r);
            case "app_user_updatepwd": return updatePassword(r);
            case "app_user_update": return updateUser(r);
            case "app_user_schoollist": return schoolList(r);
            case "app_user_classlist": return classList(r);
            case "app_user_uploadlogo": return uploadLogo(r);
            case "app_suggest_add": return addSuggestion(r);
            case "app_student_dirs": return studentDirs(r);
            case "app_student_files": return studentFiles(r);
            case "app_student_upload": return studentUpload(r);
            case "app_student_file_del": return studentFileDelete(r);
            case "app_pt_plan_list": return planDetail(r);
            case "app_pt_plan_add": return addPlan(r);
            case "app_review_detail": return reviewDetail(r);
            case "app_review_add": return addReview(r);
            case "app_course_list": return courseDetail(r);
            case "app_course_teachers": return courseTeachers(r);
            case "app_weekreport_add": return addWeekReport(r);
            case "app_weekreport_list": return weekReportList(r);
            case "app_weekreport_loseinfo": return weekReportLoseInfo(r);
            case "app_weekreport_scope": return weekReportScope(r);
            case "app_weekreport_scopedetail": return weekReportScopeDetail(r);
            case "app_sp_list": return spList(r);
            case "app_sp_detail": return spDetail(r);
            case "app_sp_worktime": return spWorkTime(r);
            case "app_sp_add": return addSp(r);
            case "app_sp_joblist": return spJobList(r);
            case "app_job_last": return jobLast(r);
            case "app_job_list": return jobList(r);
            case "app_job_detail": return jobDetail(r);
            case "app_job_add": return addJob(r);
            case "app_pt_job_detail": return ptJobDetail(r);
            case "app_pt_job_apply": return applyJob(r);
            case "app_pt_sign": return sign(r);
            case "app_pt_signlist": return signList(r);
            case "app_pt_currdaysign": return todaySigns(r);
            case "app_pt_signfans": return signPhotos(r);
            case "app_pt_location_add": return addLocation(r);
            case "app_pt_dynamic_list": return dynamicList(r);
            case "app_st_info": return studentInfo(r);
            case "app_news_last": return newsLast(r);
            case "app_active_detail": return activeDetail(r);
            case "app_active_list": return activeQuestions(r);
            case "app_active_add": return addActiveAnswers(r);
            case "app_contactor_list": return contacts(r);
            case "app_question_list": return questionList(r);
            case "app_question_detail": return questionDetail(r);
            case "app_question_reply_add": return addQuestionReply(r);
            default: return fail("404", "未知的接口：" + action);
        }
    }

    // ---------------------------------------------------------------- account

    private Reply login(Req r) throws Exception {
        JSONObject u = userByNumber(r.p("account"));
        if (u == null || !u.optString("password").equalsIgnoreCase(r.p("password"))) {
            return fail("301", "账号或密码错误");
        }
        String uid = u.getString("userid");
        String token = UUID.randomUUID().toString().replace("-", "");
        s.tokens.values().removeIf(uid::equals);
        s.tokens.put(token, uid);
        return one(o("userinfo", userInfo(u), "paralist", new JSONArray(s.params.toString()), "userid", uid, "token", token), "登录成功");
    }

    private Reply register(Req r) throws Exception {
        String account = r.p("account");
        String mobile = r.p("mobile");
        if (account.isEmpty() || r.p("password").isEmpty()) {
            return fail("300", "请填写账号和密码");
        }
        if (userByNumber(account) != null || userByNumber(mobile) != null) {
            return fail("302", "该账号已注册");
        }
        if (r.has("validcode") && !useValidCode(mobile, r.p("validcode"))) {
            return fail("304", "验证码错误");
        }
        String uid = s.newId();
        s.rows("users").add(o("userid", uid, "account", account, "password", r.p("password"), "user_type", "0",
                "py", account.toLowerCase(), "name", r.p("name"), "mobile", mobile, "pt_status", "0",
                "signup_flag", "1", "signdown_flag", "1"));
        return one(o("userid", uid, "account", account), "注册成功");
    }

    private Reply checkUpdate(Req r) throws Exception {
        String ostype = r.p("ostype").isEmpty() ? "android" : r.p("ostype");
        JSONObject v = s.find("versions", "ostype", ostype);
        if (v == null) {
            return none();
        }
        if (compareVersions(v.optString("version"), r.p("version")) <= 0) {
            return fail("310", "已是最新版本");
        }
        return one(o("version", v.optString("version"), "url", v.optString("url"), "note", v.optString("note")), "发现新版本");
    }

    private Reply getValidCode(Req r) {
        String number = r.p("user_number");
        if (number.isEmpty()) {
            return fail("300", "请输入手机号");
        }
        boolean registered = userByNumber(number) != null;
        if ("1".equals(r.p("type")) && !registered) {
            return fail("303", "该手机号未注册");
        }
        if (!"1".equals(r.p("type")) && registered) {
            return fail("302", "该手机号已注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        s.validCodes.put(number, code);
        s.sms.put(number, "【E实习】您的验证码是" + code + "，请勿泄露。");
        return ok("验证码已发送");
    }

    private Reply findPassword(Req r) throws Exception {
        String number = r.p("user_number");
        JSONObject u = userByNumber(number);
        if (u == null) {
            return fail("303", "该手机号未注册");
        }
        if (!useValidCode(number, r.p("validcode"))) {
            return fail("304", "验证码错误");
        }
        String password = String.format("%06d", random.nextInt(1000000));
        u.put("password", md5(password));
        s.sms.put(number, "【E实习】您的新密码是" + password + "，请登录后及时修改。");
        return ok("新密码已通过短信发送，请查收");
    }

    private Reply updatePassword(Req r) throws Exception {
        if (userByNumber(r.p("user_number")) != r.user) {
            return fail("403", "只能修改自己的密码");
        }
        if (!r.user.optString("password").equalsIgnoreCase(r.p("old_pwd"))) {
            return fail("305", "原密码错误");
        }
        if (r.p("new_pwd").isEmpty()) {
            return fail("300", "请输入新密码");
        }
        r.user.put("password", r.p("new_pwd"));
        s.tokens.values().removeIf(r.user.getString("userid")::equals);
        return ok("密码修改成功，请重新登录");
    }

    private Reply updateUser(Req r) throws Exception {
        JSONObject u = r.user;
        String schoolid = r.has("schoolid") ? r.p("schoolid") : u.optString("schoolid");
        String classid = r.has("classid") ? r.p("classid") : u.optString("classid");
        if (!schoolid.isEmpty() && s.find("schools", "schoolid", schoolid) == null) {
            return fail("300", "学校不存在");
        }
        JSONObject clazz = s.find("classes", "classid", classid);
        if (!classid.isEmpty() && (clazz == null || !clazz.optString("schoolid").equals(schoolid))) {
            return fail("300", "班级不存在");
        }
        for (String key : USER_EDITABLE) {
            if (r.has(key)) {
                u.put(key, r.p(key));
            }
        }
        if (!classid.equals(u.optString("classid"))) {
            JSONObject course = s.find("courses", "classid", classid);
            u.put("courseid", course == null ? "" : course.getString("courseid"));
            u.put("pt_status", course == null ? "0" : courseStatus(course));
        }
        u.put("schoolid", schoolid).put("classid", classid);
        return one(userInfo(u), "保存成功");
    }

    private Reply schoolList(Req r) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject school : s.rows("schools")) {
            if (school.optString("school_name").contains(r.p("key"))) {
                rows.add(school);
            }
        }
        return list(rows, r);
    }

    private Reply classList(Req r) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : s.where("classes", "schoolid", r.p("schoolid"))) {
            if (c.optString("classname").contains(r.p("key"))) {
                rows.add(c);
            }
        }
        return list(rows, r);
    }

    private Reply uploadLogo(Req r) throws Exception {
        Multipart.Part part = r.file("img_logo");
        if (part == null) {
            return fail("300", "请选择头像图片");
        }
        String url = s.fileUrl(s.storeFile(part));
        r.user.put("img_logo", url);
        return one(o("img_logo", url), "头像上传成功");
    }

    private Reply addSuggestion(Req r) throws Exception {
        if (r.p("title").isEmpty() || r.p("content").isEmpty()) {
            return fail("300", "请填写标题和内容");
        }
        s.rows("suggestions").add(o("suggestid", s.newId(), "userid", uid(r), "title", r.p("title"),
                "content", r.p("content"), "add_time", State.now()));
        return ok("提交成功，感谢您的反馈");
    }

    // ---------------------------------------------------------------- files, plan, summary, course

    private Reply studentDirs(Req r) throws Exception {
        if (s.find("courses", "courseid", r.p("courseid")) == null) {
            return none();
        }
        JSONObject counts = new JSONObject();
        for (JSONObject type : s.rows("file_types")) {
            counts.put(type.getString("count_key"), filesOf(r, r.p("courseid"), type.getInt("filetype")).size());
        }
        return one(counts, "成功");
    }

    private Reply studentFiles(Req r) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject f : filesOf(r, r.p("courseid"), -1)) {
            rows.add(fileRow(f));
        }
        return list(rows, r);
    }

    private Reply studentUpload(Req r) throws Exception {
        Multipart.Part part = r.file("img_file");
        if (part == null) {
            return fail("300", "请选择文件");
        }
        if (s.find("courses", "courseid", r.p("courseid")) == null) {
            return fail("300", "课程不存在");
        }
        int type = num(r.p("filetype"), -1);
        if (s.find("file_types", "filetype", String.valueOf(type)) == null) {
            return fail("300", "文件类型不正确");
        }
        JSONObject f = o("seqid", s.newId(), "userid", uid(r), "courseid", r.p("courseid"), "filetype", type,
                "fileid", s.storeFile(part), "upload_time", State.now());
        s.rows("files").add(f);
        dynamic(r, "上传了电子文件：" + part.filename);
        return one(fileRow(f), "上传成功");
    }

    private Reply studentFileDelete(Req r) throws Exception {
        JSONObject f = s.find("files", "seqid", r.p("seqid"));
        if (f == null || !f.optString("userid").equals(uid(r)) || !f.optString("courseid").equals(r.p("courseid"))
                || !f.optString("fileid").equals(r.p("name"))) {
            return fail("306", "文件不存在");
        }
        JSONObject row = fileRow(f);
        s.rows("files").remove(f);
        s.fileData.remove(f.optString("fileid"));
        return one(row, "删除成功");
    }

    private Reply planDetail(Req r) throws Exception {
        JSONObject plan = ownRow("plans", r);
        if (plan == null) {
            return none();
        }
        return one(copy(plan).put("file_url", fileUrls(r, plan.optString("courseid"), 0)), "成功");
    }

    private Reply addPlan(Req r) throws Exception {
        if (s.find("courses", "courseid", r.p("courseid")) == null) {
            return fail("300", "课程不存在");
        }
        if (r.p("planname").isEmpty() || r.p("content").isEmpty()) {
            return fail("300", "请填写计划名称和内容");
        }
        JSONObject plan = ownRow("plans", r);
        if (plan != null && plan.optInt("status") != 0) {
            return fail("307", "实习计划已审批，不能修改");
        }
        if (plan == null) {
            plan = o("planid", s.newId(), "userid", uid(r), "courseid", r.p("courseid"), "idea_in", "", "idea_out", "");
            s.rows("plans").add(plan);
        }
        plan.put("planname", r.p("planname")).put("content", r.p("content")).put("note", r.p("note"))
                .put("status", 0).put("add_time", State.now());
        dynamic(r, "提交了实习计划：" + r.p("planname"));
        return ok("实习计划提交成功");
    }

    private Reply reviewDetail(Req r) throws Exception {
        JSONObject review = ownRow("reviews", r);
        JSONObject course = s.find("courses", "courseid", r.p("courseid"));
        if (review == null || course == null) {
            return none();
        }
        return one(copy(review).put("s_date", course.optString("s_date")).put("e_date", course.optString("e_date"))
                .put("report_file_url", fileUrls(r, r.p("courseid"), 4))
                .put("achievement_file", fileUrls(r, r.p("courseid"), 8)), "成功");
    }

    private Reply addReview(Req r) throws Exception {
        if (s.find("courses", "courseid", r.p("courseid")) == null) {
            return fail("300", "课程不存在");
        }
        if (r.p("content").isEmpty()) {
            return fail("300", "请填写实习总结内容");
        }
        JSONObject review = ownRow("reviews", r);
        if (review != null && (review.optInt("in_level") != 0 || review.optInt("out_level") != 0)) {
            return fail("307", "实习总结已评，不能修改");
        }
        if (review == null) {
            review = o("reviewid", s.newId(), "userid", uid(r), "courseid", r.p("courseid"), "result", "0", "score", "",
                    "sp_comment", "", "teacher_appraise_in", "", "teacher_appraise_out", "",
                    "sp_level", "0", "in_level", "0", "out_level", "0", "ishire", 0);
            s.rows("reviews").add(review);
        }
        for (String key : new String[]{"self_result", "self_level", "content", "experience", "achievement"}) {
            if (r.has(key)) {
                review.put(key, r.p(key));
            }
        }
        if (r.has("ishire")) {
            review.put("ishire", num(r.p("ishire"), 0));
        }
        review.put("add_time", State.now());
        dynamic(r, "提交了实习总结");
        return ok("实习总结提交成功");
    }

    private Reply courseDetail(Req r) throws Exception {
        JSONObject course = s.find("courses", "courseid", r.p("courseid"));
        if (course == null) {
            return none();
        }
        JSONObject row = copy(course);
        row.remove("teachers");
        row.put("classname", s.name("classes", "classid", course.optString("classid"), "classname"))
                .put("user_count", s.where("users", "courseid", course.getString("courseid")).size())
                .put("status", courseStatus(course));
        return one(row, "成功");
    }

    private Reply courseTeachers(Req r) throws Exception {
        JSONObject course = s.find("courses", "courseid", r.p("courseid"));
        List<JSONObject> rows = new ArrayList<>();
        JSONArray ids = course == null ? new JSONArray() : course.optJSONArray("teachers");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject t = s.find("users", "userid", ids.getString(i));
            if (t != null) {
                rows.add(o("userid", t.getString("userid"), "username", t.optString("name"), "account", t.optString("account"),
                        "mobile", t.optString("mobile"), "user_type", "1".equals(t.optString("user_type")) ? "0" : "1"));
            }
        }
        return list(rows, r);
    }

    // ---------------------------------------------------------------- weekly reports

    private Reply addWeekReport(Req r) throws Exception {
        JSONObject course = s.find("courses", "courseid", r.p("courseid"));
        if (course == null) {
            return fail("300", "课程不存在");
        }
        if (r.p("content").isEmpty() || r.p("task").isEmpty() || r.p("experience").isEmpty()) {
            return fail("300", "请填写周报内容、任务和体会");
        }
        int weekno = num(r.p("weekno"), -1);
        if (weekno < 1 || weekno > Math.min(currentWeek(course), lastWeek(course))) {
            return fail("300", "周次无效");
        }
        JSONObject report = null;
        for (JSONObject w : ownRows("weekreports", r, r.p("courseid"))) {
            if (w.optInt("weekno") == weekno) {
                report = w;
            }
        }
        if (report != null && !s.where("evaluations", "reportid", report.getString("reportid")).isEmpty()) {
            return fail("308", "该周周报已评，不能修改");
        }
        if (report == null) {
            report = o("reportid", s.newId(), "userid", uid(r), "courseid", r.p("courseid"), "weekno", weekno);
            s.rows("weekreports").add(report);
        }
        report.put("level", r.p("level").isEmpty() ? "0" : r.p("level")).put("content", r.p("content"))
                .put("task", r.p("task")).put("experience", r.p("experience")).put("add_time", State.now());
        Multipart.Part record = r.files.get("logo_record");
        if (record != null) {
            report.put("logo_record", s.fileUrl(s.storeFile(record)));
        }
        dynamic(r, "提交了第" + weekno + "周实习周报");
        return ok("周报提交成功");
    }

    private Reply weekReportList(Req r) throws Exception {
        JSONObject owner = r.p("account").isEmpty() ? r.user : s.find("users", "account", r.p("account"));
        if (owner == null) {
            return none();
        }
        boolean self = owner == r.user;
        boolean teacher = !"0".equals(r.user.optString("user_type"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject w : s.where("weekreports", "userid", owner.getString("userid"))) {
            String level = w.optString("level", "0");
            boolean visible = self || "0".equals(level) || ("1".equals(level) && teacher);
            String keys = r.p("keys");
            if (visible && (w.optString("content").contains(keys) || w.optString("task").contains(keys)
                    || w.optString("experience").contains(keys))) {
                rows.add(reportRow(w, owner));
            }
        }
        rows.sort(Comparator.comparing((JSONObject w) -> w.optString("courseid"))
                .thenComparing(w -> -w.optInt("weekno")));
        return list(rows, r);
    }

    private Reply weekReportLoseInfo(Req r) throws Exception {
        JSONObject course = s.find("courses", "courseid", r.p("courseid"));
        List<JSONObject> rows = new ArrayList<>();
        if (course != null) {
            for (int week : missingWeeks(r.user, course)) {
                rows.add(o("weekno", week, "work_time", workTime(course, week)));
            }
        }
        return list(rows, r);
    }

    private Reply weekReportScope(Req r) throws Exception {
        double[] sum = new double[2];
        int[] count = new int[2];
        for (JSONObject w : ownRows("weekreports", r, r.p("courseid"))) {
            for (JSONObject e : s.where("evaluations", "reportid", w.getString("reportid"))) {
                int type = "0".equals(e.optString("typeID")) ? 0 : 1;
                sum[type] += Double.parseDouble(e.optString("score", "0"));
                count[type]++;
            }
        }
        if (count[0] + count[1] == 0) {
            return none();
        }
        JSONObject row = new JSONObject();
        if (count[0] > 0) {
            row.put("score_in", String.valueOf(Math.round(sum[0] / count[0])));
        }
        if (count[1] > 0) {
            row.put("score_out", String.valueOf(Math.round(sum[1] / count[1])));
        }
        return list(List.of(row), r);
    }

    private Reply weekReportScopeDetail(Req r) throws Exception {
        JSONObject e = s.find("evaluations", "evaluateid", r.p("evaluateid"));
        List<JSONObject> rows = new ArrayList<>();
        JSONArray details = e == null ? null : e.optJSONArray("details");
        for (int i = 0; details != null && i < details.length(); i++) {
            rows.add(details.getJSONObject(i));
        }
        return list(rows, r);
    }

    // ---------------------------------------------------------------- companies and jobs

    private Reply spList(Req r) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject sp : s.rows("sps")) {
            if (sp.optString("spname").contains(r.p("key"))) {
                rows.add(spRow(sp));
            }
        }
        return list(rows, r);
    }

    private Reply spDetail(Req r) throws Exception {
        JSONObject sp = s.find("sps", "spid", r.p("spid"));
        return sp == null ? none() : one(spRow(sp), "成功");
    }

    private Reply spWorkTime(Req r) throws Exception {
        JSONObject sp = s.find("sps", "spid", r.p("spid"));
        if (sp == null) {
            return none();
        }
        return one(o("spid", sp.getString("spid"), "on_stime", sp.optString("on_stime"), "on_etime", sp.optString("on_etime"),
                "off_stime", sp.optString("off_stime"), "off_etime", sp.optString("off_etime")), "成功");
    }

    private Reply addSp(Req r) throws Exception {
        if (r.p("spname").isEmpty()) {
            return fail("300", "请填写企业名称");
        }
        if (s.find("sps", "spname", r.p("spname")) != null) {
            return fail("313", "该企业已存在");
        }
        JSONObject sp = o("spid", s.newId());
        for (String key : new String[]{"spname", "sptype", "spsize", "industry", "address", "contact", "phone", "content"}) {
            sp.put(key, r.p(key));
        }
        s.rows("sps").add(sp);
        return one(spRow(sp), "企业添加成功");
    }

    private Reply spJobList(Req r) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject job : s.where("jobs", "spid", r.p("spid"))) {
            if (job.optString("jobname").contains(r.p("key"))) {
                rows.add(jobRow(job));
            }
        }
        return list(rows, r);
    }

    private Reply jobLast(Req r) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject job : newestFirst(s.rows("jobs"), "pubdate")) {
            String school = job.optString("schoolid");
            if (rows.size() < PAGE_SIZE && (school.isEmpty() || school.equals(r.p("schoolid")))) {
                rows.add(jobRow(job));
            }
        }
        return list(rows, r);
    }

    private Reply jobList(Req r) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        String keys = r.p("keys");
        for (JSONObject job : newestFirst(s.rows("jobs"), "pubdate")) {
            JSONObject row = jobRow(job);
            boolean match = row.optString("jobname").contains(keys) || row.optString("spname").contains(keys)
                    || row.optString("content").contains(keys);
            if (match && (r.p("spid").isEmpty() || r.p("spid").equals(job.optString("spid")))) {
                rows.add(row);
            }
        }
        return list(rows, r);
    }

    private Reply jobDetail(Req r) throws Exception {
        JSONObject job = s.find("jobs", "jobid", r.p("jobid"));
        return job == null ? none() : one(jobRow(job), "成功");
    }

    private Reply addJob(Req r) throws Exception {
        JSONObject sp = s.find("sps", "spid", r.p("spid"));
        if (sp == null) {
            return fail("300", "企业不存在");
        }
        if (r.p("jobname").isEmpty()) {
            return fail("300", "请填写岗位名称");
        }
        JSONObject job = o("jobid", s.newId(), "spid", sp.getString("spid"), "schoolid", r.user.optString("schoolid"),
                "jobname", r.p("jobname"), "salary", r.p("salary"), "number", r.p("number"), "content", r.p("content"),
                "address", r.p("address").isEmpty() ? sp.optString("address") : r.p("address"),
                "contact", sp.optString("contact"), "phone", sp.optString("phone"), "pubdate", State.today());
        s.rows("jobs").add(job);
        return one(jobRow(job), "岗位添加成功");
    }

    private Reply ptJobDetail(Req r) throws Exception {
        JSONObject apply = null;
        for (JSONObject a : ownRows("applies", r, r.p("courseid"))) {
            if (r.p("jobid").isEmpty() || r.p("jobid").equals(a.optString("jobid"))) {
                apply = a;
            }
        }
        if (apply == null) {
            return none();
        }
        return one(copy(apply).put("spname", s.name("sps", "spid", apply.optString("spid"), "spname"))
                .put("jobname", s.name("jobs", "jobid", apply.optString("jobid"), "jobname")), "成功");
    }

    private Reply applyJob(Req r) throws Exception {
        JSONObject job = s.find("jobs", "jobid", r.p("jobid"));
        if (job == null || !job.optString("spid").equals(r.p("spid"))) {
            return fail("300", "岗位不存在");
        }
        if (r.p("reason").isEmpty()) {
            return fail("300", "请填写申请理由");
        }
        s.rows("applies").add(o("applyid", s.newId(), "userid", uid(r), "courseid", r.user.optString("courseid"),
                "spid", r.p("spid"), "jobid", r.p("jobid"),
                "change_time", r.p("change_time").isEmpty() ? State.today() : r.p("change_time"),
                "reason", r.p("reason"), "apply_time", State.now(), "status", "1"));
        r.user.put("spid", r.p("spid")).put("jobid", r.p("jobid"));
        dynamic(r, "实习岗位变更为：" + s.name("sps", "spid", r.p("spid"), "spname") + " " + job.optString("jobname"));
        return one(userInfo(r.user), "岗位申请成功");
    }

    // ---------------------------------------------------------------- signs, locations, dynamics, home counts

    private Reply sign(Req r) throws Exception {
        String type = r.p("sign_type");
        if (!"0".equals(type) && !"1".equals(type)) {
            return fail("300", "签到类型不正确");
        }
        Multipart.Part photo = r.file("img_sign");
        JSONObject sign = o("signid", s.newId(), "userid", uid(r), "sign_type", type, "sign_time", State.now(),
                "address", r.p("address"), "longitude", r.p("longitude"), "latitude", r.p("latitude"),
                "fileid", photo == null ? "" : s.storeFile(photo));
        s.rows("signs").add(sign);
        String what = "0".equals(type) ? "签到" : "签退";
        dynamic(r, what + "：" + r.p("address"));
        return one(signRow(sign), what + "成功");
    }

    private Reply signList(Req r) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject sign : newestFirst(s.where("signs", "userid", uid(r)), "sign_time")) {
            rows.add(signRow(sign));
        }
        return list(rows, r);
    }

    private Reply todaySigns(Req r) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject sign : s.where("signs", "userid", uid(r))) {
            if (sign.optString("sign_time").startsWith(State.today())) {
                rows.add(signRow(sign));
            }
        }
        rows.sort(Comparator.comparing(x -> x.optString("sign_time")));
        return list(rows, r);
    }

    private Reply signPhotos(Req r) throws Exception {
        JSONObject owner = s.find("users", "account", r.p("account"));
        List<JSONObject> rows = new ArrayList<>();
        if (owner != null) {
            for (JSONObject sign : newestFirst(s.where("signs", "userid", owner.getString("userid")), "sign_time")) {
                String url = s.fileUrl(sign.optString("fileid"));
                if (!url.isEmpty()) {
                    rows.add(o("signid", sign.getString("signid"), "sign_time", sign.optString("sign_time"),
                            "img_sign", url, "logo_url", url));
                }
            }
        }
        return list(rows, r);
    }

    private Reply addLocation(Req r) throws Exception {
        if (r.p("longitude").isEmpty() || r.p("latitude").isEmpty()) {
            return fail("300", "缺少位置信息");
        }
        s.rows("locations").add(o("userid", uid(r), "longitude", r.p("longitude"), "latitude", r.p("latitude"),
                "loc_time", r.p("loc_time").isEmpty() ? State.now() : r.p("loc_time")));
        return ok("位置已上传");
    }

    private Reply dynamicList(Req r) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject d : newestFirst(s.where("dynamics", "userid", uid(r)), "pubdate")) {
            rows.add(copy(d).put("username", r.user.optString("name")));
        }
        return list(rows, r);
    }

    private Reply studentInfo(Req r) throws Exception {
        JSONObject course = s.find("courses", "courseid", r.p("courseid"));
        if (course == null) {
            return none();
        }
        int backs = 0;
        for (JSONObject q : s.rows("questions")) {
            backs += s.where("replies", "questionid", q.getString("questionid")).isEmpty() ? 0 : 1;
        }
        return one(o("work_reports", ownRows("weekreports", r, r.p("courseid")).size(),
                "un_work_reports", missingWeeks(r.user, course).size(),
                "questions", s.rows("questions").size(), "backs", backs, "jobs", s.rows("jobs").size(),
                "pt_review", ownRow("reviews", r) == null ? 0 : 1,
                "pt_plan", ownRow("plans", r) == null ? 0 : 1,
                "pt_file", filesOf(r, r.p("courseid"), -1).isEmpty() ? "0" : "1"), "成功");
    }

    // ---------------------------------------------------------------- news, surveys, contacts, questions

    private Reply newsLast(Req r) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject n : newestFirst(s.where("news", "schoolid", r.p("schoolid")), "pubdate")) {
            if (rows.size() < PAGE_SIZE && n.optString("typeid").equals(r.p("typeid"))) {
                JSONObject row = o("newsid", n.getString("newsid"), "typeid", n.optString("typeid"),
                        "subject", n.optString("subject"), "pubdate", n.optString("pubdate"));
                for (int i = 1; i <= 3; i++) {
                    boolean page = i == 1 || n.has("menu_title" + i);
                    row.put("menu_title" + i, n.optString("menu_title" + i));
                    row.put("url" + i, page ? s.base + "/rmip_a013/news/" + n.getString("newsid") + "/" + i : "");
                }
                rows.add(row);
            }
        }
        return list(rows, r);
    }

    private Reply activeDetail(Req r) throws Exception {
        String now = State.now();
        for (JSONObject a : s.where("actives", "schoolid", r.p("schoolid"))) {
            if (a.optString("s_time").compareTo(now) <= 0 && a.optString("e_time").compareTo(now) >= 0) {
                JSONObject answers = answersOf(a.getString("activeid"), uid(r));
                return one(copy(a).put("answer_time", answers == null ? "" : answers.optString("answer_time")), "成功");
            }
        }
        return none();
    }

    private Reply activeQuestions(Req r) throws Exception {
        JSONObject answers = answersOf(r.p("activeid"), uid(r));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject q : s.where("active_questions", "activeid", r.p("activeid"))) {
            rows.add(copy(q).put("answer", answerOf(answers == null ? null : answers.optJSONArray("answers"),
                    q.getString("questionid"))));
        }
        return list(rows, r);
    }

    private Reply addActiveAnswers(Req r) throws Exception {
        String activeid = r.p("activeid");
        if (s.find("actives", "activeid", activeid) == null) {
            return fail("300", "问卷不存在");
        }
        if (answersOf(activeid, uid(r)) != null) {
            return fail("311", "您已参与过本次问卷");
        }
        Object given = r.body.opt("answers");
        JSONArray answers = given instanceof JSONArray ? (JSONArray) given
                : new JSONArray(given == null || given == JSONObject.NULL ? "[]" : given.toString());
        for (JSONObject q : s.where("active_questions", "activeid", activeid)) {
            if (answerOf(answers, q.getString("questionid")).isEmpty()) {
                return fail("300", "问卷还没填写完：" + q.optString("title"));
            }
        }
        s.rows("active_answers").add(o("activeid", activeid, "userid", uid(r), "answer_time", State.now(), "answers", answers));
        return ok("提交成功，感谢您的参与");
    }

    private Reply contacts(Req r) throws Exception {
        List<JSONObject> people = new ArrayList<>();
        for (JSONObject u : s.rows("users")) {
            String type = u.optString("user_type");
            boolean classmate = "0".equals(type) && !r.p("classid").isEmpty() && r.p("classid").equals(u.optString("classid"));
            boolean tutor = "2".equals(type) && !r.p("spid").isEmpty() && r.p("spid").equals(u.optString("spid"));
            if (u != r.user && (classmate || tutor)) {
                people.add(u);
            }
        }
        JSONObject course = s.find("courses", "courseid", r.p("courseid"));
        JSONArray teachers = course == null ? null : course.optJSONArray("teachers");
        for (int i = 0; teachers != null && i < teachers.length(); i++) {
            JSONObject t = s.find("users", "userid", teachers.getString(i));
            if (t != null && !people.contains(t) && "1".equals(t.optString("user_type"))) {
                people.add(t);
            }
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject u : people) {
            String type = u.optString("user_type");
            String spname = "1".equals(type) ? s.name("schools", "schoolid", u.optString("schoolid"), "school_name")
                    : s.name("sps", "spid", u.optString("spid"), "spname");
            rows.add(o("userid", u.getString("userid"), "account", u.optString("account"), "user_type", Integer.parseInt(type),
                    "name", u.optString("name"), "py", u.optString("py"), "img_logo", u.optString("img_logo"),
                    "partname", u.optString("partname"), "spname", spname, "mobile", u.optString("mobile"),
                    "email", u.optString("email"), "qq", u.optString("qq"), "sign", u.optString("sign")));
        }
        return list(rows, r);
    }

    private Reply questionList(Req r) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject q : newestFirst(s.rows("questions"), "pubdate")) {
            if (q.optString("title").contains(r.p("keys")) || q.optString("content").contains(r.p("keys"))) {
                rows.add(questionRow(q));
            }
        }
        return list(rows, r);
    }

    private Reply questionDetail(Req r) throws Exception {
        JSONObject q = s.find("questions", "questionid", r.p("questionid"));
        if (q == null) {
            return none();
        }
        JSONArray replies = new JSONArray();
        for (JSONObject reply : s.where("replies", "questionid", q.getString("questionid"))) {
            replies.put(replyRow(reply));
        }
        return one(questionRow(q).put("replies", replies), "成功");
    }

    private Reply addQuestionReply(Req r) throws Exception {
        if (s.find("questions", "questionid", r.p("questionid")) == null) {
            return fail("300", "问题不存在");
        }
        if (r.p("content").isEmpty()) {
            return fail("300", "请填写回复内容");
        }
        JSONObject reply = o("replyid", s.newId(), "questionid", r.p("questionid"), "userid", uid(r),
                "content", r.p("content"), "pubdate", State.now());
        s.rows("replies").add(reply);
        return one(replyRow(reply), "回复成功");
    }

    // ---------------------------------------------------------------- rows

    private JSONObject userInfo(JSONObject u) throws Exception {
        JSONObject info = new JSONObject();
        for (String key : USER_KEYS) {
            info.put(key, u.optString(key));
        }
        JSONObject course = s.find("courses", "courseid", u.optString("courseid"));
        return info.put("school_name", s.name("schools", "schoolid", u.optString("schoolid"), "school_name"))
                .put("classname", s.name("classes", "classid", u.optString("classid"), "classname"))
                .put("course_name", course == null ? "" : course.optString("course_name"))
                .put("s_date", course == null ? "" : course.optString("s_date"))
                .put("e_date", course == null ? "" : course.optString("e_date"))
                .put("spname", s.name("sps", "spid", u.optString("spid"), "spname"))
                .put("jobname", s.name("jobs", "jobid", u.optString("jobid"), "jobname"));
    }

    private JSONObject fileRow(JSONObject f) throws Exception {
        JSONObject stored = s.find("stored_files", "fileid", f.optString("fileid"));
        return o("seqid", f.getString("seqid"), "courseid", f.optString("courseid"), "filetype", f.optInt("filetype"),
                "file_url", s.fileUrl(f.optString("fileid")), "file_name", stored == null ? "" : stored.optString("file_name"),
                "file_size", stored == null ? 0 : s.fileData.get(f.getString("fileid")).length,
                "upload_time", f.optString("upload_time"));
    }

    private JSONObject reportRow(JSONObject w, JSONObject owner) throws Exception {
        JSONObject course = s.find("courses", "courseid", w.optString("courseid"));
        JSONArray scores = new JSONArray();
        int isread = 0;
        int isaudit2 = 0;
        for (JSONObject e : s.where("evaluations", "reportid", w.getString("reportid"))) {
            scores.put(o("typeID", e.optString("typeID"), "evaluateid", e.getString("evaluateid"), "comment", e.optString("comment"),
                    "score_result", e.optString("score_result"), "score", e.optString("score"),
                    "username", s.name("users", "userid", e.optString("userid"), "name")));
            if ("0".equals(e.optString("typeID"))) {
                isread = 1;
            } else {
                isaudit2 = 1;
            }
        }
        return copy(w).put("course_name", course == null ? "" : course.optString("course_name"))
                .put("work_time", course == null ? "" : workTime(course, w.optInt("weekno")))
                .put("account", owner.optString("account")).put("username", owner.optString("name"))
                .put("isread", isread).put("isaudit2", isaudit2).put("score_list", scores);
    }

    private JSONObject spRow(JSONObject sp) throws Exception {
        JSONObject row = copy(sp);
        for (String key : new String[]{"on_stime", "on_etime", "off_stime", "off_etime"}) {
            row.remove(key);
        }
        return row.put("job_count", s.where("jobs", "spid", sp.getString("spid")).size());
    }

    private JSONObject jobRow(JSONObject job) throws Exception {
        JSONObject sp = s.find("sps", "spid", job.optString("spid"));
        JSONObject row = copy(job);
        row.remove("schoolid");
        return row.put("spname", sp == null ? "" : sp.optString("spname")).put("industry", sp == null ? "" : sp.optString("industry"));
    }

    private JSONObject signRow(JSONObject sign) throws Exception {
        return o("signid", sign.getString("signid"), "sign_type", sign.optString("sign_type"), "sign_time", sign.optString("sign_time"),
                "sign_date", sign.optString("sign_time").substring(0, 10), "address", sign.optString("address"),
                "longitude", sign.optString("longitude"), "latitude", sign.optString("latitude"),
                "img_sign", s.fileUrl(sign.optString("fileid")));
    }

    private JSONObject questionRow(JSONObject q) throws Exception {
        return o("questionid", q.getString("questionid"), "title", q.optString("title"), "content", q.optString("content"),
                "userid", q.optString("userid"), "username", s.name("users", "userid", q.optString("userid"), "name"),
                "pubdate", q.optString("pubdate"), "reply_count", s.where("replies", "questionid", q.getString("questionid")).size());
    }

    private JSONObject replyRow(JSONObject reply) throws Exception {
        return o("replyid", reply.getString("replyid"), "content", reply.optString("content"), "userid", reply.optString("userid"),
                "username", s.name("users", "userid", reply.optString("userid"), "name"), "pubdate", reply.optString("pubdate"));
    }

    // ---------------------------------------------------------------- helpers

    private String uid(Req r) {
        return r.user.optString("userid");
    }

    private JSONObject userByNumber(String number) {
        if (number.isEmpty()) {
            return null;
        }
        JSONObject u = s.find("users", "account", number);
        return u != null ? u : s.find("users", "mobile", number);
    }

    private boolean useValidCode(String number, String code) {
        boolean right = !code.isEmpty() && code.equals(s.validCodes.get(number));
        if (right) {
            s.validCodes.remove(number);
        }
        return right;
    }

    /** The user's rows of a table for the course in the request (or the given course). */
    private List<JSONObject> ownRows(String table, Req r, String courseid) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : s.where(table, "userid", uid(r))) {
            if (row.optString("courseid").equals(courseid)) {
                rows.add(row);
            }
        }
        return rows;
    }

    private JSONObject ownRow(String table, Req r) {
        List<JSONObject> rows = ownRows(table, r, r.p("courseid"));
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }

    private List<JSONObject> filesOf(Req r, String courseid, int type) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject f : ownRows("files", r, courseid)) {
            if (type < 0 || f.optInt("filetype") == type) {
                rows.add(f);
            }
        }
        return rows;
    }

    private String fileUrls(Req r, String courseid, int type) {
        List<String> urls = new ArrayList<>();
        for (JSONObject f : filesOf(r, courseid, type)) {
            urls.add(s.fileUrl(f.optString("fileid")));
        }
        return String.join(",", urls);
    }

    private JSONObject answersOf(String activeid, String userid) {
        for (JSONObject a : s.where("active_answers", "activeid", activeid)) {
            if (a.optString("userid").equals(userid)) {
                return a;
            }
        }
        return null;
    }

    private static String answerOf(JSONArray answers, String questionid) {
        for (int i = 0; answers != null && i < answers.length(); i++) {
            JSONObject a = answers.optJSONObject(i);
            if (a != null && questionid.equals(a.optString("questionid"))) {
                return a.optString("answer").trim();
            }
        }
        return "";
    }

    private void dynamic(Req r, String content) throws Exception {
        s.rows("dynamics").add(o("dynamicid", s.newId(), "userid", uid(r), "content", content, "pubdate", State.now()));
    }

    /** "0" not started, "1" in practice, "2" finished, from the course dates and today. */
    private static String courseStatus(JSONObject course) {
        String today = State.today();
        if (today.compareTo(course.optString("s_date")) < 0) {
            return "0";
        }
        return today.compareTo(course.optString("e_date")) > 0 ? "2" : "1";
    }

    /** Week 1 starts on the Monday of the course's start week, as UserSession.findScheduleSlotFrom counts. */
    private static LocalDate firstMonday(JSONObject course) {
        return LocalDate.parse(course.optString("s_date"), State.DAY).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
    }

    private static int weekOf(JSONObject course, LocalDate date) {
        return (int) Math.floorDiv(ChronoUnit.DAYS.between(firstMonday(course), date), 7) + 1;
    }

    private static int currentWeek(JSONObject course) {
        return weekOf(course, LocalDate.now());
    }

    private static int lastWeek(JSONObject course) {
        return weekOf(course, LocalDate.parse(course.optString("e_date"), State.DAY));
    }

    private static String workTime(JSONObject course, int week) {
        LocalDate start = firstMonday(course).plusWeeks(week - 1L);
        return start.format(State.DAY) + "至" + start.plusDays(6).format(State.DAY);
    }

    /** Past weeks of the course (before the current one) with no report of the user. */
    private List<Integer> missingWeeks(JSONObject user, JSONObject course) {
        List<Integer> weeks = new ArrayList<>();
        int last = Math.min(currentWeek(course) - 1, lastWeek(course));
        for (int week = 1; week <= last; week++) {
            boolean found = false;
            for (JSONObject w : s.where("weekreports", "userid", user.optString("userid"))) {
                found |= w.optString("courseid").equals(course.optString("courseid")) && w.optInt("weekno") == week;
            }
            if (!found) {
                weeks.add(week);
            }
        }
        return weeks;
    }

    /** Sorted by a time field, newest first; rows of the same time keep the later-added first. */
    private static List<JSONObject> newestFirst(List<JSONObject> rows, String timeKey) {
        List<JSONObject> sorted = new ArrayList<>(rows);
        Collections.reverse(sorted);
        sorted.sort(Comparator.comparing((JSONObject x) -> x.optString(timeKey)).reversed());
        return sorted;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseOr0(x[i]) : 0;
            int q = i < y.length ? parseOr0(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int num(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static int parseOr0(String text) {
        String digits = text.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static JSONObject o(Object... kv) throws Exception {
        JSONObject obj = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            obj.put((String) kv[i], kv[i + 1]);
        }
        return obj;
    }

    private static JSONObject copy(JSONObject row) throws Exception {
        JSONObject out = new JSONObject(row.toString());
        out.remove("userid");
        out.remove("fileid");
        return out;
    }

    // ---------------------------------------------------------------- replies

    private static Reply ok(String message) {
        return new Reply("200", message, 0, new JSONObject());
    }

    private static Reply one(JSONObject record, String message) {
        return new Reply("200", message, 2, record);
    }

    private static Reply none() {
        return new Reply("309", "暂无数据", 0, new JSONObject());
    }

    static Reply fail(String code, String message) {
        return new Reply(code, message, 0, new JSONObject());
    }

    /** status 1: body.list, with body.pageinfo when the request has pageno (page size 10); "309" when empty. */
    private static Reply list(List<JSONObject> rows, Req r) throws Exception {
        if (rows.isEmpty()) {
            return none();
        }
        JSONObject body = new JSONObject();
        List<JSONObject> page = rows;
        if (!r.p("pageno").isEmpty()) {
            int pageno = Math.max(1, num(r.p("pageno"), 1));
            int pagecount = (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE;
            int from = Math.min((pageno - 1) * PAGE_SIZE, rows.size());
            page = rows.subList(from, Math.min(from + PAGE_SIZE, rows.size()));
            body.put("pageinfo", o("pageno", pageno, "pagecount", pagecount, "total", rows.size()));
        }
        return new Reply("200", "成功", 1, body.put("list", new JSONArray(page)));
    }
}
