package app.core;

/** Shares the image with its text through the system chooser, to any app that takes it. */
public class MiniCardShareTarget extends ShareTarget {
}
