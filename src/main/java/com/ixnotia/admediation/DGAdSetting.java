package com.ixnotia.admediation;

/**
 * Settings the app hands the ad layer: where exceptions are reported and how protected strings
 * are turned back into text.
 */
public class DGAdSetting {

    public interface ExceptionHandler {
        void onException(Throwable e);

        String onDecryptString(String value);
    }

    private static ExceptionHandler sExceptionHandler;

    public static void setExceptionHandler(ExceptionHandler handler) {
        sExceptionHandler = handler;
    }

    public static ExceptionHandler getExceptionHandler() {
        return sExceptionHandler;
    }
}
