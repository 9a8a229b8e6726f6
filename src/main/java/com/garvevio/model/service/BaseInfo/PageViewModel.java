/*
 * Content page for one culture: an id, the culture, a title and body text.
 */
package com.garvevio.model.service.BaseInfo;

public class PageViewModel {
    public String Pgc_Id;

    public String Pgc_Culture;

    public String Pgc_Title;

    public String Pgc_Body;
}
