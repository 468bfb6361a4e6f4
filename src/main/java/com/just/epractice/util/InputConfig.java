/*
 * Collects options for a generic input screen in a fluent, serializable Builder and opens
 * CommonInputActivity with them. Each setter returns the builder for chaining. startForResult puts
 * the builder itself into a Bundle under KEY_PARAMS and asks the BaseActivity given to the
 * constructor to launch with the request code. The copy that arrives carries every option field
 * but not navigator.
 */
package com.just.epractice.util;

import android.os.Bundle;

import com.just.core.basic.activity.BaseActivity;
import com.just.epractice.act.CommonInputActivity;

import java.io.Serializable;

public class InputConfig {

    /**
     * Not instantiable; the class only groups Builder and ValidateType.
     */
    private InputConfig() {
    }

    /**
     * Serializable so the whole builder can travel in the launch Bundle; every instance field
     * except navigator is written with it.
     */
    public static class Builder implements Serializable {
        public static final String KEY_CONTENT = "@content";
        public static final String KEY_PARAMS = "@params";
        protected String title;
        protected String hint = "";
        protected String value = "";
        protected int inputType;
        /**
         * minLength starts at -1. inputType, maxLength, maxCount and minDays start at 0, and
         * title, validateType, pattern and sampleText start as null.
         */
        protected int minLength = -1;
        protected int maxLength;
        /**
         * The default message contains one %s placeholder.
         */
        protected String errorFormat = "年龄必须大于%s岁";
        protected ValidateType validateType;
        protected String pattern;
        protected String sampleText;
        protected int maxCount;
        protected int lines = 1;
        protected String subtitle = "";
        protected int minDays;
        /**
         * Transient, so this final field is null in any copy read back from a Bundle.
         */
        protected final transient BaseActivity navigator;

        public Builder(BaseActivity navigator) {
            this.navigator = navigator;
        }

        public String getTitle() {
            return title;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public String getHint() {
            return hint;
        }

        public Builder setHint(String hint) {
            // A null hint is ignored and the previous hint (initially "") is kept, so getHint
            // never returns null. setValue and setSubtitle store null as given.
            if (hint != null) {
                this.hint = hint;
            }
            return this;
        }

        public String getValue() {
            return value;
        }

        public Builder setValue(String value) {
            this.value = value;
            return this;
        }

        public int getInputType() {
            return inputType;
        }

        public Builder setInputType(int inputType) {
            this.inputType = inputType;
            return this;
        }

        public int getMinLength() {
            return minLength;
        }

        public Builder setMinLength(int minLength) {
            this.minLength = minLength;
            return this;
        }

        public int getMaxLength() {
            return maxLength;
        }

        public Builder setMaxLength(int maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        public String getErrorFormat() {
            return errorFormat;
        }

        public Builder setErrorFormat(String errorFormat) {
            this.errorFormat = errorFormat;
            return this;
        }

        public ValidateType getValidateType() {
            return validateType;
        }

        public Builder setValidateType(ValidateType validateType) {
            this.validateType = validateType;
            return this;
        }

        public String getPattern() {
            return pattern;
        }

        public Builder setPattern(String pattern) {
            this.pattern = pattern;
            return this;
        }

        public String getSampleText() {
            return sampleText;
        }

        public Builder setSampleText(String sampleText) {
            this.sampleText = sampleText;
            return this;
        }

        public int getMaxCount() {
            return maxCount;
        }

        public Builder setMaxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public int getLines() {
            return lines;
        }

        public Builder setLines(int lines) {
            // Values below 1 become 1, so setLines(0) or setLines(-3) stores 1.
            this.lines = lines > 0 ? lines : 1;
            return this;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public Builder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public int getMinDays() {
            return minDays;
        }

        public Builder setMinDays(int minDays) {
            this.minDays = minDays;
            return this;
        }

        public void startForResult(int requestCode) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(KEY_PARAMS, this);
            // Works only on a builder whose navigator was supplied, not on a deserialized copy.
            navigator.launchForResult(CommonInputActivity.class, requestCode, bundle);
        }

    }

    /**
     * 校验类型枚举类
     */
    public enum ValidateType {
        /**
         * 身份证号
         */
        CARD_ID,

        /**
         * 邮箱
         */
        EMAIL,

        /**
         * 电话号码
         */
        MOBILE_PHONE,

        /**
         * 正则表达式校验
         */
        REGEX;

    }
}
