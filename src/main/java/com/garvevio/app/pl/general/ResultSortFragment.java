/*
 * A base fragment that shows sort options, supplied by a subclass, as radio buttons and hands the
 * chosen option back to the subclass when Apply is pressed. The subclass provides the options
 * through getSortOptions, each with a title, a data tag and an initial selection, and receives the
 * result through applySort. onCreateView builds one button per option, and onCheckedChanged keeps
 * at most one of them checked.
 */
package com.garvevio.app.pl.general;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.garvevio.app.bus.ListItem;

import com.garvevio.app.R;
import com.garvevio.app.activities.MasterActivity;
import com.garvevio.app.pl.MyButton;
import com.garvevio.app.pl.MyRadioButton;
import com.garvevio.app.pl.TrackedFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class ResultSortFragment extends TrackedFragment implements CompoundButton.OnCheckedChangeListener {
    public ArrayList<MyRadioButton> radioButtons;
    public List<ListItem> sortOptions;
    public RadioGroup sortGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_result_sort, container, false);
        MyButton sortButton = (MyButton) view.findViewById(R.id.btn_sew_apply);

        ((MasterActivity) getActivity()).setMenuArrowState(true);

        sortGroup = (RadioGroup) view.findViewById(R.id.rg_sew);

        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first checked button wins, and if none is checked nothing is applied.
                // checkedId stays 0 when no option's data matches the button's tag.
                for (MyRadioButton rb : radioButtons)
                    if (rb.isChecked()) {
                        String value = (String) rb.getTag();
                        int checkedId = 0;
                        for (int index = 0; sortOptions.size() > index; index++)
                            if (sortOptions.get(index).getData() == value) {
                                checkedId = index;
                                break;
                            }

                        applySort(value, checkedId);
                        break;
                    }
            }
        });

        radioButtons = new ArrayList<>();
        // The options are fetched again and the button list is rebuilt each time the view is
        // created.
        sortOptions = getSortOptions();
        for (ListItem s : sortOptions) {
            // Each button sits inside its own inflated container, so it is not a direct child of
            // the RadioGroup. The group therefore does not enforce single choice on its own.
            View rbContainer = inflater.inflate(R.layout.item_radio_button, null);
            MyRadioButton rb = (MyRadioButton) rbContainer.findViewById(R.id.rb_item_rb);
            rb.setText(s.getTitle());
            rb.setTag(s.getData());
            rb.setChecked(s.isSelected());
            sortGroup.addView(rbContainer);
            radioButtons.add(rb);
            // The listener is attached after setChecked, so the initial selections do not uncheck
            // one another.
            rb.setOnCheckedChangeListener(this);
        }

        return view;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Only a newly checked button is handled. Unchecking the others fires this callback again
        // with false, and those calls return at once.
        if (!b)
            return;
        for (MyRadioButton rb : radioButtons)
            if (rb != compoundButton)
                rb.setChecked(false);
    }

    abstract public List<ListItem> getSortOptions();
    abstract public void applySort(String sortMethod, int selectedIndex);
}
