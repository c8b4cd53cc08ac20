/* Stand-in for the Baidu TTS SDK's SpeechSynthesizer (not served by any registry): there is no
 * speech engine here, so speak() makes no sound and only reports the start and the end of the
 * utterance to the listener. Methods return 0 for success. */
package com.baidu.tts.client;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

    public static final String PARAM_SPEAKER = "spd_speaker";
    public static final String PARAM_VOLUME = "spd_volume";
    public static final String PARAM_SPEED = "spd_speed";
    public static final String PARAM_PITCH = "spd_pitch";

    private static SpeechSynthesizer instance;

    private final Map<String, String> params = new HashMap<>();
    private Context context;
    private SpeechSynthesizerListener listener;
    private String appId;
    private String apiKey;
    private String secretKey;
    private TtsMode mode;
    private int audioStreamType;
    private int nextUtterance;

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    /** No credentials are checked. */
    public void auth(TtsMode mode) {
    }

    public int setAppId(String appId) {
        this.appId = appId;
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        this.apiKey = apiKey;
        this.secretKey = secretKey;
        return 0;
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public int initTts(TtsMode mode) {
        this.mode = mode;
        return 0;
    }

    public void setAudioStreamType(int streamType) {
        this.audioStreamType = streamType;
    }

    /** Reports onSpeechStart and onSpeechFinish for the text; nothing is played. */
    public int speak(String text) {
        String utteranceId = String.valueOf(nextUtterance++);
        if (listener != null) {
            listener.onSpeechStart(utteranceId);
            listener.onSpeechFinish(utteranceId);
        }
        return 0;
    }

    public int stop() {
        return 0;
    }

    public int release() {
        listener = null;
        context = null;
        return 0;
    }
}
