/*
 * Search screen with a title bar, a search box with a clear button and text watcher, and an
 * ExpandableListView that NearbyQueryController fills. The controller is bound after the views are
 * found and bound again on each new intent, so it sees the current intent field. A point chosen on
 * a map comes back as request 3001 and is turned into an address before reaching the controller.
 */
package com.lorrazo.nearby;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.util.AppHelper;
import com.lorrazo.common.helpers.TitleBarHelper;
import com.lorrazo.common.ui.InputMethodHelper;
import com.lorrazo.maps.objmap.AddressFinder;

import java.util.Map;

public class NearbyQueryActivity extends Activity {
    public TitleBarHelper titleBar;
    public RelativeLayout textBtLayout;
    public TextView textBtView;
    /**
     * Created with the activity and rebound through bindActivity each time the intent changes.
     */
    public NearbyQueryController queryController = new NearbyQueryController();
    public ExpandableListView resultList;
    public Intent intent;

    public EditText searchText;
    public ImageButton searchButton;
    public ImageButton clearButton;

    @Override
    protected void onCreate(final Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.act_nearby_query);
        intent = this.getIntent();

        titleBar = new TitleBarHelper();
        titleBar.bindActivity(this);
        resultList = (ExpandableListView) findViewById(R.id.list);
        titleBar.middleTitle.setText("搜索");
        titleBar.rightLayout.setVisibility(View.GONE);
        // The back area shows only when the screen is not embedded in a parent activity.
        if (getParent()!=null) titleBar.leftLayout.setVisibility(View.GONE); else
            titleBar.leftLayout.setVisibility(View.VISIBLE);

        searchButton = (ImageButton)findViewById(R.id.search_btn);
        clearButton = (ImageButton)findViewById(R.id.del_input);

        clearButton.setOnClickListener(new ClearInputListener(this));

        searchText = (EditText) findViewById(R.id.search_text);
        searchText.addTextChangedListener(new SearchTextWatcher(this));

        textBtLayout = (RelativeLayout) findViewById(R.id.text_bt_layout01);
        textBtView = (TextView) findViewById(R.id.textbt);
        // Binding comes last, after every view field is assigned.
        queryController.bindActivity(this);
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        this.intent = newIntent;
        queryController.bindActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserApp.getInstance().notifyActResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard for the search box whenever the screen leaves the foreground.
        InputMethodHelper.hideSoftInput(searchText);
        UserApp.getInstance().notifyActPause(this);
    }

    public final void startVoiceInput() {
        AppHelper helper = UserApp.createHelper(this);
        if (helper != null) {
            helper.start(new SpeechResultListener(this));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result intent gives a null bundle.
        Bundle bd = data!=null ? data.getExtras() : null;
        switch (requestCode)
        {
            case 3001:
            {
                //  返回点，查附近
                if (resultCode == RESULT_OK) {
                    // Bundle.getDouble returns 0.0 for a missing key.
                    double x = bd.getDouble("x");
                    double y = bd.getDouble("y");

                    MapPointSelectCallback callback = new MapPointSelectCallback(queryController,x, y);
                    // The address lookup uses the controller's activity, and
                    // MapPointSelectCallback carries the picked coordinates to the controller.
                    AddressFinder.queryAddress(queryController.activity, x, y, callback);
                }
            }
            break;
        }
    }

    public final void applyQuery(Map<String,Object> queryData) {
        // Passes the chosen query straight to the controller's selectPoi.
        queryController.selectPoi(queryData);
    }

}
