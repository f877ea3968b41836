// Stand-in for the Baidu TTS error passed to SpeechSynthesizerListener.onError.
package com.baidu.tts.client;

public class SpeechError {
}
