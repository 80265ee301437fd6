package com.lorrazo.account;

import android.view.KeyEvent;
import android.widget.TextView;

final class RegisterDoneEditorActionListener
    implements android.widget.TextView.OnEditorActionListener
{
    final RegisterActivity activity;
    RegisterDoneEditorActionListener(RegisterActivity registeractivity) {
        activity = registeractivity;
    }

    /**
     * Any editor action submits step two (as the OK button does); the action id and key event are
     * not checked.
     */
    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
    {
            new RegisterSubmitListener(activity).onClick(textview);
            // Returning false lets the keyboard's default handling still run.
            return false;
    }
}
