/*
 * Material SimpleDialog whose title and three action buttons get the app font through
 * GeneralPLS.applyFont as soon as it is constructed. Its Builder creates this subclass, so dialogs
 * built through the library's builder flow get those fonts and are filled with message,
 * single-choice or multi-choice content according to mode.
 */
package com.garvevio.app.pl;

import android.content.Context;

import com.garvevio.app.pls.GeneralPLS;
import com.rey.material.app.SimpleDialog;

public class MySimpleDialog extends SimpleDialog
{

    public MySimpleDialog(Context context, int themeResId) {
        super(context, themeResId);
        applyFonts();
    }

    public final void applyFonts()
    {
        GeneralPLS.applyFont(mTitle);
        GeneralPLS.applyFont(mPositiveAction);
        GeneralPLS.applyFont(mNegativeAction);
        GeneralPLS.applyFont(mNeutralAction);
    }
    public static class Builder extends SimpleDialog.Builder
    {
        /**
         * Only cases 2 and 3 reach dlg.onSelectionChangedListener(this). Case 1 and any other value return early. In case 2
         * a null mSelectedIndexes passes 0.
         */
        @Override
        public MySimpleDialog onBuild(Context context, int mStyle) {
            MySimpleDialog dlg = new MySimpleDialog(context, mStyle);
            switch (mMode) {
                case 1:
                    dlg.message(mMessage);
                    return dlg;
                case 2:
                    // Single choice preselects only the first entry of mSelectedIndexes; any
                    // further entries are ignored.
                    dlg.items(mItems, mSelectedIndexes != null ? mSelectedIndexes[0] : 0);
                    break;
                case 3:
                    dlg.multiChoiceItems(mItems, mSelectedIndexes);
                    break;
                default:
                    return dlg;
            }
            dlg.onSelectionChangedListener(this);
            return dlg;
        }
    }
}
