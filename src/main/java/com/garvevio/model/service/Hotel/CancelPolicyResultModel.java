/*
 * Groups cancellation policies with hotel norms and supplier policy text lines.
 */
package com.garvevio.model.service.Hotel;

public class CancelPolicyResultModel {
    public CancelPolicies CancelPolicies;
    public String[] HotelNorms;
    public String[] SupplierPolicy;
}
