package com.fenriza.jingchang.avdemo;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays the PCM in an AudioBuffer on its own thread through an AudioTrack: 44100 Hz, mono, 16 bit,
 * as the recorder captures it.
 */
public class AudioPlayer {

	private static final int SAMPLE_RATE = 44100;

	private final AudioBuffer audioBuffer;
	private AudioTrack audioTrack;
	private Thread playThread;
	private volatile boolean playing = false;

	public AudioPlayer(AudioBuffer audioBuffer) {
		this.audioBuffer = audioBuffer;
	}

	public void AudioPlayStart() {
		if (playing) {
			return;
		}
		int bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2,
				AudioTrack.MODE_STREAM);
		audioTrack.play();
		playing = true;
		playThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// 从缓冲区取数据写入AudioTrack，直到停止
				while (playing) {
					try {
						byte[] data = audioBuffer.getAudioData(100);
						if (data != null && playing) {
							audioTrack.write(data, 0, data.length);
						}
					} catch (InterruptedException e) {
						break;
					}
				}
				audioTrack.stop();
				audioTrack.release();
			}
		}, "AudioPlayer");
		playThread.start();
	}

	public void AudioPlayStop() {
		// The thread stops and releases the track itself.
		playing = false;
		if (playThread != null) {
			playThread.interrupt();
			playThread = null;
		}
	}
}
