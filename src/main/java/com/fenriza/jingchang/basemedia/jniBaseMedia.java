/*
 * Connects the native basemedia library to the Android UI. Static native methods pass a string
 * header and a type code down to the library. Most static callbacks take an XML header back, read
 * single elements with xml_parse_element and post the values as Messages to one shared Handler.
 * All state is static, so one handler, play bin, display size, audio pipeline and drag flag serve
 * every caller. PlayCallback needs SetVideoPlayBin and DrawBitmap needs SetDisplaySize beforehand,
 * and every post is skipped while no handler is set.
 */
package com.fenriza.jingchang.basemedia;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;

import com.fenriza.jingchang.avdemo.AudioBuffer;
import com.fenriza.jingchang.avdemo.AudioPlayer;
import com.fenriza.jingchang.avdemo.FPSandRateBean;
import com.fenriza.jingchang.avdemo.VideoPlayBin;
import com.fenriza.jingchang.avdemo.XmlReader;
import com.fenriza.record.utils.LogUtils;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class jniBaseMedia {

	private static final String LOG_TAG = "NativeCaller";
	private static Handler MsgHandler;
	private static int bitMapWidth, bitMapHeight;
	private static VideoPlayBin m_video_play_bin;

	private static AudioPlayer audio_player = null;
	private static AudioBuffer audio_buffer = null;

	private static boolean m_isdrag = false;

	/**
	 * Each native method binds by JNI name and signature to the basemedia library, so renaming one
	 * or changing its parameter types breaks that link and the call fails with
	 * UnsatisfiedLinkError.
	 */
	public static native long Initialize(String szParam, int lParam);

	public static native long Uninitialize();

	public static native String GetVersion();

	public static native long SetEventCallback(String szParam, int nDataType, int lParam);

	public static native long SetAudioCallback(String szParam, int lParam, int hDecodeOwner);

	public static native long InputAudioData(String szParam, int dwMemoryType, byte[] pBuffer, int dwBufferLength);

	public static native long SetPlayCallback(String szParam, int nDataType, int hDecodeOwner);

	public static native long Snapshot(String szParam, int nDataType, byte[] pBuffer, int dwBufferLength);

	public static native long SetSnapshotCallback(String szParam, int nDataType, int hDecodeOwner);

	public static native long SetRecordCallback(String szParam, int nDataType, int hDecodeOwner);

	// 设置显示资源
	public static native long SetSurface(String szParam, int lParam, Surface pSurface);

	// 下面是视频获取模块所需要的
	public static native long Login(String szHeader, int eHeaderType);

	public static native long Logout(String szHeader, int eHeaderType);

	public static native long RequireVideo(String szHeader, int eHeaderType);

	// 下面是视频播放模块函数所需要的
	// 外部输入：码流数据输入
	public static native long InputVideoData(String szHeader, int eHeaderType, byte[] pBuffer, int dwBufferLength);

	// 显示控制
	public static native long VideoControl(String szHeader, int eHeaderType);

	// 流协议相关处理
	public static native long InitPAASProtocol(String szHeader, int eHeaderType);

	// 文件播放相关函数
	public static native long Play(String szHeader, int eHeaderType);

	public static native long SetLiveVideoStartCallback(String szHeader, int eDataType, int nUserData);

	public static native long SetAVCDecoderMatchParam(String szHeader, int eDataType);

	public static native long SetAVCEncoderMatchParam(String szHeader, int eDataType);

	// 混音器相关函数
	public static native long AudioMixing(String szHeader, int eDataType);

	// 播放控制
	public static native long PlayControl(String szHeader, int eDataType);
	
	// 直播推流
	public static native long PublishControl(String szHeader, int eDataType);
	
	// 设置码率和帧率回调
	public static native long SetBitRateAndFpsCallback(String szHeader, int eDataType, int hDecodeOwner);

	static {
		// If either library cannot be loaded, class initialization fails with UnsatisfiedLinkError
		// and no method of this class, native or not, can be used afterwards.
		System.loadLibrary("gnustl_shared");// 先载入stl的
		System.loadLibrary("basemedia");
	}

	/**
	 * Only szHeader is read; eHeaderType, szParameter, eType and both user data values are
	 * ignored. The text of its <event> element becomes the what of an empty Message, and true is
	 * returned whenever that parse succeeds. A header without <event> yields an empty string, so
	 * Integer.parseInt throws NumberFormatException out of the callback before anything is posted.
	 */
	public static boolean EventCallback(String szHeader,
	
	int eHeaderType, String szParameter, int eType, int nUserData1,
			int nUserData2) {
		LogUtils.i(LOG_TAG, "EventCallback:szHeader:" + szHeader);
		String eventCode = xml_parse_element(szHeader, "event");

		int event_code = Integer.parseInt(eventCode);

		if (MsgHandler != null)
			MsgHandler.sendEmptyMessage(event_code);

		LogUtils.i(LOG_TAG, "EventCallback:event_code:" + event_code);
		return true;
	}

	/**
	 * Same walk as xml_parse_element, but the int conversion happens inside the try. A missing
	 * tag, a non-numeric value or any reader error all give 0 instead of throwing.
	 */
	private static int xml_parse_event(String str_xml) {
		int result = 0;
		XmlReader XR = new XmlReader();
		try {
			XR.setXML(str_xml);

			// 1: 文档结束, 2: 开始标签
			for (int eventType = XR.getEventType(); XmlPullParser.END_DOCUMENT != eventType; eventType = XR
					.getNextEvent()) {
				switch (eventType) {
				case XmlPullParser.START_TAG: {
					String name = XR.getName();
					if ("event".equals(name)) {
						result = Integer.parseInt(XR.getNextText());
						return result;
					}

					break;
				}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Walks the pull events up to the first start tag named nodeName and returns the text after
	 * it; later tags with the same name are never reached. A missing tag or any exception returns
	 * the empty string, which the callers' Integer.parseInt and Float.parseFloat calls turn into
	 * NumberFormatException.
	 */
	private static String xml_parse_element(String str_xml, String nodeName) {
		String result = "";
		XmlReader XR = new XmlReader();
		try {
			XR.setXML(str_xml);

			// 1: 文档结束, 2: 开始标签
			for (int eventType = XR.getEventType(); XmlPullParser.END_DOCUMENT != eventType; eventType = XR
					.getNextEvent()) {
				switch (eventType) {
				case XmlPullParser.START_TAG: {
					String name = XR.getName();
					if (nodeName.equals(name)) {
						result = XR.getNextText();
						return result;
					}

					break;
				}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public static void LiveVideoStartCallback() {
		LogUtils.i("mytest", "videostart");
		// 0x3EA is decimal 1002, not E_Event_Code_Snapshot_Successd (0x1002 = 4098), so a handler
		// must match 1002 to see the live-start signal.
		if (MsgHandler != null)
			MsgHandler.sendEmptyMessage(0x3EA);
	}

	// 音频数据
	public static void AudioDataCallback(String szHeader, int eDataType,
			byte[] pBuffer, int nBufferLength, int nUserData1, int nUserData2) {
		System.gc();
		// Empty buffers are dropped without starting audio. The first non-empty one builds the
		// pipeline through OpenSound, and the whole pBuffer array is queued, with nBufferLength
		// used only as this gate.
		if (nBufferLength > 0) 
		{
		    	OpenSound();
			if (audio_buffer != null)
				audio_buffer.addAudioData(pBuffer);
		}
	}

	public static void SnapshotCallback(String szHeader, int eDataType,
			byte[] pBuffer, int nBufferLength, int nUserData1, 
			int nUserData2) throws IOException {
        // Every snapshot goes to the same no3.jpg in the external storage root, so each one
        // overwrites the last, and the whole pBuffer is written regardless of nBufferLength. An
        // IOException from opening, writing or flushing propagates, and close still runs after a
        // failed write.
        File sdDir = Environment.getExternalStorageDirectory();//获取跟目录
		String fileName = "no3.jpg";
		File myPicture = new File(sdDir,fileName);
		FileOutputStream fos = new FileOutputStream(myPicture);
		try {
			fos.write(pBuffer);
			fos.flush();
		} finally {
			fos.close();
		}
	}

	public static void SetVideoPlayBin(VideoPlayBin mVideoPlayBin) {
		m_video_play_bin = mVideoPlayBin;
	}

	public static void PlayCallback(String szHeader, int eDataType,
			int nUserData1, int nUserData2) {
		// m_video_play_bin must already be set through SetVideoPlayBin, or setPosition throws
		// NullPointerException. position, duration and playTime must all be present as integers,
		// since a missing one parses as an empty string and throws.
		if (!m_isdrag) {
			String position = xml_parse_element(szHeader, "position");

			int nPosition = Integer.parseInt(position);
			
			m_video_play_bin.setPosition(nPosition);
			int duration = Integer.parseInt(xml_parse_element(szHeader,
					"duration"));
			m_video_play_bin.setDuration(duration);
			int playTime = Integer.parseInt(xml_parse_element(szHeader,
					"playTime"));
			m_video_play_bin.setPlayTime(playTime);
			LogUtils.i(LOG_TAG,
					"the position:" + m_video_play_bin.getPosition()
							+ " time:" + m_video_play_bin.getPlayTime());
			
			// what 330 carries the position in arg1 and the shared play bin in obj. Each report
			// updates that same bin, so a handler reading obj later sees the newest values, not
			// those of this message.
			Message message = new Message();
			message.what = 330;
			message.arg1 = nPosition;
			message.obj = m_video_play_bin;
			if (MsgHandler != null)
				MsgHandler.sendMessage(message);
		}
	}

	// 打开后台播放线程
	public static void OpenSound() {
		// The pair is created only when both references are null, and the new buffer is cleared
		// before the player starts. If exactly one of them is set, neither OpenSound nor
		// CloseSound acts.
		if (audio_player == null && audio_buffer == null) {
			audio_buffer = new AudioBuffer();
			audio_player = new AudioPlayer(audio_buffer);
			audio_buffer.ClearAudioAll();
			audio_player.AudioPlayStart();
		}
	}

	// 关闭后台播放线程
	public static void CloseSound() {
		if (audio_player != null && audio_buffer != null) {
			audio_player.AudioPlayStop();
			audio_buffer.ClearAudioAll();
			audio_player = null;
			audio_buffer = null;
		}
	}

	/**
	 * rgb must hold at least image1Width × image1Higth × 2 bytes (the RGB_565 size), or
	 * copyPixelsFromBuffer throws; for 640 × 480 that is 614,400 bytes. The image is then scaled
	 * to the SetDisplaySize values, and until that call both are 0, which
	 * Bitmap.createScaledBitmap rejects.
	 */
	public static void DrawBitmap(byte[] rgb, int image1Width, int image1Higth) {
		ByteBuffer buffer = ByteBuffer.wrap(rgb);
		Bitmap bitmap11 = Bitmap.createBitmap(image1Width, image1Higth,
				Bitmap.Config.RGB_565);
		bitmap11.copyPixelsFromBuffer(buffer);

		bitmap11 = Bitmap.createScaledBitmap(bitmap11, bitMapWidth,
				bitMapHeight, true);

		Message message = new Message();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putParcelable("bitmap", bitmap11);
		intent.putExtras(bundle);
		message.what = 110;
		message.setData(bundle);
		if (MsgHandler != null)
			MsgHandler.sendMessage(message);
	}

	public static void SetMessageHandler(Handler msg_handler) {
		MsgHandler = msg_handler;
	}

	public static void SetDisplaySize(int width, int height) {
		bitMapWidth = width;
		bitMapHeight = height;
	}

	public static void setDragTag(boolean dragTag) {
		m_isdrag = dragTag;
	}

	public static void RecordCallback(String szHeader, int eDataType,
			int nUserData1, int nUserData2) {
		// The <time> element must be an integer. It is posted as arg1 of what 550, and a missing
		// element throws NumberFormatException before anything is posted.
		String time = xml_parse_element(szHeader, "time");

		int nTime = Integer.parseInt(time);
		
		 Message message = new Message();
		 message.what = 550;
		 message.arg1 = nTime;
		 if (MsgHandler != null)
			 MsgHandler.sendMessage(message);
		 
		LogUtils.i("NativeCaller", "therecordtime:"+nTime);
	}
	
		public static void BitRateAndFpsCallback(String szHeader, int eDataType,
			int nUserData1, int nUserData2) 
	{
	    	  
	    	  // realAudioBitRate is only logged. The bean gets the video bit rate and the frame
	    	  // rate as floats, so both of those elements must be present and numeric, or
	    	  // Float.parseFloat throws before the what 660 message is built.
	    	  String realVideoBitRate = xml_parse_element(szHeader, "realVideoBitRate");
		 
		  String realAudioBitRate = xml_parse_element(szHeader, "realAudioBitRate");
		  String realFps = xml_parse_element(szHeader, "realFps");
		  
		  LogUtils.i("NativeCaller", "realVideoBitRate:"+realVideoBitRate+ " realAudioBitRate:"+realAudioBitRate+"realFps"+realFps);
		  
		  FPSandRateBean realFPSandRate = new FPSandRateBean();
		  realFPSandRate.setRealVideoBitRate(Float.parseFloat(realVideoBitRate));
		  realFPSandRate.setRealFPS(Float.parseFloat(realFps));

		  Message message = new Message();
		  message.what = 660;
		 
		  message.obj = realFPSandRate;
		 
		 
		 if (MsgHandler != null)
			 MsgHandler.sendMessage(message);
		
	  
	}
}
