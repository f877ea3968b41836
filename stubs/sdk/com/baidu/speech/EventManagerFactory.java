// Stand-in for the Baidu speech recognition factory: an "asr" engine that plays the SDK's event sequence for the text a test "speaks".
package com.baidu.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventManagerFactory {

    private static String spokenText;

    /**
     * Every name gives a recognition engine here, while the SDK's factory chooses the engine by
     * the name.
     */
    public static EventManager create(Context context, String name) {
        return new Asr();
    }

    /** For tests: the text the user says into the microphone, heard by the next "asr.start". */
    public static void setSpokenText(String text) {
        spokenText = text;
    }

    private static class Asr implements EventManager {

        private final Handler handler = new Handler(Looper.getMainLooper());
        private final List<EventListener> listeners = new ArrayList<>();
        private int session;

        @Override
        public void send(String name, String params, byte[] data, int offset, int length) {
            session++;
            // Params and audio data are ignored, and no asr.exit follows asr.finish, unlike the
            // SDK's engine.
            if (!"asr.start".equals(name)) {
                return;
            }
            String text = spokenText;
            spokenText = null;
            post("asr.ready", "{}");
            try {
                if (text != null) {
                    JSONObject partial = new JSONObject();
                    partial.put("results_recognition", new JSONArray().put(text));
                    partial.put("origin_result", new JSONObject().put("corpus_no", "").put("err_no", 0));
                    partial.put("error", 0);
                    partial.put("best_result", text);
                    partial.put("result_type", "final_result");
                    post("asr.begin", "{}");
                    post("asr.end", "{}");
                    post("asr.partial", partial.toString());
                    post("asr.finish", new JSONObject().put("error", 0).put("sub_error", 0)
                            .put("desc", "Speech Recognize success.").toString());
                } else {
                    post("asr.finish", new JSONObject().put("error", 7).put("sub_error", 7001)
                            .put("desc", "No recognition result match.").toString());
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        private void post(final String name, final String params) {
            final int started = session;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (started != session) {
                        return;
                    }
                    for (EventListener listener : new ArrayList<>(listeners)) {
                        listener.onEvent(name, params, null, 0, 0);
                    }
                }
            });
        }

        @Override
        public void registerListener(EventListener listener) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        @Override
        public void unregisterListener(EventListener listener) {
            listeners.remove(listener);
        }
    }
}
