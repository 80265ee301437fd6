package com.lorrazo.common.message;

import java.net.Socket;
import java.util.TimerTask;

/**
 * 推送服务保持链接的空语句
 *
 */
final class KeepAliveTask extends TimerTask {
	private NtPushService service; 
	KeepAliveTask(NtPushService service) {
		this.service = service;
	}
	@Override
	public final void run() {
		Socket s = NtPushService.pushSocket;
		if(s != null && s.isConnected())
			NtPushService.writeLine("{}");
	}
}
