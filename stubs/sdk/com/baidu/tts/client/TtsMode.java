// Stand-in for the Baidu TTS engine mode.
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE
}
