package com.just.epractice.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.just.core.basic.activity.BaseActivity;
import com.just.core.basic.util.AppUtils;
import com.just.epractice.R;
import com.just.epractice.util.InputConfig;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @description 通用输入界面
 */
@ContentView(R.layout.act_common_input)
public class CommonInputActivity extends BaseActivity {

    InputConfig.Builder inputParams;

    @ViewInject(R.id.et_content)
    private MaterialEditText contentInput;

    @ViewInject(R.id.tv_tips)
    private TextView tipsText;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        inputParams = (InputConfig.Builder) AppUtils.getSerializable(savedInstanceState, getIntent(), "@params");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(inputParams.getTitle());
        tipsText.setText(inputParams.getSubtitle());
        contentInput.setText(inputParams.getValue());
        contentInput.setHint(inputParams.getHint());
        contentInput.setHideUnderline(false);
        contentInput.setMinLines(inputParams.getLines());
        // A max line count is applied only when positive. Otherwise the field has no line limit.
        if (inputParams.getMaxCount() > 0) contentInput.setMaxLines(inputParams.getMaxCount());
        // getMaxLength sets the character counter and, when positive, a hard length filter. For
        // example, 20 caps the text at 20 characters.
        contentInput.setMaxCharacters(inputParams.getMaxLength());
        if (inputParams.getMaxLength() > 0) {
            contentInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputParams.getMaxLength())});
        }
        if (inputParams.getInputType() > 0) contentInput.setInputType(inputParams.getInputType());
        if (inputParams.getMinLength() > 0) {
            // getMinLength is passed as a color resource id and is applied only when positive.
            contentInput.setPrimaryColor(ContextCompat.getColor(this, inputParams.getMinLength()));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_action_submit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.m_action_submit) submitInput();
        return super.onOptionsItemSelected(item);
    }

    private void submitInput() {
        // Only one validation branch runs, chosen by validate type. Any other type submits without
        // validation.
        if (inputParams.getValidateType() == InputConfig.ValidateType.CARD_ID) {
            CustomRuleValidator validator = new CustomRuleValidator(this, inputParams.getPattern());
            // The second validator runs only when the first call returns true. Its message is
            // getErrorFormat filled with getMinDays.
            if (contentInput.validateWith(validator)) {
                DateNotBeforeValidator ageValidator = new DateNotBeforeValidator(this, String.format(
                        inputParams.getErrorFormat(), inputParams.getMinDays()));
                contentInput.validateWith(ageValidator);
            }
        } else if (inputParams.getValidateType() == InputConfig.ValidateType.MOBILE_PHONE) {
            PhoneOrEmailValidator validator = new PhoneOrEmailValidator(this,
                    inputParams.getPattern());
            contentInput.validateWith(validator);
        } else if (inputParams.getValidateType() == InputConfig.ValidateType.EMAIL) {
            OptionalFormatValidator validator = new OptionalFormatValidator(this,
                    inputParams.getPattern());
            contentInput.validateWith(validator);
        } else if (inputParams.getValidateType() == InputConfig.ValidateType.REGEX) {
            com.rengwuxian.materialedittext.validation.RegexpValidator validator = new com.rengwuxian.materialedittext.validation.RegexpValidator(inputParams.getPattern(),
                    inputParams.getSampleText());
            contentInput.validateWith(validator);
        }
        // A result is returned only when the field shows no error. The text goes back under
        // "@content".
        if (TextUtils.isEmpty(contentInput.getError())) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("@content", contentInput.getText().toString());
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
            // setResult must come before leaving, so the caller receives RESULT_OK with the
            // content.
            onBackPressed();
        }
    }

}
