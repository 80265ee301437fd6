/*
 * Timer task that sends an empty JSON object line on the shared push socket whenever that socket
 * is connected.
 */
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
		Socket socket = NtPushService.pushSocket;
		if(socket != null && socket.isConnected())
			NtPushService.writeLine("{}");
	}
}
