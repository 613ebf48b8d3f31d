/*
 * Static logging entry points that each check the public enabled flag. Each method then changes
 * only its own local copy of the message, so no call produces output or changes shared state.
 */
package app.device.info;

public class Logger {
  private static final String TAG = "DeviceLog";
  /**
   * This flag is public and mutable, so any caller can switch the gating of every method at once.
   */
  public static boolean enabled = true;

  private Logger() {}

  public static void logInfo(String tag, String msg) {
    if (enabled) {
      String threadId = "";
      msg = threadId + msg;
    }
  }

  public static void printInfo(String msg) {
    if (enabled) {
      String threadId = "";
      msg = threadId + msg;
    }
  }

  public static void logWarning(String tag, String msg) {
    if (enabled) {
      String threadId = "";
      msg = threadId + msg;
    }
  }

  public static void logError(String tag, String msg, Throwable ex) {
    if (enabled) {
      String threadId = "";
      msg = threadId + msg;
    }
  }

  public static void printDebug(String msg) {
    if (enabled) {
      String threadId = "";
      msg = threadId + msg;
    }
  }

  public static void logDebug(String tag, String msg) {
    if (enabled) {
      String threadId = "";
      msg = threadId + msg;
    }
  }

  public static void logVerbose(String tag, String msg, Throwable e) {
    if (enabled) {
      String threadId = "";
      msg = threadId + msg;
    }
  }

  public static void logTruncated(String tag, String msg) {
    if (enabled) {
      int max_str_len = 2000;
      // Only messages longer than 2000 characters enter the loop. Each pass removes every
      // occurrence of the current first 2000 characters, so 4500 characters shrink to 2500 and
      // then to 500 when the text does not repeat. A null msg throws NullPointerException here.
      if (msg.length() >= max_str_len && msg.length() != max_str_len) {
        while (msg.length() > max_str_len) {
          msg = msg.replace(msg.substring(0, max_str_len), "");
        }
      }
    }
  }

  public static void logException(Exception ex) {
    boolean isEnabled = enabled;
  }

  public static void logFine(String tag, String msg) {
    if (enabled) {
      String threadId = "";
      msg = threadId + msg;
    }
  }
}
