/*
 * Drives the native media engine in jniBaseMedia: each method builds an XML command with
 * XmlManager and passes it, along with any data buffer, to the matching native call, returning the
 * native result code. api_initialize starts the engine, sets encoder matching and registers the
 * event callback; api_uninitialize shuts it down. Playback commands all go through PlayControl and
 * publishing or recording commands through PublishControl, differing only in the XML built.
 */
package com.fenriza.cloud.http;

import com.fenriza.jingchang.avdemo.XmlManager;
import com.fenriza.jingchang.basemedia.jniBaseMedia;

import timber.log.Timber;

public class VideoConfigControl {

    private final String TAG = "VideoConfig";

    private static final int Queue = 1;

    // system
    public long api_initialize()
    {
        // The returned code comes only from Initialize; the results of the encoder-parameter and
        // callback calls that follow are not checked.
        String initialize = XmlManager.initialize();
        long lRet = jniBaseMedia.Initialize(initialize, 2);

        String xml_configuration = XmlManager.MatchVideoEncoderParam();
        jniBaseMedia.SetAVCEncoderMatchParam(xml_configuration, 2);

        jniBaseMedia.SetEventCallback("EventCallback", 0, 0);

        return lRet;
    }
    public void api_uninitialize()
    {
        Timber.d("==========api_uninitialize");
        jniBaseMedia.Uninitialize();
    }


    // login and logout server
    public long media_server_login(String user_id,String push_url)
    {
        // The account type given to the XML builder is fixed, so every login made here uses it
        // together with the caller's push URL.
        String login = XmlManager.login(user_id, "toB",push_url);
        long lRet = jniBaseMedia.Login(login, 2);

        return lRet;
    }
    public long media_server_logout(String user_id)
    {
        String logout = XmlManager.logout(user_id);
        long lRet = jniBaseMedia.Logout(logout, 2);
        return lRet;
    }


    // input video data
    public long pushVideoData(byte[] pYUVBuffer,int nYUVBufferLength,String user_id , String stream_id,int m_nCameraDirection)
    {
        // The length is passed separately from the array, so callers must keep nYUVBufferLength in
        // step with how much of the buffer holds frame data.
        String video_data = XmlManager.videoData(user_id, 1, stream_id, m_nCameraDirection);
        long lRet = jniBaseMedia.InputVideoData(video_data, 2, pYUVBuffer, nYUVBufferLength);
        return lRet;
    }

    // input audio data
    public long pushAudioData(byte[] pAudioBuffer,int nAudioBufferLength,String user_id){
        String audio_data = XmlManager.audioData(user_id, 1);
        long lRet = jniBaseMedia.InputAudioData(audio_data, 2, pAudioBuffer, nAudioBufferLength);
        return lRet;
    }


    // Play
    public long play_video_start(String user_id,String stream_id,int hplayer,int record_type,String record_id)
    {
        String play = XmlManager.play(user_id, stream_id, hplayer, record_type, record_id);
        long lRet = jniBaseMedia.Play(play, 2);
        return lRet;
    }
    public long play_video_pause(String user_id,int player_id)
    {
        String pause = XmlManager.playPause(user_id, player_id);
        long lRet = jniBaseMedia.PlayControl(pause, 2);
        return lRet;
    }

    /**
     * Stopping needs the record type and stream id as well as the player id, unlike pause and
     * continue, which take only the player id.
     */
    public long play_video_stop(String user_id,int playId,int record_type,String stream_id)
    {
        String playStop = XmlManager.playStop(user_id, playId, record_type, stream_id);
        long lRet = jniBaseMedia.PlayControl(playStop, 2);
        return lRet;
    }


    // Live
    public long pushOnOff(String user_id,boolean on_off,String stream_id)
    {
        String push = XmlManager.pushOnOff(user_id, on_off, stream_id);
        Timber.d("pushOnOff========");
        Timber.d("pushOnOff===xml_pushOnOff"+push);
        long lRet = jniBaseMedia.PublishControl(push, 2);

        return lRet;
    }


    // Snapshot
    public long captureJpeg(String user_id,String capture_id,byte[] pDataBuffer){
        String capture = XmlManager.CaptureJpeg(user_id, capture_id);
        // The buffer's full length is passed as its capacity, so a null buffer throws
        // NullPointerException before the native call.
        long lRet = jniBaseMedia.Snapshot(capture, 2, pDataBuffer, pDataBuffer.length);
        return lRet;
    }


    // Play Control
    public long ChangePlayPosition(String user_id,int position,int player_id){
        String changePlay = XmlManager.ChangePlayPosition(user_id, position, player_id);
        long lRet = jniBaseMedia.PlayControl(changePlay, 2);
        return lRet;
    }
    public long ContinuePlay(String user_id,int player_id){
        String continuePlay= XmlManager.ContinuePlay(user_id, player_id);
        Timber.d("==============PlayControl");
        long lRet = jniBaseMedia.PlayControl(continuePlay, 2);
        return lRet;
    }


    // Change Play Model
    public long trackPlayModel(String user_id,int model_type){
        String changeTrackModel = XmlManager.trackPlayModel(user_id, model_type);
        long lRet = jniBaseMedia.PlayControl(changeTrackModel, 2);
        return lRet;
    }

    // Record
    public long recordVideoOnOff(String user_id,boolean true_false,String stream_id){
        // Video and audio recording share recordOnOff: video passes type 0 with the stream id and
        // an empty record id, audio passes type 1 with the record id and an empty stream id.
        String recordVideoOnOff=XmlManager.recordOnOff(user_id, true_false, stream_id, 0, "");
        long lResult = jniBaseMedia.PublishControl(recordVideoOnOff, 2);
        return lResult;
    }
    public long recordAudioOnOff(String user_id,boolean true_false,String record_id){
        String recordAudio = XmlManager.recordOnOff(user_id, true_false, "", 1, record_id);
        long lResult = jniBaseMedia.PublishControl(recordAudio, 2);
        return lResult;
    }
    public long recordPause(String user_id,boolean true_false){
        String recordPause=XmlManager.recordPause(user_id, true_false);
        long lResult = jniBaseMedia.PublishControl(recordPause, 2);
        return lResult;
    }
    public long dubbingVideo(String user_id,boolean start,String record_id,String audio_file,String dubbing_video){
        // Audio mixing has its own native entry point rather than PublishControl; the start flag
        // and both file arguments go into the XML unchanged.
        String audioMixingXM = XmlManager.AudioMixingXM(user_id, start, record_id, audio_file, dubbing_video);
        long lResult = jniBaseMedia.AudioMixing(audioMixingXM, 2);
        return lResult;
    }


    public void startPlayCallBack(int lHandle)
    {
        // The play callback is named by a string and set per player handle with flag 1;
        // stopPlayCallBack makes the same call with 0 and 0 in place of the flag and handle.
        jniBaseMedia.SetPlayCallback("PlayCallback", 1, lHandle);
    }
    public void stopPlayCallBack()
    {
        jniBaseMedia.SetPlayCallback("PlayCallback", 0, 0);
    }
}
