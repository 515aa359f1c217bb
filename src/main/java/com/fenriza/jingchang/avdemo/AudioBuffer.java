package com.fenriza.jingchang.avdemo;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * PCM chunks from the library, in arrival order, waiting for the AudioPlayer thread.
 */
public class AudioBuffer {

	private final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<byte[]>();

	public void addAudioData(byte[] data) {
		queue.offer(data);
	}

	/**
	 * Returns the oldest chunk, or null when none arrives within timeoutMs.
	 */
	public byte[] getAudioData(long timeoutMs) throws InterruptedException {
		return queue.poll(timeoutMs, TimeUnit.MILLISECONDS);
	}

	public void ClearAudioAll() {
		queue.clear();
	}
}
