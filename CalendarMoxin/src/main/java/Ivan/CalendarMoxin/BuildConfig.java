package Ivan.CalendarMoxin;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
