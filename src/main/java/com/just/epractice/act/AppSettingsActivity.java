package com.just.epractice.act;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.just.core.basic.activity.BaseActivity;
import com.just.core.basic.activity.BaseActivity;
import com.just.core.basic.util.ToastUtils;
import com.just.epractice.R;
import com.just.epractice.util.Broadcasts;

import org.xutils.cache.DiskCacheEntity;
import org.xutils.common.util.FileUtil;
import org.xutils.config.DbConfigs;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @description 应用设置
 */
@ContentView(R.layout.act_app_settings)
public class AppSettingsActivity extends BaseActivity {

    private static final String CACHE_IMAGE_DIR = "xUtils_img";
    private static final String CACHE_THUMB_DIR = "xUtils_img_thumb";

    @ViewInject(R.id.tv_size)
    private TextView cacheSizeText;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(R.string.settings);
        updateCacheSize();
    }

    /**
     * The total covers only the two xUtils image cache directories, thumbnails plus full images.
     * "200M" is a fixed label, not a computed limit.
     */
    final void updateCacheSize() {
        long cacheSize = 0;
        cacheSize += FileUtil.getFileOrDirSize(FileUtil.getCacheDir(CACHE_THUMB_DIR));
        cacheSize += FileUtil.getFileOrDirSize(FileUtil.getCacheDir(CACHE_IMAGE_DIR));
        // Bytes are converted to MiB, e.g. 5,242,880 bytes shows as "5.00M/200M".
        double cacheSizeM = (double) cacheSize / 1024 / 1024;
        cacheSizeText.setText(String.format("%.2fM/200M", cacheSizeM));
    }

    @Event(R.id.tvr_clear_cache)
    private void onCleanCacheClick(View view) {
        new AlertDialog.Builder(this)
                .setTitle("系统提示")
                .setMessage("是否清除缓存?")
                .setNegativeButton("取消", new AppSettingsDismissListener(this))
                .setPositiveButton("确定", new AppSettingsDialogClickListener(this))
                .show();
    }

    /**
     * HTTP cache rows are deleted before the image files. Both calls share one try, so a
     * DbException from the delete also skips clearing the image files.
     */
    final void clearCache() {
        try {
            org.xutils.x.getDb(DbConfigs.HTTP.getConfig()).delete(DiskCacheEntity.class);
            org.xutils.x.image().clearCacheFiles();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Event(R.id.tvr_check_knowledge)
    private void onKnowledgeClick(View view) {
        ToastUtils.show(getRootLayout(), "本功能即将开放，敬请期待......", Snackbar.LENGTH_SHORT);
    }

    @Event(R.id.tv_exit)
    private void onAppExitClick(View view) {
        // Login is opened before this screen finishes, and only then is the finish broadcast sent.
        openActivity(LoginActivity.class, true, BaseActivity.TransitionType.NONE);
        finish();
        Broadcasts.sendFinish(this);
    }

}
