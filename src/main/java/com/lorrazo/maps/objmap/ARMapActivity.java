/*
 * Shows a full-screen camera preview with a layer of nearby points of interest over it. onCreate
 * takes the current address and coordinates from the intent, stacks a preview SurfaceView and an
 * info TextView in the main FrameLayout and gets the sensor service. onResume registers the
 * orientation listener and starts a new worker thread running refreshTask. updatePoiView rebuilds
 * the point layer from the shared NEAR_POI_LIST, and onPause unregisters the listener and drops
 * refreshTask from the handler's queue. Helper classes built with this activity reach its
 * package-visible fields, such as poiList, sensorValues, handler and mainLayout.
 */
package com.lorrazo.maps.objmap;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.net.ValueUtil;
import com.lorrazo.autotraffic_zs_taxi.R;
import com.lorrazo.maps.ar.ArMarker;
import com.lorrazo.maps.ar.CameraPreviewCallback;
import com.lorrazo.maps.ar.PoiView;

import java.util.List;

public class ARMapActivity extends Activity {
    private SensorManager sensorManager;//传感器管理器
    /**
     * Set only after onResume gets through both registration steps; onPause unregisters only while
     * it is true.
     */
    private Boolean sensorRegistered = false;//表明传感器是否注册
    private final SensorListener sensorListener = new ArSensorListener(this);//传感器监听器

    FrameLayout mainLayout;//主布局
    PoiView poiView;//兴趣点视图
    private TextView infoView;//当前信息视图

    String curLocAddr = null;//当前位置信息地址
    /**
     * Left at 0.0 unless the intent carries a non-empty curLocAddr.
     */
    double curLocX,curLocY;//当前位置坐标
    List<ArMarker> poiList;
    /**
     * Passed as it stands to each PoiView that updatePoiView creates.
     */
    float[] sensorValues;

    Handler handler = new MapHandler(this);
    private Thread worker;
    private Runnable refreshTask = new ArRefreshRunnable(this);

    @Override
    //该方法被调用来设置所有必须的内容
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //隐藏TitleBar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置视图布局
        this.setContentView(R.layout.act_armap);

        //从Intent获得当前位置信息
        Bundle extras = getIntent().getExtras();
        if (extras != null){
            String detail = extras.getString("curLocAddr");
            // The coordinates are read only together with a non-empty address, and updatePoiView
            // checks the same address, so it never uses coordinates that were not set from the
            // extras.
            if (detail != null && detail.length() > 0){
                this.curLocAddr = detail;
                this.curLocX = ValueUtil.toDouble(extras.get("curLocX"));
                this.curLocY = ValueUtil.toDouble(extras.get("curLocY"));
            }
        }

        //取布局主ID
        mainLayout = (FrameLayout)findViewById(R.id.MainLayout);
        //创建相机视图
        SurfaceView surfaceView = new SurfaceView(this);
        SurfaceHolder holder = surfaceView.getHolder();
        holder.addCallback(new CameraPreviewCallback());
        // Push buffers let the camera feed the surface directly, which older platform versions
        // require for a preview.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mainLayout.addView(surfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        //创建信息视图
        infoView = new TextView(this);
        // Added after the preview, so the FrameLayout draws it on top, along the upper edge at its
        // text height.
        mainLayout.addView(infoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        //获得传感器服务
        sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
    }


    @Override
    //方法被重设--该方法被调用，从而老Activity终止后返回Activity.
    protected void onResume(){
        super.onResume();

        if (sensorManager!=null){
            List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);
            if (sensors.size() > 0) {
                // A failed registration shows a toast and returns early, so sensorRegistered stays
                // false and no worker thread starts during this resume.
                if (!sensorManager.registerListener(sensorListener,
                        SensorManager.SENSOR_ORIENTATION,
                        SensorManager.SENSOR_DELAY_GAME)){
                    Toast.makeText(this, "MAGNETIC_FIELD Reg Error", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
            if (sensors.size() > 0) {
                if (!sensorManager.registerListener(sensorListener,
                    SensorManager.SENSOR_ORIENTATION,
                    SensorManager.SENSOR_DELAY_GAME)){
                    Toast.makeText(this, "ACCELEROMETER Reg Error", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            sensorRegistered=true;
        }

        // Each resume creates and starts a new thread for refreshTask.
        worker =new Thread(refreshTask);
        worker.start();
    }

    /**
     * 开始定位
     */
    public final void startLocating() {
        LocationHelper.requestLocation(this, new LocateCallback(this), 1);
    }

    /**
     * 以附近兴趣点列表刷新兴趣点视图，列表首项为当前位置
     */
    static void updatePoiView(ARMapActivity activity) {
        // Does nothing without a current address. If NEAR_POI_LIST is absent, the previously held
        // poiList is reused, and an empty or null list leaves the view unchanged.
        if (activity.curLocAddr != null && activity.curLocAddr.length() > 0) {
            if (UserApp.getInstance().getCityInfoObject("NEAR_POI_LIST") != null) {
                // The shared list is used in place, and its first entry (if any) is overwritten
                // with the current location.
                activity.poiList = (List<ArMarker>) UserApp.getInstance().getCityInfoObject("NEAR_POI_LIST");
                ArMarker curLoc = new ArMarker(activity.curLocX, activity.curLocY, activity.curLocAddr);
                if (activity.poiList.size() > 0)
                    activity.poiList.set(0, curLoc);
            }
            if (activity.poiList != null && activity.poiList.size() > 0) {
                ArMarker curLoc = new ArMarker(activity.curLocX, activity.curLocY, activity.curLocAddr);
                activity.poiList.set(0, curLoc);
                if (activity.poiView != null) {
                    // Only one PoiView is kept: the old one is removed and the new one is added
                    // last, so it draws above the preview and the info text.
                    activity.mainLayout.removeView(activity.poiView);
                }
                activity.poiView = new PoiView(activity, activity.poiList, activity.sensorValues);
                activity.mainLayout.addView(activity.poiView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            }
        }
    }


    /**
     * 停止刷新线程
     */
    private void cancelRefresh() {
        // Removes only posts of refreshTask still waiting in handler; it does not stop the worker
        // thread itself.
        if (handler!=null && refreshTask!=null){
            handler.removeCallbacks(refreshTask);
        }
    }

    
    
    
    @Override
    //该方法被调用来暂停和保存当前的Activity操作
    protected void onPause() {
        if (sensorManager!=null){
            if (sensorRegistered==true) {
                // onResume registers it again.
                sensorManager.unregisterListener(sensorListener);
                sensorRegistered=false;
            }
        }
        cancelRefresh();
        super.onPause();
    }

    @Override
    //该方法是在Activity停止时调用的
    protected void onStop() {
        cancelRefresh();
        super.onStop();
    }




}
