package app.core;

/**
 * The result of an asynchronous step, handed to a Continuation; the program calls no member of it.
 */
public class Task<TResult> {
}
