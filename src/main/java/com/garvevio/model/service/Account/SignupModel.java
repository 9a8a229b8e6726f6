/*
 * Sign-up details: name, email, password, phone number and country code. They are sent inside
 * SignupRequest and come back as SignupResponse.SavedUser.
 */
package com.garvevio.model.service.Account;

public class SignupModel  {



    public String Name;

    public SignupModel(){}

        /**
         * Copies each argument into its field unchanged, with no validation or trimming.
         */
        public SignupModel(String name, String email, String password, String phoneNumber, String countryCode) {
        this.Name = name;
        this.Email = email;
        this.Password = password;
        PhoneNumber = phoneNumber;
        CountryCode = countryCode;
    }

    public String Email;


    public String Password;


    public String PhoneNumber;


    public String CountryCode;

}
