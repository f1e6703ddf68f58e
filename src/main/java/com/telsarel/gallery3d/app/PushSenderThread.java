package com.telsarel.gallery3d.app;

class PushSenderThread extends Thread {
	final CirclePush push;

	private long delay;

	public PushSenderThread(CirclePush push, long delay) {
		super();
		this.delay = 0;
		setName("SendPushThread");
		this.push = push;
		this.delay = delay;
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}

	@Override
	public void run() {
		// Loops forever. With no updateTime it waits to be notified; otherwise it waits delay ms,
		// sends, and clears updateTime unless a newer request came in meanwhile.
		while (true) {
			if (this.push.updateTime <= 0) {
				TLog.i("CirclePush", "updateTime <= 0");
				synchronized (this.push.lock) {
					try {
						if (this.push.updateTime <= 0) {
							this.push.lock.wait();
						}
					} catch (InterruptedException e) {
						// An interrupt is the only way out of the loop.
						return;
					}
				}
			} else {
				TLog.i("CirclePush", "TTTTTTTTTTTT  time = " + this.delay);
				if (this.delay > 0) {
					synchronized (this.push.lock) {
						try {
							this.push.lock.wait(this.delay);
						} catch (InterruptedException e) {
							return;
						}
					}
				}
				long sentTime = this.push.updateTime;
				this.push.requestSender.getNewContent(sentTime, this.push);
				TLog.i("CirclePush", "TTTTTTTTTTTT  sendUpdateReq");
				synchronized (this.push.lock) {
					if (this.push.updateTime == sentTime) {
						this.push.updateTime = 0;
					}
				}
			}
		}
	}
}
