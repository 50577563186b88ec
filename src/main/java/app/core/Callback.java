package app.core;

/**
 * A no-argument hook that returns nothing and reports no result or error.
 */
public interface Callback {

	/**
	 *	функция обратного вызова
	 */
	void call();
}
