/*
 * Base Android screen that builds itself from a CtDataLoader. onCreate runs doInit, which creates
 * the loader and turns the launch Intent's extras into loader parameters, then the afterCtInit
 * hook, then loadData. loadData either takes a cached result or shows a loading layout and waits
 * for the loader's callbacks. refreshCtView then sets the real layout and binds each data map
 * entry to the view the loader names for that key, using CtListViewAdapter for list views. Once
 * the UI is built, lifecycle, back-key and activity-result events fire named command views, and an
 * optional query history is driven by a "history_tag" view.
 */
package com.lorrazo.ba.ctact;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrazo.ba.net.HttpClientUtil;
import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.net.ValueUtil;
import com.lorrazo.ba.util.CtRuntimeException;
import com.lorrazo.ba.util.helpers.EventLogger;
import com.lorrazo.ba.util.helpers.QueryHistoryHelper;
import com.lorrazo.ba.util.helpers.QueryHistoryItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CtActivity extends Activity {

	/**
	 * execBackKey finishes the activity only while this list is empty; otherwise it hands off to
	 * ctActivityHelper.checkReturn.
	 */
	public List<CtDataLoader> ctDataLoaderStack = new ArrayList<CtDataLoader>();
	/**
	 * Set through setCtDataLoader in doInit. loadData, refreshCtView and onActivityResult use it
	 * without a null check, so createDataLoader must return a loader.
	 */
	public CtDataLoader ctDataLoader;
	/**
	 * Set when BACK is pressed, so a BACK release only runs execBackKey if its press was also seen
	 * by this activity.
	 */
	private boolean backKeyDown = false;
	/**
	 * Becomes true only at the end of a refreshCtView that found a layout. Until then, lifecycle
	 * command views are not fired and load failures finish the activity instead of calling
	 * checkReturn.
	 */
	protected boolean isUiInited = false;
	public CtActivityHelper ctActivityHelper = new CtActivityHelper(this);
	/**
	 * This field, lastClickTime and clickDelayTime live on the activity, so the list-item debounce
	 * state is shared by every item of every adapter.
	 */
	int lastClickViewId = 0;
	long lastClickTime = 0;
	int clickDelayTime = 1000;
	/**
	 * When true, every key event, BACK included, goes straight to the platform's default handling.
	 */
	public boolean skipBackKey = false;
	/**
	 * Resource id of the layout last set. displayLoadingPage acts only while this is 0 or less, so
	 * the loading layout never replaces a real one.
	 */
	protected int curRootLayout = 0;
	/**
	 * Taken from the "title" extra; when non-empty it wins over any title text in the layout.
	 */
	protected String initTitle = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		doOnCreate();
	}
	
	protected void doOnCreate() 
	{
		doCreateWithLayout(null);
	}
	
	/**
	 * Order matters: the loader must exist and have its extras applied before the layout name is
	 * overridden, and afterCtInit runs before any data is loaded.
	 */
	protected void doCreateWithLayout(String actLayoutName)
	{
        doInit();
        // Written after doInit, so this name is set after initLoaderParams has run.
        if (actLayoutName!=null)
        	ctDataLoader.actLayoutName = actLayoutName;
        afterCtInit();
        loadData(false);
	}
	
	public void doInit()
	{
        setCtDataLoader(createDataLoader());
        if (ctDataLoader!=null && ctDataLoader.theCtx==null)
        	ctDataLoader.theCtx = this;
		// Each extra is sorted into one of three places. A key equal to "addparam" (any case) is
		// appended as "&addparam=value". A key starting with "addparam_" is set through
		// setUrlParam. Every other key goes into initParams as a string. For example,
		// {addparam:"x=1", title:"T"} gives addParam "?&addparam=x=1", which becomes
		// "&addparam=x=1" once the first character is dropped.
		Bundle extra = getIntent().getExtras();
		if (extra!=null) {
			Map<String,String> initParams = new HashMap<String,String>();
			String addParam = "?";
			Iterator<String> keys = extra.keySet().iterator();
			while (keys.hasNext()) {
				String k = keys.next();
				if (k.equalsIgnoreCase("addparam"))
					addParam += "&addparam="+ValueUtil.toStr(extra.get(k));
				else if (k.toLowerCase().startsWith("addparam_"))
					addParam = HttpClientUtil.setUrlParam(addParam, k, ValueUtil.toStr(extra.get(k)));
				else initParams.put(k, ValueUtil.toStr(extra.get(k)));
			}
			// addParam starts with "?" so the string is never empty while keys are appended. That
			// first character is removed here. With no addparam keys, the result is empty and
			// "extraParams" is not set.
			if (addParam.length()>0)
				addParam = addParam.substring(1);
			if (addParam.length()>0)
				initParams.put("extraParams", addParam);
			initTitle = initParams.get("title");
			// The extra "anim"="0" turns off the window transition for this activity.
			if ("0".equals(initParams.get("anim")))
				overridePendingTransition(0, 0);
			ctDataLoader.initLoaderParams(this, initParams);
        }		
	}
	
	public CtDataLoader createDataLoader()
	{
		return new CtDataLoader();
	}

	public void setCtDataLoader(CtDataLoader ctLoader)
	{
		this.ctDataLoader = ctLoader;
        // theCtx is filled only when it is unset, so a loader that already carries another context
        // keeps it.
        if (ctDataLoader!=null && ctDataLoader.theCtx==null)
        	ctDataLoader.theCtx = this;
	}
	
	protected void afterCtInit()
	{
		
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// BACK is consumed on both press and release, and execBackKey runs on the release. Other
		// BACK actions, and all other keys, fall through to super.
		boolean ret = true;
		if (skipBackKey) 
			return super.dispatchKeyEvent(event);
		else if (event.getKeyCode()==KeyEvent.KEYCODE_BACK) {
			if (event.getAction()==KeyEvent.ACTION_DOWN) {
				backKeyDown = true;
				return ret;
			}
			else if (event.getAction()==KeyEvent.ACTION_UP) {
				if (backKeyDown) {
					backKeyDown = false;
					execBackKey();
				}
				return ret;
			} 
		}
		return super.dispatchKeyEvent(event);
	}
	
	public void execBackKey()
	{
		// A view named "backcmd" takes priority. Without one, the activity finishes if no loader
		// is stacked, or else goes back through checkReturn.
		View bkCmdView = CtActEnvHelper.findViewOfCtName(this, "backcmd");
		if (bkCmdView!=null)
			ctActivityHelper.doViewClicked(bkCmdView);
		else if (ctDataLoaderStack.size()==0)
			finishAct();
		else ctActivityHelper.checkReturn();
	}
	
	public void finishAct()
	{
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UserApp.getInstance().notifyActResume(this);
		ctActivityHelper.checkWatchExpr();
		ctActivityHelper.resumeAllThread();
		// The history list is refreshed on resume only when the history init URL has
		// refresh_on_resume=1.
		if (historyHelper!=null && historyInitUrl!=null && "1".equals(HttpClientUtil.getUrlParam(historyInitUrl, "refresh_on_resume"))) {
			historyHelper.refreshHistoryList(historyHelper.historyList);
		}
		if (isUiInited) {
			View cmdView = CtActEnvHelper.findViewOfCtName(this, "resumecmd");
			if (cmdView!=null)
				ctActivityHelper.doViewClicked(cmdView);
		}
	}
	
	@Override
	protected void onPause() {
		UserApp.getInstance().notifyActPause(this);
		// Background threads are stopped and the "pausecmd" view fires before super.onPause.
		ctActivityHelper.stopAllThread(false);
		if (isUiInited) {
			View cmdView = CtActEnvHelper.findViewOfCtName(this, "pausecmd");
			if (cmdView!=null)
				ctActivityHelper.doViewClicked(cmdView);
		}
		super.onPause();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
        if (hasFocus) 
        	ctActivityHelper.checkWatchExpr();
    }

	@Override
	protected void onStop() {
		UserApp.getInstance().notifyActStop(this);
		// Same sequence as onPause, but with the stop notification and the "stopcmd" view.
		ctActivityHelper.stopAllThread(false);
		if (isUiInited) {
			View cmdView = CtActEnvHelper.findViewOfCtName(this, "stopcmd");
			if (cmdView!=null)
				ctActivityHelper.doViewClicked(cmdView);
		}
		super.onStop();
	}

	protected void displayLoadingPage()
	{
		// The "loadingLayout" extra picks the layout, and the value "none" suppresses the loading
		// page. A name that resolves to id 0 falls back to ct_loading; if that is not positive
		// either, nothing is shown. The "loadingTitle" extra fills ct_loading_title when that id
		// exists.
		if (curRootLayout<=0) {
			Bundle extra = getIntent().getExtras();
			int layoutId = 0;
			if (extra!=null) {
				String layoutName = extra.getString("loadingLayout");
				if (layoutName!=null && layoutName.length()>0) {
					if (layoutName.equals("none"))
						return;
					layoutId = AppUrlManager.getAndroidResourceIdOfURL(("res://layout/"+layoutName));
				}
			}
			if (layoutId==0) {
				layoutId = AppUrlManager.getAndroidResourceIdOfURL("res://layout/ct_loading");
			}
			if (layoutId>0) {
		        setContentView(layoutId);
		        curRootLayout = layoutId;
		        if (extra!=null) {
			        String loadingTitle = extra.getString("loadingTitle");
			        if (loadingTitle!=null && loadingTitle.length()>0) {
			        	int loadingTitleId = AppUrlManager.getAndroidResourceIdOfURL("res://id/ct_loading_title");
			        	if (loadingTitleId>0) {
				            TextView title = (TextView)findViewById(loadingTitleId);
				            if (title!=null)
				            	title.setText(loadingTitle);
			        	}
			        }
		        }
			}
		}
	}
	
	public void loadData(boolean refresh)
	{
        beforeLoadData(refresh);
		// refresh=true skips the cache. Otherwise tryLoadFromCache is tried first; if it succeeds,
		// afterDataLoaded and refreshCtView run at once, with no loading page and no callbacks.
		if (refresh || !ctDataLoader.tryLoadFromCache()) {
			displayLoadingPage();
	        CtDataLoader.OnCtDataEvent dataEvt= new CtDataLoader.OnCtDataEvent() {
				
				@Override
				public void onDataLoaded(CtDataLoader loader) {
					afterDataLoaded(); //先给个处理数据的机会
					refreshCtView();
				}
				
				@Override
				public void onDataError(String errMsg) {
					// A login error is reported by AppUrlManager. The activity then finishes if no
					// UI has been built yet, or returns through checkReturn.
					if (AppUrlManager.showLoginError(CtActivity.this, errMsg)) {
						if (!isUiInited)
							finishAct();
						else ctActivityHelper.checkReturn();
						 return;
					}
	
					AlertDialog.Builder dlg = UserApp.newAlertBuilder(CtActivity.this);
					String title = "错误";
					// A message with the 6-character "[HINT]" prefix is shown with the hint title
					// and without the prefix. For example, "[HINT]No data" is shown as "No data".
					if (errMsg.startsWith("[HINT]")) {
						title = "提示";
						errMsg = errMsg.substring(6);
					}
					dlg.setTitle(title);
					dlg.setMessage(errMsg);
					dlg.setPositiveButton("确定", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (!isUiInited)
								finishAct();
							else ctActivityHelper.checkReturn();
						}});
					UserApp.showDialog(dlg.create());		
				}
				
				@Override
				public void afterFetchData() {
					CtActivity.this.afterFetchData();
				}

				@Override
				public void onDataCanceled() {
					UserApp.showToast(CtActivity.this, "操作被中止");
					if (!isUiInited)
						finishAct();
					else ctActivityHelper.checkReturn();
				}
				
			};
	       // The handler is attached before the load is started, so the loader already holds it
	       // when it reports a result.
	       ctDataLoader.setCtDataEvt(dataEvt);
	       if (refresh)
	    	   ctDataLoader.refreshData();
	       else ctDataLoader.loadData();
		} 
		else {
			afterDataLoaded();
			refreshCtView();
		}
	}
	
	protected void refreshCtView()
	{
		// The history state is cleared first because initHistory rebuilds it from the new layout's
		// history_tag view.
		historyHelper = null;
		historyInitUrl = null;
		int actLayoutId = ctDataLoader.getActLayoutId();
        if (actLayoutId>0) {
	        setContentView(actLayoutId);
	        curRootLayout = actLayoutId;
	        doCtActViewEvent();
			beforeCtViewRefresh();
           // The title is chosen in this order: initTitle if set, then any text already in the
           // layout, then the loader's current title.
           int titleId = AppUrlManager.getAndroidResourceIdOfURL("res://id/middle_title");
           if (titleId>0) {
	            TextView title = (TextView)findViewById(titleId);
	            if (title!=null) {
	            	if (initTitle!=null && initTitle.length()>0) 
	            		title.setText(initTitle);
	            	else {
		            	String tval = title.getText().toString();
		            	if (tval==null || tval.length()==0)
		            		title.setText(ctDataLoader.getCurTitle());
	            	}
	            	title.requestFocus();
               }
           }
           // The root view carries the screen's data map as its tag, just as each list item view
           // carries its own item map.
           View rootView = getRootView();
           if (rootView==null)
        	   throw new CtRuntimeException("未找到ROOTVIEW");
           final Map<String,Object> dataMap = ctDataLoader.getCurrentDataMap();
           if (dataMap==null)
        	   throw new CtRuntimeException("未找到数据MAP");
           rootView.setTag(dataMap);
           if (ctDataLoader.initCmd!=null)
               ctActivityHelper.doExecUrlEx(rootView, ctDataLoader.initCmd);
           View initCmdView = CtActEnvHelper.findViewOfCtName(this, "initcmd");
			if (initCmdView!=null)
				ctActivityHelper.doViewClicked(initCmdView);
           // A null map is passed here; list items pass their own map instead.
           checkViewTextTags(rootView, null);
           // For each key, the loader supplies a view id; keys with no id or no matching view are
           // skipped. A list view bound to a List value gets a CtListViewAdapter when an item
           // layout is known; otherwise it gets a plain ArrayAdapter, which shows each map's
           // toString. A non-List value for a list view is ignored. Keys starting with "IMG" that
           // are bound to an ImageView load an image from the value's string.
           Iterator<String> fieldNames = dataMap.keySet().iterator();
           while (fieldNames.hasNext()) {
           	String key = fieldNames.next();
               int vId = ctDataLoader.getFieldViewId(key);
               View fieldV = null;
               if (vId>0)
               	fieldV = findViewById(vId);
               if (fieldV!=null) {
               	Object value = dataMap.get(key);
               	if (fieldV instanceof AbsListView) {
                       int subLayoutId = ctDataLoader.getDsItemsLayoutId(key);
                       if (value instanceof List) {
	                       ArrayAdapter<Map<String,Object>> adapter = null;
	                       if (subLayoutId>0) 
	                       	adapter = new CtListViewAdapter(CtActivity.this, key, (List<Map<String,Object>>)value, subLayoutId);
	                       else adapter = new ArrayAdapter<Map<String,Object>>(CtActivity.this, android.R.layout.simple_expandable_list_item_1, (List<Map<String,Object>>)value);
	                       ((AbsListView)fieldV).setAdapter(adapter);
                       }
               	}
                   else if (key.startsWith("IMG") && fieldV instanceof ImageView) {
                   	ImageView imgv = (ImageView)fieldV;
		   					if (imgv!=null) 
				   				CtWebImageLoader.setImageDrawable(imgv, ValueUtil.toStr(value));
                  }
                  else CtActEnvHelper.setCtViewValue(this, fieldV, key, value, ctDataLoader, dataMap);
               }
           }
           // The history is set up after binding, and isUiInited is set only after that, so the
           // lifecycle commands fire only against a fully bound screen.
           initHistory();
           isUiInited = true;
			afterCtViewRefresh();
			ctActivityHelper.checkWatchExpr();
        }
        else {
        	TextView err = new TextView(this);
        	setContentView(err);
        	// With no layout id, the screen shows the loader class and dataId instead, and
        	// isUiInited stays false.
        	err.setText(ctDataLoader.getClass().getName()+": Layout Not Found - dataId="+Integer.toString(ctDataLoader.dataId));
        }
	}

	protected void doCtActViewEvent()
	{
		// Logged as "dataId:title", for example "12:Search".
		EventLogger.logEvent(this, "CtActivity_View", Integer.toString(ctDataLoader.dataId)+":"+ctDataLoader.getCurTitle());
	}
	
	public void checkViewTextTags(View rootView, Map<String,Object> dataMap)
	{
		CtActEnvHelper.checkViewTextTags(this, rootView, ctActivityHelper.onViewTagEvents, ctDataLoader, dataMap); 
	}
	
	public void beforeLoadData(boolean refresh) {
	
	}
	
	public void afterDataLoaded() {
	
	}
	
	public void afterFetchData() {
	}
	
	public void beforeCtViewRefresh()
	{
		
	}

	public void afterCtViewRefresh()
	{
		
	}
	
	
	/**
	 * Binds each list item's data map to the item layout's field views.
	 */
	public class CtListViewAdapter extends ArrayAdapter<Map<String,Object>> {

		/**
		 * This is the same list that was given to super, so a null item that getView replaces with
		 * an empty map also changes what the adapter holds.
		 */
		public List<Map<String, Object>> dataArray;
		CtActivity activity;
		private CtDataLoader dataLoader;
		public int itemLayoutId;
		public String bandName;
		
		public CtListViewAdapter(CtActivity activity, String band, List<Map<String, Object>> dataArray, int itemLayoutId) {
			// Resource 0 is passed because getView inflates itemLayoutId itself.
			super(activity, 0, dataArray);
			this.dataArray = dataArray;
			this.activity = activity;
			// The loader is captured at construction; a later setCtDataLoader on the activity does
			// not reach an existing adapter.
			this.dataLoader = this.activity.ctDataLoader;
			this.itemLayoutId = itemLayoutId;
			this.bandName = band;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A freshly inflated view goes through saveViewValueTemplate once; a recycled view
			// goes through restoreViewValueTemplate before it is rebound.
			if (convertView==null) {
				LayoutInflater inflater = activity.getLayoutInflater();
				convertView = inflater.inflate(itemLayoutId, null);
				CtActEnvHelper.saveViewValueTemplate(activity, convertView);
			}
			else {
				CtActEnvHelper.restoreViewValueTemplate(activity, convertView);
			}
			// The layout's tag is read before it is replaced by the data map. It is also kept in
			// the data under "ListView.item.convertView.Tag" so bindings can still reach it, and a
			// recycled view takes it back from there.
			Object oldTag = convertView.getTag();
			if (oldTag instanceof Map) oldTag = ((Map)oldTag).get("ListView.item.convertView.Tag");
			Map<String,Object> dataMap = dataArray.get(position);
			// A null item is replaced by an empty map that is written back into the list, so later
			// calls for this position see the same map.
			if (dataMap==null) {
				dataMap = new HashMap<String,Object>();
				dataArray.set(position, dataMap);
			}
			final Map<String,Object> data = dataMap;
			data.put("ListView.item.convertView.Tag", oldTag);
			convertView.setTag(data);
			beforeListItemViewRefresh(this, position, convertView, parent, data);
			activity.checkViewTextTags(convertView, data);
            // Same key-to-view binding as refreshCtView, searched within this item's view, except
            // that there is no nested list case.
            Iterator<String> fieldNames = data.keySet().iterator();
            while (fieldNames.hasNext()) {
            	String key = fieldNames.next();
                int vId = dataLoader.getFieldViewId(key);
                View fieldV = null;
                if (vId>0)
                	fieldV = convertView.findViewById(vId);
                if (fieldV!=null) {
                	Object value = data.get(key);
                    if (key.startsWith("IMG") && fieldV instanceof ImageView) {
                    	ImageView imgv = (ImageView)fieldV;
		   				if (imgv!=null) 
				   				CtWebImageLoader.setImageDrawable(
				   						imgv, ValueUtil.toStr(value));
                   }
                   else 
                   CtActEnvHelper.setCtViewValue(activity, fieldV, key, value, dataLoader, data);
                }
            }
			String clickUrl = null;
			if (oldTag instanceof String) {
				String s = (String)oldTag;
				if (s.indexOf("://")>=0 && s.indexOf("imgurl")<0 && s.indexOf("[NO_CT_CMD]")<0)
					clickUrl = s;
			}
			if (clickUrl==null || clickUrl.length()==0)
				clickUrl = (String)data.get("CLICKURL");
			if (clickUrl!=null && clickUrl.length()>0) {
				final String _clickUrl = clickUrl;
	    		convertView.setOnClickListener(new View.OnClickListener() {					
	    			public void onClick(View v) 
	    			{
	    				// On a repeat click on the same view id, a per-view delay can be read from
	    				// a "click_delay=N" line in the string form of the view's tag. The
	    				// appended "\n" ends the number even when it is on the last line. For
	    				// example, "...\nclick_delay=500" gives 500 ms, taken from 12 characters
	    				// past the match up to the newline.
	    				long now = System.currentTimeMillis();
	    				long delayTime = clickDelayTime;
	    				if (lastClickViewId==v.getId() && v.getTag()!=null) { //同一视图快速点击检测
	    					String s = v.getTag().toString()+"\n";
	    					int eqInd = s.indexOf("click_delay=");
	    					if (eqInd>=0) {
	    						int eqInd2 = s.indexOf("\n",eqInd);
	    						if (eqInd2>=0) {
	    							delayTime = Long.parseLong(s.substring(eqInd+12,eqInd2));
	    						}
	    					}
	    				}
	    				// A dropped click still updates the timestamp, so steady tapping keeps the
	    				// item blocked. With a 1000 ms delay and clicks at 0, 800 and 1700 ms, the
	    				// second click is dropped and resets the time to 800, and the third is
	    				// dropped as well because 900 < 1000.
	    				if (lastClickViewId==v.getId() && (now-lastClickTime)<delayTime) {
	    					lastClickViewId = v.getId();
	    					lastClickTime = now;
	    					return; //同一视图快速点击
	    				}
	    				lastClickViewId = v.getId();
	    				lastClickTime = now;
	    				// The activity's doListItemClick gets the first chance; the URL runs only
	    				// if it returns false.
	    				if (!activity.doListItemClick(CtListViewAdapter.this, v, position, data))
	    					activity.ctActivityHelper.doExecUrl(v, _clickUrl);
	    			}
	    		});
			}
			else convertView.setOnClickListener(null);
			if (oldTag!=null && oldTag.toString().indexOf("cmd://doItemClick")>=0) 
				convertView.setOnClickListener(new View.OnClickListener() {					
	    			public void onClick(View v) 
	    			{
	    				activity.doListItemClick(CtListViewAdapter.this, v, position, data);
	    			}
	    		});

			// dataMap here is the same object as data.
			CtActivity.this.afterListItemViewRefresh(this, position, convertView, parent, dataMap);
			return convertView;
		}

	}
	
	/**
	 * Returns the platform's content frame, the container that holds whatever layout
	 * setContentView installed.
	 */
	public View getRootView()
	{
		return findViewById(android.R.id.content);
	}
	
	public String getViewValue(int viewId)
	{
		return CtActEnvHelper.getCtViewValue(this, viewId);
	}
	
	public String getViewValue(String viewName)
	{
		return CtActEnvHelper.getCtViewValue(this, viewName);
	}
	
	public void setViewValue(int viewId, Object newValue)
	{
		CtActEnvHelper.setViewValue(this, viewId, ValueUtil.toStr(newValue));
	}
	
	public void setViewValue(String viewName, Object newValue)
	{
		CtActEnvHelper.setViewValue(this, viewName, ValueUtil.toStr(newValue));
	}
	
	public boolean isViewVisible(int viewId)
	{
		View v = findViewById(viewId);
		return (v!=null && v.getVisibility()==View.VISIBLE);
	}
	
	public boolean isViewVisible(String viewName)
	{
		View v = CtActEnvHelper.findViewOfCtName(this, viewName);
		return (v!=null && v.getVisibility()==View.VISIBLE);
	}
	
	public void setViewVisible(int viewId, boolean visible)
	{
		View v = findViewById(viewId);
		if (v!=null) {
			if (visible) v.setVisibility(View.VISIBLE);
			else v.setVisibility(View.GONE);
		}
	}

	public void setViewVisible(String viewName, boolean visible)
	{
		View v = CtActEnvHelper.findViewOfCtName(this, viewName);
		if (v!=null) {
			if (visible) v.setVisibility(View.VISIBLE);
			else v.setVisibility(View.GONE);
		}
	}
	
	public Map<String,Object> getDataMapOfView(View v) 
	{
		// A null view, or a view for which CtActEnvHelper finds no map, falls back to the screen's
		// loader map.
		Map<String,Object> dataMap = null;
		if (v==null)
			dataMap = ctDataLoader.dataMap;
		else {
			dataMap = CtActEnvHelper.getDataMapOfView(v);
			if (dataMap==null)
				dataMap = ctDataLoader.dataMap;
		}
		return dataMap;
	}
	
	public String checkSpecValue(String s, Map<String, Object> dataMap) 
	{
		return CtActEnvHelper.checkSpecValueEx(this, s, ctDataLoader, dataMap, false);
	}
	
	/*****************Listview 调用activity处理数据及视图======*******************/
	
	/**
	 * @param  dataMap : 此item对应的数据对象。在方法里调用CtActEnvHelper.checkSpecValue，从dataMap中提取数据值。
	 */
	public void beforeListItemViewRefresh(CtActivity.CtListViewAdapter adapter, int position, View convertView, ViewGroup parent, Map<String,Object> dataMap)
	{
		
	}
	
	public void afterListItemViewRefresh(CtActivity.CtListViewAdapter adapter, int position, View convertView, ViewGroup parent, Map<String,Object> dataMap)
	{
		
	}
	
	/**
	 * @param  data : 此item对应的数据对象的Map。
	 * @return true/false，表示此事件已被处理
	 */
	public boolean doListItemClick(CtListViewAdapter adapter, View v, int position, Map<String, Object> data) 
	{
		return false;
	}

	public void doViewClick(View view)
	{
		// Only a String tag is treated as a command; views with other tags, or none, do nothing.
		if (view!=null && view.getTag() instanceof String) {
			String cmd = (String)view.getTag();
			ctActivityHelper.doExecUrl(view, cmd);
		}
		
	}
	
	public boolean doExecUrl(View v, String url)
	{
		// The base version handles no URL and reports false.
		return false;
	}
	/*****************Listview 调用activity处理数据及视图 end =====****************/
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Every result is first passed to UserApp and AppUrlManager.returnTo. Only RESULT_OK then
		// stores the extras, as strings, under "ACT_RESULT_<requestCode>" in the loader's map and
		// fires the view "act_result_cmd_<requestCode>". For request 3, these are "ACT_RESULT_3"
		// and "act_result_cmd_3".
		UserApp.getInstance().notifyActivityResult(this,requestCode,resultCode,intent);
		AppUrlManager.returnTo(requestCode, resultCode, intent, this);
		if (resultCode==RESULT_OK) {
			Map<String,Object> actRet = new HashMap<String,Object>();
			if (intent!=null && intent.getExtras()!=null) {
				Bundle bun = intent.getExtras();
				Iterator<String> it = bun.keySet().iterator();
				while (it.hasNext()) {
					String k = it.next();
					actRet.put(k, ValueUtil.toStr(bun.get(k)));
				}
			}
			ctDataLoader.dataMap.put("ACT_RESULT_"+Integer.toString(requestCode), actRet);
			View resultCmdView = CtActEnvHelper.findViewOfCtName(this, "act_result_cmd_"+Integer.toString(requestCode));
	        if (resultCmdView!=null)
				ctActivityHelper.doViewClicked(resultCmdView);
		}
			
	}
	
	/**
	 * This field and historyHelper are set only by initHistory and cleared by refreshCtView; null
	 * means the current layout has no history.
	 */
	public String historyInitUrl;
	public QueryHistoryHelper historyHelper;
	
	protected void initHistory()
	{
        View histTagView = CtActEnvHelper.findViewOfCtName(this, "history_tag");
        if (histTagView==null)
        	return;
        Object histTag = histTagView.getTag();
        if (histTag instanceof String) {
        	String histStr = ((String)histTag).trim();
        	if (histStr.startsWith("history://init/?")) {
        		String titleText;
        		int i = histStr.indexOf('\n');
        		if (i<0) titleText = "";
        		else {
        			titleText = histStr.substring(i+1);
        			histStr = histStr.substring(0,i);
        		}
        		histTagView.setTag(titleText);
        		String histType = HttpClientUtil.getUrlParam(histStr, "history_type");
        		String histHelp = HttpClientUtil.getUrlParam(histStr, "history_help");
	        	// history_type is required. history_help, if present, names a class with a public
	        	// no-argument constructor, loaded by reflection; any failure to load it is
	        	// rethrown. maxcount defaults to 12 and is read with parseInt.
	        	if (histType!=null && histType.length()>0) {
	        		if (histHelp!=null && histHelp.length()!=0) {
	        			try {
	        				historyHelper = (QueryHistoryHelper)Class.forName(histHelp).getConstructor().newInstance();
	        			} catch(Exception e) {
	        				throw new RuntimeException("加载CT历史"+histHelp+"失败："+e.getMessage());
	        			}
	        		}
	        		else historyHelper = new QueryHistoryHelper();
	        		historyInitUrl = histStr;
	        		QueryHistoryHelper.OnQueryHistoryEvent qryHistEvt = new QueryHistoryHelper.OnQueryHistoryEvent() {
						@Override
						public void onHistoryLoaded(
								QueryHistoryHelper helper,
								List<QueryHistoryItem> qryHistList) {
   						    String clickCmd = ctDataLoader.getParamValue("history_query_action");
						    View queryView = null;
						    if (clickCmd!=null && clickCmd.length()>0) {
						    	String s = CtActEnvHelper.checkSpecValueEx(CtActivity.this,clickCmd,ctDataLoader,null,true);
						    	String viewName="QUERY_BUTN";
								if (s!=null && s.startsWith("?")) {
									clickCmd = s.substring(1);
									UserApp.gotoUrl(CtActivity.this,clickCmd);
									return;
								}
						    	if (s!=null && s.startsWith("#")) viewName = s.substring(1);
								queryView = CtActEnvHelper.findViewOfCtName(CtActivity.this, viewName);
						    }
						    if (queryView!=null)
								doViewClick(queryView);
						    else UserApp.gotoUrl(CtActivity.this,"cmd://back@CT_QUERY");
						}
	        			
	        		};
	        		String maxc = HttpClientUtil.getUrlParam(histStr, "maxcount");
	        		int maxCount = 12;
	        		if (maxc!=null && maxc.length()>0) {
	        			maxCount = Integer.parseInt(maxc);
	        		}
	        		historyHelper.init(this, histType, maxCount, qryHistEvt);
	        		reloadHistoryData();
	        	}
        	}
        }
		
	}
	
	public void reloadHistoryData()
	{
		// Requires historyHelper, which initHistory sets.
		historyHelper.loadHistory();
		historyHelper.refreshHistoryList(historyHelper.historyList);		
	}
	
	public void addToHistory()
	{
		// A record is added only when the init URL has a non-empty "name". Each field comes from
		// the same-named init URL parameter resolved through checkSpecValue, and param9 holds the
		// history type.
		if (historyInitUrl!=null) {
			String qryName = HttpClientUtil.getUrlParam(historyInitUrl, "name");
			if (qryName==null || qryName.length()==0)
				return;
			QueryHistoryItem newHist = new QueryHistoryItem();
			newHist.setId(getHistoryParam("id"));
			newHist.setName(getHistoryParam("name"));
			newHist.setCity(getHistoryParam("city"));
			newHist.setMemo(getHistoryParam("memo"));
			newHist.setParam1(getHistoryParam("param1"));
			newHist.setParam2(getHistoryParam("param2"));
			newHist.setParam3(getHistoryParam("param3"));
			newHist.setParam4(getHistoryParam("param4"));
			newHist.setParam5(getHistoryParam("param5"));
			newHist.setParam6(getHistoryParam("param6"));
			newHist.setParam7(getHistoryParam("param7"));
			newHist.setParam8(getHistoryParam("param8"));
			newHist.setParam9(historyHelper.historyType);
			if (newHist.getId()==null || newHist.getId().length()==0)
				newHist.setId(newHist.getName()); //ID==NAME
			if (newHist.getCity()==null || newHist.getCity().length()==0)
				newHist.setCity(UserApp.getInstance().getCurCityCode()); //默认城市=当前城市
			newHist.setQueryTime(ValueUtil.getNowTimeString()); //当前时间作为查询时间
			historyHelper.addHistory(newHist);
			// refresh_on_new=1 in the init URL redraws the list right after the record is added.
			if ("1".equals(HttpClientUtil.getUrlParam(historyInitUrl, "refresh_on_new")))
				historyHelper.refreshHistoryList(historyHelper.historyList);
		}
	}
	
	private String getHistoryParam(String paramName)
	{
		// A missing or empty parameter gives "" rather than null, so the defaults in addToHistory
		// apply.
		String value = HttpClientUtil.getUrlParam(historyInitUrl, paramName);
		return (value!=null && value.length()>0 ? CtActEnvHelper.checkSpecValue(this, value, ctDataLoader, null) : "");
	}
	
	/**
	 * index is a position in historyList, so historyHelper must have been set by
	 * initHistory. The item is exposed as "CV_HISTMAP" before the history_tag view's command runs.
	 */
	protected void recallHistBusQuery(int index)
	{
        // At this point the history_tag view's tag holds the text that initHistory kept after the
        // first newline, so clicking it runs that command with CV_HISTMAP already set.
        View histTagView = CtActEnvHelper.findViewOfCtName(this, "history_tag");
        if (histTagView==null)
        	return;
		QueryHistoryItem item = historyHelper.historyList.get(index);
		Map<String, Object> histMap = new HashMap<String,Object>();
    	histMap.put("id", item.getId());
    	histMap.put("name", item.getName());
    	histMap.put("city", item.getCity());
    	histMap.put("memo", item.getMemo());
    	histMap.put("query_time", item.getQueryTime());
    	histMap.put("param1", item.getParam1());
    	histMap.put("param2", item.getParam2());
    	histMap.put("param3", item.getParam3());
    	histMap.put("param4", item.getParam4());
    	histMap.put("param5", item.getParam5());
    	histMap.put("param6", item.getParam6());
    	histMap.put("param7", item.getParam7());
    	histMap.put("param8", item.getParam8());
    	histMap.put("param9", item.getParam9());
    	ctDataLoader.dataMap.put("CV_HISTMAP", histMap);
		ctActivityHelper.doViewClicked(histTagView);			
	}
	
	public void setClickDelayTime(int clickDelayTime) {
		// Keeps the list debounce here and the helper's own click delay in step.
		this.clickDelayTime = clickDelayTime;
		if(ctActivityHelper != null){
			ctActivityHelper.setClickDelayTime(clickDelayTime);
		}
	}
}
