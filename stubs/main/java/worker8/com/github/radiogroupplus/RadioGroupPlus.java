package worker8.com.github.radiogroupplus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * Stand-in for RadioGroupPlus (the library is not served): a LinearLayout that, like RadioGroup,
 * keeps at most one of its radio buttons checked, but also links radio buttons nested at any depth
 * inside its children (any CompoundButton whose class is, or extends, a class named RadioButton,
 * so the support and material radio buttons count too). It takes them when the child holding them
 * is added, so buttons added later inside a child are not linked. Checking a button unchecks the
 * one checked before and reports the checked id to the OnCheckedChangeListener.
 */
public class RadioGroupPlus extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(RadioGroupPlus group, int checkedId);
    }

    private int checkedId = View.NO_ID;
    private boolean protectFromCheckedChange;
    private OnCheckedChangeListener onCheckedChangeListener;
    private final CompoundButton.OnCheckedChangeListener childListener = (button, isChecked) -> {
        if (protectFromCheckedChange || !isChecked)
            return;
        if (checkedId != View.NO_ID && checkedId != button.getId())
            setCheckedStateForView(checkedId, false);
        setCheckedId(button.getId());
    };

    public RadioGroupPlus(Context context) {
        super(context);
    }

    public RadioGroupPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private static boolean isRadioButton(View view) {
        if (!(view instanceof CompoundButton))
            return false;
        for (Class<?> c = view.getClass(); c != null; c = c.getSuperclass())
            if (c.getSimpleName().equals("RadioButton"))
                return true;
        return false;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        link(child);
    }

    private void link(View view) {
        if (isRadioButton(view)) {
            CompoundButton button = (CompoundButton) view;
            if (button.getId() == View.NO_ID)
                button.setId(View.generateViewId());
            button.setOnCheckedChangeListener(childListener);
            if (button.isChecked()) {
                protectFromCheckedChange = true;
                if (checkedId != View.NO_ID)
                    setCheckedStateForView(checkedId, false);
                protectFromCheckedChange = false;
                setCheckedId(button.getId());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                link(group.getChildAt(i));
        }
    }

    public void check(int id) {
        if (id != View.NO_ID && id == checkedId)
            return;
        if (checkedId != View.NO_ID)
            setCheckedStateForView(checkedId, false);
        if (id != View.NO_ID)
            setCheckedStateForView(id, true);
        setCheckedId(id);
    }

    public void clearCheck() {
        check(View.NO_ID);
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    private void setCheckedId(int id) {
        checkedId = id;
        if (onCheckedChangeListener != null)
            onCheckedChangeListener.onCheckedChanged(this, checkedId);
    }

    private void setCheckedStateForView(int viewId, boolean checked) {
        View view = findViewById(viewId);
        if (view instanceof CompoundButton) {
            protectFromCheckedChange = true;
            ((CompoundButton) view).setChecked(checked);
            protectFromCheckedChange = false;
        }
    }
}
