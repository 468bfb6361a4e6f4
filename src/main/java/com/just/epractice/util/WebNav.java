package com.just.epractice.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.just.epractice.R;
import com.just.epractice.act.WebViewerActivity;

import java.io.Serializable;

public class WebNav {

    private WebNav() {}

    /**
     * Parameters for WebViewerActivity. The whole object is sent as the Serializable "params"
     * extra.
     */
    public static class WebParams implements Serializable {
        /**
         * The page's caption (news subject, menu title); the address to load is target.
         */
        protected String caption;
        protected String title;
        /**
         * The address WebViewerActivity loads, set by start(target).
         */
        protected String target;
        protected int enterAnim = R.anim.translate_right_in;
        protected int exitAnim = R.anim.translate_no;
        protected boolean showProgress = true;
        protected boolean allowBack = true;

        /**
         * Marked transient so the context is not written into the extra along with the other
         * fields.
         */
        protected final transient Context context;

        public WebParams(final Activity activity) {
            context = activity;
        }

        public WebParams(final Context context) {
            this.context = context;
        }

        public String getCaption() {
            return caption;
        }

        public WebParams setCaption(final String caption) {
            this.caption = caption;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public WebParams setTitle(final String title) {
            this.title = title;
            return this;
        }

        public String getTarget() {
            return target;
        }

        public void setTarget(final String target) {
            this.target = target;
        }

        public boolean isShowProgress() {
            return showProgress;
        }

        public WebParams setShowProgress(final boolean showProgress) {
            this.showProgress = showProgress;
            return this;
        }

        public boolean isAllowBack() {
            return allowBack;
        }

        public WebParams setAllowBack(final boolean allowBack) {
            this.allowBack = allowBack;
            return this;
        }

        /**
         * The argument replaces any target set earlier. The enter and exit animations are applied
         * only when the context is an Activity; any other context starts the page in a new task,
         * with no transition override.
         */
        public void start(@NonNull final String target) {
            this.target = target;
            final Intent intent = new Intent(context, WebViewerActivity.class);
            intent.putExtra("params", this);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(enterAnim, exitAnim);
            }
        }
    }
}
