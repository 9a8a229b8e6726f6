/*
 * Cancellation terms for a result: a policy format, default and text policies, a last cancellation
 * deadline, and separate arrays of regular and no-show CancelPolicy entries. The C-style array
 * declarators have the same type as CancelPolicy[].
 */
package com.garvevio.model.service.Hotel;

import com.garvevio.model.service.enums.PolicyFormat;

import java.util.Date;

public class CancelPolicies {

    public PolicyFormat PolicyFormat;
    public String DefaultPolicy;
    public int ResultIndex;
    public String[] TextPolicy;
    public Date LastCancellationDeadline;
    public CancelPolicy CancelPolicy[];

    public CancelPolicy NoShowPolicy[];
}
