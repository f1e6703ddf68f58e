/*
 * Background consumer that drains byte chunks from a DataWriter's queue and writes them. It shares
 * that writer's lock, queue and stopped flag.
 */
package unnamed;

import java.io.IOException;

class SaveThread extends Thread {
    final DataWriter writer;

	public SaveThread(DataWriter writer) {
		super("SaveThread");
		this.writer = writer;
	}

	public void run() {
		while (!writer.stopped) {

			synchronized (writer.lock) {
				try {
					// Sleeps on the shared lock until a chunk arrives or stopped is set.
					while (writer.queue.size() == 0 && !writer.stopped)
						writer.lock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			while (writer.queue.size() > 0) {

			    byte[] data = null;
			    synchronized(writer.lock) {
			        data = (byte[]) writer.queue.poll();
			        if (data == null || data.length == 0)
			            continue;
			    }

			    try {
			        writer.write(data);
			    } catch (IOException e) {
			        e.printStackTrace();
			        // A write failure stops the thread for good and reports through onWriteError.
			        writer.stopped = true;
			        writer.onWriteError();
			        break;
			    }

			    if(writer.stopped) break;
			}
		}
	}
}
