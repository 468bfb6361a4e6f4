/*
 * A LinearLayout that makes its RadioButtons, including ones nested in child ViewGroups, behave as
 * one exclusive group. The hierarchy listener from init() gives each added button an id and the
 * shared checked-change listener. That listener and check() uncheck the previous id and then
 * record the new one through setCheckedId, which reports it to the callback. The checking flag
 * marks toggles the layout makes itself, so the listener ignores them. addView records buttons
 * that arrive already checked, and onFinishInflate applies that id again after inflation.
 */
package com.just.epractice.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

public class RadioGroupLayout extends LinearLayout {
    /**
     * Recorded checked id, NO_ID when none. It can name an id no child has, because
     * setButtonChecked ignores ids it cannot find.
     */
    private int checkedId = NO_ID;
    /**
     * True while the layout toggles buttons itself, so CheckedChangeListener skips those events
     * instead of treating them as user clicks.
     */
    private boolean checking;
    private OnCheckedChangeCallback onCheckedChangeListener;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private PassThroughHierarchyListener hierarchyListener;

    public RadioGroupLayout(Context context) {
        super(context);
        this.setOrientation(VERTICAL);
        init();
    }

    public RadioGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        checkedChangeListener = new CheckedChangeListener();
        hierarchyListener = new PassThroughHierarchyListener();
        // Registered through super because the override below only stores a delegate. The internal
        // listener stays in place while outside listeners still receive the events.
        super.setOnHierarchyChangeListener(hierarchyListener);
    }

    @Override
    public void setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener listener) {
        // An outside listener is chained behind the internal one rather than replacing it. A later
        // call replaces the earlier delegate.
        hierarchyListener.delegate = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A button checked during inflation was recorded by addView. Here it is checked again
        // under the guard and reported to the callback once more.
        if (checkedId != View.NO_ID) {
            checking = true;
            setButtonChecked(checkedId, true);
            checking = false;
            setCheckedId(checkedId);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof RadioButton) {
            final RadioButton button = (RadioButton) child;
            // A button added already checked wins. The previously recorded button is unchecked
            // under the guard, then the new id is recorded. Example: XML with checked buttons A
            // then B ends with only B checked.
            if (button.isChecked()) {
                checking = true;
                if (checkedId != View.NO_ID) {
                    setButtonChecked(checkedId, false);
                }
                checking = false;
                setCheckedId(button.getId());
            }
        } else if (child instanceof ViewGroup) {
            // Only the button findRadioButton returns for this group is considered; a group without
            // one holds no candidate.
            RadioButton button = findRadioButton((ViewGroup) child);
            if (button != null && button.isChecked()) {
                checking = true;
                if (checkedId != View.NO_ID) {
                    setButtonChecked(checkedId, false);
                }
                checking = false;
                setCheckedId(button.getId());
            }
        }

        // Bookkeeping runs before the child is attached, so findViewById above cannot reach it.
        // The hierarchy listener fires during this call and wires up the child's button.
        super.addView(child, index, params);
    }

    /**
     * Depth-first search that overwrites its result as it goes. It returns the last RadioButton in
     * child order, with a nested group's result taking that group's place, or null if there is
     * none. Example: [A, group with B] yields B, while [group with B, A] yields A.
     */
    public RadioButton findRadioButton(ViewGroup viewGroup) {
        RadioButton button = null;
        final int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            if (viewGroup.getChildAt(i) instanceof RadioButton) {
                button = (RadioButton) viewGroup.getChildAt(i);
            } else if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                RadioButton nested = findRadioButton((ViewGroup) viewGroup.getChildAt(i));
                if (nested != null) {
                    button = nested;
                }
            }
        }
        return button;
    }

    public void check(int id) {
        // Checking the current id again does nothing. NO_ID always passes, so clearCheck still
        // notifies the callback even when nothing was checked. The buttons change under the guard,
        // so the callback hears of the change once.
        if (id == View.NO_ID || (id != checkedId)) {
            checking = true;
            if (checkedId != View.NO_ID) {
                setButtonChecked(checkedId, false);
            }

            if (id != View.NO_ID) {
                // An id no child has leaves every button unchanged, yet it is still recorded and
                // reported.
                setButtonChecked(id, true);
            }
            checking = false;
            setCheckedId(id);
        }
    }

    /**
     * This is the only place checkedId changes. It reports every change, NO_ID included, to the
     * callback if one is set.
     */
    private void setCheckedId(int id) {
        checkedId = id;
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checkedId);
        }
    }

    private void setButtonChecked(int id, boolean checked) {
        // findViewById searches the whole subtree, so nested buttons are reached. An id that
        // resolves to nothing or to a non-RadioButton is ignored.
        View view = findViewById(id);
        if (view != null && view instanceof RadioButton) {
            ((RadioButton) view).setChecked(checked);
        }
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    public void clearCheck() {
        check(View.NO_ID);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeCallback listener) {
        onCheckedChangeListener = listener;
    }

    @Override
    public RadioGroupLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new RadioGroupLayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only this params class is accepted as valid. Params of any other class fail this check
        // in ViewGroup.
        return p instanceof RadioGroupLayoutParams;
    }

    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new RadioGroupLayoutParams(RadioGroupLayoutParams.WRAP_CONTENT, RadioGroupLayoutParams.WRAP_CONTENT);
    }

    private class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Events caused by the layout's own toggles stop here, which keeps the uncheck below
            // from re-entering this listener.
            if (checking) {
                return;
            }
            checking = true;
            // Example: A is checked and the user taps B. B fires, A is unchecked under the guard,
            // then B's id is recorded and reported.
            if (checkedId != View.NO_ID) {
                setButtonChecked(checkedId, false);
            }
            checking = false;
            int id = buttonView.getId();
            setCheckedId(id);
        }
    }

    private class PassThroughHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
        private ViewGroup.OnHierarchyChangeListener delegate;

        public void onChildViewAdded(View parent, View child) {
            // Only children added directly to this layout are wired. Buttons added later inside an
            // already attached child group are not seen here.
            if (parent == RadioGroupLayout.this && (child instanceof RadioButton)) {
                int childId = child.getId();
                if (childId == View.NO_ID) {
                    // A button without an id gets its hash code as id, so check() and
                    // setButtonChecked can find it by id.
                    child.setId(child.hashCode());
                }
                ((RadioButton) child).setOnCheckedChangeListener(checkedChangeListener);
            } else if (parent == RadioGroupLayout.this && (child instanceof ViewGroup)) {
                // Only the button findRadioButton returns gets the listener; a group without one
                // gets none.
                RadioButton button = findRadioButton((ViewGroup) child);
                if (button != null) {
                    int childId = button.getId();
                    if (childId == View.NO_ID) {
                        button.setId(button.hashCode());
                    }
                    button.setOnCheckedChangeListener(checkedChangeListener);
                }
            }

            if (delegate != null) {
                delegate.onChildViewAdded(parent, child);
            }
        }

        public void onChildViewRemoved(View parent, View child) {
            // A removed button loses the shared listener. checkedId is left unchanged even if it
            // named that button.
            if (parent == RadioGroupLayout.this && (child instanceof RadioButton)) {
                ((RadioButton) child).setOnCheckedChangeListener(null);
            } else if (parent == RadioGroupLayout.this && (child instanceof ViewGroup)) {
                RadioButton button = findRadioButton((ViewGroup) child);
                if (button != null) {
                    button.setOnCheckedChangeListener(null);
                }
            }

            if (delegate != null) {
                delegate.onChildViewRemoved(parent, child);
            }
        }
    }

    public static class RadioGroupLayoutParams extends LinearLayout.LayoutParams {
        public RadioGroupLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public RadioGroupLayoutParams(int width, int height) {
            super(width, height);
        }

        public RadioGroupLayoutParams(int width, int height, float weight) {
            super(width, height, weight);
        }

        public RadioGroupLayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }

        public RadioGroupLayoutParams(MarginLayoutParams source) {
            super(source);
        }

        /**
         * A missing layout_width or layout_height falls back to WRAP_CONTENT, so children may omit
         * them in XML.
         */
        protected void setBaseAttributes(TypedArray typedArray, int widthAttr, int heightAttr) {
            if (typedArray.hasValue(widthAttr)) {
                this.width = typedArray.getLayoutDimension(widthAttr, "layout_width");
            } else {
                this.width = WRAP_CONTENT;
            }

            if (typedArray.hasValue(heightAttr)) {
                this.height = typedArray.getLayoutDimension(heightAttr, "layout_height");
            } else {
                this.height = WRAP_CONTENT;
            }
        }
    }

    public interface OnCheckedChangeCallback {
        public void onCheckedChanged(RadioGroupLayout layout, int checkedId);

    }
}
