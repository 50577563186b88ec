/*
 * Runs bitmap loading and saving on AsyncTask background threads and reports integer result codes
 * through callbacks. startLoad reuses one LoadTask until it finishes and returns -6 while that
 * task runs. Each load is recorded in pendingRequests and started only when the set holds no more
 * than MAX_THREAD entries. LoadTask.onPostExecute removes currentRequest, starts one still-pending
 * request, then calls loadCallback once and clears it. saveBitmap follows the same reuse and -6
 * rule for SaveTask, which writes the image and then sets EXIF tags before onSaved. Each path
 * keeps a single callback field, so a later call replaces the callback stored by an earlier one.
 */
package app.makeup;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import cn.fenlavo.lib.exception.OtherException;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import app.core.ImageUtils;

public class BitmapTaskManager {

	/**
	 * A new request executes at once only if pendingRequests holds at most this many entries after
	 * it is added; with 1, it runs only when the set was empty.
	 */
	private static final int MAX_THREAD = 1;

	public static interface LoadCallback {
		/**
		 * @param result
		 *            return value of load bitmap function
		 * @param bitmap
		 *            loaded bitmap
		 * @param extraArg
		 *            input extra param
		 */
		public void onLoaded(int result, Bitmap bitmap, Object extraArg);
	}

	public static interface SaveCallback {
		/**
		 * @param result
		 *            result code of the save task
		 * @param uri
		 *            uri of the saved image
		 */
		public void onSaved(int result, Uri uri);
	}

	/**
	 * Pairs a task with the argument array later passed to execute. It defines no equals or
	 * hashCode, so pendingRequests compares requests by identity.
	 */
	public class TaskRequest {
		public TaskRequest(AsyncTask task, Object... args) {
			this.task = task;
			this.args = args;
		}

		public AsyncTask task;
		public Object[] args;
	}

	/** queue control */
	public Set<TaskRequest> pendingRequests = new HashSet<TaskRequest>();
	/**
	 * Set to the newest request by startLoad; LoadTask.onPostExecute removes whatever this field
	 * holds when it runs.
	 */
	public TaskRequest currentRequest;

	public LoadCallback loadCallback;
	public LoadTask loadTask;
	public SaveTask saveTask;
	
	public SaveCallback saveCallback;

	public int loadBitmap(Context context, Uri inputUri, int width, int height, LoadCallback callback) {
		return startLoad(context, inputUri, width, height, null, callback);
	}

	public final int startLoad(Context context, Uri inputUri, int targetWidth, int targetHeight, Object extraArg,
			LoadCallback callback) {
		this.loadCallback = callback;
		// A finished AsyncTask cannot be executed again, so a fresh one is made; a task that is
		// still PENDING or RUNNING is kept.
		if (this.loadTask == null || this.loadTask.getStatus() == AsyncTask.Status.FINISHED) {
			this.loadTask = new LoadTask();
		}
		
		if (this.loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			return -6;
		}
		
		synchronized (pendingRequests) {
			// The argument order context, uri, width, height, extraArg matches the indices
			// LoadTask.doInBackground reads; the ints are boxed to Integer, which it casts back.
			this.currentRequest = new TaskRequest(this.loadTask, context, inputUri, targetWidth, targetHeight, extraArg);
			pendingRequests.add(currentRequest);
			// Example: the set was empty, so its size is now 1 and the task runs; if another
			// request was already there, the size is 2 and this one waits for onPostExecute.
			if (pendingRequests.size() <= MAX_THREAD) { // not full, start execute
				// executeOnExecutor exists only from API 11, so earlier levels use execute.
				if (Build.VERSION.SDK_INT >= 11) {
					((LoadTask) currentRequest.task).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, currentRequest.args);
				} else {
					((LoadTask) currentRequest.task).execute(currentRequest.args);
				}
			}
		}
		return 0;
	}

	public class LoadTask extends AsyncTask<Object, Void, Integer> {

		public Bitmap bitmap;
		public Object extraArg;

		private LoadTask() {
		}

		/**
		 * Returns 0 on success, -5 on OutOfMemoryError, -1 on OtherException or a null bitmap, and
		 * -2 on IOException.
		 */
		@Override
		public Integer doInBackground(Object... params) {
			try {
				Context context = (Context) params[0];
				Uri imageUri = (Uri) params[1];
				Integer width = (Integer) params[2];
				Integer height = (Integer) params[3];
	
				// startLoad always passes five arguments, so extraArg is set on that path, to null
				// when loadBitmap was used.
				if (params.length == 5) {
					extraArg = params[4];
				}
	
				bitmap = ImageUtils.loadScaledBitmap(context, imageUri, width, height);
			} catch (OutOfMemoryError e) {
			    e.printStackTrace();
                return -5;
            } catch (OtherException e) {
				e.printStackTrace();
				return -1;
			} catch (IOException e) {
				e.printStackTrace();
				return -2;
			}

			if (bitmap == null) {
				return -1;
			}

			return 0;
		}

		@Override
		public void onPostExecute(Integer result) {
			// Runs on the UI thread and locks the same set as startLoad, so adding and removing
			// requests do not interleave.
			synchronized (pendingRequests) {
				pendingRequests.remove(currentRequest);

				// start pending
				if (pendingRequests.size() > 0) {
					for (TaskRequest request : pendingRequests) {
						// Only a PENDING task can be started, and the break starts at most one per
						// completion, in HashSet iteration order.
						if (request.task.getStatus() == Status.PENDING) {
							if (Build.VERSION.SDK_INT >= 11) {
								((LoadTask) request.task).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request.args);
							} else {
								((LoadTask) request.task).execute(request.args);
							}
							break;
						}
					}
				}
			}

			if (loadCallback != null) {
				loadCallback.onLoaded(result, bitmap, extraArg);
				// Clearing the field makes each stored callback fire at most once.
				loadCallback = null;
			}
		}
	}

    /**
     * Save bitmap to the given path
     * 
     * @return 0 if the save was started, -6 if a save is still running
     */
    public int saveBitmap(Context context, Bitmap bitmap, String fullPath, int quality, SaveCallback callback) {

    	this.saveCallback = callback;
    	
    	if (this.saveTask == null || this.saveTask.getStatus() == AsyncTask.Status.FINISHED) {
			this.saveTask = new SaveTask();
		}
        
    	if (this.saveTask.getStatus() == AsyncTask.Status.RUNNING) {
    		return -6;
    	}
    	
    	// The argument order context, bitmap, path, quality matches what SaveTask.doInBackground
    	// casts.
    	if (Build.VERSION.SDK_INT >= 11) {
			saveTask.executeOnExecutor(SaveTask.THREAD_POOL_EXECUTOR, context, bitmap, fullPath, quality);
		} else {
			saveTask.execute(context, bitmap, fullPath, quality);
		}
        return 0;
    }
    
    public class SaveTask extends AsyncTask<Object, Void, Integer> {

    	public Uri savedUri;

    	private SaveTask() {
    	}
    	
        /**
         * Always returns 0. Exceptions from saving or from EXIF writing are printed and swallowed,
         * so savedUri stays null on a fresh task if saveImageAtPath throws.
         */
        @Override
        public Integer doInBackground(Object... params) {
        	Context context = (Context) params[0];
        	Bitmap bitmap = (Bitmap) params[1];
        	String fullPath = (String) params[2];
        	Integer quality = (Integer) params[3];
        	
            try {
    	        savedUri = ImageUtils.saveImageAtPath(context, bitmap, fullPath, quality, 80);
    	        
    	        ExifInterface outExif;
                // Reopens the file just written at fullPath; TAG_DATETIME receives epoch
                // milliseconds as a decimal string.
                outExif = new ExifInterface(fullPath);
                outExif.setAttribute(ExifInterface.TAG_MODEL, android.os.Build.MODEL);
                outExif.setAttribute(ExifInterface.TAG_MAKE, android.os.Build.MANUFACTURER);
                outExif.setAttribute(ExifInterface.TAG_DATETIME, ""
                        + System.currentTimeMillis());
                outExif.saveAttributes();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        @Override
        public void onPostExecute(Integer result) {
        	
        	if (saveCallback != null) {
        		saveCallback.onSaved(result, savedUri);
        		saveCallback = null;
        	}
        }
    }
}
