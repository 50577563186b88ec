package app.core;

/** The application's name for PayListener. */
public abstract class PayActionListener extends PayListener {
}
