/*
 * Builds a ModelRunner in STREAM channel mode with a 0.7 threshold, taking the runner's source
 * from source.value.
 */
package app.billing;

import app.model.ChannelMode;
import app.model.ModelRunner;
import app.model.RunnerOptions;
import app.source.ModelSource;

public abstract class RunnerFactory {
    public static ModelRunner createRunner(ModelSource source) {
        RunnerOptions options = new RunnerOptions();
        options.channelMode = ChannelMode.STREAM;
        options.threshold = 0.7f;
        options.source = source.value;
        return new ModelRunner(options);
    }
}
