/*
 * Three outcome callbacks: cancel, success with a data object, or failure with a
 * FacebookException.
 */
package graph;

import com.facebook.FacebookException;

public interface ResponseCallback {
    public void onCancel();
    public void onSuccess(Object data);
    public void onError(FacebookException exception);
}
