/*
 * Supplies a Matcher whose matches always returns false, plus a factory whose create ignores its
 * arguments and returns that one shared instance. getFactory hands out the shared factory cast to
 * the caller's type.
 */
package app.core;

import com.bumptech.glide.load.DataSource;

/**
 * A transition that never animates; its factory always hands out the shared instance.
 */
public class NoTransition<R> implements Matcher<R> {
    public static final NoTransition<?> noTransition =
            new NoTransition<Object>();

    public static final ResultFactory<?> noTransitionFactory =
            new NoTransitionFactory<Object>();

    @SuppressWarnings("unchecked")
    public static <R> ResultFactory<R> getFactory() {
        return (ResultFactory<R>) noTransitionFactory;
    }

    @Override
    public boolean matches(R current, Matcher.Options adapter) {
        return false;
    }

    public static class NoTransitionFactory<R>
            implements ResultFactory<R> {

        @Override
        public Matcher<R> create(DataSource dataSource,
                                        boolean isFirstResource) {
            // One instance serves every type, since it keeps no state and never reads its
            // arguments.
            return (Matcher<R>) noTransition;
        }
    }
}
