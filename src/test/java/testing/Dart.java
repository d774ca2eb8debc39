package testing;


import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.bootstrap.NotificationCleaner;
import wa.ResultCallback;

/** The Dart side: calls the app on the call channel and records its answers. */
public final class Dart implements ResultCallback {
    /** Success values, or error codes with their details. */
    public final List<Object> answers = new ArrayList<>();

    /** Sends a call with arguments given as key, value, key, value, ... */
    public static Dart call(String method, Object... keysAndValues) {
        Map<String, Object> args = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) args.put((String) keysAndValues[i], keysAndValues[i + 1]);
        Dart dart = new Dart();
        NotificationCleaner.eventSink.invokeFromDart(method, args, dart);
        return dart;
    }

    /** Waits for the first answer, running the main thread's tasks meanwhile. */
    public Object answer() throws InterruptedException {
        Await.until(() -> !answers.isEmpty());
        return answers.get(0);
    }

    @Override
    public void success(Object result) {
        answers.add(result);
    }

    @Override
    public void error(String code, String message, Object details) {
        answers.add("error:" + code + (details != null ? ":" + details : ""));
    }

    @Override
    public void notImplemented() {
        answers.add("notImplemented");
    }
}
