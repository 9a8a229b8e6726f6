package com.garvevio.app.pl;

import android.content.Context;

import com.garvevio.app.pls.GeneralPLS;
import com.rey.material.app.SimpleDialog;

public class MySimpleDialog extends SimpleDialog
{

    /**
     * Fonts are applied once, at construction.
     */
    public MySimpleDialog(Context context, int themeResId) {
        super(context, themeResId);
        applyFonts();
    }

    public final void applyFonts()
    {
        GeneralPLS.applyFont(g);
        GeneralPLS.applyFont(h);
        GeneralPLS.applyFont(i);
        GeneralPLS.applyFont(j);
    }
    public static class Builder extends SimpleDialog.Builder
    {
        /**
         * Only cases 2 and 3 reach dlg.a(this). Case 1 and any other value return early. In case 2
         * a null l_2 passes 0.
         */
        @Override
        public MySimpleDialog a(Context context, int mStyle) {
            MySimpleDialog dlg = new MySimpleDialog(context, mStyle);
            switch (i) {
                case 1:
                    dlg.e(j);
                    return dlg;
                case 2:
                    dlg.a(k, l_2 != null ? l_2[0] : 0);
                    break;
                case 3:
                    dlg.a(k, l_2);
                    break;
                default:
                    return dlg;
            }
            dlg.a(this);
            return dlg;
        }
    }
}
