/*
 * Callback that receives a success flag, an Android Context and an untyped result object.
 */
package com.garvevio.model.service.Account;

import android.content.Context;

public interface OnRefreshListner {


     void  onRefresh(boolean isSuccessed,Context context,Object result);
}
