package com.torvavel.photoart.common;

import androidx.core.content.FileProvider;

/**
 * FileProvider subclass registered by the app.
 */
public class PEFileProvider extends FileProvider {
}
