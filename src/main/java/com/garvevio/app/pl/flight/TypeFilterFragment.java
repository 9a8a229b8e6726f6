/*
 * Shows two option checkboxes plus a select-all box, where toggling select-all sets both options
 * to its own state. Only select-all has a listener, so ticking the options one by one never
 * updates select-all. onFilterReady is an empty hook, called once the checkboxes are bound, for
 * subclasses to fill in.
 */
package com.garvevio.app.pl.flight;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.garvevio.app.R;
import com.garvevio.app.pl.TrackedFragment;
import com.rey.material.widget.CheckBox;

public class TypeFilterFragment extends TrackedFragment implements CompoundButton.OnCheckedChangeListener
{
    public CheckBox firstOptionCheckBox;
    public CheckBox secondOptionCheckBox;
    public CheckBox selectAllCheckBox;

    public TypeFilterFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View viewRoot = inflater.inflate(R.layout.fragment_type_filter, container, false);
        firstOptionCheckBox = (CheckBox) viewRoot.findViewById(R.id.firstOptionCheckBox);
        secondOptionCheckBox = (CheckBox) viewRoot.findViewById(R.id.secondOptionCheckBox);
        selectAllCheckBox = (CheckBox) viewRoot.findViewById(R.id.selectAllCheckBox);

        selectAllCheckBox.setOnCheckedChangeListener(this);

        // Runs after the three checkbox fields are assigned, so an override can use them safely.
        onFilterReady();
        return viewRoot;
    }

    public void onFilterReady()
    {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Any individual choices are overwritten, because both options always follow select-all's
        // current state.
        firstOptionCheckBox.setChecked(selectAllCheckBox.isChecked());
        secondOptionCheckBox.setChecked(selectAllCheckBox.isChecked());
    }
}
