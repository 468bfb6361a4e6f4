/*
 * Runs one load round off the UI thread: sends the teacher request tagged with requestTag and the
 * lose-info request, waits on loadLatch until both handlers count it down, then in finally closes
 * the dialog, clears both fields and posts WeeklyReportOpenDetailTask to the UI thread via
 * unSubmitTips.
 */
package com.just.epractice.act;

/**
 * 加载任务
 */
class WeeklyReportLoadThread extends Thread {
    final WeeklyReportListActivity activity;

    WeeklyReportLoadThread(WeeklyReportListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        super.run();
        //加载老师数据
        activity.requestCourseTeachers(false, activity.requestTag);
        //加载未及时提交的周报信息
        activity.requestLoseInfo(false);
        try {
            // Interruption only prints the stack trace; the finally block still runs.
            activity.loadLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            //关闭加载对话框
            activity.loadingDialog.close();
            activity.loadingDialog = null;
            activity.loadLatch = null;
            //打开添加界面
            activity.unSubmitTips.post(new WeeklyReportOpenDetailTask(this));
        }
    }
}
