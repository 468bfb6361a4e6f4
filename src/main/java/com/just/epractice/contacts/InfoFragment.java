/*
 * Shows one of two child screens, InformationFragment or PushMessageFragment, inside
 * container_info, picked by two radio buttons. initViews builds the FragmentSwitcher, makes this
 * fragment the checked-change listener of both buttons, then passes the fragment arguments to
 * initData, which checks a button. Checking a button is what switches the child screen.
 */
package com.just.epractice.contacts;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.just.core.basic.fragment.BaseFragment;
import com.just.core.basic.fragment.FragmentSwitcher;
import com.just.epractice.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import timber.log.Timber;

@ContentView(R.layout.fm_info)
public class InfoFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    @ViewInject(R.id.rb_seg_info)
    RadioButton rbInfo;
    @ViewInject(R.id.rb_seg_news)
    RadioButton rbNews;
    private FragmentSwitcher fragmentSwitcher;
    /**
     * Set after the first initData call, so a later call with null arguments keeps the current tab
     * instead of going back to the info tab.
     */
    private boolean initialized;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Timber.d("init...InfoFragment");
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Built on the child fragment manager, so the screens it switches to belong to this
        // fragment rather than to the activity.
        fragmentSwitcher = new FragmentSwitcher(getActivity(), R.id.container_info, getChildFragmentManager());
        rbInfo.setOnCheckedChangeListener(this);
        rbNews.setOnCheckedChangeListener(this);
        // Must run after the listeners are attached, because setChecked changes the child screen
        // only through onCheckedChanged.
        initData(getArguments());
    }

    @Override
    public void initData(Bundle argument) {
        super.initData(argument);
        if (argument == null) {
            if (!initialized) {
                rbInfo.setChecked(true);
            }
        } else {
            // Any bk_info_type other than "info" or "message", including a missing one, leaves the
            // selection as it is.
            String infoType = argument.getString("bk_info_type");
            if ("info".equals(infoType)) {
                rbInfo.setChecked(true);
            } else if ("message".equals(infoType)) {
                rbNews.setChecked(true);
            }
        }

        initialized = true;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecked events are ignored, so only the button that turns on switches the child
        // fragment.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.rb_seg_info:
                    fragmentSwitcher.switchTo(InformationFragment.class);
                    break;
                case R.id.rb_seg_news:
                    fragmentSwitcher.switchTo(PushMessageFragment.class);
                    break;
            }
        }
    }
}
