package com.just.epractice.app;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务端接口
 */
public class ApiActions {

    /**
     * 需要登录后才能调用的接口(接口名 → 说明)
     */
    public static final Map<String, String> loginRequired = new HashMap<>();

    static {
        loginRequired.put("app_active_add", "提交问卷");
        loginRequired.put("app_active_detail", "当前问卷");
        loginRequired.put("app_active_list", "问卷题目");
        loginRequired.put("app_contactor_list", "通讯录");
        loginRequired.put("app_course_list", "课程计划");
        loginRequired.put("app_course_teachers", "指导老师");
        loginRequired.put("app_job_add", "添加岗位");
        loginRequired.put("app_job_detail", "岗位详情");
        loginRequired.put("app_job_last", "最新岗位");
        loginRequired.put("app_job_list", "岗位列表");
        loginRequired.put("app_news_last", "最新资讯");
        loginRequired.put("app_pt_currdaysign", "当天签到");
        loginRequired.put("app_pt_dynamic_list", "实习动态");
        loginRequired.put("app_pt_job_apply", "岗位申请");
        loginRequired.put("app_pt_job_detail", "实习岗位");
        loginRequired.put("app_pt_location_add", "位置轨迹");
        loginRequired.put("app_pt_plan_add", "提交实习计划");
        loginRequired.put("app_pt_plan_list", "实习计划");
        loginRequired.put("app_pt_sign", "签到签退");
        loginRequired.put("app_pt_signfans", "签到照片");
        loginRequired.put("app_pt_signlist", "签到记录");
        loginRequired.put("app_question_detail", "问题详情");
        loginRequired.put("app_question_list", "在线问题");
        loginRequired.put("app_question_reply_add", "回复问题");
        loginRequired.put("app_review_add", "提交实习总结");
        loginRequired.put("app_review_detail", "实习总结");
        loginRequired.put("app_sp_add", "添加企业");
        loginRequired.put("app_sp_detail", "企业详情");
        loginRequired.put("app_sp_joblist", "企业岗位");
        loginRequired.put("app_sp_list", "企业列表");
        loginRequired.put("app_sp_worktime", "作息时间");
        loginRequired.put("app_st_info", "统计信息");
        loginRequired.put("app_student_dirs", "电子文件目录");
        loginRequired.put("app_student_file_del", "删除电子文件");
        loginRequired.put("app_student_files", "电子文件");
        loginRequired.put("app_student_upload", "上传电子文件");
        loginRequired.put("app_suggest_add", "意见反馈");
        loginRequired.put("app_user_classlist", "班级列表");
        loginRequired.put("app_user_schoollist", "学校列表");
        loginRequired.put("app_user_update", "修改个人资料");
        loginRequired.put("app_user_updatepwd", "修改密码");
        loginRequired.put("app_user_uploadlogo", "上传头像");
        loginRequired.put("app_weekreport_add", "提交周报");
        loginRequired.put("app_weekreport_list", "周报列表");
        loginRequired.put("app_weekreport_loseinfo", "未交周报");
        loginRequired.put("app_weekreport_scope", "周报成绩");
        loginRequired.put("app_weekreport_scopedetail", "成绩详情");
    }
}
