package app.core;

/** The "um" analytics reporter (type 2). */
public class SecondReporter extends BaseReporter {
    public SecondReporter() {
        super(2);
    }
}
