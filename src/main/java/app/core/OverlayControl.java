/*
 * Commands to highlight, activate, hide or clear an overlay.
 */
package app.core;

public interface OverlayControl {
	void setHighlighted(boolean highlighted);

	void setActive(boolean active);

	void hide();

	void clear();
}
