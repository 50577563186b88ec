package app.core;

/** The application's name for PayInitParam's builder. */
public final class PayConfig {
    public static class Builder extends PayInitParam.Builder {
    }
}
