/*
 * Base for effects that read image files: it holds the directory prefix that subclasses join with
 * file names, and the storage flag they pass to loaders.
 */
package app.makeup;

import effect.EffectBase;

import app.core.EffectParams;

public abstract class FileEffectBase extends EffectBase {

	public boolean onExternalStorage;
    public String basePath;

    public FileEffectBase(String basePath, boolean onInternal, EffectParams ep) {
		super(ep);
        this.onExternalStorage = onInternal;
        this.basePath = basePath;
	}

}
