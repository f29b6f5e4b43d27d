package com.cocos.lib;

/**
 * Stand-in for the Cocos engine's script bridge, not the engine: it passes messages between the
 * native callback and a script-side listener, on the caller's thread.
 */
public class JsbBridge {

    public interface ICallback {
        void onScript(String message, String argument);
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
    public static void sendFromScript(String message, String argument) {
        if (callback != null) {
            callback.onScript(message, argument);
        }
    }

    /**
     * Calls the listener at once on the caller's thread; the engine's version hands the message to
     * the JavaScript runtime.
     */
    public static void sendToScript(String message, String argument) {
        if (scriptListener != null) {
            scriptListener.onScript(message, argument);
        }
    }

    public static void sendToScript(String message) {
        sendToScript(message, null);
    }
}
