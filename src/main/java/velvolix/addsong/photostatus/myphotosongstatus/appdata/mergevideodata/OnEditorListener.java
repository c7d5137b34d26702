/*
 * Callback for an editing job reporting success, failure and float progress.
 */
package velvolix.addsong.photostatus.myphotosongstatus.appdata.mergevideodata;

public interface OnEditorListener {
  void onSuccess();
  void onFailure();
  void onProgress(float progress);
}
