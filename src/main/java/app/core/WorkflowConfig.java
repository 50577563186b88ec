/*
 * Getters only: implementers supply the folders, face-detection address, plan and app identifiers,
 * and the watermark switch.
 */
package app.core;

import java.io.File;

/** The settings the workflows read. */
public interface WorkflowConfig {
    File getSaveDir();

    String getFaceDetectUrl();

    String getPlanName();

    String getAppId();

    File getRootDir();

    boolean isAddWatermark();
}
