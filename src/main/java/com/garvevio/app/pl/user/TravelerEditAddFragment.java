package com.garvevio.app.pl.user;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import com.garvevio.app.bus.UserSession;
import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.ContentCacheManager;
import com.garvevio.app.bus.ResponseListener;
import com.garvevio.app.bus.ApiRequest;
import com.garvevio.app.bus.DateFormatter;
import com.garvevio.app.bus.EditTextHelper;
import com.garvevio.app.bus.ItemActionListener;
import com.garvevio.app.bus.ListItem;
import com.google.gson.Gson;

import com.garvevio.app.R;
import com.garvevio.app.activities.MasterActivity;
import com.garvevio.app.pl.MyButton;
import com.garvevio.app.pl.MyEditText;
import com.garvevio.app.pl.MyRadioButtonSupport;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pl.TrackedFragment;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.data.Country;
import com.garvevio.model.service.Account.TravelerItemModel;
import com.garvevio.model.service.BaseResponse;
import com.garvevio.model.service.enums.ResponseStatus;
import com.garvevio.model.service.enums.TravelerInfoGender;


import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Form for adding or editing one traveler. The mode comes from the "TravelersActionType" argument:
 * 16 adds and 17 edits. The traveler being edited arrives as Gson JSON under "TravelersItem".
 */
public class TravelerEditAddFragment extends TrackedFragment implements View.OnClickListener, ResponseListener, ItemActionListener {

	public ApiRequest request;
	public Bundle args;
	public ProgressDialog progressDialog;
    public TravelerItemModel travelerItem;
	public MyEditText surNameEdit, givenNameEdit, surNameFaEdit, givenNameFaEdit, nationalCodeEdit, passportNumberEdit;
	public MyTextView nationalityText, passportCountryText, birthDateText, passportExpiryText;
	public TableRow birthDateRow, passportExpiryRow;
	public MyRadioButtonSupport maleRadio, femaleRadio;
	public View rootView;
	public MyButton submitButton;
	// 16: add a traveler, 17: edit a traveler
	public int actionType;

	public TravelerEditAddFragment() {}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		((MasterActivity) getActivity()).onFragmentAttached();
	}

	/**
	 * Handles the two date rows, the two country fields and submit. Every one of these click
	 * targets is registered in onCreateView.
	 */
	@Override
	public void onClick(View v) {
		Date minBirthDate, maxBirthDate, defaultDate;
		Date minPassportExpiryDate, maxPassportExpiryDate;

		switch (v.getId()) {
			case R.id.birthDateRow:
				// Birth dates run from 150 years before a fixed reference date up to a fixed
				// latest date, and the picker opens 20 years before that latest date.
				Calendar c_birth_min = Calendar.getInstance(Locale.US);
				c_birth_min.setTime(DateFormatter.parseDate("1300/10/15"));
				c_birth_min.add(Calendar.YEAR, -150);
				minBirthDate = c_birth_min.getTime();
				maxBirthDate = DateFormatter.parseDate("1398/10/15");
				c_birth_min.setTime(maxBirthDate);
				c_birth_min.add(Calendar.YEAR, -20);
				defaultDate = c_birth_min.getTime();
				GeneralPLS.showDatePicker(this.getChildFragmentManager(), this.birthDateText, minBirthDate, maxBirthDate, defaultDate, UserSession.appLocale, R.string.birthdate);
				break;
			case R.id.passportExpiryRow:
				Calendar c_expire_min = Calendar.getInstance(Locale.US);
				c_expire_min.setTime(DateFormatter.parseDate(DateFormatter.formatDate(Calendar.getInstance().getTime())));
				c_expire_min.add(Calendar.YEAR, -150);
				// Expiry may not be earlier than today. Today is passed through the same format
				// and parse as the text fields before it is used as the lower bound.
				minPassportExpiryDate = DateFormatter.parseDate(DateFormatter.formatDate(Calendar.getInstance().getTime()));
				maxPassportExpiryDate = DateFormatter.parseDate("1405/10/15");
				// The expiry picker opens 20 years before the latest allowed expiry.
				c_expire_min.setTime(maxPassportExpiryDate);
				c_expire_min.add(Calendar.YEAR, -20);
				GeneralPLS.showDatePicker(this.getChildFragmentManager(), this.passportExpiryText, minPassportExpiryDate, maxPassportExpiryDate, c_expire_min.getTime(), UserSession.appLocale, R.string.passport_expiry);
				break;
			case R.id.passportCountryText:
				final List<Country> countries = ContentCacheManager.getCountries();
				if (countries == null) return;
				showCountryPicker(countries, passportCountryText);
				break;
			case R.id.nationalityText:
				final List<Country> countries_nationality = ContentCacheManager.getCountries();
				showCountryPicker(countries_nationality, nationalityText);
				break;
			case R.id.submitButton:
				// Only a new traveler is validated; an edit is submitted as typed.
				if(actionType == 16 && !validateInput()){
					return;
				}
				// This dialog is dismissed in onResponse, so every submit has to end in a
				// request result.
				progressDialog = new ProgressDialog(getContext());
				progressDialog.setMessage(getResources().getString(R.string.please_wait));
				progressDialog.show();
				request = new ApiRequest(TravelerEditAddFragment.this, RequestType.TravelerAddEdit);
				// If neither radio is checked, Gender keeps whatever value the model already
				// holds.
				if(maleRadio.isChecked()) travelerItem.Gender = TravelerInfoGender.Male;
				if(femaleRadio.isChecked()) travelerItem.Gender = TravelerInfoGender.Female;
				travelerItem.GivenName = givenNameEdit.getText().toString();
				travelerItem.SurName= surNameEdit.getText().toString();
				travelerItem.GivenNameFa = givenNameFaEdit.getText().toString();
				travelerItem.SurNameFa = surNameFaEdit.getText().toString();
				travelerItem.NationalCode = nationalCodeEdit.getText().toString();
				travelerItem.Nationality = nationalityText.getText().toString();
				travelerItem.PassportNumber = passportNumberEdit.getText().toString();
				travelerItem.PassportCountry = passportCountryText.getText().toString();
				// An empty date field leaves the model's date as it was, so clearing a date in
				// edit mode does not null the value sent.
				if(!birthDateText.getText().toString().equals("")){
					travelerItem.BirthDate = DateFormatter.parseDate(birthDateText.getText().toString());
				}
				if(!passportExpiryText.getText().toString().equals("")){
					travelerItem.PassportExpiry = DateFormatter.parseDate(passportExpiryText.getText().toString());
				}
				request.send(travelerItem);
				break;
		}
	}

	/**
	 * Each name needs either its English-input or its Persian-input field filled, and the traveler
	 * needs a national code or a passport number. All three checks run, so every missing pair is
	 * marked at once, and both fields of a failing pair get the error.
	 */
	public boolean validateInput(){
		boolean validated = true;
		if(givenNameEdit.getText().toString().equals("") && givenNameFaEdit.getText().toString().equals("")){
			givenNameEdit.setError(getResources().getString(R.string.empty_error));
			givenNameFaEdit.setError(getResources().getString(R.string.empty_error));
			validated = false;
		}
		if(surNameEdit.getText().toString().equals("") && surNameFaEdit.getText().toString().equals("")) {
			surNameEdit.setError(getResources().getString(R.string.empty_error));
			surNameFaEdit.setError(getResources().getString(R.string.empty_error));
			validated = false;
		}
		if(nationalCodeEdit.getText().toString().equals("") && passportNumberEdit.getText().toString().equals("")){
			nationalCodeEdit.setError(getResources().getString(R.string.empty_error));
			passportNumberEdit.setError(getResources().getString(R.string.empty_error));
			validated = false;
		}
		return validated;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_traveler_add_edit, container, false);
		((MasterActivity) this.getActivity()).setBackEnabled(true);
		// Without arguments, travelerItem stays null and actionType stays 0, which fillForm treats
		// as add mode.
		args = getArguments();
		if (args != null) {
			// Gson returns null for a missing "TravelersItem" string. In add mode fillForm then
			// replaces that null with a fresh model.
			travelerItem = (new Gson()).fromJson(args.getString("TravelersItem"), TravelerItemModel.class);
			actionType = args.getInt("TravelersActionType");
			((MasterActivity) this.getActivity()).setTitle(args.getString("Title"));
		}
		givenNameEdit = (MyEditText) rootView.findViewById(R.id.givenNameEdit);
		surNameEdit = (MyEditText) rootView.findViewById(R.id.surNameEdit);
		givenNameFaEdit = (MyEditText) rootView.findViewById(R.id.givenNameFaEdit);
		surNameFaEdit = (MyEditText) rootView.findViewById(R.id.surNameFaEdit);
		nationalCodeEdit = (MyEditText) rootView.findViewById(R.id.nationalCodeEdit);
		nationalityText = (MyTextView) rootView.findViewById(R.id.nationalityText);
		passportNumberEdit = (MyEditText) rootView.findViewById(R.id.passportNumberEdit);
		passportCountryText = (MyTextView) rootView.findViewById(R.id.passportCountryText);
		birthDateText = (MyTextView) rootView.findViewById(R.id.birthDateText);
		passportExpiryText = (MyTextView) rootView.findViewById(R.id.passportExpiryText);
		birthDateRow = (TableRow) rootView.findViewById(R.id.birthDateRow);
		passportExpiryRow = (TableRow) rootView.findViewById(R.id.passportExpiryRow);
		maleRadio = (MyRadioButtonSupport) rootView.findViewById(R.id.maleRadio);
		femaleRadio = (MyRadioButtonSupport) rootView.findViewById(R.id.femaleRadio);
		submitButton = (MyButton) rootView.findViewById(R.id.submitButton);
        EditTextHelper.applyFont(this.getContext(), givenNameEdit, EditTextHelper.LATIN_FONT);
        EditTextHelper.applyFont(this.getContext(), surNameEdit, EditTextHelper.LATIN_FONT);
        EditTextHelper.applyFont(this.getContext(), givenNameFaEdit, EditTextHelper.PERSIAN_FONT);
        EditTextHelper.applyFont(this.getContext(), surNameFaEdit, EditTextHelper.PERSIAN_FONT);
		submitButton.setOnClickListener(this);
		birthDateRow.setOnClickListener(this);
		passportExpiryRow.setOnClickListener(this);
		nationalityText.setOnClickListener(this);
		passportCountryText.setOnClickListener(this);
		// Must run after the arguments are read, because it picks the mode from actionType. In add
		// mode it also creates the model that submit writes into.
		fillForm(travelerItem);
		if(actionType == 17) {
			submitButton.setText(getContext().getResources().getString(R.string.edit_traveler));
		} else {
			submitButton.setText(getContext().getResources().getString(R.string.add_traveler));
		}
		return rootView;
	}

	@Override
	public void onItemAction(int actionId, ListItem listItem, int itemId) {
		Log.d("FFF","SSS");
	}

	@Override
	public void onResponse(RequestType name, ResultStatus result, Object data) {
		progressDialog.dismiss();
		switch (name) {
			case TravelerAddEdit:
				GeneralPLS.showResult(result, data, false);
				if(((BaseResponse) data).Status == ResponseStatus.Success){
					GeneralPLS.hideKeyboard(getContext(), getView());
					getActivity().onBackPressed();
				}
				break;
		}
	}

	/**
	 * Edit mode copies the traveler into the views. Add mode clears them and swaps in a new model
	 * tied to the current user. The parameter shadows the field, so the add branch writes to
	 * this.travelerItem explicitly.
	 */
	public void fillForm(final TravelerItemModel travelerItem){
		if(actionType == 17) {
			(travelerItem.Gender == TravelerInfoGender.Male ? maleRadio : femaleRadio).setChecked(true);
			givenNameEdit.setText(travelerItem.GivenName);
			surNameEdit.setText(travelerItem.SurName);
			givenNameFaEdit.setText(travelerItem.GivenNameFa);
			surNameFaEdit.setText(travelerItem.SurNameFa);
			nationalCodeEdit.setText(travelerItem.NationalCode);
			nationalityText.setText(travelerItem.Nationality);
			passportNumberEdit.setText(travelerItem.PassportNumber);
			passportCountryText.setText(travelerItem.PassportCountry);
			// Missing dates show as empty text, which submit treats as no change.
			birthDateText.setText(travelerItem.BirthDate != null ? DateFormatter.formatDate(travelerItem.BirthDate) : "");
			passportExpiryText.setText(travelerItem.PassportExpiry != null ? DateFormatter.formatDate(travelerItem.PassportExpiry) : "");
		} else {
			maleRadio.setChecked(false);
			femaleRadio.setChecked(false);
			givenNameEdit.setText("");
			surNameEdit.setText("");
			givenNameFaEdit.setText("");
			surNameFaEdit.setText("");
			nationalCodeEdit.setText("");
			nationalityText.setText("");
			passportNumberEdit.setText("");
			passportCountryText.setText("");

			birthDateText.setText("");
			passportExpiryText.setText("");
			this.travelerItem = new TravelerItemModel();
			this.travelerItem.UserId = UserSession.userId;
		}
	}

    /**
     * Shows the countries in a dialog and writes the chosen country's Code, not its name, into
     * target. A country with a null Name writes an empty string.
     */
    public void showCountryPicker(List<Country> countries, final MyTextView target){
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(target.getHint());
        final ArrayAdapter<Country> adapter = new ArrayAdapter(getContext(), R.layout.selectdialog_item);
        adapter.addAll(countries);
        builder.setNegativeButton(getResources().getString(R.string.dialog_cancel1), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }});
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            String countryCode = adapter.getItem(which).Name != null ? adapter.getItem(which).Code : "";
            target.setText(countryCode);
            }});
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog){
						AlertDialog d = (AlertDialog) dialog;
						// -2 is AlertDialog.BUTTON_NEGATIVE.
						Button negativeButton = d.getButton(-2);
						negativeButton.setTextColor(getResources().getColor(R.color.colorRedLight));
						Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/IRANSans.ttf");
						negativeButton.setTypeface(font);
					// getIdentifier returns 0 when the platform has no such id, so the title font
					// is set only when that view exists.
					int alertTitleId = getResources().getIdentifier("alertTitle", "id", "android");
						if(alertTitleId > 0) {
								TextView alertTitle = (TextView) d.findViewById(alertTitleId);
								alertTitle.setTypeface(font);
						}
				}
		});
        dialog.show();
        // Preselects the row whose Code equals the current text, stopping at the first match.
        // Empty or unmatched text leaves the list at the top.
        if(!target.getText().toString().equals("")){
            for (int i=0; i< countries.size(); i++) {
                if(countries.get(i).Code != null && countries.get(i).Code.equals(target.getText().toString())){
                    final int finalSelected = i;
                    // scroll the list to the current value once the dialog is laid out
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                                    dialog.getListView().setSelection(finalSelected);
                        }
                    }, 200);
                    return;
                }
            }
        }
    }


}
