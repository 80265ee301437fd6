/*
 * Saves profile edits only when something changed. The name, password and gender texts are each
 * compared with the originals the activity kept; if all three match, a toast says there is nothing
 * to save.
 */
package com.lorrazo.account;

import android.view.View;
import android.widget.Toast;

final class MyInfoSaveListener
 implements View.OnClickListener  {

    final  MyInfoActivity activity;

     MyInfoSaveListener(MyInfoActivity activity) {
        this.activity =activity;
    }

    public final void onClick(View view) {
        if(activity.nameInput.getText().toString().equals(activity.originalName)
        		&& activity.passwordInput.getText().toString().equals(activity.originalPassword)
        		&& activity.genderInput.getText().toString().equals(activity.originalGender))
        {
        	
        	Toast.makeText(activity, "暂无信息修改，无需保存", Toast.LENGTH_SHORT).show();
        }else{
        	// One difference is enough to run the save, e.g. when only the gender was toggled.
        	MyInfoActivity.saveInfo(activity);
        }
    }
}
