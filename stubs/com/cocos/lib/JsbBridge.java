package com.cocos.lib;

/**
 * Stand-in for the Cocos engine's script bridge, not the engine: it passes messages between the
 * native callback and a script-side listener, on the caller's thread.
 */
public class JsbBridge {

    public interface ICallback {
        void onScript(String arg0, String arg1);
    }

    private static ICallback callback;
    private static ICallback scriptListener;

    public static void setCallback(ICallback callback) {
        JsbBridge.callback = callback;
    }

    /**
     * The script's end: receives every message that the native side sends.
     */
    public static void setScriptListener(ICallback listener) {
        scriptListener = listener;
    }

    /**
     * The script's end: hands a message to the native callback.
     */
    public static void sendFromScript(String arg0, String arg1) {
        if (callback != null) {
            callback.onScript(arg0, arg1);
        }
    }

    public static void sendToScript(String arg0, String arg1) {
        if (scriptListener != null) {
            scriptListener.onScript(arg0, arg1);
        }
    }

    public static void sendToScript(String arg0) {
        sendToScript(arg0, null);
    }
}
