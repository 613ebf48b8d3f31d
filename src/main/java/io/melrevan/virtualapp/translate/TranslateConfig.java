package io.melrevan.virtualapp.translate;

/**
 * The in-game translation service.
 */
public class TranslateConfig {
    /** The process the translation service runs in. */
    public static final String PROCESS_NAME = "com.calromex.yunyou:translate";
}
