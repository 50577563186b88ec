/*
 * Creates a Matcher for a loaded resource from its data source and first-load flag.
 */
package app.core;

import com.bumptech.glide.load.DataSource;

public interface ResultFactory<R> {

    Matcher<R> create(DataSource dataSource, boolean isFirstResource);

}
