package app.core;

/** The "fun" analytics reporter (type 1). */
public class FirstReporter extends BaseReporter {
    public FirstReporter() {
        super(1);
    }
}
