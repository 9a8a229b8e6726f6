/*
 * Request holding one FSL_Id, public and also exposed through a getter and setter.
 */
package com.garvevio.model.service.SearchFlight;

public class PreciousRequestModel {

    public String FSL_Id;

    public String getFSL_Id() {
        return FSL_Id;
    }

    public void setFSL_Id(String FSL_Id) {
        this.FSL_Id = FSL_Id;
    }
}
