/*
 * Callbacks reporting an import's progress and outcome, each keyed by book id.
 */
package net.fenvizo.bookcreator.model;

public interface ImportListener
{
    public void onProgress(String id, int progress);

    public void onError(String id);

    public void onSuccess(String id);

    public void onCancelled(String id);
}
