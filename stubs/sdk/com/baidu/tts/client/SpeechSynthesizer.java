// Stand-in for the Baidu TTS engine: accepts its set-up (every call answers 0 = OK) and speaks nothing.
package com.baidu.tts.client;

import android.content.Context;

public class SpeechSynthesizer {

    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_DEFAULT = "DEFAULT";
    public static final String PARAM_SPEAKER = "spk";

    private static final SpeechSynthesizer INSTANCE = new SpeechSynthesizer();

    public static SpeechSynthesizer getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
    }

    /**
     * The listener is dropped, so none of its callbacks run, whereas the SDK reports synthesis and
     * playback to it.
     */
    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
    }

    public int setAppId(String appId) {
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        return 0;
    }

    public int setParam(String key, String value) {
        return 0;
    }

    public int setAudioStreamType(int streamType) {
        return 0;
    }

    public int initTts(TtsMode mode) {
        return 0;
    }
}
