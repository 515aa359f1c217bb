/*
 * Builds each command string for the media library through one private helper. The helper writes a
 * named cmd element with one child per name/value pair. The public methods differ only in the
 * command name and the parameters they pass, so the order of the pairs fixes the order of the
 * child elements. The class holds no state, and every method is static.
 */
package com.fenriza.jingchang.avdemo;

/**
 * Builds the XML commands handed to the media library. Each command is one element
 * {@code <cmd name="...">} naming it, with one child element per parameter, e.g.
 * {@code <cmd name="Play"><user_id>7</user_id><url>...</url><player_id>12345</player_id>
 * <record_type>0</record_type><record_id>0</record_id></cmd>}. Booleans are written 1 or 0.
 */
public class XmlManager {

	// 系统
	public static String initialize() {
		// Initialize takes no parameters, so this yields just <cmd name="Initialize"></cmd>.
		return command("Initialize");
	}

	/**
	 * The frames the recorder pushes: NV21 preview frames of 640 × 480.
	 */
	public static String MatchVideoEncoderParam() {
		return command("MatchVideoEncoderParam", "format", "NV21", "width", 640, "height", 480);
	}

	// 登录、登出服务器
	public static String login(String user_id, String type, String push_url) {
		return command("Login", "user_id", user_id, "type", type, "push_url", push_url);
	}

	public static String logout(String user_id) {
		return command("Logout", "user_id", user_id);
	}

	// 音视频数据输入
	public static String videoData(String user_id, int data_type, String stream_id, int direction) {
		return command("VideoData", "user_id", user_id, "data_type", data_type, "stream_id", stream_id,
				"direction", direction);
	}

	public static String audioData(String user_id, int data_type) {
		return command("AudioData", "user_id", user_id, "data_type", data_type);
	}

	// 显示
	public static String surface(String user_id, int player_id) {
		return command("Surface", "user_id", user_id, "player_id", player_id);
	}

	// 播放，record_type: 1 直播, 0 录播
	public static String play(String user_id, String url, int player_id, int record_type, String record_id) {
		// record_type 1 marks live play and 0 recorded play. record_id is written as given, empty
		// element included, whatever the type.
		return command("Play", "user_id", user_id, "url", url, "player_id", player_id, "record_type",
				record_type, "record_id", record_id);
	}

	public static String playPause(String user_id, int player_id) {
		return command("PlayPause", "user_id", user_id, "player_id", player_id);
	}

	public static String playStop(String user_id, int player_id, int record_type, String stream_id) {
		return command("PlayStop", "user_id", user_id, "player_id", player_id, "record_type", record_type,
				"stream_id", stream_id);
	}

	public static String ContinuePlay(String user_id, int player_id) {
		return command("ContinuePlay", "user_id", user_id, "player_id", player_id);
	}

	// 跳转到播放位置（百分比）
	public static String ChangePlayPosition(String user_id, int position, int player_id) {
		// position is a percentage from 0 to 100, the same scale VideoPlayBin reports for the play
		// position.
		return command("ChangePlayPosition", "user_id", user_id, "position", position, "player_id", player_id);
	}

	public static String trackPlayModel(String user_id, int model_type) {
		return command("TrackPlayModel", "user_id", user_id, "model_type", model_type);
	}

	// 播放截屏，图片写到path
	public static String playVideoCapture(String path, int player_id) {
		return command("PlayCapture", "path", path, "player_id", player_id);
	}

	// 直播推流
	public static String pushOnOff(String user_id, boolean on, String stream_id) {
		// on goes through the Boolean branch of command, so turning the push on writes <on>1</on>.
		return command("Push", "user_id", user_id, "on", on, "stream_id", stream_id);
	}

	// 快照，图片写到capture_id所指的文件
	public static String CaptureJpeg(String user_id, String capture_id) {
		return command("CaptureJpeg", "user_id", user_id, "capture_id", capture_id);
	}

	// 录制，record_type: 0 视频（写到stream_id）, 1 音频（写到record_id）
	public static String recordOnOff(String user_id, boolean on, String stream_id, int record_type, String record_id) {
		return command("Record", "user_id", user_id, "on", on, "stream_id", stream_id, "record_type",
				record_type, "record_id", record_id);
	}

	public static String recordPause(String user_id, boolean pause) {
		return command("RecordPause", "user_id", user_id, "pause", pause);
	}

	// 配音
	public static String AudioMixingXM(String user_id, boolean start, String record_id, String audio_file,
			String dubbing_video) {
		return command("AudioMixing", "user_id", user_id, "start", start, "record_id", record_id,
				"audio_file", audio_file, "dubbing_video", dubbing_video);
	}

	/**
	 * nameValues holds element names and their values in turn. A null value gives an empty
	 * element.
	 */
	private static String command(String name, Object... nameValues) {
		StringBuilder sb = new StringBuilder();
		sb.append("<cmd name=\"").append(name).append("\">");
		// The i + 1 bound stops before a trailing name that has no value. An odd-length list drops
		// its last entry instead of reading past the array.
		for (int i = 0; i + 1 < nameValues.length; i += 2) {
			Object value = nameValues[i + 1];
			if (value instanceof Boolean) {
				// Booleans become 1 or 0 before formatting, so true is written <pause>1</pause>
				// rather than <pause>true</pause>.
				value = ((Boolean) value) ? 1 : 0;
			}
			// Element names are written as given and not escaped, so they must already be valid
			// XML names. Only values pass through escape.
			sb.append('<').append(nameValues[i]).append('>');
			// A null value still yields an empty element, for example <record_id></record_id>, so
			// every parameter stays present in the command.
			sb.append(escape(value == null ? "" : String.valueOf(value)));
			sb.append("</").append(nameValues[i]).append('>');
		}
		sb.append("</cmd>");
		return sb.toString();
	}

	private static String escape(String text) {
		// The ampersand is replaced first. Done later, it would also turn the & of the entities
		// just made into &amp;. In this order, a<b becomes a&lt;b and not a&amp;lt;b.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
