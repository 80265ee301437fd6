/*
 * Runs an Android service that keeps one TCP connection to a push server, reads newline-delimited
 * messages from it and rebroadcasts each inside the app's own package. onStart reads the server,
 * port, uid, title and options from the intent, schedules a two-minute keepalive and launches the
 * first PushReader. Each reader reads one line on a pooled thread, and its onPostExecute starts
 * the next one: it reuses the open reader, or passes null to force a reconnect with randomized
 * backoff. The socket, backoff counters and sleep semaphore are static and shared with
 * KeepAliveTask and both receivers. onDestroy sets DESTRUCTING under the service lock, and every
 * reconnect step checks that state before touching the socket.
 */
package com.lorrazo.common.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NtPushService extends Service {
	/**
	 * Action PushReceiver listens on; its "msg" extra is written to the server as one line.
	 */
	private static final String PUSH_SERVICE_SENDER="android.intent.action.NETTED_PUSHSERVICE_SENDER";
	/**
	 * Action of outgoing broadcasts, with "msgType" set to "msg" for server lines or "cmd" for
	 * "isConnected"/"isClosed".
	 */
	private static final String PUSH_SERVICE_RECEIVER="android.intent.action.NETTED_PUSHSERVICE_RECEIVER";
	/**
	 * Action CommandReceiver listens on; its "cmd" extra is compared with the last recorded
	 * network type name.
	 */
	private static final String COMMAND_SENDER="android.intent.action.NETTED_COMMAND_SENDER";
	// held by the app's own package alone (signature): guards the receivers below Android 13
	private static final String PUSH_PERMISSION="com.lorrazo.autotraffic_zs_taxi.permission.NETTED_PUSH";
	
	private final static String ACTION="cn.netted.NtPushService";
	private static String pushServer="";
	private static int pushPort = 0;	
	private String notifyPkg;	
	private String notifyCls;
	private String notifyUid;
	private String notifyTitle;
	/**
	 * Flags are matched with contains, for example "[SHOW_NOTIFY]" and "[NO_WAKELOCK]"; onStart
	 * turns null into "" so those checks never see null.
	 */
	private String options;
	/**
	 * Makes the setup in onStart run once per service instance; onDestroy uses it to skip teardown
	 * of a reader and timer that were never made.
	 */
	private boolean started = false;
	private PushReader pushReader;
	private int currentPort;
	/**
	 * retryDelay is in seconds; both counters are zeroed by resetBackoff.
	 */
	static int retryCount;
	private static int retryDelay;	
	/**
	 * Network type name saved at each connect attempt, compared by handleNetworkChange.
	 */
	private static String lastNetworkType;	
    enum ServiceState {STOPPED,ABORTING,DESTRUCTING,RUNNING;}
	private ServiceState state = ServiceState.STOPPED;
	private PushReceiver pushReceiver;
	private CommandReceiver commandReceiver;
	/**
	 * When set, sleep takes one permit per millisecond from it instead of sleeping, and reconnects
	 * use a 1-second connect timeout instead of 5.
	 */
	static Semaphore sleepSemaphore;
	
   private PowerManager.WakeLock wakeLock = null;
	
	//keepalive to detect dead connections
	private Timer keepAliveTimer = null;	
	
	
	protected final void broadcastMessage(String msgType,String msg)
	{
		Intent i = new Intent();
		i.setAction(PUSH_SERVICE_RECEIVER);
		// Restricting the package keeps these broadcasts to receivers in this app.
		i.setPackage(getPackageName());
		i.putExtra("msgType", msgType);
		i.putExtra("msg", msg);
		sendBroadcast(i);		
	}
	
	/**
	 * Semaphore mode acquires in chunks of at most 100: for 250 the loop takes 100, then 100,
	 * leaving 50, and the last acquire takes 50.
	 */
	static void sleep(int time) throws InterruptedException 
	{
		Log.v(ACTION, "Sleeping " + time + " ms");
		if (sleepSemaphore != null)
		{
			while (time > 100) {
				sleepSemaphore.acquire(100);
				time -= 100;
			}
			sleepSemaphore.acquire(time);
		} else {
			Thread.sleep(time);
		}
		
	}


	/**
	 * Called on start, on a network change and whenever a read is reached, so the delay only grows
	 * across back-to-back failed connects.
	 */
	static void resetBackoff() {
		retryDelay = 0;
		retryCount = 0;
	}
	
	/**
	 * One instance reads one line; a null argument means reconnect first, a reader means keep
	 * using that connection.
	 */
	final class PushReader extends AsyncJob<BufferedReader, Void, String> 
	{
		private BufferedReader reader;
		private NtPushService service;
		@Override
		protected final String doInBackground(BufferedReader... br) {
			String result = null;
			try {
				if(br[0]!=null){
					reader = br[0];
				}else{
					// Listeners are told the link is down before any wait or reconnect.
					service.broadcastMessage("cmd","isClosed");
					// Right after resetBackoff the delay is 0, so the first reconnect does not
					// wait.
					if (retryDelay > 0) {
						try {
							Log.v(ACTION, "sleeping for " + retryDelay + " seconds");
							sleep(retryDelay * 1000);
						} catch (InterruptedException e) {
							// Cancelling the future interrupts this sleep; returning null then
							// stops the loop, because onPostExecute ignores it once DESTRUCTING is
							// set.
							return result;
						}
					}
					if (service.state == ServiceState.DESTRUCTING) {
						return result;
					}
					retryCount++;
					// The int is truncated after scaling by 1.5 to 2: from 0 it stays 0 and the
					// clamp gives 2; then 2 becomes 3, and 3 becomes 4 or 5, capped at 120.
					retryDelay *= 1.5 + Math.random() / 2;
					retryDelay = Math.max(2, Math.min(retryDelay, 120));//限定在2秒到一百二十秒之间
					// Any previous connection is dropped before a new one is opened.
					if (pushSocket != null) {
						try {
							pushSocket.close();
						}
						catch (IOException e){
							Log.e(ACTION, "error closing socket", e);
						}
					}
					Socket localSocket = null;
					try {
						Log.v(ACTION, "connecting to push server at " + pushServer + ":" + currentPort);
						lastNetworkType = NtPushService.getNetworkType(service);
						InetSocketAddress addr = new InetSocketAddress(pushServer, currentPort);
						localSocket = new Socket();
						localSocket.setKeepAlive(true);
						if (sleepSemaphore == null)
							localSocket.connect(addr, 5000); // 5 seconds connection timeout
						else
							localSocket.connect(addr, 1000);
					}catch (UnknownHostException uhe) {
						Log.e(ACTION, "unknown host", uhe);
						// A null result makes onPostExecute start a new reader with null, so
						// failures loop through the backoff.
						return result;
					}catch (IOException ioe) {
						Log.e(ACTION, "could not connect to push server", ioe);
						return result;
					}
					// Shares the lock with onDestroy: either onDestroy sees this socket and closes
					// it, or this block sees DESTRUCTING and closes it itself.
					synchronized (service) {
						// double check we are not destructing now that we have synchronized
						if (service.state == ServiceState.DESTRUCTING) {
							try { localSocket.close(); } catch (IOException e) { }
							return result;
						}
						pushSocket = localSocket;
					}
					try {
						reader = new BufferedReader(new InputStreamReader(pushSocket.getInputStream(), "UTF-8"), 8192);
					} catch (UnsupportedEncodingException e) {
						Log.e(ACTION, "unsupported encoding", e);
						return result;
					} catch (IOException e) {
						Log.e(ACTION, "could not construct reader", e);
						return result;
					}
					// final hurdle, we check the state once more before sending the uid
					if (service.state == ServiceState.DESTRUCTING) {
						return result;
					} else {
						// The first line on every new connection is notifyUid.
						writeLine(service.notifyUid);
						service.broadcastMessage("cmd","isConnected");
					}
				}
				// empty the backoff counters as we have managed to get to the read
				if (service.state != ServiceState.DESTRUCTING) {
					// Reaching the read counts as success, so a later drop reconnects at once and
					// then waits 2 seconds.
					resetBackoff();
					try {
						// Blocks until a full line arrives; end of stream gives null, which leads
						// to a reconnect, like a read error or a closed socket.
						result = reader.readLine();
					} catch (IOException ioe) {
						Log.v(ACTION, "Network disconnect; will reconnect to the push service shortly.");
					}
				}
			} catch (Throwable t) {
				Log.e(ACTION, "unknown error ", t);
				t.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected final void onPostExecute(String result) {
			if (service.state != ServiceState.DESTRUCTING) {
				if (result == null) {//为空，启动重新开启读取模式
					service.startReader(null);
				} else {			
					service.broadcastMessage("msg", result);
					// The title is used both as ticker and as content title; the line itself
					// becomes the notification text.
					if(service.options.contains("[SHOW_NOTIFY]") && service.notifyUid!=null){
						service.showNotification(service.notifyTitle,service.notifyTitle, result);
					}
					// Passing the same reader keeps the connection and skips the reconnect.
					service.startReader(reader);
				}
			}
		}
		public PushReader() {
			service = NtPushService.this ;
		}
	}	
	static final ResultHandler handler = new ResultHandler();
	/**
	 * Pairs a job with its result values so one Message can carry both to ResultHandler.
	 */
	final static class AsyncResult<Data> {
		final AsyncJob job;
		final Data[] data;
		AsyncResult(AsyncJob job, Data... data) {
			this.job = job;
			this.data = data;
		}
	}
	private final class CommandReceiver extends BroadcastReceiver{

		@Override
		public final void onReceive(Context context, Intent intent) {
			String cmd=intent.getExtras().getString("cmd");
			// Only a change of network type name causes any action.
			NtPushService.handleNetworkChange(cmd);
		}
	}
	private final class PushReceiver extends BroadcastReceiver{

		@Override
		public final void onReceive(Context context, Intent intent) {
			Bundle extras=intent.getExtras();
			String msg=extras.getString("msg");
			// Forwards the text unchanged to the server; writeLine appends the newline.
			NtPushService.writeLine(msg);
		}		
	}
	
	public enum Status {
		PENDING,
		RUNNING,
		FINISHED
	}
	
	/**
	 * Each instance runs at most once, because its FutureTask can only run once; startReader
	 * therefore builds a new PushReader per line.
	 */
	public abstract class AsyncJob<Params, Progress, Result> {
	    private volatile Status status=Status.FINISHED;
	    private final WorkerCallable<Params, Result> worker = new AsyncJobCallable(this);
	    private final FutureTask<Result> future = new AsyncJobFutureTask(this, worker);
	    protected abstract Result doInBackground(Params... args);

		public final boolean cancel() {
	        // Passing true interrupts the pool thread if the job is running, which ends a backoff
	        // sleep.
	        return future.cancel(true);
	    }

		protected void onPostExecute(Result result) {
		}

	    /**
	     * status starts as FINISHED, so only the default branch submits; a job that is already
	     * running throws.
	     */
	    public final AsyncJob<Params, Progress, Result> execute(Params... args) {
	        switch (status) {
	            case PENDING:
	                throw new IllegalStateException("Cannot execute thread: already running.");
	            case RUNNING:
	                throw new IllegalStateException("Cannot execute thread: already done");
	            default:
	                status = Status.RUNNING;
	                // The arguments are stored on the worker before the future is queued, so the
	                // call finds them.
	                worker.params = args;        
	                executor.execute(future);
	                return this;
	        }
	    }
	}
	
	abstract static class WorkerCallable<Params, Result> implements Callable<Result> {
	    Params[] params;
	}
	
	/**
	 * For what 1, calls onPostExecute with the first result, or null if the future was cancelled,
	 * then marks the job FINISHED; 2 and 3 do nothing.
	 */
	static final class ResultHandler extends Handler {
		public final void handleMessage(Message msg) {
			AsyncResult result = (AsyncResult) msg.obj;
			switch (msg.what) {
				case 1:
		        	result.job.onPostExecute(result.job.future.isCancelled() ? null : result.data[0]);
		            result.job.status = Status.FINISHED;
		            break;
		        case 2:
		        	break;
		        case 3:
		        	break;
			}
		}
	}
	private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(10);
	private static final ThreadFactory threadFactory = new PushThreadFactory();
	/**
	 * Five core threads and a queue of 10: extra threads, up to 128, start only when the queue is
	 * full.
	 */
	private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS, workQueue, threadFactory);
	
	@Override
	public IBinder onBind(Intent intent) {
		// Binding always fails; the service is driven by start intents and broadcasts only.
		throw new IllegalArgumentException(
		"You cannot bind directly to the NtPushService. Use NtPushService.subscribe instead.");
	}
		
    @Override
    public void onCreate() {
        super.onCreate();
        // Both receivers stay registered for the service's life and are removed in onDestroy.
        pushReceiver =new PushReceiver();
        IntentFilter  filter=new IntentFilter();
        filter.addAction(PUSH_SERVICE_SENDER);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(pushReceiver,filter,Context.RECEIVER_NOT_EXPORTED);
        else registerReceiver(pushReceiver,filter,PUSH_PERMISSION,null);
        commandReceiver=new CommandReceiver();
        filter=new IntentFilter();
        filter.addAction(COMMAND_SENDER);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(commandReceiver,filter,Context.RECEIVER_NOT_EXPORTED);
        else registerReceiver(commandReceiver,filter,PUSH_PERMISSION,null);
    }
    
    @Override 
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// a service that the system restarts gets no intent, so it has nothing to connect to
		if (!started && intent != null) {
			this.started = true;
			Bundle extras = intent.getExtras();
			pushServer = extras.getString("pushServer");
			pushPort = extras.getInt("pushPort");
			notifyPkg = extras.getString("notifyPkg");
			notifyCls = extras.getString("notifyCls");
			notifyUid = extras.getString("notifyUid");
			notifyTitle = extras.getString("notifyTitle");
			options = extras.getString("options");
			if(options==null) options="";
			state = ServiceState.RUNNING;
			// The connect code uses currentPort, not pushPort.
			currentPort = pushPort;
			keepAliveTimer = new Timer("com.lorrazo.NtPushService.keepAliveTimer", true);
			// First run and repeat after 120 seconds, on a daemon timer thread.
			keepAliveTimer.schedule(new KeepAliveTask(this), 1000 * 120, 1000 * 120);			
			NtPushService.resetBackoff();
			// null makes the first reader connect.
			startReader(null);
			try{
				// A partial wake lock keeps the CPU running for reads while the screen is off; if
				// acquiring it fails, wakeLock stays null so onDestroy skips the release.
				if(!options.contains("[NO_WAKELOCK]") && wakeLock==null) {   
		            PowerManager mgr = (PowerManager)getSystemService(Context.POWER_SERVICE);   
		            wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ctbusbell");
		            wakeLock.acquire();   
				}  
			} catch(Throwable e) {
				wakeLock = null;
			}
		}
	}
	/**
	 * Closing the socket makes the blocked readLine fail; with the backoff reset, the reader
	 * reconnects without delay. Before any connect attempt lastNetworkType is null, so nothing
	 * happens.
	 */
	static void handleNetworkChange(String cmd) 
	{
			if (lastNetworkType != null && !lastNetworkType.equals(cmd)) {				
				NtPushService.resetBackoff();
				Log.v(ACTION, "Network Changed!");
				if (pushSocket != null) {
					try {
						pushSocket.close();
					}
					catch (IOException e){
						Log.e(ACTION, "error closing socket", e);
					}
				}
			}
	}
	static Socket pushSocket;
	
	/**
	 * Wraps the socket's stream in a new UTF-8 writer on every call and returns true only after
	 * the line is flushed; with no socket it returns false.
	 */
	static boolean writeLine(String text) {
		boolean success = false;
		if (pushSocket != null) {
			BufferedWriter writer;
			try {
				writer = new BufferedWriter(new OutputStreamWriter(pushSocket.getOutputStream(), "UTF-8"), 8192);
				writer.write(text+"\n");
				writer.flush();
				success = true;
			} catch (UnsupportedEncodingException e) {
				Log.v(ACTION, "unsupported encoding", e);
			} catch (IOException e) {
				Log.v(ACTION, "could not construct writer", e);
			} catch (Throwable t) {
				Log.v(ACTION, "unknown error", t);
				t.printStackTrace();
			}
		}
		return success;
	}
	
	private void startReader(BufferedReader r) {
		// Once DESTRUCTING is set, no new reader starts, which ends the read loop.
		if (state != ServiceState.DESTRUCTING) {
			pushReader = new PushReader();
			pushReader.execute(r);
		}
	}	
	@Override
	public void onDestroy () {
		if(wakeLock!=null) {
			wakeLock.release();
			wakeLock = null;
		}
		unregisterReceiver(pushReceiver);
		unregisterReceiver(commandReceiver);
		super.onDestroy();
		// Without a completed onStart there is no reader or timer to stop.
		if(state == ServiceState.ABORTING || !started) {
			state = ServiceState.STOPPED;
		} else {
			// Cancelled first, so an in-progress backoff sleep is interrupted.
			pushReader.cancel();//取消异步线程
			keepAliveTimer.cancel();//取消计时程序
			Socket toClose = null;
			// Same lock as the reconnect path in PushReader, so a socket opened during teardown is
			// never left open.
			synchronized (this) {
				state = ServiceState.DESTRUCTING;
				toClose = pushSocket;
				pushSocket = null;
			}
			if (toClose != null)
				try { toClose.close(); } catch (IOException e) { }
		}
	}
	/**
	 * Returns the active network's type name, such as "WIFI", or "NULL" when there is none or the
	 * lookup fails.
	 */
	public static String getNetworkType(Context context) {
		String type = "NULL";
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni != null)
				type = ni.getTypeName();
		} catch (Throwable t) {
			Log.v("NetworkHelper", "unknown error ");
			t.printStackTrace();
		}
		return type;
	}
    private NotificationManager notificationManager;
    /**
     * 显示通知信息
     * @param tickerText
     * @param contentTitle
     * @param contentText
     */
    public final void showNotification(String tickerText,String contentTitle, String contentText)
    {
    	if(notificationManager==null){
    		notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
    	}
    	int icon = getApplicationInfo().icon;
    	
    	Notification notification = new Notification(icon,tickerText,System.currentTimeMillis());
    	notification.defaults = Notification.DEFAULT_ALL;
    	
		Intent intent = new Intent();
		intent.setClassName(notifyPkg, notifyCls);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and refreshes its
		// extras each time.
		PendingIntent contentIntent = PendingIntent.getActivity(
				this.getApplicationContext(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    	notification.setLatestEventInfo(this, contentTitle, contentText, contentIntent);    	
    	// The fixed id 1001 makes each new message replace the previous notification.
    	notificationManager.notify(1001,notification);
    }
	
}
