/*
 * Event codes as int constants in two ranges. 0x0001 to 0x000D cover server connection, stream and
 * playback results. 0x1001 upward cover local disk, snapshot, recording, merge, keep-alive,
 * network and capture results. jniBaseMedia.EventCallback forwards the number from the native
 * event XML unchanged as a Handler message what, so a handler matches Message.what against these
 * values.
 */
package com.fenriza.jingchang.basemedia;

//事件码定义
public class E_Event_Code {

	/**
	 * Values are hexadecimal: for example, E_Event_Code_Server_OffLine is 10 and
	 * E_Event_Code_Local_Disk_Full is 4097. The decimal message codes that jniBaseMedia posts
	 * itself (110, 330, 550, 660 and 1002) fall outside both ranges.
	 */
	public static final int E_Event_Code_Null = 0x0000;// 空事件码，表示没有任何事件
	/** 服务器连接处理中事件 */
	public static final int E_Event_Code_Server_Connect_Processing = 0x0001;
	/** 服务器连接超时事件 */
	public static final int E_Event_Code_Server_Connect_Timeout = 0x0002;
	/** 服务器连接成功事件 */
	public static final int E_Event_Code_Server_Connect_Succeed = 0x0003;
	/** 服务器连接失败事件 */
	public static final int E_Event_Code_Server_Connect_Failed = 0x0004;
	/** 服务器账号密码错误 */
	public static final int E_Event_Code_Server_Password = 0x0005;
	/** 用户达到了服务器的限制 */
	public static final int E_Event_Code_Server_User_Limited = 0x0006;
	/** 流ID错误 */
	public static final int E_Event_Code_Server_StreamID = 0x0007;
	/** 视频丢失*/
	public static final int E_Event_Code_Server_VideoLost = 0x0008;
	/** 设备ID错误*/
	public static final int E_Event_Code_Server_ID = 0x0009;
	/** 设备不在线*/
	public static final int E_Event_Code_Server_OffLine = 0x000A;
	/** 连接流地址失败*/
	public static final int E_Event_Code_Server_ConnectStreamFailure = 0x000B;
	/** 无效的流地址*/
	public static final int E_Event_Code_Server_InvalidUrl = 0x000C;
	
	/** 播放完成*/
	public static final int E_Event_Code_PlayComplete = 0x000D;

	/** 本地录像储存空间不足 */
	public static final int E_Event_Code_Local_Disk_Full = 0x1001;
	/** 快照成功 */
	public static final int E_Event_Code_Snapshot_Successd = 0x1002;
	/** 快照失败 */
	public static final int E_Event_Code_Snapshot_Failure = 0x1003;
	/** 录像结束 */
	public static final int E_Event_Code_Record_Finished = 0x1004;
	/** 录像等待数据 */
	public static final int E_Event_Code_WaitData = 0x1005;
	/** 取消录像等待数据 */
	public static final int E_Event_Code_CancelWaitData = 0x1006;
	/** 合并失败 */
	public static final int E_Event_Code_Merge_Failed = 0x1008;
	/** 合并成功 */
	public static final int E_Event_Code_Merge_Succeed = 0x1009;

	/** 视频保活连接中断 */
	public static final int E_Event_Code_Active_Alive_Error = 0x1010;
	/** 数据推送中断 */
	public static final int E_Event_Code_Active_Push_Error = 0x1011;
	/** 数据拉取中断 */
	public static final int E_Event_Code_Active_Pull_Error = 0x1012;
	/** 流保活播放中断 */
	public static final int E_Event_Code_Active_Play_Error = 0x1013;
	/** 网络质量不满足直播条件 */
	public static final int E_Event_Code_Net_NotSuitForLive = 0x1014;
	/** 播放截屏成功 */
	public static final int E_Event_Code_Play_Capture_Succeed = 0x1015;
	/** 播放截屏失败 */
	public static final int E_Event_Code_Play_Capture_Failed = 0x1016;
}
